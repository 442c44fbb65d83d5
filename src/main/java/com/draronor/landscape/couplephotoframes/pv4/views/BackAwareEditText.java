/*
 * onKeyPreIme sees keys before the input method does, so back reaches the callback instead of only
 * closing the keyboard. Only the release of back is handled and consumed when a callback is set;
 * the press, other keys, and back with no callback take the default path.
 */
package com.draronor.landscape.couplephotoframes.pv4.views;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.draronor.landscape.couplephotoframes.pv4.gesture.EditTextCallback;

/**
 * An EditText that hands the back key, before the keyboard takes it, to its callback.
 */
public class BackAwareEditText extends AppCompatEditText {

    private EditTextCallback callback;

    public BackAwareEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(EditTextCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Acting only on ACTION_UP makes one callback per press of back.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && callback != null) {
            callback.onBackKey(this);
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
