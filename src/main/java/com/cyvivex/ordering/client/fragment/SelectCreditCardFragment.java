/*
 * Payment-method screen built on the wallet's card selection, with a list of accepted payment
 * methods appended below the base layout. Methods that are not selectable are disabled, and
 * choosing one hands the selection to the method itself. onSelected returns the chosen method to
 * the calling activity with RESULT_OK, finishes it and logs the button press. The selected method
 * is carried across recreation in the saved-state bundle.
 */
package com.cyvivex.ordering.client.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cyvivex.core.analytics.model.AnalyticsEvent;
import com.cyvivex.ordering.common.service.OrderingAnalyticsReporterService;
import com.cyvivex.wallet.fragment.AcceptedPaymentMethodsFragment;
import com.cyvivex.wallet.fragment.SelectCardFragment;
import com.cyvivex.wallet.model.PaymentMethod;

import icepick.State;

public class SelectCreditCardFragment extends SelectCardFragment {

  public final static String TAG = "select-credit-card";

  @State
  String paymentMethodId;

  @Override
  public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {

    // The base layout must be a LinearLayout; the new container is added as its last, full-width
    // child.
    LinearLayout mainLayout = (LinearLayout) super.onCreateContentView(inflater, container, savedState);
    FrameLayout fragmentContainer = new FrameLayout(getActivity());
    fragmentContainer.setLayoutParams(new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    // addChildFragment uses the same id 100 to place the accepted-methods fragment into this
    // container, so the two must match.
    fragmentContainer.setId(100);

    addChildFragment(100, new AcceptedPaymentMethodsFragment(), true);

    fragmentContainer.setBackgroundColor(getResources().getColor(com.cyvivex.ordering.R.color.fe_color_light));
    mainLayout.addView(fragmentContainer);
    return mainLayout;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (savedInstanceState != null) {
      // Restores the selection saved under the same key in onSaveInstanceState.
      selectedPaymentMethod = savedInstanceState.getParcelable("selected-payment-method");
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putParcelable("selected-payment-method", selectedPaymentMethod);
  }

  @Override
  protected boolean shouldDisablePaymentMethodSelection(PaymentMethod paymentMethod) {
    // A method that reports itself not selectable in this activity is shown disabled.
    return !paymentMethod.isSelectable(getActivity());
  }

  @Override
  protected void onCreditCardSelected(PaymentMethod paymentMethod) {
    // Selection is delegated to the payment method, with this fragment passed for both parameters.
    paymentMethod.select(this, this);
  }

  @Override
  public void onSelected(PaymentMethod paymentMethod) {
    // The method goes back under the wallet extra key, and the activity finishes before the
    // change-card press is logged.
    Intent intent = new Intent();
    intent.putExtra("com.cyvivex.wallet.PAYMENT_METHOD_INFO", paymentMethod);
    getActivity().setResult(Activity.RESULT_OK, intent);
    getActivity().finish();
    OrderingAnalyticsReporterService.sendAnalyticsEvent(
        getActivity(), null, "button_press",
        "cart_summary_change_card_btn");
  }

  @Override
  protected void onInitialDefaultCardSelected(String creditCardId) {
    paymentMethodId = creditCardId;
  }

  @Override
  protected AnalyticsEvent getAnalyticsEvent() {
    return new AnalyticsEvent("screen_change", "wallet_payment_screen", null);
  }

  @Override
  public String getToolbarTitle() {
    return getString(com.cyvivex.ordering.R.string.fe_label_payment_methods);
  }
}
