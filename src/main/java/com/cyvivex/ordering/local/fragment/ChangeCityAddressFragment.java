/*
 * Edits one delivery address through a form of country spinner, two address lines, city, post
 * code, instructions and an optional type and label, then submits it. Text and spinner listeners
 * keep the submit button enabled only while line one, city and post code are filled, and the first
 * real edit sends one analytics event. On submit, the form is copied into the address from
 * getDeliveryAddress and geocoded off the main thread, then either sent back to
 * ChooseAddressActivity or passed to submitData. The operation codes 39011 to 39016 are shared by
 * doSubmitData, which picks the Orderer call, and by processSubmissionResult and
 * handleSubmissionException, which decide how the screen ends. The fillingAddressFields flag must
 * be raised around programmatic text changes so they don't count as user edits.
 */
package com.cyvivex.ordering.local.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.cyvivex.core.spi.FansOrdering;
import com.cyvivex.core.util.Countries;
import com.cyvivex.ordering.client.fragment.ChangeAddressFragment;
import com.cyvivex.ordering.client.model.DeliveryAddress;
import com.cyvivex.ordering.client.model.DeliveryAddressConfiguration;
import com.cyvivex.ordering.client.model.DeliveryAddressType;
import com.cyvivex.ordering.client.spi.ClientSettings;
import com.cyvivex.ordering.client.spi.Orderer;
import com.cyvivex.ordering.client.util.Util;
import com.cyvivex.ordering.common.exception.OrderingException;
import com.cyvivex.ordering.common.model.CityAddress;
import com.cyvivex.ordering.common.model.Location;
import com.cyvivex.ordering.common.service.OrderingAnalyticsReporterService;
import com.cyvivex.ordering.common.view.AddressAutoCompleteEditText;
import com.cyvivex.ordering.local.R;
import com.cyvivex.ordering.local.activity.ChooseAddressActivity;
import com.google.android.material.textfield.TextInputLayout;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own listener for every text field, the buttons, the country spinner and address
 * suggestions, so the callbacks below dispatch on view id or on shared state.
 */
public class ChangeCityAddressFragment extends ChangeAddressFragment<Void, Location, CityAddress, DeliveryAddress, CityAddress> implements TextWatcher, View.OnClickListener, AdapterView.OnItemSelectedListener, AddressAutoCompleteEditText.AddressSelectedListener {

	private static final String TAG = ChangeAddressFragment.class.getSimpleName();

	/**
	 * Bundle key that keeps addressModified across recreation, so the keyboard-entry event is not
	 * sent a second time.
	 */
	private static final String STATE_ADDRESS_MODIFIED = "address-modified";

	private Spinner countrySpinner;
	private AddressAutoCompleteEditText addressOneView;
	private EditText addressTwoView;
	private EditText cityView;
	private EditText postCodeView;
	private EditText addressLabelView;
	private Button setAddressButton;
	private View removeAddressButton;
	private View homeTypeButton;
	private View workTypeButton;
	private View otherTypeButton;
	private View addressLabelLayout;
	private LinearLayout saveAddressOptionLayout;
	private LinearLayout addressTypeButtons;
	private SwitchCompat saveAddressSwitch;
	private EditText instructionsView;
	private View instructionsLayout;
	private View dummyFocusView;

	private List<String> countryNames;
	/**
	 * Set by the first user edit and never cleared; it gates the analytics event in
	 * afterTextChanged.
	 */
	private boolean addressModified;
	/**
	 * True only while fillAddressFields writes into the text fields, so the watcher can tell those
	 * writes from typing.
	 */
	private boolean fillingAddressFields;
	/**
	 * Set by the save switch or forced by setSaveAddressVisibility; saveOrSubmitAddress reads it
	 * to decide whether to call the server.
	 */
	private boolean saveAddressSelected;

	/**
	 * Drives the title, submit text, save-switch and remove-button visibility, and whether
	 * submission is in save mode.
	 */
	private DeliveryAddressConfiguration deliveryAddressConfiguration;

	/**
	 * Holds the geocoding subscription from submitAddress; it is cleared in onDestroyView.
	 */
	private CompositeDisposable disposables = new CompositeDisposable();

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Bundle arguments = getArguments();
		// A configuration passed in arguments wins; otherwise the order-summary form is used.
		if (arguments != null) {
			deliveryAddressConfiguration = (DeliveryAddressConfiguration) arguments
					.getSerializable("com.cyvivex.ordering.client.DELIVERY_ADDRESS_TYPE_CONFIGURATION");
		}

		if (deliveryAddressConfiguration == null) {
			deliveryAddressConfiguration = DeliveryAddressConfiguration.ORDER_SUMMARY_CHANGE_ADDRESS_FORM;
		}

		final Activity activity = getActivity();
		activity.setTitle(getResources().getString(deliveryAddressConfiguration.getTitle()));

		// Spinner positions are indices into this list, and fillAddressFields and onItemSelected
		// look names up here.
		countryNames = new ArrayList<>(Countries.getCountriesByDisplayName().keySet());

		// Only the edited flag is restored; field text is refilled from the delivery address in
		// onCreateContentView.
		if (savedInstanceState != null) {
			addressModified = savedInstanceState.getBoolean(STATE_ADDRESS_MODIFIED);
		}
	}

	@Override
	public CityAddress getDeliveryAddress() {
		// Lazily creates an empty address and stores it, so every later call returns and mutates
		// the same instance.
		CityAddress deliveryAddress = super.getDeliveryAddress();
		if (deliveryAddress == null) {
			deliveryAddress = new CityAddress();
			setDeliveryAddress(deliveryAddress);
		}
		return deliveryAddress;
	}

	@Override
	protected View onCreateContentView(final LayoutInflater inflater, final ViewGroup container, final Bundle
			savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fe_fragment_change_address, container, false);

		countrySpinner = rootView.findViewById(R.id.fe_change_delivery_country_spinner);
		addressLabelView = rootView.findViewById(R.id.fe_address_label);
		addressOneView = rootView.findViewById(R.id.fe_change_delivery_address_one);
		addressTwoView = rootView.findViewById(R.id.fe_change_delivery_address_two);
		cityView = rootView.findViewById(R.id.fe_change_delivery_city);
		postCodeView = rootView.findViewById(R.id.fe_change_delivery_post_code);
		instructionsView = rootView.findViewById(R.id.fe_change_delivery_instructions);

		// The hint comes from application settings, which must be a ClientSettings for this cast
		// to succeed.
		instructionsView.setHint(((ClientSettings) FansOrdering.getApplicationSettings()).getDeliveryInstructionsHint(getActivity()));

		instructionsLayout = rootView.findViewById(R.id.fe_change_delivery_instructions_layout);
		dummyFocusView = rootView.findViewById(R.id.fe_dummy_focus_view);

		setAddressButton = rootView.findViewById(R.id.fe_change_delivery_set_address_button);
		removeAddressButton = rootView.findViewById(R.id.fe_change_delivery_remove_address_button);

		homeTypeButton = rootView.findViewById(R.id.fe_home);
		workTypeButton = rootView.findViewById(R.id.fe_work);
		otherTypeButton = rootView.findViewById(R.id.fe_other);
		addressLabelLayout = rootView.findViewById(R.id.fe_address_label_layout);
		saveAddressOptionLayout = rootView.findViewById(R.id.fe_opt_save_address);
		addressTypeButtons = rootView.findViewById(R.id.fe_address_type_buttons);
		saveAddressSwitch = rootView.findViewById(R.id.fe_save_address_switch);
		// Unchecked before the listener is attached, so this reset fires no callback.
		saveAddressSwitch.setChecked(false);
		saveAddressSwitch.setOnCheckedChangeListener(this::onSaveAddressCheckedChanged);

		ArrayAdapter<String> countryListAdapter = createCountryListAdapter();
		countryListAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		getCountrySpinner().setAdapter(countryListAdapter);

		// All fields are still empty here, so this leaves the submit button disabled.
		scheduleRefresh();

		setAddressButton.setOnClickListener(this);
		removeAddressButton.setOnClickListener(this);

		getCountrySpinner().setOnItemSelectedListener(this);
		addressLabelView.addTextChangedListener(this);
		getAddressOneView().addTextChangedListener(this);
		getAddressTwoView().addTextChangedListener(this);

		getCityView().addTextChangedListener(this);
		getPostCodeView().addTextChangedListener(this);
		getInstructions().addTextChangedListener(this);
		setupErrorHandling(rootView);
		addressOneView.setAddressSelectedListener(this);

		CityAddress cityAddress = getDeliveryAddress();
		// Fills from the stored address with submit forced off; text-watcher refreshes during the
		// fill could otherwise enable it.
		fillAddressFields(cityAddress, false);

		updateAddressUi(cityAddress);

		return rootView;
	}

	private void onSaveAddressCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		// Checking reveals type and label inputs and moves focus to line one if it is empty;
		// unchecking hides them.
		if (isChecked) {
			addressTypeButtons.setVisibility(View.VISIBLE);
			addressLabelLayout.setVisibility(View.VISIBLE);

			if (addressOneView.getText().length() == 0) {
				addressOneView.requestFocus();
			}
		} else {
			addressTypeButtons.setVisibility(View.GONE);
			addressLabelLayout.setVisibility(View.GONE);
		}

		saveAddressSelected = isChecked;
		scheduleRefresh();
	}

	@Override
	public void onResume() {
		super.onResume();

		// An empty line one gets focus; otherwise a dummy view takes it, so no filled field is
		// focused.
		if (addressOneView.getText().length() == 0) {
			addressOneView.requestFocus();
		} else {
			dummyFocusView.requestFocus();
		}

		final Bundle arguments = getArguments();

		// Instructions appear only when the inherited deliveryInformation supports jalrano
		// delivery, and FOCUS_ON_INSTRUCTIONS then overrides the focus chosen above.
		if (deliveryInformation != null && deliveryInformation.supportsJalranoDelivery()) {
			instructionsLayout.setVisibility(View.VISIBLE);

			if (arguments != null && arguments.getBoolean("com.cyvivex.ordering.FOCUS_ON_INSTRUCTIONS")) {
				instructionsView.requestFocus();
			}
		}
	}

	private void updateAddressUi(CityAddress cityAddress) {

		final DeliveryAddressType deliveryAddressType;
		// A plain CityAddress has no type, so HOME is preselected for it.
		if (cityAddress instanceof DeliveryAddress) {
			deliveryAddressType = ((DeliveryAddress) cityAddress).getDeliveryAddressType();
		} else {
			deliveryAddressType = DeliveryAddressType.HOME;

		}

		setAddressButton.setText(getResources().getString(deliveryAddressConfiguration.getSubmitButtonText()));

		// The opt-in switch is skipped when the configuration hides it or the address is already
		// saved; either case shows type and label directly.
		setSaveAddressVisibility(
				deliveryAddressConfiguration.hideOptSwitchToSaveAddress() || cityAddress.isSavedAddress());

		removeAddressButton
				.setVisibility(deliveryAddressConfiguration.showRemoveSaveAddressButton() ? View.VISIBLE : View.GONE);

		homeTypeButton.setOnClickListener(this);
		workTypeButton.setOnClickListener(this);
		otherTypeButton.setOnClickListener(this);
		setAddressTypeSelected(deliveryAddressType);
	}

	/**
	 * Passing true hides the opt-in row, shows type buttons and label, and marks save as selected,
	 * so saveOrSubmitAddress takes its server branch.
	 */
	private void setSaveAddressVisibility(final boolean saveSelected) {
		saveAddressOptionLayout.setVisibility(saveSelected ? View.GONE : View.VISIBLE);
		addressTypeButtons.setVisibility(saveSelected ? View.VISIBLE : View.GONE);
		addressLabelLayout.setVisibility(saveSelected ? View.VISIBLE : View.GONE);
		saveAddressSelected = saveSelected;
	}

	private void fillAddressFields(final CityAddress deliveryAddress, boolean enableSubmit) {
		fillingAddressFields = true;
		String label = deliveryAddress instanceof DeliveryAddress ? ((DeliveryAddress) deliveryAddress)
				.getLabel() : null;

		// Keeps only the text before the first comma and whitespace, e.g. "12 High St,
		// Springfield" becomes "12 High St".
		String line1 = deliveryAddress.getAddressOne().split(",\\s")[0];

		String line2 = deliveryAddress.getAddressTwo();

		AutoCompleteTextView addressOneView = getAddressOneView();
		// Passing false to setText stops the auto-complete from filtering and opening suggestions;
		// the cursor is then put at the end.
		addressOneView.setText(line1, false);
		addressOneView.setSelection(line1.length());

		// An existing label is only overwritten when the address carries one.
		if (label != null) {
			addressLabelView.setText(label);
		}
		getAddressTwoView().setText(line2);
		getPostCodeView().setText(deliveryAddress.getPostalCode());
		getInstructions().setText(deliveryAddress.getInstructions());
		getCityView().setText(deliveryAddress.getLocality());
		// Cleared before the spinner is set, since spinner changes go through onItemSelected
		// rather than the text watcher.
		fillingAddressFields = false;

		final String countryName = deliveryAddress.getCountryName();

		final int countrySelection = getCountryNames().indexOf(countryName);
		// An unknown or missing country gives -1 and leaves the spinner where it was.
		if (countrySelection >= 0) {
			getCountrySpinner().setSelection(countrySelection);
		}

		// Applied after every setText, so it overrides any enabling done by the watcher's refresh
		// during the fill.
		if (!enableSubmit) {
			setAddressButton.setEnabled(false);
		}
	}

	/**
	 * Attaches error display with the red alert drawable to the three fields that the submit check
	 * requires.
	 */
	void setupErrorHandling(final View rootView) {
		Drawable errorDrawable = ContextCompat.getDrawable(getActivity(), R.drawable
				.fe_alert_red);

		Util.setTextViewErrorHandling(addressOneView,
				(TextInputLayout) rootView.findViewById(R.id.fe_change_delivery_address_one_layout),
				errorDrawable, null);
		Util.setTextViewErrorHandling(getCityView(),
				(TextInputLayout) rootView.findViewById(R.id.fe_change_delivery_city_layout), errorDrawable, null);
		Util.setTextViewErrorHandling(getPostCodeView(),
				(TextInputLayout) rootView.findViewById(R.id.fe_change_delivery_post_code_layout), errorDrawable, null);
	}

	ArrayAdapter<String> createCountryListAdapter() {
		// Backed by countryNames itself, so adapter positions match indices in that list.
		return new ArrayAdapter<>(getActivity(), R.layout.fe_layout_country_spinner_item, getCountryNames());
	}

	@Override
	public void onSaveInstanceState(final Bundle outState) {
		outState.putBoolean(STATE_ADDRESS_MODIFIED, addressModified);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onAPIProviderObtained(final Orderer apiProvider) {
		super.onAPIProviderObtained(apiProvider);

		final CityAddress deliveryAddress = getDeliveryAddress();
		// A saved address is reloaded from the server with 39013 so the form shows its stored
		// fields, type and label.
		if (deliveryAddress.isSavedAddress()) {
			submitData(new CityAddress[] { deliveryAddress }, 39013);
		}
	}

	@Override
	protected DeliveryAddress doSubmitData(final Orderer apiProvider, final CityAddress[] parameters, final int
			operation)
			throws OrderingException {
		DeliveryAddress deliveryAddress = null;

		// Creates for 39011 and 39014, updates for 39012 and 39015, fetches for 39013 and deletes
		// for 39016; delete and unknown codes return null.
		switch (operation) {
			case 39011:
			case 39014:
				deliveryAddress = apiProvider.createDeliveryCityAddress(parameters[0]);
				break;
			case 39012:
			case 39015:
				deliveryAddress = apiProvider.updateDeliveryCityAddress(parameters[0]);
				break;
			case 39013:
				deliveryAddress = apiProvider.retrieveSavedAddress(parameters[0].getId());
				break;
			case 39016:
				apiProvider.deleteSavedAddress(parameters[0].getId());
				break;

		}

		return deliveryAddress;
	}

	@Override
	protected void processSubmissionResult(final DeliveryAddress result, final int operation) {
		DeliveryAddress deliveryAddress = result;

		switch (operation) {
			case 39013:
				if (deliveryAddress != null) {
					// The reloaded address refills the form with submit off and updates type,
					// label and button visibility.
					fillAddressFields(deliveryAddress, false);
					updateAddressUi(deliveryAddress);
				}
				break;
			case 39011:
			case 39012:
				Intent addressIntent = new Intent();
				// Returns the server's address to the caller, falling back to the local one when
				// the call gave nothing back.
				addressIntent.putExtra("com.cyvivex.ordering.PARAM_ADDRESS",
						deliveryAddress == null ? (Parcelable)getDeliveryAddress() : deliveryAddress);
				finishActivityWithOkResult(getActivity(), addressIntent);
				break;
			case 39014:
			case 39015:
				// A saved result replaces the current address before going back; without one, the
				// local address is sent back unchanged.
				if (deliveryAddress != null) {
					setDeliveryAddress(deliveryAddress);
					sendBackAddress(deliveryAddress);
				} else {
					finishWithCurrentAddress();
				}
				break;
			case 39016:
				final Intent intentDeleted = new Intent();
				// Deletion finishes with an empty OK result and no address extra.
				finishActivityWithOkResult(getActivity(), intentDeleted);
				break;
		}
	}

	@Override
	protected void handleSubmissionException(final OrderingException exception, final int operation) {
		switch (operation) {
			// A failed reload keeps the locally held address in the form.
			case 39013:
				// ignore in this case.
				Log.d(TAG, "Exception: " + exception.getLocalizedMessage());
				break;
			case 39014:
			case 39015:
				// A failed save still sends the local address back, so the flow continues without
				// saving.
				finishWithCurrentAddress();
				break;
			default:
				super.handleSubmissionException(exception, operation);
				break;
		}
	}

	@Override
	public Location doApiCall(
			final Orderer apiProvider, final Void[] parameter,
			final AsyncTask task, final int operation)
			throws OrderingException {
		try {
			// Geocodes the current address and hands the location to the line-one view to bias its
			// suggestions; an IOException becomes an OrderingException.
			final Location location = Util.getLocationFromAddress(getActivity(), getDeliveryAddress());

			addressOneView.setNearByLocation(location);

			return location;
		} catch (IOException e) {
			throw new OrderingException(e);
		}
	}

	@Override
	public void processAPIResult(Location results, int operation) {

	}

	@Override
	public Location getFragmentData() {
		return super.getFragmentData();
	}

	@Override
	public void onDestroyView() {
		// Cleared before views are nulled so a pending geocode callback cannot touch released
		// views.
		disposables.clear();

		countrySpinner = null;
		addressOneView = null;
		addressTwoView = null;
		cityView = null;
		postCodeView = null;
		setAddressButton = null;
		removeAddressButton = null;
		addressLabelView = null;
		homeTypeButton = null;
		workTypeButton = null;
		otherTypeButton = null;
		addressLabelLayout = null;
		saveAddressOptionLayout = null;
		addressTypeButtons = null;
		saveAddressSwitch = null;
		instructionsView = null;
		instructionsLayout = null;
		dummyFocusView = null;
		super.onDestroyView();
	}

	private DeliveryAddressType getSelectedAddressType() {
		DeliveryAddressType selectedAddressType;
		// OTHER is returned whenever neither home nor work is selected, including when nothing is
		// selected.
		if (homeTypeButton.isSelected()) {
			selectedAddressType = DeliveryAddressType.HOME;
		} else if (workTypeButton.isSelected()) {
			selectedAddressType = DeliveryAddressType.WORK;
		} else {
			selectedAddressType = DeliveryAddressType.OTHER;
		}

		return selectedAddressType;
	}

	private void setAddressTypeSelected(DeliveryAddressType deliveryAddressType) {
		// Exactly one button is selected for any non-null type.
		homeTypeButton.setSelected(deliveryAddressType == DeliveryAddressType.HOME);
		workTypeButton.setSelected(deliveryAddressType == DeliveryAddressType.WORK);
		otherTypeButton.setSelected(deliveryAddressType == DeliveryAddressType.OTHER);
	}

	private void submitAddress() {
		// Writes every form field into the shared address object before geocoding, so the geocoder
		// sees the current input.
		final String addressOne = addressOneView.getText().toString();
		final String city = getCityView().getText().toString();
		String postCode = getPostCodeView().getText().toString();
		final String addressTwo = getAddressTwoView().getText().toString();
		CityAddress deliveryAddress = getDeliveryAddress();

		deliveryAddress.setAddressTwo(addressTwo);
		// Stored upper-cased, e.g. "ab1 2cd" becomes "AB1 2CD".
		deliveryAddress.setPostalCode(postCode.toUpperCase());
		deliveryAddress.setInstructions(getInstructions().getText().toString());
		deliveryAddress.setAddressOne(addressOne);

		final String countryName = (String) getCountrySpinner().getSelectedItem();
		deliveryAddress.setCountryName(countryName);

		// The code is looked up from the display name chosen in the spinner.
		String countryCode = Countries.getCountryCode(countryName);

		deliveryAddress.setCountryCode(countryCode);

		deliveryAddress.setLocality(city);

		// Geocoding runs on the io scheduler and its result is delivered on the main thread, where
		// the views are updated.
		Single<CityAddress> geocodeSingle = Single.fromCallable(() -> geocodeAddress(deliveryAddress))
				.subscribeOn(Schedulers.io());

		// Loading stays on until either callback runs; both reach onGeocodeSuccess, which turns it
		// off.
		setLoading(true);
		disposables.add(geocodeSingle.observeOn(AndroidSchedulers.mainThread()).subscribe(this::onGeocodeSuccess,
				e -> onGeocodeError(deliveryAddress, e)));
	}

	private CityAddress geocodeAddress(CityAddress deliveryAddress) throws Exception {

		Address androidAddress = com.cyvivex.ordering.client.util.Util
				.getAndroidAddressFromCityAddress(
						getActivity(), deliveryAddress);
		// The location is set from the geocoder result, while the state code changes only when an
		// Android address was found.
		deliveryAddress.setLocation
				(com.cyvivex.ordering.client.util.Util.getLocationFromAndroidAddress
						(androidAddress));
		if (androidAddress != null) {
			deliveryAddress.setStateCode(androidAddress.getAdminArea());
		}

		return deliveryAddress;
	}

	private void onGeocodeError(CityAddress deliveryAddress, Throwable throwable) throws Exception {

		// Errors fall through to the success path with the same object, so the location and
		// state-code check decides whether to warn.
		onGeocodeSuccess(deliveryAddress);
	}

	private void onGeocodeSuccess(CityAddress deliveryAddress) {
		setLoading(false);

		// Both a location and a state code are needed; for example, a result with no admin area
		// leaves the state code unset and shows the invalid-address warning.
		if (deliveryAddress.getLocation() != null && deliveryAddress.getStateCode() != null) {
			setDeliveryAddress(deliveryAddress);

			saveOrSubmitAddress();
		} else {
			showWarningMessage(R.string.fe_label_change_delivery_address_invalid_message);
		}
	}

	void scheduleRefresh() {
		// Enable "set address" button if all required fields have been set.
		final int addressOneLength = addressOneView.getText().length();
		final int cityLength = getCityView().getText().length();
		final int postcodeLength = getPostCodeView().getText().length();

		// Line two, label and instructions are optional: for example, "12 High St", "Springfield"
		// and an empty post code keep the button disabled.
		final boolean enableSetButton = addressOneLength > 0 &&
				cityLength > 0 && postcodeLength > 0;

		setAddressButton.setEnabled(enableSetButton);
	}

	@Override
	public void onClick(final View v) {
		// The keyboard is hidden for every click before dispatching on view id.
		hideSoftKeyboard(getActivity());
		if (v.getId() == R.id.fe_change_delivery_set_address_button) {
			submitAddress();
		} else if (v.getId() == R.id.fe_change_delivery_remove_address_button) {
			// Deletion happens only after the dialog is confirmed; cancel just closes it.
			new AlertDialog.Builder(getActivity())
					.setPositiveButton(R.string.fe_label_delete, this::onDeleteConfirmed)
					.setNegativeButton(R.string.fe_button_cancel, null)
					.setTitle(R.string.fe_label_delete_address_dialog_title)
					.setMessage(R.string.fe_label_delete_address_dialog_description)
					.show();
		} else if (v.getId() == R.id.fe_home) {
			setAddressTypeSelected(DeliveryAddressType.HOME);
			scheduleRefresh();
		} else if (v.getId() == R.id.fe_work) {
			setAddressTypeSelected(DeliveryAddressType.WORK);
			scheduleRefresh();
		} else if (v.getId() == R.id.fe_other) {
			setAddressTypeSelected(DeliveryAddressType.OTHER);
			scheduleRefresh();
		}
	}

	private void onDeleteConfirmed(DialogInterface dialogInterface, int i) {
		// Deletes the current address by id through operation 39016.
		submitData(new CityAddress[] { getDeliveryAddress() }, 39016);
	}

	private void saveOrSubmitAddress() {
		CityAddress deliveryAddress = getDeliveryAddress();
		// Save mode always calls the server: NEW_ADDRESS creates with 39011 and any other
		// save-mode configuration updates with 39012.
		if (deliveryAddressConfiguration.isSaveMode()) {
			final int operation;
			if (deliveryAddressConfiguration == DeliveryAddressConfiguration.NEW_ADDRESS) {
				operation = 39011;
			} else {
				operation = 39012;
			}

			// Copies into a DeliveryAddress so the chosen type and the label text can be attached.
			DeliveryAddress newDeliveryAddress = DeliveryAddress.copyCityAddressContents(deliveryAddress);
			newDeliveryAddress.setDeliveryAddressType(getSelectedAddressType());
			newDeliveryAddress.setLabel(addressLabelView.getText().toString());
			submitData(new CityAddress[] { newDeliveryAddress }, operation);
		} else {
			if (saveAddressSelected) {
				deliveryAddress = getDeliveryAddress();
				DeliveryAddress newDeliveryAddress = DeliveryAddress.copyCityAddressContents(deliveryAddress);
				newDeliveryAddress.setDeliveryAddressType(getSelectedAddressType());
				newDeliveryAddress.setLabel(addressLabelView.getText().toString());

				int operation;
				// Outside save mode, an opted-in address is updated with 39015 if already saved,
				// otherwise created with 39014.
				if (deliveryAddress.isSavedAddress()) {
					operation = 39015;
				} else {
					operation = 39014;
				}

				submitData(new CityAddress[] { newDeliveryAddress }, operation);
			} else {
				// Without opting in to save, the address is sent back with no server call.
				finishWithCurrentAddress();
			}
		}
	}

	private void finishWithCurrentAddress() {
		// Disables submit so the same address cannot be sent again while the activity checks it.
		setAddressButton.setEnabled(false);
		sendBackAddress(getDeliveryAddress());
	}

	private void sendBackAddress(CityAddress cityAddress) {
		// Hands the address on only when the host is a ChooseAddressActivity; with any other host,
		// or a null address, nothing happens.
		if (cityAddress != null) {
			if (getActivity() instanceof ChooseAddressActivity) {
				((ChooseAddressActivity) getActivity()).checkAddressInRangeAndSendBack(cityAddress);
			}
		}
	}

	// TextWatcher implementation

	@Override
	public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
		// Not used
	}

	@Override
	public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
		// Not used
	}

	@Override
	public void afterTextChanged(final Editable s) {
		// The analytics event fires on the first user edit only, and addressModified is restored
		// across recreation.
		if (!addressModified && !fillingAddressFields) {
			addressModified = true;
			OrderingAnalyticsReporterService
					.sendAnalyticsEvent(getActivity(), null, "keyboard_entry", "cart_delivery_address_kbe");
		}

		// Every text change, including those made by fillAddressFields, re-evaluates the submit
		// button.
		scheduleRefresh();
	}

	// OnItemSelectedListener implementation

	@Override
	public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
		final String oldCountryName = getDeliveryAddress().getCountryName();
		// An address with no country gives -1 here, so any spinner selection triggers a refresh.
		final int selectedIndex = getCountryNames().indexOf(oldCountryName);
		// Only refresh the set button when the selection differs from the current address's country.
		if (selectedIndex != position) {
			scheduleRefresh();
		}
	}

	@Override
	public void onNothingSelected(final AdapterView<?> parent) {
		// Not used
	}

	Spinner getCountrySpinner() {
		return countrySpinner;
	}

	EditText getAddressTwoView() {
		return addressTwoView;
	}

	EditText getCityView() {
		return cityView;
	}

	EditText getPostCodeView() {
		return postCodeView;
	}

	List<String> getCountryNames() {
		return countryNames;
	}

	@Override
	protected int getVipFrameId() {
		// no use here.
		return 0;
	}

	@Override
	public void onAddressSelected(final CityAddress address) {
		// Keep the id of the address being edited
		address.setId(getDeliveryAddress().getId());
		// Passing true skips the forced disable, leaving the button to the watcher's refresh after
		// the fill.
		fillAddressFields(address, true);
		// The suggested address then becomes the current address that submitAddress will fill and
		// geocode.
		setDeliveryAddress(address);

	}

	public EditText getInstructions() {
		return instructionsView;
	}

	@Override
	public Void[] getAPIParameters() {
		// No parameters are needed, since doApiCall reads the current address directly.
		return null;
	}

	public AutoCompleteTextView getAddressOneView() {
		return addressOneView;
	}

	/**
	 * Returns this fragment, which handles suggestion picks in onAddressSelected.
	 */
	public AddressAutoCompleteEditText.AddressSelectedListener getAddressSelectedListener() {
		return this;
	}
}
