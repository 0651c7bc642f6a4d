// Stand-in for the Facebook SDK's CallbackManager (Facebook login can't be reached here). The
// stand-in login answers its callbacks directly, so no activity result is waited for.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        /** Creates a callback manager. */
        public static CallbackManager a() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
