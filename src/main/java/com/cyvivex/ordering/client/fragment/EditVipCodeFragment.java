/*
 * Shows a form where the user enters a VIP code for the group passed in the fragment arguments,
 * pre-filled with any code already saved for that group. Each edit restores the normal look, and
 * the validate button is enabled only for non-empty text. Submitting sends the code to the
 * ordering provider in the background. On success it saves the returned code, switches to the
 * success view and finishes the activity after two seconds or when the activity stops. A
 * VipCodeInvalidException switches the form to its invalid look; other errors go to the superclass
 * handler.
 */
package com.cyvivex.ordering.client.fragment;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.cyvivex.ordering.R;
import com.cyvivex.ordering.client.exception.VipCodeInvalidException;
import com.cyvivex.ordering.client.manager.GroupManager;
import com.cyvivex.ordering.client.model.Group;
import com.cyvivex.ordering.client.model.VipConfiguration;
import com.cyvivex.ordering.client.spi.Orderer;
import com.cyvivex.ordering.common.exception.OrderingException;
import com.google.android.material.textfield.TextInputLayout;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

public class EditVipCodeFragment extends OrderingDataSubmitterFragment<Void, Void, String, String> {

  /**
   * Read from the arguments in onCreate. Content creation and updateValidationState dereference it
   * without a check, so the argument must be supplied.
   */
  private Group group;

  private TextInputLayout codeLayout;
  private EditText codeInput;
  private TextView validateButton;
  private ViewFlipper validationFlipper;

  private Drawable alertIcon;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle arguments = getArguments();
    if (arguments != null) {
      group = arguments.getParcelable("com.cyvivex.ordering.client.GROUP");
    }
  }

  @Override
  protected View onCreateContentView(
          LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View content = inflater.inflate(R.layout.fe_fragment_edit_vip_code, container, false);

    codeInput = content.findViewById(R.id.fe_edit_vip_code);
    codeLayout = content.findViewById(R.id.fe_edit_vip_code_layout);
    validateButton = content.findViewById(R.id.fe_button_vip_validate);
    validationFlipper = content.findViewById(R.id.fe_view_flipper_vip_validation);

    // Pre-fill the input with the saved VIP code.
    String groupId = group.getId();
    // A group without an id leaves the input empty; doSubmitData and saveVipCode also skip their
    // work for such a group.
    if (groupId != null) {
      String vipCode = GroupManager.getInstance().loadVipCode(groupId);
      codeInput.setText(vipCode);
    }

    // Move the cursor at the end by default.
    codeInput.setSelection(codeInput.getText().length());

    codeInput.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Do nothing.
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Do nothing.
      }

      @Override
      public void afterTextChanged(Editable s) {
        // Any edit clears a previous invalid flag, so the button is re-enabled only after the
        // rejected code has been changed.
        updateValidationState(false);
      }
    });
    // The keyboard's Done action follows the same path as the button, but only while the button is
    // enabled, so empty or rejected codes are not resent. Done is always consumed.
    codeInput.setOnEditorActionListener((v, actionId, event) -> {
      if (actionId == EditorInfo.IME_ACTION_DONE) {
        if (validateButton.isEnabled()) {
          validateButton.performClick();
        }
        return true;
      }
      else {
        return false;
      }
    });
    validateButton.setOnClickListener(this::onValidateClicked);

    // Listen to cancel clicks.
    content.findViewById(R.id.fe_button_cancel).setOnClickListener(this::onCancelClicked);

    // Load the alert drawable.
    alertIcon = ContextCompat.getDrawable(getActivity(), R.drawable.fe_alert_red);

    // Start in the valid state.
    updateValidationState(false);

    // Configure the texts.
    VipConfiguration vipConfiguration = group.getVipConfiguration();
    TextView title = content.findViewById(R.id.fe_edit_vip_title);
    title.setText(vipConfiguration.getEditVipDialogTitle());

    TextView subtitle = content.findViewById(R.id.fe_edit_vip_subtitle);
    subtitle.setText(vipConfiguration.getEditVipDialogSubtitle());

    TextView successText = content.findViewById(R.id.fe_vip_success);
    successText.setText(vipConfiguration.getVipSuccessText());

    TextView disclaimer = content.findViewById(R.id.fe_vip_disclaimer);
    disclaimer.setText(vipConfiguration.getVipDisclaimer());

    return content;
  }

  @Override
  public void processAPIResult(Void itemArrayResult, int requestCode) {
    // Nothing to do.
  }

  private void onValidateClicked(View button) {
    submitVipCode();
  }

  private void onCancelClicked(View button) {
    getActivity().finish();
  }

  private void submitVipCode() {
    hideSoftKeyboard(getActivity());
    submitData(new String[]{codeInput.getText().toString()});
  }

  @Override
  public void onDestroyView() {
    // Make sure we can garbage collect.
    codeLayout = null;
    codeInput = null;
    validationFlipper = null;
    validateButton = null;
    super.onDestroyView();
  }

  /**
   * The invalid look disables the button, turns the text to the alert color, shows the alert icon
   * and a stroked background, and replaces the hint with the invalid text. The normal look enables
   * the button only for non-empty text, for example disabled for "" and enabled for "A1".
   */
  private void updateValidationState(boolean invalid) {
    FragmentActivity activity = getActivity();
    VipConfiguration vipConfiguration = group.getVipConfiguration();

    if (invalid) {
      validateButton.setEnabled(false);
      codeInput.setTextColor(ContextCompat.getColor(activity, R.color
              .fe_color_alert));
      codeInput.setCompoundDrawablesWithIntrinsicBounds(null, null, alertIcon, null);
      // Modify the design of the layout
      codeLayout.setBackground(ContextCompat.getDrawable(activity,
              R.drawable.fe_round_button_background_with_stroke));
      codeLayout.setHint(getString(vipConfiguration.getVipInvalidText()));
      codeLayout.setHintTextAppearance(R.style.fe_text_input_error_hint);
    }
    else {
      validateButton.setEnabled(codeInput.getText().length() > 0);
      codeInput.setTextColor(ContextCompat.getColor(activity, R.color
              .fe_color01));
      codeInput.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
      // Modify the design of the layout
      codeLayout.setBackground(ContextCompat.getDrawable(activity, R.drawable
              .fe_rounded_rectangle_dark_hollow));
      codeLayout.setHint(getString(vipConfiguration.getEditVipHint()));
      codeLayout.setHintTextAppearance(R.style.fe_text_input_hint);
    }
  }

  @Override
  protected String doSubmitData(Orderer targetProvider, String[] parameters, int requestCode) throws OrderingException {
    String groupId = group.getId();
    if (groupId != null) {
      // Only the first parameter is used: the single typed code built in submitVipCode.
      return targetProvider.validateVipCode(groupId, parameters[0]);
    }
    else {
      return null;
    }
  }

  @Override
  protected void processSubmissionResult(String result, int requestCode) {
    // Saves the string returned by the provider, not the raw input, then starts the success
    // sequence.
    saveVipCode(result);
    scheduleRefresh();
  }

  /**
   * Shows the success view, then finishes the activity after a delay or when the activity stops,
   * whichever comes first.
   */
  private void scheduleRefresh() {
    validationFlipper.setDisplayedChild(1);
    // Single.timer emits on RxJava's computation scheduler. That is why observeOn moves the finish
    // call to the main thread.
    Single<Long> timeToRefresh = Single.timer(2000L, TimeUnit.MILLISECONDS);
    Single<Long> emitOnStop = Single.create(this::emitOnStop);
    // ambWith keeps whichever Single emits first (the 2000 ms timer or the activity's ON_STOP) and
    // disposes the other, so finish runs once.
    timeToRefresh.ambWith(emitOnStop)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::finishAfterDelay);
  }

  private void emitOnStop(SingleEmitter emitter) throws Exception {
    // Emits 0 through the emitter when the hosting activity reaches ON_STOP.
    getActivity().getLifecycle().addObserver(new LifecycleObserver() {
      @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
      private void onStop() {
        emitter.onSuccess(0L);
      }
    });
  }

  /**
   * The emitted value is ignored; only the timing of the emission matters.
   */
  private void finishAfterDelay(Long aLong) throws Exception {
    getActivity().finish();
  }

  private void saveVipCode(String vipCode) {
    String groupId = group.getId();
    if (groupId != null) {
      GroupManager.getInstance().saveVipCode(vipCode, groupId);
    }
  }

  @Override
  protected void handleSubmissionException(OrderingException exception, int requestCode) {
    // If we get an invalid VIP exception, we want to flag that the code isn't valid.
    if (exception instanceof VipCodeInvalidException) {
      updateValidationState(true);
    }
    else {
      // Errors other than an invalid code get the superclass's default handling.
      super.handleSubmissionException(exception, requestCode);
    }
  }

  @Override
  public Void doApiCall(Orderer targetProvider, Void[] apiParameters, AsyncTask task, int requestCode) throws OrderingException {
    // This screen loads nothing up front; its only request goes through doSubmitData.
    return null;
  }

  @Override
  public Void[] getAPIParameters() {
    return null;
  }
}
