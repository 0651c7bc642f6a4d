/*
 * Shows transaction details in a fragment container, but first checks the launching intent's
 * extras. If a required reference is missing, the activity finishes with RESULT_CANCELED and a
 * PaymentError extra and shows nothing. The fragment is built only when the container is empty, so
 * a recreated activity reuses the fragment it restored.
 */
package com.cyvivex.wallet.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cyvivex.core.activity.BaseActivity;
import com.cyvivex.wallet.R;
import com.cyvivex.wallet.fragment.TransactionDetailsFragment;
import com.cyvivex.wallet.spi.PaymentError;

import java.util.UUID;

public class TransactionDetailsActivity extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.fe_activity_transaction_details);
    setTitle(R.string.fe_label_transactions_details);

    FragmentManager fragmentManager = getSupportFragmentManager();
    Fragment fragment = fragmentManager.findFragmentById(R.id.fe_fragment_transaction_details);

    // Checking for an existing fragment first avoids adding a duplicate when the activity is
    // recreated from saved state.
    if (fragment == null) {
      fragment = new TransactionDetailsFragment();
      Bundle extras = getIntent().getExtras();
      PaymentError paymentError = extractPaymentError(extras);

      // On error, the fragment is created but never attached; the caller receives the error under
      // the RESULT_PAYMENT_ERROR key.
      if (paymentError != null) {
        Intent intent = new Intent();
        intent.putExtra("com.cyvivex.wallet.RESULT_PAYMENT_ERROR", paymentError);
        setResult(RESULT_CANCELED, intent);

        finish();
      }
      else {
        // The fragment receives the intent's extras unchanged as its arguments.
        fragment.setArguments(extras);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The tag is random; this code looks the fragment up only by container id, never by tag.
        fragmentTransaction.replace(R.id.fe_fragment_transaction_details, fragment, UUID.randomUUID().toString());

        fragmentTransaction.commit();
      }
    }
  }

  //region Helper Methods

  private PaymentError extractPaymentError(Bundle extras) {
    if (extras != null) {
      String orderReferenceUrl = extras.getString("com.cyvivex.wallet.ORDER_REFERENCE_URL");
      String referenceId = extras.getString("com.cyvivex.wallet.REFERENCE_ID");
      String referenceType = extras.getString("com.cyvivex.wallet.REFERENCE_TYPE");

      // An order reference URL is enough on its own; only without it are both a reference id and a
      // reference type required. For example, extras holding only a reference id yield
      // MISSING_PARAM_REFERENCE_TYPE.
      if (orderReferenceUrl != null) {
        return null;
      }
      else if (referenceId == null) {
        return PaymentError.MISSING_PARAM_REFERENCE_ID;
      }
      else if (referenceType == null) {
        return PaymentError.MISSING_PARAM_REFERENCE_TYPE;
      }
      else {
        return null;
      }
    }
    else {
      return PaymentError.MISSING_ARGUMENTS;
    }
  }

  //endregion
}
