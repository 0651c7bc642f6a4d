/*
 * Callback fired when Back is released in an edit text before the keyboard handles it.
 */
package com.cyvivex.core.view;

public interface EditTextImeBackListener {
    void onImeBack();
}
