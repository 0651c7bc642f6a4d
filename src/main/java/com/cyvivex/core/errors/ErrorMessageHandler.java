/*
 * Strategy for showing error messages and, per fragment, dismissing them or checking visibility.
 */
package com.cyvivex.core.errors;

import androidx.fragment.app.Fragment;

public interface ErrorMessageHandler {

    public void showMessage(ErrorMessage errorMessage);

    public void dismissMessage(Fragment fragment);

    public boolean isMessageShown(Fragment fragment);
}
