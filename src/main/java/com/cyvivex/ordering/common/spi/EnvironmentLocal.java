/*
 * Local environment whose API calls go to a gateway address typed in by the user and kept in
 * shared preferences. The address is read in init, then used for base URLs, image URLs and
 * outside-service URLs. select first shows LocalEnvironmentDialog. Only after OK has saved the
 * address does the standard selection go on; cancelling the dialog stops it.
 */
package com.cyvivex.ordering.common.spi;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cyvivex.core.BaseApplication;
import com.cyvivex.core.fragment.BaseDialogFragment;
import com.cyvivex.core.spi.BackendService;
import com.cyvivex.ordering.common.R;
import com.cyvivex.ordering.common.fragment.SetEnvironmentFragment;

public abstract class EnvironmentLocal extends EnvironmentNonProduction {

    /**
     * Shared-preferences key under which the gateway address is stored.
     */
    public static final String LOCAL_URL_KEY = "local-url";
    /**
     * Set only in init; stays null until init has run.
     */
    private String localUrl;

    @Override
    public void init(Context context) {
        super.init(context);
        // An empty string is used when no address was ever saved.
        this.localUrl = BaseApplication
                .getSharedPreferences()
                .getString(LOCAL_URL_KEY, "");
        // The tracking server answers at the gateway too.
        System.setProperty("jalrano.base_url", this.localUrl);
    }

    /**
     * A URL of a service outside the platform (Paysafe, Google Directions): when the environment in
     * use is a Local one, the gateway address takes the place of its scheme and host.
     */
    public static String outsideUrl(Object environment, String url) {
        if (environment instanceof EnvironmentLocal) {
            return ((EnvironmentLocal) environment).localUrl + url.replaceFirst("^[a-z]+://[^/?]*", "");
        }
        return url;
    }

    @Override
    public String getBaseUrl(BackendService backendService) {
        // Skips the open-API and identifier logic: it is always gateway plus "/prefix", e.g.
        // "/ordering-service", or the bare gateway when the prefix is empty.
        return this.localUrl + this.getServicePrefix(backendService);
    }

    public static void saveGatewayUrl(String url) {
        // commit() writes synchronously, so the value is stored before the confirm listener runs.
        // This object's localUrl changes only the next time init reads it.
        BaseApplication
                .getSharedPreferences()
                .edit()
                .putString(LOCAL_URL_KEY, url)
                .commit();
    }

    private void onUrlDialogResult(Context context, SetEnvironmentFragment fragment, DialogInterface di, int i) {
        // Continue with standard selection process
        super.select(context, fragment);
    }

    @Override
    public void select(Context context, SetEnvironmentFragment fragment) {
        // Standard selection is passed as the confirm listener, so it runs only after a positive
        // click.
        LocalEnvironmentDialog.show(fragment, (dialogInterface, i) -> {
            this.onUrlDialogResult(context, fragment, dialogInterface, i);
        });
    }

    /**
     * Images come through the gateway as well, signed with the local setup's key.
     */
    @Override
    public String getThumborUrl(Context context) {
        // Images go to the same gateway address as the API.
        return this.localUrl;
    }

    @Override
    public String getThumborKey(Context context) {
        return context.getString(R.string.fe_image_service_key_local);
    }

    @Override
    public String getEnvironmentDisplayString() {
        return "Local";
    }

    @Override
    public String getEnvironmentIdentifier() {
        // Empty identifier, as with Prod; base URLs here come from localUrl instead.
        return "";
    }

    @Override
    public String getSentryAPIKey(Context context) {
        // No error-reporting key for Local.
        return null;
    }

    /**
     * Dialog with a single text field for the gateway address.
     */
    public static class LocalEnvironmentDialog extends BaseDialogFragment<SetEnvironmentFragment> implements DialogInterface.OnClickListener {

        private EditText urlInput;
        /**
         * Set only by show; the null check in onClick covers an instance that has none.
         */
        private DialogInterface.OnClickListener confirmListener;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            this.urlInput = new EditText(getActivity());
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
            int margin = getResources().getDimensionPixelSize(R.dimen.fe_space_regular);
            // Same margin on all four sides of the input.
            layoutParams.setMargins(margin, margin, margin, margin);

            this.urlInput.setLayoutParams(layoutParams);

            return new AlertDialog.Builder(getActivity())
                    .setMessage("Enter the api gateway address")
                    .setPositiveButton(R.string.fe_button_ok, this)
                    .setCancelable(true)
                    .setView(this.urlInput)
                    .create();
        }

        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            // Only the positive button acts. The text is saved as typed, even when empty, and then
            // the listener runs.
            if(i == DialogInterface.BUTTON_POSITIVE) {
                EnvironmentLocal.saveGatewayUrl(this.urlInput.getText().toString());
                if(this.confirmListener != null) {
                    this.confirmListener.onClick(dialogInterface, i);
                }
                this.dismiss();
            }
        }

        /**
         * Sets the listener on the new instance before showing it under a fixed tag.
         */
        public static void show(SetEnvironmentFragment fragment, DialogInterface.OnClickListener onConfirmListener) {
            final LocalEnvironmentDialog instance = new LocalEnvironmentDialog();
            instance.confirmListener = onConfirmListener;
            instance.show(fragment, "local-environment-dialog");
        }
    }
}
