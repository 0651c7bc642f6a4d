/*
 * Models the phone-wallet payment option: it decides whether the option can be picked, checks
 * device readiness before a selection is reported, and sends the user to the wallet app or its
 * store page. isSelectable and edit both rely on isAndroidPayInstalled, which looks up one fixed
 * package name. Selection runs asynchronously: checkAndroidPayAvailability connects through
 * WalletGoogleApiClientHelper and sends a readiness request, and its callback either reports the
 * selection to the listener or shows UnSupportedCardDialog. writeToParcel puts paymentMethodId
 * after the superclass fields.
 */
package com.cyvivex.wallet.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.cyvivex.core.fragment.BaseFragment;
import com.cyvivex.ordering.common.util.GoogleApiClientHelper;
import com.cyvivex.wallet.R;
import com.cyvivex.wallet.activity.AndroidPayPaymentActivity;
import com.cyvivex.wallet.util.WalletGoogleApiClientHelper;
import com.google.android.gms.common.api.BooleanResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wallet.IsReadyToPayRequest;
import com.google.android.gms.wallet.Wallet;

public class AndroidPay extends PaymentMethod {

    /**
     * Single value returned by getId, getPaymentMethodName and getType alike.
     */
    private static final String ANDROID_PAY = "ANDROID_PAY";

    private String paymentMethodId;

    public AndroidPay() {
    }

    @Override
    public int getNameResource() {
        return R.string.fe_payment_method_android_pay;
    }

    @Override
    public String formatDisplayName(Context context) {
        return context.getString(getNameResource());
    }

    @Override
    public int getCardBackground() {
        return R.drawable.fe_card_android_pay_v;
    }

    @Override
    public String getPaymentMethodId() {
        return paymentMethodId;
    }

    public void setPaymentMethodId(String paymentMethodId) {
        this.paymentMethodId = paymentMethodId;
    }

    @Override
    public int getIcon() {
        return R.drawable.fe_android_pay;
    }


    @Override
    protected void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        // Must stay after super.readFromParcel to mirror writeToParcel, which appends
        // paymentMethodId last.
        paymentMethodId = in.readString();
    }

    public static final Parcelable.Creator<AndroidPay> CREATOR = new Parcelable.Creator<AndroidPay>() {
        @Override
        public AndroidPay createFromParcel(Parcel in) {
            return new AndroidPay(in);
        }

        @Override
        public AndroidPay[] newArray(int size) {
            return new AndroidPay[size];
        }
    };


    private AndroidPay(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(paymentMethodId);
    }

    @Override
    protected Class getPaymentActivity() {
        return AndroidPayPaymentActivity.class;
    }

    private static final String ANDROID_PAY_APP_PACKAGE = "com.google.android.apps.walletnfcrel";

    @Override
    public void edit(BaseFragment fragment, int requestCode) {
        // Launches the wallet app directly when it is installed and has a launcher entry; a null
        // launch intent falls through to the store page below.
        if (isAndroidPayInstalled(fragment.getActivity())) {
            PackageManager manager = fragment.getActivity().getPackageManager();
            Intent i = manager.getLaunchIntentForPackage(ANDROID_PAY_APP_PACKAGE);
            if (i != null) {
                fragment.startActivity(i);
                return;
            }
        }


        // Opens the app's store listing through the market: scheme first and, if no activity
        // handles that, through the web address instead.
        try {
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ANDROID_PAY_APP_PACKAGE)));
        } catch (ActivityNotFoundException anfe) {
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + ANDROID_PAY_APP_PACKAGE)));
        }

    }

    @Override
    public boolean isSelectable(Context context) {
        return isAndroidPayInstalled(context);
    }

    /**
     * Counts the app as installed only when getPackageInfo finds the package and it also has a
     * launch intent; a missing package throws NameNotFoundException, which yields false.
     */
    private boolean isAndroidPayInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(ANDROID_PAY_APP_PACKAGE, PackageManager.GET_ACTIVITIES);
            if (context.getPackageManager().getLaunchIntentForPackage(ANDROID_PAY_APP_PACKAGE) != null) {
                app_installed = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    @Override
    public void select(BaseFragment fragment, SelectResultListener listener) {
        // The result arrives later through the listener, not on return: onSelected after a
        // successful readiness check, otherwise the unsupported-card dialog.
        selectWithAvailabilityCheck(fragment, listener);

    }

    private void selectWithAvailabilityCheck(BaseFragment fragment, SelectResultListener listener) {
        // Captures the outer instance, since inside the anonymous ResultCallback this would refer
        // to the callback.
        AndroidPay payMethod = this;
        checkAndroidPayAvailability(fragment.getActivity(), new ResultCallback() {
            @Override
            public void onResult(Result result) {
                // Casts to BooleanResult, the result type checkAndroidPayAvailability declares for
                // its callback.
                handleResult((BooleanResult) result);
            }

            public void handleResult(BooleanResult result) {
                if(result.a().isSuccess() && result.b()) {
                    listener.onSelected(payMethod);
                } else {
                    new UnSupportedCardDialog().show2(fragment, payMethod, listener);
                }
            }
        });
    }

    /**
     * Keeps the fragment, method and listener in fields because onClick, called later by the
     * dialog, needs them; one instance listens to both buttons.
     */
    private class UnSupportedCardDialog implements DialogInterface.OnClickListener {
        private PaymentMethod paymentMethod;
        private SelectResultListener listener;
        private BaseFragment fragment;

        void show2(BaseFragment fragment, PaymentMethod paymentMethod, SelectResultListener listener) {
            this.paymentMethod = paymentMethod;
            this.listener = listener;
            this.fragment = fragment;
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
            builder.setTitle(R.string.fe_label_android_pay_card_not_supported_title)
                    .setMessage(R.string.fe_label_android_pay_card_not_supported_message)
                    .setNegativeButton(R.string.fe_button_cancel, this)
                    .setPositiveButton(R.string.fe_label_button_add_card, this)
                    .create()
                    .show();
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // Either button ends the selection as cancelled; the positive one first calls edit to
            // open the wallet app or its store page, passing -1 as request code.
            if (i == DialogInterface.BUTTON_POSITIVE) {
                paymentMethod.edit(fragment, -1);
            }
            listener.onSelectionCancelled();
        }
    }

    /**
     * Static so a caller can run the readiness check without an instance; the callback is attached
     * to the pending result and runs once the request completes.
     */
    public static void checkAndroidPayAvailability(final Activity activity, final ResultCallback<BooleanResult> callback) {
        final WalletGoogleApiClientHelper helper = WalletGoogleApiClientHelper.with(activity);
        helper.listen(new GoogleApiClientHelper.GoogleApiClientListener() {
            @Override
            public void onConnected(GoogleApiClient apiClient) {
                // Built only after the client reports a connection, because the request is sent
                // through the connected apiClient.
                IsReadyToPayRequest isReadyRequest = IsReadyToPayRequest.a()
                        .a(4)
                        .a(5)
                        .a();
                Wallet.b.a(apiClient, isReadyRequest).a(callback);
                // Stop reacting to further connection events once the check has been issued
                helper.setListener(new GoogleApiClientHelper.GoogleApiClientListener() {
                    @Override
                    public void onConnected(GoogleApiClient apiClient) {
                        
                    }

                    @Override
                    public void onConnectionFailed() {
                        
                    }
                });
            }

            @Override
            public void onConnectionFailed() {

            }
        });
    }

    @Override
    public String getId() {
        return ANDROID_PAY;
    }

    @Override
    public String getPaymentMethodName() {
        return ANDROID_PAY;
    }

    @Override
    public String getType() {
        return ANDROID_PAY;
    }
}
