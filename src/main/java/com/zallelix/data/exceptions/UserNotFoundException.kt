/*
 * Exception type that carries only a caller-supplied message, passed unchanged to Exception.
 */
package com.zallelix.data.exceptions

class UserNotFoundException(message:String): Exception(message){
}
