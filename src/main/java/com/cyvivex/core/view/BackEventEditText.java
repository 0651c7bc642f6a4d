/*
 * Edit text that tells an optional listener when the Back key is released before the input method
 * sees it. It then passes the event on to the default pre-IME handling, whatever the listener
 * does.
 */
package com.cyvivex.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class BackEventEditText extends AppCompatEditText {
    public BackEventEditText(Context context) {
        super(context);
    }

    public BackEventEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackEventEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Null until set; with no listener, Back events pass through unchanged.
     */
    private EditTextImeBackListener imeBackListener;

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            // Only the release fires the listener, so one Back press gives one callback instead of
            // one for down and one for up.
            if(event.getAction() == KeyEvent.ACTION_UP) {
                if(imeBackListener != null){
                    imeBackListener.onImeBack();
                }

            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public void setOnEditTextImeBackListener(EditTextImeBackListener listener){
        imeBackListener = listener;
    }
}
