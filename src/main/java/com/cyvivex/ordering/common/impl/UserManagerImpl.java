package com.cyvivex.ordering.common.impl;

import android.content.Context;

import com.cyvivex.ordering.common.api.UserManager;
import com.cyvivex.ordering.common.impl.messaging.CloudMessagingManager;
import com.cyvivex.ordering.common.model.User;
import com.cyvivex.ordering.common.util.Util;

/**
 * Holds the logged-in user in memory only; null means nobody is logged in.
 */
public class UserManagerImpl implements UserManager {

    private User loggedInUser;

    @Override
    public boolean isUserLoggedIn() {
        return (this.loggedInUser != null);
    }

    @Override
    public void updateUser(User oldUser, User newUser) {

    }

    @Override
    public void setLoggedInUser(Context context, User loggedInUser) {
        // The token is registered only for a non-null user, and only when nobody was logged in
        // before or the new user has a different id from the current one.
        if(loggedInUser != null && (this.loggedInUser == null || !Util.nullableEquals(this.loggedInUser.getUserId(), loggedInUser.getUserId()))) {
            //we need to register fcm token to our server.
            CloudMessagingManager.getInstance(context).registerFCMToken();
        }
        this.loggedInUser = loggedInUser;
    }

    /**
     * Restoring a user this way never registers a messaging token.
     */
    @Override
    public void loadLoggedInUser(User loggedInUser) {
        this.loggedInUser = loggedInUser;
    }

    @Override
    public User getLoggedInUser() {
        return this.loggedInUser;
    }

}
