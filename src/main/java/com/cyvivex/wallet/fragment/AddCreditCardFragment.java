/*
 * Screen for entering a new credit card and submitting it to the Wallet. As the user types, a
 * watcher on the number field matches the text against the supported card types from
 * WalletSettings. A match sets matchedCardType, the icon, colour, hint and length filters, and the
 * number is rewritten with spaces. Expiry and country come from picker dialogs or a card.io scan.
 * The add button runs a Luhn check, builds a CreditCard with a BillingAddress and passes it with
 * the user to submitData. processSubmissionResult and handleSubmissionException deal with the
 * outcome and send the card back to the parent when asked.
 */
package com.cyvivex.wallet.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.cyvivex.core.analytics.model.AnalyticsEvent;
import com.cyvivex.core.fragment.BottomNavFragment;
import com.cyvivex.core.fragment.CountryPickerDialogFragment;
import com.cyvivex.core.fragment.DatePickerDialogFragment;
import com.cyvivex.core.spi.FansOrdering;
import com.cyvivex.core.util.Countries;
import com.cyvivex.ordering.common.model.CityAddress;
import com.cyvivex.ordering.common.model.User;
import com.cyvivex.ordering.common.view.AddressAutoCompleteEditText;
import com.cyvivex.wallet.R;
import com.cyvivex.wallet.exception.FraudDetectedException;
import com.cyvivex.wallet.exception.InvalidCreditCardException;
import com.cyvivex.wallet.model.BillingAddress;
import com.cyvivex.wallet.model.CardExpiry;
import com.cyvivex.wallet.model.CreditCard;
import com.cyvivex.wallet.model.CreditCardType;
import com.cyvivex.wallet.spi.Wallet;
import com.cyvivex.wallet.spi.WalletException;
import com.cyvivex.wallet.spi.WalletSettings;
import com.cyvivex.wallet.util.ExpiryDateFormatter;
import com.google.android.material.textfield.TextInputLayout;

import icepick.State;

import io.card.payment.CardIOActivity;

import java.util.Map;
import java.util.Set;

/**
 * The submitter's type arguments give doSubmitData an Object[] of parameters and a CreditCard
 * result; the listener interfaces bring clicks, picker choices and address suggestions back into
 * this fragment.
 */
public class AddCreditCardFragment extends
		WalletDataSubmitterFragment<Void, Void, Object, CreditCard> implements
		View.OnClickListener, BottomNavFragment, CountryPickerDialogFragment.CountryListener,
		DatePickerDialogFragment.DateListener, AddressAutoCompleteEditText.AddressSelectedListener {

	private TextInputLayout cardNumberInputLayout;
	private EditText cardNumberEditText;
	private EditText cardNameEditText;
	private ImageView resetButton;
	private Button addButton;
	private EditText expirationEditText;
	private AddressAutoCompleteEditText addressEditText;
	private EditText address2EditText;
	private EditText cityEditText;
	private EditText postCodeEditText;
	private EditText cvcEditText;
	private EditText countryEditText;
	private SwitchCompat defaultCardSwitch;

	/**
	 * Kept across recreation by the Icepick state class and set only in onDateSet; if no date is
	 * ever chosen it stays null and the request is built with a null expiry.
	 */
	@State
	CardExpiry cardExpiry;


	/**
	 * Card number with spaces removed, refreshed on every change to the number field and checked
	 * by the Luhn test before submission.
	 */
	private String cardNumber;
	/**
	 * Card type whose regex last matched the number; it is cleared when the field drops below four
	 * characters or is reset, and formatCardNumber uses it to space the digits.
	 */
	@State
	CreditCardType matchedCardType;

	/**
	 * Maps a country display name to the value stored on the billing address, since the country
	 * field shows display names.
	 */
	private Map<String, String> countriesByDisplayName;
	/**
	 * Comes from the RETURN_ADDED_CARD argument; when true, the added card's details are sent back
	 * to the parent.
	 */
	private boolean returnAddedCard;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			returnAddedCard = args.getBoolean("com.cyvivex.wallet.RETURN_ADDED_CARD");
		}
		countriesByDisplayName = Countries.getCountriesByDisplayName();
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View contentView = inflater.inflate(R.layout.fe_fragment_upsert_credit_card, container, false);
		View buttonsLayout = inflater.inflate(R.layout.fe_layout_add_credit_card_buttons, container, false);

		ViewGroup formContainer = (ViewGroup) contentView.findViewById(R.id.fe_upsert_credit_card_form);
		// The add-card buttons are appended at the end of the shared upsert form.
		formContainer.addView(buttonsLayout);

		cardNumberEditText = (EditText) contentView.findViewById(R.id.fe_card_number);
		cardNumberEditText.requestFocus();
        cardNumberInputLayout = (TextInputLayout) contentView.findViewById(R.id.fe_card_number_input_layout);
		cardNameEditText = (EditText) contentView.findViewById(R.id.fe_card_name);
		resetButton = (ImageView) contentView.findViewById(R.id.fe_reset_button);
		addButton = (Button) contentView.findViewById(R.id.fe_add_credit_card_button);
		addressEditText = (AddressAutoCompleteEditText) contentView.findViewById(R.id.fe_address_edit_text);
		address2EditText = (EditText) contentView.findViewById(R.id.fe_address2_edit_text);
		cityEditText = (EditText) contentView.findViewById(R.id.fe_city_edit_text);
		postCodeEditText = (EditText) contentView.findViewById(R.id.fe_post_code_edit_text);
		cvcEditText = (EditText) contentView.findViewById(R.id.fe_cvc_edit_text);
		countryEditText = (EditText) contentView.findViewById(R.id.fe_country_edit_text);
		expirationEditText = (EditText) contentView.findViewById(R.id.fe_expiration_edit_text);
		defaultCardSwitch = (SwitchCompat) contentView.findViewById(R.id.fe_default_card_switch);
		ImageButton scanButton = (ImageButton) contentView.findViewById(R.id.fe_scan_button);


		// Set user information
		User user = getUser();
		// Name, post code and country are prefilled from the user only when there is one.
		if (user != null) {
			cardNameEditText.setText(getString(R.string.fe_label_full_name_format, user.getFirstName(), user.getLastName()));
			postCodeEditText.setText(user.getPostalCode());
			countryEditText.setText(Countries.getCountryDisplayName(user.getCountry()));
		}

		scanButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		expirationEditText.setOnClickListener(this);
		countryEditText.setOnClickListener(this);

		// Expiry and country open picker dialogs on focus as well as on click; the picker helpers
		// look up their dialog by tag first, so both events firing does not open two dialogs.
		expirationEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus) {
					showDatePicker();
					dismissMessage();
				}
			}
		});

		countryEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus) {
					showCountryPicker();
					dismissMessage();
				}
			}
		});

		// Any other field that gains focus only clears the message on screen.
		View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus) {
					dismissMessage();
				}
			}
		};

		cardNumberEditText.setOnFocusChangeListener(onFocusChangeListener);
		cardNameEditText.setOnFocusChangeListener(onFocusChangeListener);
		addressEditText.setOnFocusChangeListener(onFocusChangeListener);
		address2EditText.setOnFocusChangeListener(onFocusChangeListener);
		cityEditText.setOnFocusChangeListener(onFocusChangeListener);
		postCodeEditText.setOnFocusChangeListener(onFocusChangeListener);
		cvcEditText.setOnFocusChangeListener(onFocusChangeListener);
		addressEditText.setAddressSelectedListener(this);

		//
		// Toggle button to enable/disable default card.
		//
		defaultCardSwitch.setChecked(true);
		defaultCardSwitch.setOnFocusChangeListener(onFocusChangeListener);


		resetButton.setOnClickListener(this);
		cardNumberEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		// Asks the window to show the keyboard, since the number field already holds focus.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		cardNumberEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				//Do nothing
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The reset button is visible only while the field has text.
				if(s.length() == 0) {
					resetButton.setVisibility(View.INVISIBLE);
				}

				if(s.length() >= 1) {
					resetButton.setVisibility(View.VISIBLE);
				}

				// Fewer than four characters is too short to match a type, so the icon, colour,
				// hint and matched type go back to their neutral state.
				if(s.length() < 4) {
					cardNumberEditText.setCompoundDrawables(null, null, null, null);
					matchedCardType = null;
					cardNumberEditText.setTextColor(ContextCompat.getColor(getActivity(), R.color.fe_color01));
					cardNumberInputLayout.setHint(getString(R.string.fe_label_card_number));
				}

				// With four or more characters the type is matched first, then the text is
				// rewritten with spaces; the watcher is detached during the rewrite because
				// Editable.replace would call afterTextChanged again and recurse.
				if(s.length() >= 4) {
					updateCardTypeHints(s);
					cardNumberEditText.removeTextChangedListener(this);
					applyCardFormatting(s);
					cardNumberEditText.addTextChangedListener(this);
				}

				// Read back after formatting with the spaces stripped, so cardNumber holds digits
				// only, e.g. "4111 1111" becomes "41111111".
				cardNumber = cardNumberEditText.getText().toString().replace(" ", "");
				updateAddButtonState();
			}
		});

		// Shared watcher for the other fields; it only re-evaluates the add button.
		TextWatcher textWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				//do nothing
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				updateAddButtonState();
			}
		};
		cardNameEditText.addTextChangedListener(textWatcher);
		expirationEditText.addTextChangedListener(textWatcher);
		cvcEditText.addTextChangedListener(textWatcher);

		addressEditText.addTextChangedListener(textWatcher);
		cityEditText.addTextChangedListener(textWatcher);
		postCodeEditText.addTextChangedListener(textWatcher);
		countryEditText.addTextChangedListener(textWatcher);

		// Sets the button's initial state before any text has changed.
		updateAddButtonState();
		return contentView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 1 is the one used to start the card.io scan in onClick.
		if(requestCode == 1 && data != null) {
			if(data.hasExtra("io.card.payment.scanResult")) {
				io.card.payment.CreditCard scanResult = data.getParcelableExtra("io.card.payment.scanResult");

				// Whitespace is removed from the scanned number before the first four digits are
				// taken.
				String cc = scanResult.getFormattedCardNumber().replaceAll("\\s+","");
				String prefix = cc.substring(0, 4);

				// Entering and matching the four-digit prefix first sets matchedCardType and the
				// length filters, so formatCardNumber can group the full number by the matched
				// type.
				cardNumberEditText.setText(prefix);
				updateCardTypeHints(cardNumberEditText.getText());
				cardNumberEditText.setText(formatCardNumber(cc));

				// Only a valid scanned expiry is passed on, and it goes through onDateSet just
				// like a picker choice.
				if(scanResult.isExpiryValid()) {
					onDateSet(scanResult.expiryYear, scanResult.expiryMonth);
				}

				if(scanResult.cvv != null) {
					cvcEditText.setText(scanResult.cvv);
				}

				if(scanResult.postalCode != null) {
					postCodeEditText.setText(scanResult.postalCode);
				}

			}
		}
	}

	/**
	 * params is built in onClick in a fixed order: the CreditCard request first, then the User.
	 */
	@Override
	protected CreditCard doSubmitData(Wallet wallet, Object[] params, int submissionId) throws WalletException
	{
		CreditCard returnCard = wallet.addCreditCard((CreditCard) params[0], (User) params[1]);
		return returnCard;
	}

	@Override
	protected void processSubmissionResult(CreditCard creditCard, int submissionId)
	{
		// A null card leaves the screen open without setting a result.
		if(creditCard!= null) {
            Intent resultData = new Intent();

            // When the caller asked for the card back, the result carries the card, its id and its
            // default flag; otherwise only RESULT_OK is sent.
            if (returnAddedCard) {
                resultData.putExtra("com.cyvivex.wallet.PAYMENT_METHOD_INFO", creditCard);
                resultData.putExtra("com.cyvivex.wallet.SELECTED_PAYMENT_METHOD_ID", creditCard.getId());
                resultData.putExtra("com.cyvivex.wallet.DEFAULT_CREDIT_CARD", creditCard.isDefault());

                setResultForParent(this, Activity.RESULT_OK, resultData.getExtras(), true);
            } else {
                setResultForParent(this, Activity.RESULT_OK, null, true);
            }
        }
	}

	@Override
	protected void handleSubmissionException(WalletException e, int submissionId)
	{
		// Invalid card data gets a plain message, and a fraud rejection gets a message with an OK
		// button whose listener does nothing; every other error goes to the superclass handler.
		if (e instanceof InvalidCreditCardException) {
			showMessage(getString(R.string.fe_message_invalid_card_information), null, null);
		} else if (e instanceof FraudDetectedException) {
			showMessage(getString(R.string.fe_label_error_paysafe_fraud_attempt_error), getString(R.string.fe_button_ok), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//Do nothing
				}
			});
		} else {
			super.handleSubmissionException(e, submissionId);
		}
	}

	/**
	 * Rewrites the whole Editable with the formatted text; the caller detaches the number watcher
	 * around this call.
	 */
	private void applyCardFormatting(Editable s) {
		String card = formatCardNumber(s.toString());
		s.replace(0, s.length(), card);
	}

	/**
	 * Without a matched type, the text is returned unchanged.
	 */
	private String formatCardNumber(String cardNumber) {
		if(matchedCardType == null) {
			return cardNumber;
		}
		return matchedCardType.formatCardNumber(cardNumber);

	}

	/**
	 * Starts from the unsupported-card defaults (3-digit CVC, 19-character number, alert colour
	 * and icon, not-supported hint) and replaces them with the values of the first supported type
	 * whose regex matches the text.
	 */
	private void updateCardTypeHints(Editable s) {
		String rawCardNumber = s.toString();
		int cvcLength = 3;
		int cardLength = 19;
		int resId = R.drawable.fe_credit_card;
		int errorDrawable = R.drawable.fe_alert;
		int color = R.color.fe_color_alert;
		WalletSettings settings = (WalletSettings) FansOrdering.getApplicationSettings();


		String cardNotSupportedString = getString(R.string.fe_label_card_type_not_supported);
		String inputHint = cardNotSupportedString;

		Set<CreditCardType> creditCardTypes = settings.getSupportedCreditCardTypes();

		for(CreditCardType type : creditCardTypes) {
			if(rawCardNumber.matches(type.getRegexPattern())) {
				matchedCardType = type;
				cvcLength = type.getCVVLength();
				// The limit is the maximum digit count plus the spacing pattern length minus one;
				// a 16-digit type with a 4-entry pattern gives 16 + 4 - 1 = 19.
				cardLength = type.getMaximumCardLength() + type.getSpacingPattern().length - 1;
				resId = type.getSmallIcon();
				errorDrawable = 0;
				color = R.color.fe_color01;
				inputHint = getString(R.string.fe_label_card_number);
				break;
			}
		}


		// Each call replaces the filters, so the latest match sets the CVC and number limits.
		cvcEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(cvcLength) });
		cardNumberEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(cardLength) });
		cardNumberEditText.setTextColor(ContextCompat.getColor(getActivity(), color));
		// The type icon sits on the left, and the alert icon appears on the right only when no
		// type matched, since errorDrawable is 0 after a match.
		cardNumberEditText.setCompoundDrawablesWithIntrinsicBounds(resId, 0, errorDrawable, 0);
		cardNumberInputLayout.setHint(inputHint);

	}

	/**
	 * Luhn checksum read from the right: every second digit is doubled, and a result above 9
	 * becomes n % 10 + 1, which equals the sum of its digits; the number passes when the total is
	 * a multiple of 10. For "59": 9, then 5 doubled is 10, which becomes 1, for a total of 10, so
	 * it returns true. Input must be digits only; null returns false, and an empty string sums to
	 * 0 and returns true.
	 */
	public static boolean checkCardNumberValidation(String number) {

		if(number == null) {
			return false;
		}

		int sum = 0;
		boolean alternate = false;

		for(int i = number.length() - 1; i >= 0; i--)
		{
			int n = number.charAt(i) - '0';
			if(alternate)
			{
				n *= 2;
				if(n > 9)
					n = (n % 10) + 1;
			}
			sum += n;
			alternate = !alternate;
		}

		return (sum % 10 == 0);
	}

	@Override
	public void onDestroyView() {
		cardNumberInputLayout = null;
		cardNumberEditText = null;
		cardNameEditText = null;
		resetButton = null;
		addButton = null;
		expirationEditText = null;
		addressEditText = null;
		address2EditText = null;
		cityEditText = null;
		postCodeEditText = null;
		cvcEditText = null;
		countryEditText = null;
		defaultCardSwitch = null;
		super.onDestroyView();
	}

	@Override
	public void onClick(View v)
	{
		// Validation uses the cardNumber field kept by the watcher, not the raw field text.
		if(v.getId() == R.id.fe_add_credit_card_button) {
			if(checkCardNumberValidation(cardNumber)) {
				Log.d("credit", "valid");
			}else {
				Log.d("credit", "nop");
				showMessage(getString(R.string.fe_message_invalid_card_information), null, null);
				return;
			}
			CreditCard addCardRequest = new CreditCard();
			addCardRequest.setHolderName(cardNameEditText.getText().toString());
			// The spaces added by formatting are removed before the number goes into the request.
			addCardRequest.setCardNumber(cardNumberEditText.getText().toString().replaceAll(" ", ""));
			addCardRequest.setCardExpiry(cardExpiry);
			addCardRequest.setCvv(cvcEditText.getText().toString());
			addCardRequest.setDefault(defaultCardSwitch.isChecked());

			BillingAddress billingAddress = new BillingAddress();
			billingAddress.setStreet(addressEditText.getText().toString());
			billingAddress.setStreet2(address2EditText.getText().toString());
			billingAddress.setCity(cityEditText.getText().toString());
			// The country field holds a display name; the map turns it into the stored value, and
			// text that is not in the map gives null.
			billingAddress.setCountry(countriesByDisplayName.get(countryEditText.getText().toString()));
			billingAddress.setPostalCode(postCodeEditText.getText().toString());

			addCardRequest.setBillingAddress(billingAddress);


			// The user goes in as the second element, matching the casts in doSubmitData.
			submitData(new Object[]{addCardRequest, getUser()});
		}else if(v.getId() == R.id.fe_reset_button) {
			// Clearing the text also fires the number watcher, which resets the same state for an
			// empty field.
			cardNumberEditText.setText("");
			cardNumberEditText.setCompoundDrawables(null, null, null, null);
			cardNumberEditText.setTextColor(ContextCompat.getColor(getActivity(), R.color.fe_color01));
			cardNumberInputLayout.setHint(getString(R.string.fe_label_card_number));
			matchedCardType = null;
		}else if(v.getId() == R.id.fe_scan_button) {
			// card.io is asked to require the expiry but not the CVV or postal code, and to skip
			// its manual-entry and confirmation screens; the result comes back to onActivityResult
			// with request code 1.
			Intent intent = new Intent(getActivity(), CardIOActivity.class);
			intent.putExtra("io.card.payment.requireExpiry", true);
			intent.putExtra("io.card.payment.requireCVV", false);
			intent.putExtra("io.card.payment.requirePostalCode", false);
			intent.putExtra("io.card.payment.hideLogo", true);
			intent.putExtra("io.card.payment.intentSenderIsPayPal",false);
			intent.putExtra("io.card.payment.suppressManual",true);
			intent.putExtra("io.card.payment.suppressConfirmation",true);
			startActivityForResult(intent, 1);

		}else if (v.getId() == R.id.fe_expiration_edit_text) {
            showDatePicker();
			dismissMessage();
        }else if (v.getId() == R.id.fe_country_edit_text) {
            showCountryPicker();
			dismissMessage();

        }
	}

    /**
     * If a dialog already exists under the "date-picker" tag, nothing happens; a saved expiry is
     * passed in so the picker opens on that month and year.
     */
    private void showDatePicker() {
        DatePickerDialogFragment datePicker = (DatePickerDialogFragment)
                getFragmentManager().findFragmentByTag("date-picker");
        if (datePicker == null) {
            datePicker = new DatePickerDialogFragment();
            Bundle args = new Bundle();
            args.putString("label",
                    getResources().getString(R.string.fe_label_credit_card_expiry));
			if(cardExpiry != null) {
				args.putInt("month", cardExpiry.getMonth());
				args.putInt("year", cardExpiry.getYear());
			}
            datePicker.setArguments(args);
            datePicker.show(this, "date-picker");
        }
    }

    /**
     * Uses the same tag check as showDatePicker, under "country-picker".
     */
    private void showCountryPicker() {
        CountryPickerDialogFragment countryPicker = (CountryPickerDialogFragment)
                getFragmentManager().findFragmentByTag("country-picker");
        if (countryPicker == null) {
            countryPicker = new CountryPickerDialogFragment();
            Bundle args = new Bundle();
            args.putString("label",
                    getResources().getString(R.string.fe_label_country));
            countryPicker.setArguments(args);
            countryPicker.show(this, "country-picker");
        }
    }

    /**
     * Called by the date picker and by a card.io scan; each call replaces cardExpiry with a new
     * object and shows the date through ExpiryDateFormatter.
     */
    @Override
    public void onDateSet(int year, int month) {

		cardExpiry = new CardExpiry();
		cardExpiry.setMonth(month);
		cardExpiry.setYear(year);

        expirationEditText.setText(ExpiryDateFormatter.format(getActivity(), month, year));
    }

    /**
     * Puts the chosen display name into the country field, found through the content view; it is
     * converted only at submission.
     */
    @Override
    public void onCountrySet(String country) {
        countriesByDisplayName.get(country);
        TextView expiration = (TextView) getContentView().findViewById(R.id.fe_country_edit_text);
        expiration.setText(country);
    }

	/**
	 * Every field's watcher calls this, yet only a non-empty number field enables the button; the
	 * other fields are not checked here.
	 */
	private void updateAddButtonState() {
		boolean enable = cardNumberEditText.length()>0;
		addButton.setEnabled(enable);
	}

	@Override
	public String getToolbarTitle()
	{
		return getString(R.string.fe_label_add_credit_card);
	}
	
	@Override
	protected AnalyticsEvent getAnalyticsEvent()
	{
		return new AnalyticsEvent("screen_change", "wallet_addcard_screen", null);
	}

	/**
	 * Keeps only the part of the first address line before the first comma and whitespace, e.g.
	 * "12 Main St, Springfield" gives "12 Main St", and moves the cursor to its end.
	 */
	@Override
	public void onAddressSelected(CityAddress cityAddress) {
		String address = cityAddress.getAddressOne().split(",\\s")[0];
		addressEditText.setText(address, false);
		addressEditText.setSelection(address.length());
		address2EditText.setText(cityAddress.getAddressTwo());
		cityEditText.setText(cityAddress.getLocality());
		postCodeEditText.setText(cityAddress.getPostalCode());
		countryEditText.setText(Countries.getCountryDisplayName(cityAddress.getCountryCode()));
	}

	/**
	 * The Void-typed API call path does nothing here; adding a card runs through submitData and
	 * doSubmitData instead.
	 */
	@Override
	public Void doApiCall(Wallet wallet, Void[] parameters, AsyncTask task, int taskId) throws WalletException {
		return null;
	}

	@Override
	public void processAPIResult(Void object, int taskId) {
		//NOOP
	}

	@Override
	public Void[] getAPIParameters() {
		return null;
	}
}
