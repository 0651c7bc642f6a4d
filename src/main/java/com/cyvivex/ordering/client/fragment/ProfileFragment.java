/*
 * Edits the logged-in user's profile. It loads the user, fills the form and enables the save
 * button only for an acceptable form, then submits changes in up to two steps. A save with phone
 * text first validates the number (request 12689). A valid result chains into the profile update
 * (12690), while an invalid one disables save and remembers the rejected number. After a
 * successful update the form is refilled and the activity finishes with RESULT_OK. Birth date,
 * country and gender are chosen in dialogs opened on field focus, and their callbacks write back
 * into the fields.
 */
package com.cyvivex.ordering.client.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyvivex.core.analytics.model.AnalyticsEvent;
import com.cyvivex.core.fragment.CountryPickerDialogFragment;
import com.cyvivex.core.fragment.FullDatePickerDialogFragment;
import com.cyvivex.core.model.Gender;
import com.cyvivex.core.util.Countries;
import com.cyvivex.ordering.R;
import com.cyvivex.ordering.client.dialog.GenderDialogFragment;
import com.cyvivex.ordering.client.spi.Orderer;
import com.cyvivex.ordering.client.util.Util;
import com.cyvivex.ordering.common.adapter.CountryCodeAdapter;
import com.cyvivex.ordering.common.api.UserManager;
import com.cyvivex.ordering.common.exception.NotLoggedInException;
import com.cyvivex.ordering.common.exception.OrderingException;
import com.cyvivex.ordering.common.model.CountryCode;
import com.cyvivex.ordering.common.model.PhoneNumber;
import com.cyvivex.ordering.common.model.User;
import com.cyvivex.ordering.common.util.CountryPhoneCodes;
import com.cyvivex.ordering.common.util.ValidatedEditText;
import com.cyvivex.wallet.model.PhoneValidationResult;
import com.google.android.material.textfield.TextInputLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class ProfileFragment extends OrderingDataSubmitterFragment<Void, User, Object, Object>  implements
        DatePickerDialog.OnDateSetListener, TextWatcher, View.OnClickListener, View.OnFocusChangeListener,
        CountryPickerDialogFragment.CountryListener, GenderDialogFragment.GenderDialogListener {
    /**
     * The year the birth date picker opens on.
     */
    public static final int START_YEAR_KEY = 1980;

    private TextView emailTextView;
    private EditText firstNameEditText;
    private EditText lastNameEditText;
    private EditText birthDateEditText;
    private EditText genderEditText;
    private EditText countryEditText;
    private EditText postalCodeEditText;
    private Spinner countryCodeSpinner;
    private EditText phoneEditText;
    private Button saveChangesButton;

    /**
     * buildUser looks up the country field's text here to get the value saved on the user; text
     * with no entry gives null.
     */
    private Map<String, String> countriesByDisplayName;
    /**
     * Holds the date picked in the birth date dialog; onDateSet writes into it and
     * updateBirthDateField reads it back.
     */
    private Calendar calendar;

    /**
     * Taken from the API provider in onAPIProviderObtained; loadCachedData and buildUser depend on
     * it, so they must not run before that.
     */
    private UserManager userManager;

    /**
     * The last number the server rejected; updateSaveButtonState keeps save disabled while the
     * entered number matches it. It stays null until a rejection.
     */
    private PhoneNumber validatedPhoneNumber = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        calendar = Calendar.getInstance();

        super.onCreate(savedInstanceState);

        countriesByDisplayName = Countries.getCountriesByDisplayName();

    }

    @Override
    protected void onAPIProviderObtained(Orderer apiProvider) {
        super.onAPIProviderObtained(apiProvider);

        userManager = apiProvider.getUserManager();
    }

    @Override
    protected Object doSubmitData(Orderer apiProvider, Object[] params, int id) throws OrderingException {
        User user = (User) params[0];
        // 12689 validates the phone digits and 12690 saves the profile; any other id submits
        // nothing and yields null.
        if (id == 12689) {
            return apiProvider.validatePhoneNumber(Util.getPhoneNumberDigits(user.getPhoneNumber()));
        } else if (id == 12690) {
            return apiProvider.updateUserProfile(user);
        } else {
            return null;
        }
    }

    @Override
    public boolean isAuthenticated() {
        return true;
    }

    @Override
    public User doApiCall(Orderer apiProvider, Void[] params, AsyncTask task, int id) throws OrderingException {
        return apiProvider.getUserProfile();
    }

    @Override
    public User loadCachedData(Orderer apiProvider, Void[] params) throws OrderingException {
        // The cached copy is whatever userManager holds as the logged-in user.
        User user = userManager.getLoggedInUser();
        return user;
    }

    @Override
    public void handleAPIException(OrderingException exception, int id) {
        // A NotLoggedInException is dropped here with no message and no base-class handling.
        if(exception instanceof NotLoggedInException) {
            return;
        }

        super.handleAPIException(exception, id);
    }

    @Override
    protected void processSubmissionResult(Object result, int id) {
        if (id == 12689) {
            // When the number is valid, the user is rebuilt from the form, so edits made while
            // waiting are included, and it is sent as the update (12690).
            if (((PhoneValidationResult) result).isValid()) {
                // Continue updating profile.
                submitData(new User[]{buildUser()}, 12690);
            } else{
                // On rejection, save is disabled and the number is kept, so the same digits cannot
                // be resubmitted until the user changes them.
                saveChangesButton.setEnabled(false);
                validatedPhoneNumber = buildPhoneNumber();
                showMessage(getString(R.string.fe_message_invalid_phone_number), null, null, true);
            }

        } else if (id == 12690) {
            // After the update, the form shows the user the server returned, the button is made
            // clickable again, and the screen closes with RESULT_OK if an activity is still
            // attached.
            populateFields((User) result);
            enableSaveButton();

            Activity activity = getActivity();
            if (activity != null) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
        }
    }

    @Override
    public Void[] getAPIParameters() {

        // No parameters are needed; doApiCall ignores them.
        return null;
    }

    @Override
    public void processAPIResult(User result, int id) {
        populateFields(result);

        // Listeners are added only after the first fill, so populating the form does not trigger
        // updateSaveButtonState; from then on every edit or spinner change recomputes the button.
        firstNameEditText.addTextChangedListener(this);
        lastNameEditText.addTextChangedListener(this);
        countryEditText.addTextChangedListener(this);
        postalCodeEditText.addTextChangedListener(this);
        phoneEditText.addTextChangedListener(this);
        birthDateEditText.addTextChangedListener(this);
        genderEditText.addTextChangedListener(this);

        countryCodeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateSaveButtonState();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    private void populateFields(User user) {
        // A null user leaves the fields as they are but still disables save.
        if (user != null) {
            emailTextView.setText(user.getEmail());
            firstNameEditText.setText(user.getFirstName());
            lastNameEditText.setText(user.getLastName());

            // Only the text is set, not the birth date tag, so buildUser keeps the user's stored
            // birth date unless a new one is picked.
            birthDateEditText.setText(user.getFormattedBirthDate(getActivity()));
            countryEditText.setText(user.getCountryDisplayName());
            postalCodeEditText.setText(user.getPostalCode());

            PhoneNumber phoneNumber = user.getPhoneNumber();
            if (phoneNumber != null) {
                String countryCode = phoneNumber.getCountryCode();
                if (countryCode != null) {
                    // A country code missing from the position map leaves the spinner's current
                    // selection.
                    Integer selectedPosition = CountryPhoneCodes.getCountryCodePositionMap(getActivity()).get(countryCode);
                    if(selectedPosition != null) {
                        countryCodeSpinner.setSelection(selectedPosition);
                    }
                }

                String phoneNumberDigits = phoneNumber.getNumber();
                if (phoneNumberDigits != null) {
                    phoneEditText.setText(phoneNumberDigits);
                }
            }

            genderEditText.setText(user.getSpecifiedGenderString(getActivity()));
        }

        // A freshly filled form matches the saved profile, so save starts disabled until an edit.
        saveChangesButton.setEnabled(false);
    }

    private void updateSaveButtonState() {
        // This is the same rule as the phone field's validator: a length of zero or at least six
        // from Util.getPhoneNumberDigits is acceptable.
        int phoneNumberLength = Util.getPhoneNumberDigits(phoneEditText.getText().toString()).length();

        // Despite its name, this flag is false only when the number is too short, that is 1 to 5
        // digits.
        boolean phoneNumberWasChanged = true;


        if(phoneNumberLength > 0 && phoneNumberLength < 6) {
            phoneNumberWasChanged = false;
        }

        // Save is enabled when both names are non-empty and the phone is either empty, or long
        // enough and different from the last rejected number. For example, names filled with 5
        // digits gives disabled, 6 new digits gives enabled, and retyping the rejected number
        // gives disabled.
        if (firstNameEditText.getText().length() > 0 &&
                lastNameEditText.getText().length() > 0 &&
                (phoneNumberLength == 0 || (phoneNumberWasChanged && !isPhoneNumberUnchanged()))) {

            saveChangesButton.setClickable(true);
            saveChangesButton.setEnabled(true);
        } else {
            saveChangesButton.setClickable(false);
            saveChangesButton.setEnabled(false);
        }

    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fe_fragment_profile, container, false);

        emailTextView = view.findViewById(R.id.fe_email_text_view);
        firstNameEditText = view.findViewById(R.id.fe_first_name_edit_text);
        lastNameEditText = view.findViewById(R.id.fe_last_name_edit_text);
        birthDateEditText = view.findViewById(R.id.fe_birth_date_edit_text);
        genderEditText = view.findViewById(R.id.fe_gender_edit_text);
        countryEditText = view.findViewById(R.id.fe_country_edit_text);
        postalCodeEditText = view.findViewById(R.id.fe_postal_code_edit_text);
        countryCodeSpinner = view.findViewById(R.id.fe_country_code_spinner);
        phoneEditText = view.findViewById(R.id.fe_phone_edit_text);
        // The phone field is flagged invalid unless it has no digits or at least six, matching the
        // save button rule.
        ValidatedEditText ved = new ValidatedEditText(
                phoneEditText,
                (TextInputLayout) view.findViewById(R.id.fe_profile_phone_number_layout)
        ) {
            @Override
            public boolean isValid() {
                int count = Util.getPhoneNumberDigits(editText.getText().toString()).length();
                return count == 0 || count >= 6;
            }
        };

        saveChangesButton = view.findViewById(R.id.fe_save_changes_button);

        TextInputLayout firstNameLayout = view.findViewById(R.id.fe_profile_first_name_layout);
        TextInputLayout lastNameLayout = view.findViewById(R.id.fe_profile_last_name_layout);

        // Both name hints are formatted through fe_label_required to mark the fields as required.
        firstNameLayout.setHint(getString(R.string.fe_label_required, getString(R.string.fe_label_first_name)));
        lastNameLayout.setHint(getString(R.string.fe_label_required, getString(R.string.fe_label_last_name)));

        saveChangesButton.setOnClickListener(this);

        // Focus on these three fields opens their pickers through onFocusChange.
        birthDateEditText.setOnFocusChangeListener(this);

        genderEditText.setOnFocusChangeListener(this);

        countryEditText.setOnFocusChangeListener(this);

        CountryCodeAdapter countryCodeAdapter = new CountryCodeAdapter(getActivity());
        countryCodeSpinner.setAdapter(countryCodeAdapter);
        Drawable errorIcon = ContextCompat.getDrawable(getActivity(), R.drawable.fe_alert_red);
        Util.setTextViewErrorHandling(firstNameEditText, firstNameLayout, errorIcon, null);
        Util.setTextViewErrorHandling(lastNameEditText, lastNameLayout, errorIcon, null);

        com.cyvivex.ordering.common.util.Util.registerValidatedEditTexts(getActivity(), new ValidatedEditText[]{ved}, null);

        return view;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Only gaining focus opens a dialog; each show method then clears focus, so a later tap
        // focuses the field again and reopens it.
        if (hasFocus) {
            if (view.getId() == R.id.fe_birth_date_edit_text) {
                showBirthDatePicker();
            } else if (view.getId() == R.id.fe_country_edit_text) {
                showCountryPicker();
            } else if (view.getId() == R.id.fe_gender_edit_text) {
                showGenderDialog();
            }
        }
    }

    @Override
    protected AnalyticsEvent getAnalyticsEvent() {
        return new AnalyticsEvent("screen_change", "auth_profile_edit_screen", null);
    }

    @Override
    public void onDestroyView() {
        // View references are dropped with the view, while non-view state such as calendar is kept
        // until onDestroy.
        emailTextView = null;
        firstNameEditText = null;
        lastNameEditText = null;
        birthDateEditText = null;
        genderEditText = null;
        countryEditText = null;
        postalCodeEditText = null;
        countryCodeSpinner = null;
        phoneEditText = null;
        saveChangesButton = null;

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        calendar = null;

        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fe_save_changes_button) {
            // This only makes the button clickable. The user is then validated first if the phone
            // field has any text, or updated directly otherwise.
            enableSaveButton();

            User user = buildUser();

            // This uses the raw text length, unlike the digit counts used for the button state.
            if (phoneEditText.getText().toString().length() > 0) {
                // Validate phone number
                submitData(new User[]{user}, 12689);
            } else {
                submitData(new User[]{user}, 12690);
            }
        }
    }

    private User buildUser() {
        // Form values are written onto the User that userManager returns as logged in, rather than
        // into a new one.
        User user = userManager.getLoggedInUser();
        user.setEmail(emailTextView.getText().toString());
        user.setFirstName(firstNameEditText.getText().toString());
        user.setLastName(lastNameEditText.getText().toString());
        // The tag holds a Date only after a pick in the date dialog; otherwise the birth date is
        // left as loaded.
        Date birthDate = (Date) birthDateEditText.getTag();
        if (birthDate != null) {
            user.setBirthDate(birthDate);
        }
        user.setGender(Gender.fromString(getActivity(), genderEditText.getText().toString()));
        user.setCountry(countriesByDisplayName.get(countryEditText.getText().toString()));
        user.setPostalCode(postalCodeEditText.getText().toString());
        user.setPhoneNumber(buildPhoneNumber());

        return user;
    }

    private PhoneNumber buildPhoneNumber() {
        // With nothing selected in the spinner, an empty country code is used.
        CountryCode countryCode = countryCodeSpinner.getSelectedItem() == null ? new CountryCode("", "") : (CountryCode) countryCodeSpinner.getSelectedItem();

        PhoneNumber phoneNumber = new PhoneNumber(
                countryCode.getCountryPhoneCode(),
                phoneEditText.getText().toString()
        );

        return phoneNumber;
    }

    private boolean isPhoneNumberUnchanged() {
        // Without a rejected number nothing counts as unchanged, so this check never blocks save.
        if(validatedPhoneNumber == null) {
            return false;
        }
        // Compares the current and rejected numbers after converting both with
        // com.cyvivex.wallet.util.Util.getPhoneNumberDigits.
        return com.cyvivex.wallet.util.Util.getPhoneNumberDigits(buildPhoneNumber()).equals(
                com.cyvivex.wallet.util.Util.getPhoneNumberDigits(validatedPhoneNumber));
    }

    private void enableSaveButton() {
        // Only clickability changes here; the enabled state is left to updateSaveButtonState and
        // populateFields.
        saveChangesButton.setClickable(true);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        // Not needed here
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        // Not needed here
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every change to a watched field recomputes whether save is allowed.
        updateSaveButtonState();
    }

    @Override
    public void onCountrySet(String countryCode) {
        // The field is set to the display name of the picked code, and its TextWatcher then
        // updates the save button.
        String countryDisplayName = countriesByDisplayName.get(countryCode);
        // sets country from list of countries
        countryEditText.setText(Countries.getCountryDisplayName(countryCode));
    }

    private void showCountryPicker() {
        // If a picker is already registered under this tag, no new one is shown, so repeated focus
        // cannot open duplicates.
        CountryPickerDialogFragment countryPicker = (CountryPickerDialogFragment) getSupportChildFragmentManager()
                .findFragmentByTag("country-picker");
        countryEditText.clearFocus();

        if (countryPicker == null) {
            countryPicker = new CountryPickerDialogFragment();

            Bundle extras = new Bundle();
            extras.putString("label",
                    getResources().getString(R.string.fe_label_country));
            countryPicker.setArguments(extras);
            countryPicker.show(this, "country-picker");
        }
    }

    private void showGenderDialog() {
        GenderDialogFragment.showDialog(this);
        genderEditText.clearFocus();
    }

    private void showBirthDatePicker() {
        // The dialog opens at START_YEAR_KEY and Calendar.JANUARY each time, not at the currently
        // set birth date.
        FullDatePickerDialogFragment.showDialog(this, START_YEAR_KEY, Calendar.JANUARY, 0);
        birthDateEditText.clearFocus();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Updates the shared calendar in place, keeping the time-of-day fields it had when it was
        // created, and then shows the result.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        updateBirthDateField();
    }

    private void updateBirthDateField() {

        SimpleDateFormat dateFormat = Util.getLocalizedSimpleDateFormat(getString(R.string.fe_date_format_mini));
        // The Date goes into the tag for buildUser and the formatted text into the field, which
        // fires the watcher.
        birthDateEditText.setTag(calendar.getTime());
        birthDateEditText.setText(dateFormat.format(calendar.getTime()));
    }

    @Override
    public void onGenderSelected(Gender gender) {
        // Choosing not to specify empties the field, and Gender.fromString parses that empty text
        // when the user is built.
        if (gender == Gender.DO_NOT_SPECIFY) {
            genderEditText.setText(null);
        } else {
            genderEditText.setText(gender.getDisplayString(getActivity()));
        }
    }

    @Override
    public String getToolbarTitle() {
        return getString(R.string.fe_label_profile_title);
    }
}
