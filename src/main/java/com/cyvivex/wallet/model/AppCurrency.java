/*
 * Represents paying with the app's reward currency, whose display name comes from the wallet
 * settings and whose parcel form carries only the superclass fields.
 */
package com.cyvivex.wallet.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.cyvivex.core.spi.FansOrdering;
import com.cyvivex.wallet.R;
import com.cyvivex.wallet.spi.WalletSettings;

public class AppCurrency extends PaymentMethod implements Parcelable {

    private static final String APP_CURRENCY = "APP_CURRENCY";

    public AppCurrency() {
    }

    @Override
    public int getIcon() {
        return R.drawable.fe_golo_dollar_icon;
    }

    @Override
    public String formatDisplayName(Context context) {
        // Requires the application settings object to be a WalletSettings; any other type throws
        // ClassCastException here.
        WalletSettings walletSettings = (WalletSettings) FansOrdering.getApplicationSettings();
        return context.getString(walletSettings.getRewardCurrencyNameLong());
    }

    /**
     * Adds no fields of its own, so parcel reading is left entirely to the superclass.
     */
    protected AppCurrency(Parcel in) {
        super(in);
    }

    public static final Creator<AppCurrency> CREATOR = new Creator<AppCurrency>() {
        @Override
        public AppCurrency createFromParcel(Parcel in) {
            return new AppCurrency(in);
        }

        @Override
        public AppCurrency[] newArray(int size) {
            return new AppCurrency[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getPaymentMethodName() {
        // The same string serves as both name and type.
        return APP_CURRENCY;
    }

    @Override
    public String getType() {
        return APP_CURRENCY;
    }
}
