// Stand-in for RxPermissions' Permission (com.github.tbruyelle:rxpermissions, not served by any
// registry here): the answer for several permissions combined.
package com.tbruyelle.rxpermissions2;

/**
 * Holds no permission name or rationale flag, unlike RxPermissions' Permission.
 */
public final class Permission {

    /** True when every asked permission is granted. */
    public final boolean granted;

    public Permission(boolean granted) {
        this.granted = granted;
    }
}
