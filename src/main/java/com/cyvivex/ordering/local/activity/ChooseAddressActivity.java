/*
 * Checks a chosen address against the DeliveryInformation extra from the launching intent. If that
 * extra reports the address in range, the address is marked user-confirmed and returned as this
 * activity's OK result. Otherwise a dialog offers to view shops, which posts a home-screen event
 * for the address and brings the home activity forward.
 */
package com.cyvivex.ordering.local.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.cyvivex.core.activity.BaseActivity;
import com.cyvivex.ordering.client.activity.HomeBottomNavActivity;
import com.cyvivex.ordering.client.event.ShowHomeWithNewAddressEvent;
import com.cyvivex.ordering.common.model.CityAddress;
import com.cyvivex.ordering.common.model.DeliveryInformation;
import com.cyvivex.ordering.common.model.DistributionType;
import com.cyvivex.ordering.local.R;

import org.greenrobot.eventbus.EventBus;

public class ChooseAddressActivity extends BaseActivity {

    public void checkAddressInRangeAndSendBack(CityAddress address) {
        Bundle extras = getIntent().getExtras();
        // A missing extras bundle or missing key falls through to the out-of-range dialog, so
        // absent delivery information counts as out of range.
        if (extras != null && extras.containsKey("com.cyvivex.ordering.DELIVERY_INFORMATION")) {
            DeliveryInformation deliveryInformation = extras.getParcelable(
                    "com.cyvivex.ordering.DELIVERY_INFORMATION");
            // A null parcelable is treated the same way as an address outside the range.
            if (deliveryInformation != null && deliveryInformation.isAddressInRange(address)) {
                returnConfirmedAddress(address);
                // Returning here keeps the dialog from also appearing after the result is set.
                return;
            }
        }

        showOutOfRangeDialog(address);
    }

    private void showOutOfRangeDialog(final CityAddress address) {
        new AlertDialog.Builder(this)
                .setPositiveButton(R.string.fe_button_view_shops, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        openHomeWithNewAddress(address);
                    }
                })
                .setNegativeButton(R.string.fe_button_cancel, null)
                .setTitle(R.string.fe_label_out_of_range)
                .setMessage(R.string.fe_label_change_delivery_address_out_of_range_message)
                .show();
    }

    private void openHomeWithNewAddress(CityAddress address) {
        // The event pairs the DELIVERY distribution type with the address that failed the range
        // check.
        EventBus.getDefault().post(new ShowHomeWithNewAddressEvent(DistributionType.DELIVERY, address));
        Intent intent = new Intent(this, HomeBottomNavActivity.class);
        // With CLEAR_TOP, if the home activity is already in the task, the activities above it,
        // including this one, are finished.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void returnConfirmedAddress(CityAddress address) {
        // The launching intent is reused, so the result carries the original extras plus the
        // confirmed address.
        Intent intent = getIntent();
        address.setUserConfirmed(true);
        // The cast selects the putExtra overload that takes a Parcelable.
        intent.putExtra("com.cyvivex.ordering.PARAM_ADDRESS", (Parcelable) address);
        setResult(RESULT_OK, intent);
        finish();
    }
}
