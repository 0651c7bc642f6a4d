/*
 * Wraps one token string, read and written through a plain getter and setter.
 */
package com.cyvivex.wallet.model;

public class SingleUseToken {
    private String singleUseToken;

    public String getSingleUseToken() {
        return singleUseToken;
    }

    public void setSingleUseToken(String singleUseToken) {
        this.singleUseToken = singleUseToken;
    }
}
