/*
 * Keeps only the last message passed in and shows it at once. The fragment argument is ignored, so
 * dismissMessage and isMessageShown act on that last message whatever fragment is given.
 */
package com.cyvivex.core.errors;

import androidx.fragment.app.Fragment;

public class SimpleErrorMessageHandler implements ErrorMessageHandler {

    private ErrorMessage message;

    public SimpleErrorMessageHandler() {
    }

    @Override
    public void showMessage(ErrorMessage errorMessage) {
        // A previous message is not dismissed when it is replaced here.
        this.message = errorMessage;
        this.message.show();
    }

    @Override
    public void dismissMessage(Fragment fragment) {
        if (this.message != null) {
            this.message.dismiss();
        }
    }

    @Override
    public boolean isMessageShown(Fragment fragment) {
        return (this.message != null) && this.message.isShown();
    }
}
