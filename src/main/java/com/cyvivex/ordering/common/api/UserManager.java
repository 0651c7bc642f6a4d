/*
 * Keeps track of the logged-in user: checks login state, loads or sets a user, and updates one
 * user from another.
 */
package com.cyvivex.ordering.common.api;

import android.content.Context;

import com.cyvivex.ordering.common.model.User;

public interface UserManager {

    boolean isUserLoggedIn();

    User getLoggedInUser();

    void loadLoggedInUser(User user);

    void setLoggedInUser(Context context, User user);

    void updateUser(User oldUser, User updateUser);
}
