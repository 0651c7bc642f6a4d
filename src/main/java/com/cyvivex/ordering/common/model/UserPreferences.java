/*
 * Stores a sign-in email and password as strings in the application's shared preferences under the
 * fixed keys "EMAIL" and "PASSWORD". A key never written reads back as "", not null.
 */
package com.cyvivex.ordering.common.model;

import android.content.SharedPreferences;

import com.cyvivex.core.BaseApplication;
import com.cyvivex.ordering.common.exception.OrderingException;

public class UserPreferences {


  private SharedPreferences preferences;

  private static final String PASSWORD = "PASSWORD";
  private static final String EMAIL = "EMAIL";

  public UserPreferences() {
    preferences = BaseApplication.getSharedPreferences();
  }

  public void save(String userName, String password) throws OrderingException {
    // Email is written before password, each in its own edit.
    putEmail(userName);
    putPassword(password);
  }

  public String getPassword() throws OrderingException {
    return getPreference(PASSWORD);
  }

  public String getEmail(){
    return getPreference(EMAIL);
  }

  private String getPreference(String name) {
    return preferences.getString(name, "");
  }

  public void putEmail(String acount) {
    putPreference(EMAIL, acount);
  }

  public void putPassword(String passwordHash) throws OrderingException {
    putPreference(PASSWORD, passwordHash);
  }

  private void putPreference(String name, String value) {
    // apply changes the in-memory value at once and writes to disk in the background.
    preferences.edit().putString(name, value).apply();
  }
}
