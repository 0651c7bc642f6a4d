/*
 * Shows and edits a saved credit card. getAPIParameters supplies the selected payment-method ID
 * and the user to doApiCall, and processAPIResult fills the form from the loaded card and leaves
 * the Edit button off. Text and switch listeners turn the button back on after a change. Edit
 * builds a partial CreditCard from the form and submits it in UPDATE mode. Remove opens a
 * confirmation dialog that submits DELETE. Either result finishes the activity with RESULT_OK. The
 * expiry and country fields open picker dialogs on focus, and the chosen month and year are kept
 * in fields that survive recreation.
 */
package com.cyvivex.wallet.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.cyvivex.core.analytics.model.AnalyticsEvent;
import com.cyvivex.core.errors.SentryLogger;
import com.cyvivex.core.fragment.BaseDialogFragment;
import com.cyvivex.core.fragment.CountryPickerDialogFragment;
import com.cyvivex.core.fragment.DatePickerDialogFragment;
import com.cyvivex.core.spi.FansOrdering;
import com.cyvivex.core.util.Countries;
import com.cyvivex.ordering.common.model.CityAddress;
import com.cyvivex.ordering.common.model.User;
import com.cyvivex.ordering.common.view.AddressAutoCompleteEditText;
import com.cyvivex.wallet.R;
import com.cyvivex.wallet.exception.InvalidCreditCardException;
import com.cyvivex.wallet.model.BillingAddress;
import com.cyvivex.wallet.model.CardExpiry;
import com.cyvivex.wallet.model.CreditCard;
import com.cyvivex.wallet.spi.Wallet;
import com.cyvivex.wallet.spi.WalletException;
import com.cyvivex.wallet.util.ExpiryDateFormatter;
import com.cyvivex.wallet.util.Util;

import java.util.Map;

public class EditCreditCardFragment
        extends WalletDataSubmitterFragment<Object,CreditCard,Object, CreditCard>
        implements TextWatcher,View.OnClickListener,CompoundButton.OnCheckedChangeListener, CountryPickerDialogFragment.CountryListener, DatePickerDialogFragment.DateListener, AddressAutoCompleteEditText.AddressSelectedListener {

    /**
     * Only the positive button acts; Cancel has a null listener and simply dismisses the dialog.
     */
    public static class DeleteCardConfirmDialog extends BaseDialogFragment<EditCreditCardFragment> implements DialogInterface.OnClickListener {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.fe_label_dialog_remove_card_title)
                    .setMessage(R.string.fe_message_confirm_remove_card)
                    .setPositiveButton(R.string.fe_button_remove, this)
                    .setNegativeButton(R.string.fe_button_cancel, null).create();
        }


        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Deletes the card returned by the parent's getFragmentData; doSubmitData throws if
            // that is null.
            EditCreditCardFragment fragment = getParentFragmentCasted();
            CreditCard card = fragment.getFragmentData();
            fragment.submitData(Mode.DELETE, fragment.user, card);
        }
    }

    /**
     * Sent as the first submission parameter to choose which wallet call doSubmitData makes.
     */
    private enum Mode {
        UPDATE, DELETE
    }

    /**
     * Keys for saving the chosen expiry across recreation, since it is held in int fields rather
     * than read back from the text field.
     */
    private static final String EXPIRY_MONTH = "expiry-month";
    private static final String EXPIRY_YEAR = "expiry-year";


    private TextView cardNumberView;
    private TextView cardNameView;
    private TextView removeButton;
    private Button editButton;
    private AddressAutoCompleteEditText addressEditText;
    private EditText address2EditText;
    private EditText cityEditText;
    private EditText postCodeEditText;
    private EditText expirationEditText;
    private EditText cvcEditText;
    private EditText countryEditText;
    private SwitchCompat defaultCardSwitch;
    /**
     * These values, not the formatted text in expirationEditText, are what gets submitted. They
     * come from the loaded card, the date picker or saved state, and stay 0 until one of those
     * sets them.
     */
    private int expiryMonth;
    private int expiryYear;

    /**
     * The last loaded card, used only for its last digits in the removal email. It is set in
     * processAPIResult and cleared in onDestroyView.
     */
    private CreditCard creditCard;
    /**
     * Maps each country display name to its code, so the country field's text can be turned back
     * into a code on submit.
     */
    private Map<String, String> countriesByName;

    private String selectedPaymentMethodId;
    private User user;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Passing the current value as the default keeps it unchanged when a key is missing.
            expiryMonth = savedInstanceState.getInt(EXPIRY_MONTH, expiryMonth);
            expiryYear = savedInstanceState.getInt(EXPIRY_YEAR, expiryYear);
        }
        countriesByName = Countries.getCountriesByDisplayName();
        Bundle args = getArguments();
        if (args != null) {
            selectedPaymentMethodId = args.getString("com.cyvivex.wallet.SELECTED_PAYMENT_METHOD_ID");
        }
        user = getUser();
        setHasOptionsMenu(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(EXPIRY_MONTH, expiryMonth);
        outState.putInt(EXPIRY_YEAR, expiryYear);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected CreditCard doSubmitData(Wallet wallet, Object[] parameters, int currentSubmission) throws WalletException {
        // The order here must match the submitData(mode, user, card) calls in onClick and in the
        // confirmation dialog.
        Mode mode = (Mode)parameters[0];
        User user = (User)parameters[1];
        CreditCard card = (CreditCard)parameters[2];
        if (mode == Mode.UPDATE) {
            // The updated card is returned so processSubmissionResult can hand its ID back to the
            // caller.
            return wallet.updateCreditCard(card, user);
        }
        else if (mode == Mode.DELETE) {
            if (card == null) {
                throw new WalletException("Credit card cannot be null");
            }
            wallet.deleteCreditCard(user, card.getId());
            // Delete returns null, so the result intent carries no selected payment-method ID.
            return null;
        }
        else {
            return null;
        }
    }

    @Override
    protected void processSubmissionResult(CreditCard card, int currentSubmission) {
        // Both modes finish with RESULT_OK; only an update adds the card ID, under the same key
        // this fragment reads its argument from.
        Intent resultData = new Intent();
        if (card != null) {
            resultData.putExtra("com.cyvivex.wallet.SELECTED_PAYMENT_METHOD_ID", card.getId());
        }
        getActivity().setResult(Activity.RESULT_OK, resultData);
        getActivity().finish();
    }

    @Override
    protected void handleSubmissionException(WalletException error, int currentSubmission) {
        // Invalid card data shows a message and keeps the user on the form; any other error goes
        // to the base handling.
        if (error instanceof InvalidCreditCardException) {
            showMessage(getString(R.string.fe_message_invalid_card_information), null, null);
        }
        else {
            super.handleSubmissionException(error, currentSubmission);
        }
    }



    @Override
    public CreditCard doApiCall(Wallet wallet, Object[] parameters, AsyncTask task, int currentApiCall) throws WalletException {

        // The parameters come from getAPIParameters in the order [selectedPaymentMethodId, user].
        String creditCardId = (String)parameters[0];
        User user = (User)parameters[1];
        // The ID is null when the fragment was created without the selected-payment-method
        // argument.
        if (creditCardId == null) {
            throw new WalletException("Credit card ID cannot be null");
        }
        return wallet.getCreditCardDetails(creditCardId, user);
    }

    @Override
    public void processAPIResult(CreditCard result, int currentApiCall) {
        String cardDisplayName = result.formatDisplayName(getActivity());
        this.creditCard = result;
        cardNumberView.setText(cardDisplayName);
        cardNumberView.setCompoundDrawablesWithIntrinsicBounds(result.getIcon(), 0, 0, 0);
        cardNameView.setText(result.getHolderName());

        CardExpiry expiry = result.getCardExpiry();
        // With no expiry on the card, the field and the stored month and year keep their previous
        // values.
        if (expiry != null) {
            expirationEditText.setText(ExpiryDateFormatter.format(getActivity(), expiry));
            expiryMonth = expiry.getMonth();
            expiryYear = expiry.getYear();
        }
        defaultCardSwitch.setChecked(result.isDefault());

        BillingAddress billingAddress = result.getBillingAddress();
        if (billingAddress != null) {
            addressEditText.setText(billingAddress.getStreet());
            address2EditText.setText(billingAddress.getStreet2());
            cityEditText.setText(billingAddress.getCity());
            postCodeEditText.setText(billingAddress.getPostalCode());
            countryEditText.setText(Countries.getCountryDisplayName(billingAddress.getCountry()));
        }

        // We won't need to update until one of the fields changes
        editButton.setOnClickListener(null);
        // This comes after the fields are filled because those setText calls already fire
        // afterTextChanged through watchers attached in onCreateContentView, which can enable the
        // button.
        editButton.setEnabled(false);
        // Removal becomes possible only once a card has loaded.
        removeButton.setEnabled(true);

        // Watchers are added after population, so only changes made by the user from here on
        // trigger updateEditButton.
        cardNameView.addTextChangedListener(this);
        expirationEditText.addTextChangedListener(this);
        cvcEditText.addTextChangedListener(this);
        addressEditText.addTextChangedListener(this);
        cityEditText.addTextChangedListener(this);
        postCodeEditText.addTextChangedListener(this);
        countryEditText.addTextChangedListener(this);

    }

    @Override
    public Object[] getAPIParameters() {
        // Matches the casts in doApiCall: index 0 is the card ID and index 1 is the user.
        return new Object[] {selectedPaymentMethodId, user};
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fe_fragment_upsert_credit_card, container, false);
        // The button row is inflated without attaching it and then added to the form container, so
        // it appears inside the form.
        ViewGroup expandingContainer = view.findViewById(R.id.fe_upsert_credit_card_form);
        View buttons = inflater.inflate(R.layout.fe_layout_edit_credit_card_buttons, container, false);
        expandingContainer.addView(buttons);
        cardNumberView = view.findViewById(R.id.fe_card_number);
        // Number and holder name are shown read-only, and the scan button is hidden but still
        // takes up its space.
        cardNumberView.setEnabled(false);
        cardNumberView.setFocusable(false);
        view.findViewById(R.id.fe_scan_button).setVisibility(View.INVISIBLE);
        cardNameView = view.findViewById(R.id.fe_card_name);
        cardNameView.setEnabled(false);
        removeButton = view.findViewById(R.id.fe_remove_credit_card_button);
        editButton = view.findViewById(R.id.fe_edit_credit_card_button);
        addressEditText = view.findViewById(R.id.fe_address_edit_text);
        cardNumberView.requestFocus();
        address2EditText = view.findViewById(R.id.fe_address2_edit_text);
        cityEditText = view.findViewById(R.id.fe_city_edit_text);
        postCodeEditText = view.findViewById(R.id.fe_post_code_edit_text);
        cvcEditText = view.findViewById(R.id.fe_cvc_edit_text);
        countryEditText = view.findViewById(R.id.fe_country_edit_text);
        expirationEditText = view.findViewById(R.id.fe_expiration_edit_text);
        defaultCardSwitch = view.findViewById(R.id.fe_default_card_switch);
        removeButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        addressEditText.addTextChangedListener(this);
        address2EditText.addTextChangedListener(this);
        cityEditText.addTextChangedListener(this);
        postCodeEditText.addTextChangedListener(this);
        countryEditText.addTextChangedListener(this);
        expirationEditText.addTextChangedListener(this);
        cvcEditText.addTextChangedListener(this);
        addressEditText.setAddressSelectedListener(this);
        // The expiry and country fields act as picker triggers rather than typing fields: gaining
        // focus opens a dialog.
        expirationEditText.setOnFocusChangeListener((v, hasFocus) -> onExpiryFocusChanged(v, hasFocus));

        countryEditText.setOnFocusChangeListener((v, hasFocus) -> onCountryFocusChanged(v, hasFocus));

        {
            // One shared listener clears any displayed message when the user moves into one of
            // these fields.
            View.OnFocusChangeListener onFocusChanged = (v, hasFocus) -> onFieldFocusChanged(v, hasFocus);
            addressEditText.setOnFocusChangeListener(onFocusChanged);
            address2EditText.setOnFocusChangeListener(onFocusChanged);
            cityEditText.setOnFocusChangeListener(onFocusChanged);
            postCodeEditText.setOnFocusChangeListener(onFocusChanged);
            cvcEditText.setOnFocusChangeListener(onFocusChanged);
            defaultCardSwitch.setOnFocusChangeListener(onFocusChanged);
            // Toggling the default switch counts as an edit, just like a text change.
            defaultCardSwitch.setOnCheckedChangeListener(this);
        }

        return view;
    }

    private void onExpiryFocusChanged(final View v, final boolean hasFocus) {
        if (hasFocus) {
            showDatePicker();
        }
    }

    private void onCountryFocusChanged(final View v, final boolean hasFocus) {
        if (hasFocus) {
            showCountryPicker();
        }
    }
    private void onFieldFocusChanged(final View view, final boolean hasFocus) {
        if (hasFocus) {
            dismissMessage();
        }
    }


    @Override
    public void onDestroyView() {
        // Along with the view references, the loaded card is dropped, so the email body is left
        // out until the card is loaded again.
        cardNumberView = null;
        cardNameView = null;
        removeButton = null;
        editButton = null;
        expirationEditText = null;
        addressEditText = null;
        address2EditText = null;
        cityEditText = null;
        postCodeEditText = null;
        cvcEditText = null;
        countryEditText = null;
        defaultCardSwitch = null;
        creditCard = null;
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.fe_edit_credit_card_button) {
            // A new card is built holding only the ID and the editable fields; number and holder
            // name are not sent.
            CreditCard cardDetails = new CreditCard();
            cardDetails.setId(selectedPaymentMethodId);
            String cvv = cvcEditText.getText().toString();
            // If the CVV field still shows the mask string, the CVV is left unset.
            if (!cvv.equals(getString(R.string.fe_cvv_mask))) {
                cardDetails.setCvv(cvv);
            }
            CardExpiry expiry = new CardExpiry();
            // The stored month and year are used instead of parsing the formatted expiry text.
            expiry.setMonth(expiryMonth);
            expiry.setYear(expiryYear);
            cardDetails.setCardExpiry(expiry);
            cardDetails.setDefault(defaultCardSwitch.isChecked());
            BillingAddress billingAddress = new BillingAddress();
            billingAddress.setStreet(addressEditText.getText().toString());
            billingAddress.setStreet2(address2EditText.getText().toString());
            billingAddress.setCity(cityEditText.getText().toString());
            // The display name is turned back into a code; a name not in the map sets a null
            // country.
            billingAddress.setCountry(countriesByName.get(countryEditText.getText().toString()));
            billingAddress.setPostalCode(postCodeEditText.getText().toString());
            cardDetails.setBillingAddress(billingAddress);
            submitData(Mode.UPDATE, user, cardDetails);
        }
        else if (viewId == R.id.fe_remove_credit_card_button) {
            DeleteCardConfirmDialog confirmDialog = new DeleteCardConfirmDialog();
            // The deletion only happens from the dialog's positive button.
            confirmDialog.show(this, "confirm-dialog");
        }
    }


    private void showDatePicker() {
        // Looking the picker up by tag first stops a second one from stacking if focus returns
        // while one is already shown.
        DatePickerDialogFragment datePickerFragment = (DatePickerDialogFragment)getFragmentManager().findFragmentByTag("date-picker");
        if (datePickerFragment == null) {
            datePickerFragment = new DatePickerDialogFragment();
            Bundle args = new Bundle();
            args.putString("label", getResources().getString(R.string.fe_label_credit_card_expiry));
            // The current expiry is the initial selection; 0 values are passed when nothing has
            // been loaded or picked.
            args.putInt("month", expiryMonth);
            args.putInt("year", expiryYear);
            datePickerFragment.setArguments(args);
            datePickerFragment.show(this, "date-picker");
        }
        // Clearing focus lets the next tap on the field fire the focus listener and open the
        // picker again.
        expirationEditText.clearFocus();
    }

    private void showCountryPicker() {
        CountryPickerDialogFragment countryPickerFragment = (CountryPickerDialogFragment)getFragmentManager().findFragmentByTag("country-picker");
        if (countryPickerFragment == null) {
            countryPickerFragment = new CountryPickerDialogFragment();
            Bundle args = new Bundle();
            args.putString("label", getResources().getString(R.string.fe_label_country));
            countryPickerFragment.setArguments(args);
            countryPickerFragment.show(this, "country-picker");
        }
        countryEditText.clearFocus();
    }

    @Override
    public void onDateSet(int year, int month) {
        expiryYear = year;
        expiryMonth = month;
        // Setting the text fires afterTextChanged, which enables Edit once card data is present.
        expirationEditText.setText(ExpiryDateFormatter.format(getActivity(), expiryMonth, expiryYear));
    }

    @Override
    public void onCountrySet(String countryName) {
        @SuppressWarnings("unused")
        String countryCode = countriesByName.get(countryName);
        // Only the display name goes into the field; onClick maps it to a code when submitting.
        countryEditText.setText(countryName);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any edit in a watched field goes through updateEditButton.
        updateEditButton();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        updateEditButton();
    }

    private void updateEditButton() {
        // The button is enabled only when getFragmentData is non-null, so changes made before that
        // leave it off.
        if (getFragmentData() != null) {
            editButton.setOnClickListener(this);
            editButton.setEnabled(true);
        }
    }

    @Override
    protected AnalyticsEvent getAnalyticsEvent() {
        return new AnalyticsEvent("screen_change", "wallet_editcard_screen", null);
    }

    @Override
    public void onAddressSelected(CityAddress address) {
        // Keep only the part before the first comma as the street line.
        String streetAddress = address.getAddressOne().split(",\\s")[0];
        // Because the split needs whitespace after the comma, "1 Main St, Town" leaves "1 Main
        // St", while "1 Main St,Town" is kept whole.
        addressEditText.setText(streetAddress, false);
        // Moves the cursor to the end of the shortened street text.
        addressEditText.setSelection(streetAddress.length());
        address2EditText.setText(address.getAddressTwo());
        cityEditText.setText(address.getLocality());
        postCodeEditText.setText(address.getPostalCode());
        countryEditText.setText(Countries.getCountryDisplayName(address.getCountryCode()));
    }

    @Override
    protected void startEmailApplication(final String uri) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(uri));
        // Falls back to the user name when the account has no email.
        String email = Util.isEmpty(user.getEmail()) ? user.getUserName() : user.getEmail();
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.fe_label_remove_credit_card_email_subject));
        // The body needs the card's last digits, so it is added only while a loaded card is held.
        if (creditCard != null) {
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.fe_label_remove_credit_card_email_template, email, FansOrdering.getApplicationSettings().getAppName(getActivity()), creditCard.getLastDigits()));
        }
        try {
            startActivity(intent);
        }
        catch (ActivityNotFoundException e) {
            SentryLogger.logCustomEvent(e, "Email application not found", SentryLogger.EventLevel.ERROR);
            showPersistentWarningMessage(uri);
        }
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.fe_label_edit_credit_card);
    }
}
