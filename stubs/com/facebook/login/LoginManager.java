// Stand-in for the Facebook SDK's LoginManager (Facebook login can't be reached here). Logging in asks
// for the account in a dialog and completes with an access token for it, which the app then exchanges
// at the platform's token endpoint. Members named as the app calls them: a() is getInstance,
// a(CallbackManager, FacebookCallback) registers the callback, a(Fragment, permissions) logs in, b()
// logs out.
package com.facebook.login;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public static LoginManager a() {
        return INSTANCE;
    }

    /** Registers the callback that gets the login outcome. */
    public void a(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /** Asks for the account to log in with; OK completes the login, cancel reports onCancel. */
    public void a(Fragment fragment, Collection<String> permissions) {
        Context context = fragment.requireContext();
        final EditText accountInput = new EditText(context);
        accountInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        accountInput.setHint("Facebook account");

        new AlertDialog.Builder(context)
                .setTitle("Log in with Facebook")
                .setView(accountInput)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> logIn(accountInput.getText().toString().trim()))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> cancel())
                .setOnCancelListener(dialog -> cancel())
                .show();
    }

    /** Completes the login for the account with a new access token. */
    void logIn(String account) {
        if (account.isEmpty()) {
            cancel();
            return;
        }
        AccessToken accessToken = new AccessToken(UUID.randomUUID().toString(), account);
        AccessToken.setCurrentAccessToken(accessToken);
        if (callback != null) {
            callback.onSuccess(new LoginResult(accessToken));
        }
    }

    private void cancel() {
        if (callback != null) {
            callback.onCancel();
        }
    }

    /** Logs out: forgets the current access token. */
    public void b() {
        AccessToken.setCurrentAccessToken(null);
    }
}
