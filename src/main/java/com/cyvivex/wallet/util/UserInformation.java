/*
 * Keeps the current user's name, email and authentication token in static fields, so the whole
 * process shares one copy; each field stays null until set, and setters overwrite without checks.
 */
package com.cyvivex.wallet.util;

public class UserInformation {
	
	private static String username;
	private static String email;
	private static String autenticationToken;


	public static String getUsername() {
		return username;
	}
	public static void setUsername(String username) {
		UserInformation.username = username;
	}
	public static String getEmail() {
		return email;
	}
	public static void setEmail(String email) {
		UserInformation.email = email;
	}
	public static String getAutenticationToken() {
		return autenticationToken;
	}
	public static void setAutenticationToken(String autenticationToken) {
		UserInformation.autenticationToken = autenticationToken;
	}
	

}
