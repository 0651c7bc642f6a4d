/*
 * Checked FansException subclass for wallet operations. Each constructor hands its message, cause
 * or Parcel straight to the parent.
 */
package com.cyvivex.wallet.spi;

import android.os.Parcel;

import com.cyvivex.core.exception.FansException;

public class WalletException extends FansException {

	public WalletException() {
	}
	
	public WalletException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public WalletException(String detailMessage) {
		super(detailMessage);
	}
	
	public WalletException(Throwable throwable) {
		super(throwable);
	}

	public WalletException(Parcel in) {
		super(in);
	}

}
