/*
 * Hosts the payment fragment. It also offers a static helper that packs a Transaction and a User
 * into extras and starts a chosen activity for a result from a fragment. The result then comes
 * back to that fragment with the given request code.
 */
package com.cyvivex.wallet.activity;

import android.content.Intent;
import android.os.Bundle;

import com.cyvivex.core.activity.BaseActivity;
import com.cyvivex.core.fragment.BaseFragment;
import com.cyvivex.ordering.common.model.User;
import com.cyvivex.wallet.fragment.PaymentFragment;
import com.cyvivex.wallet.model.Transaction;

/**
 * Hosts an instance of {@link PaymentFragment}.
 *
 * @see BaseActivity
 */
public class PaymentActivity extends BaseActivity {

  //region Lifecycle

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    attachMainFragment(PaymentFragment.class);
  }

  //endregion

  //region Helper Methods

  public static void startPaymentMethodActivity(BaseFragment fragment, Transaction paymentMethods, User
      userInformation, Class activityClass, int requestCode) {
    Bundle extras = new Bundle();
    // Both values are stored with putParcelable, so Transaction and User must be Parcelable for
    // these calls to compile.
    extras.putParcelable("com.cyvivex.wallet.API_PAYMENT", paymentMethods);
    extras.putParcelable("com.cyvivex.wallet.API_USER_INFORMATION", userInformation);

    // Uses the fragment's host activity as the context, so call this only while the fragment is
    // attached.
    Intent intent = new Intent(fragment.getActivity(), activityClass);
    intent.putExtras(extras);

    fragment.startActivityForResult(intent, requestCode);
  }

  //endregion

  @Override
  protected boolean shouldDisableFinishingAnimation() {
    return true;
  }
}
