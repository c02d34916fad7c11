/*
 * EditText that holds at most one TextWatcher set through setOnTextChangedListener, removing the
 * previous one before adding the new one.
 */
package com.gartaza.faxlib.controls;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class SingleTextWatcherEditText extends EditText {
    TextWatcher textWatcher;

    public SingleTextWatcherEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        textWatcher = null;
    }

    /**
     * Passing the same watcher again removes it and then re-adds it.
     */
    public void setOnTextChangedListener(TextWatcher watcher){
        if (this.textWatcher != null){
            this.removeTextChangedListener(this.textWatcher);
        }
        this.textWatcher = watcher;
        this.addTextChangedListener(this.textWatcher);
    }
}
