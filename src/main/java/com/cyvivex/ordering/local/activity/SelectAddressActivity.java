/*
 * Routes address selection by the configuration extra. Only ORDER_SUMMARY_SELECT_ADDRESS shows
 * SelectAddressFragment here. Any other value, or no extras at all, forwards straight to
 * ChangeCityAddressActivity. Results from that child come back through onActivityResult and are
 * relayed with Util's finish helpers, so this activity closes with the child's outcome. The range
 * check inherited from ChooseAddressActivity is available to whatever runs inside it.
 */
package com.cyvivex.ordering.local.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.cyvivex.core.util.Util;
import com.cyvivex.ordering.client.model.DeliveryAddressConfiguration;
import com.cyvivex.ordering.local.R;
import com.cyvivex.ordering.local.fragment.SelectAddressFragment;

public class SelectAddressActivity extends ChooseAddressActivity {
    /**
     * This request code relays every result, OK or cancel, and then closes this activity.
     */
    public static final int REQUEST_SKIP_SELECT_ADDRESS = 10002;
    /**
     * This request code relays only OK results, so a cancel brings the user back here.
     */
    public static final int REQUEST_ENTER_NEW_OR_MODIFY_ADDRESS = 10001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fe_activity_select_address);
        setTitle("");

        Bundle extras = getIntent().getExtras();
        // With null extras the configuration is null, which is not equal to
        // ORDER_SUMMARY_SELECT_ADDRESS, so the change-city flow starts.
        DeliveryAddressConfiguration deliveryAddressConfiguration = null != extras ?
                (DeliveryAddressConfiguration) extras.getSerializable("com.cyvivex.ordering.client.DELIVERY_ADDRESS_TYPE_CONFIGURATION")
                : null;
        if (deliveryAddressConfiguration != DeliveryAddressConfiguration.ORDER_SUMMARY_SELECT_ADDRESS) {
            startChangeCityAddressForResult();
        } else  {
            showSelectAddressFragment();
        }
    }

    private void showSelectAddressFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        SelectAddressFragment fragment = new SelectAddressFragment();
        // The fragment receives the same extras this activity was launched with.
        fragment.setArguments(getIntent().getExtras());
        fragmentManager.beginTransaction()
               .replace(R.id.fe_fragment_select_address, fragment)
               .commit();
    }

    private void startChangeCityAddressForResult() {
        Intent intent = new Intent(this, ChangeCityAddressActivity.class);
        Bundle extras = getIntent().getExtras();
        if (null != extras) {
            intent.putExtras(extras);
        }
        // Because the skip code is used, closing the child always closes this activity as well.
        startActivityForResult(intent, REQUEST_SKIP_SELECT_ADDRESS);
    }

    public void startCityAddressActivity(boolean skipAddressSelection, boolean enterNewAddress) {
        Bundle extras = getIntent().getExtras();
        if (null == extras) {
            extras = new Bundle();
        }

        // When enterNewAddress is false, any address extra is dropped before the extras are
        // forwarded to the form.
        if (!enterNewAddress && extras.containsKey("com.cyvivex.ordering.PARAM_ADDRESS")) {
            extras.remove("com.cyvivex.ordering.PARAM_ADDRESS");
        }
        extras.putSerializable("com.cyvivex.ordering.client.DELIVERY_ADDRESS_TYPE_CONFIGURATION", DeliveryAddressConfiguration.ORDER_SUMMARY_CHANGE_ADDRESS_FORM);
        // The animation is disabled exactly when selection is skipped.
        extras.putBoolean("com.cyvivex.ordering.DISABLE_ANIMATION", skipAddressSelection);

        Intent intent = new Intent(this, ChangeCityAddressActivity.class);
        intent.putExtras(extras);
        // For example, with skipAddressSelection true the code is 10002, and a cancel in the child
        // also finishes this activity.
        startActivityForResult(intent, skipAddressSelection ? REQUEST_SKIP_SELECT_ADDRESS : REQUEST_ENTER_NEW_OR_MODIFY_ADDRESS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SKIP_SELECT_ADDRESS) {
            if (resultCode == RESULT_OK) {
                Util.finishActivityWithOkResult(this, data);
            } else {
                Util.finishActivityWithCancelResult(this, data);
            }
        } else if (requestCode == REQUEST_ENTER_NEW_OR_MODIFY_ADDRESS && resultCode == RESULT_OK) {
            Util.finishActivityWithOkResult(this, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
