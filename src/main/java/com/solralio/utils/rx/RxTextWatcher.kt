/*
 * Wraps an EditText's text changes as an RxJava Observable that adds a TextWatcher on subscribe
 * and removes it on dispose.
 */
package com.solralio.utils.rx

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import io.reactivex.Observable
import io.reactivex.android.MainThreadDisposable

object RxTextWatcher {

    /**
     * Emits the text of [editText] after each change, not the text it has when subscribed.
     */
    fun create(editText: EditText): Observable<CharSequence> = Observable.create { emitter ->
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                // toString copies the text, because the Editable itself keeps changing after this
                // call.
                emitter.onNext(s.toString())
            }
        }
        editText.addTextChangedListener(watcher)
        // MainThreadDisposable runs onDispose on the main thread, posting it there when disposed
        // elsewhere, because view listeners must be changed on that thread.
        emitter.setDisposable(object : MainThreadDisposable() {
            override fun onDispose() {
                editText.removeTextChangedListener(watcher)
            }
        })
    }
}
