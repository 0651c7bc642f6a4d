/*
 * Hosts the Android Pay payment fragment as its main fragment, skips the finishing animation, and
 * has the base activity pass activity results on to that fragment.
 */
package com.cyvivex.wallet.activity;

import android.os.Bundle;

import com.cyvivex.core.activity.BaseActivity;
import com.cyvivex.wallet.fragment.AndroidPayPaymentFragment;

public class AndroidPayPaymentActivity extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    attachMainFragment(AndroidPayPaymentFragment.class);
  }

  @Override
  protected boolean shouldDisableFinishingAnimation() {
    return true;
  }

  @Override
  protected boolean shouldForwardActivityResultToFragment() {
    return true;
  }
}
