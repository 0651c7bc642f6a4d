// Stand-in for the Facebook SDK's LoginManager (Facebook login can't be reached here). b() is the
// name the app calls logOut by; the stand-in keeps no Facebook session, so there is nothing to end.
package com.facebook.login;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void b() {
    }
}
