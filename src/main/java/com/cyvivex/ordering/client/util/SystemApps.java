/*
 * Opens the dialer with the given string parsed as the intent URI, and shows a not-found message
 * through the fragment when no app handles ACTION_DIAL.
 */
package com.cyvivex.ordering.client.util;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.cyvivex.core.fragment.BaseFragment;
import com.cyvivex.ordering.R;

public class SystemApps {
    public static void callPhone(BaseFragment fragment, String phoneNumber) {
        Intent callPhone = new Intent(Intent.ACTION_DIAL, Uri.parse(phoneNumber));

        try {
            fragment.startActivity(callPhone);
        } catch (ActivityNotFoundException e) {
            String message = fragment.getString(R.string.fe_message_not_found_app);
            fragment.showMessage(message, null, null);
        }
    }
}
