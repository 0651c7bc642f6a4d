/*
 * Hosts an arbitrary fragment whose class travels in the intent under KEY_FRAGMENT_EXTRA.
 * createIntent builds that intent, onCreate attaches the fragment, and onStart copies the
 * fragment's toolbar title. Back and up presses are offered to the fragment first.
 */
package com.cyvivex.core.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.cyvivex.core.fragment.BaseFragment;
import com.cyvivex.core.fragment.OnBackPressableFragment;

public class GenericActivity extends BaseActivity {

    public static final String KEY_FRAGMENT_EXTRA = "keyFragmentExtra";


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Class fragment = (Class) getIntent().getSerializableExtra(KEY_FRAGMENT_EXTRA);
        attachMainFragment(fragment);
    }

    @Override
    protected void onStart() {

        super.onStart();

        Fragment fragment = getMainFragment();
        if (fragment instanceof BaseFragment) {
            setTitle(((BaseFragment) fragment).getToolbarTitle());
        }
    }

    @Override
    public void onBackPressed() {

        Fragment fragment = getMainFragment();
        if (fragment instanceof OnBackPressableFragment) {
            OnBackPressableFragment onBackPressableFragment = (OnBackPressableFragment) fragment;
            // A fragment that returns true has consumed the press, so the activity stays open.
            if (onBackPressableFragment.onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }

    public static Intent createIntent(Context context, Class fragment) {

        return createIntent(context, fragment,  null);
    }

    public static Intent createIntent(Context context, Class fragment, Bundle bundle) {

        Intent intent = new Intent(context, GenericActivity.class);
        // The bundle is added first, so any KEY_FRAGMENT_EXTRA entry in it is overwritten by the
        // fragment class.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.putExtra(KEY_FRAGMENT_EXTRA, fragment);
        return intent;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The fragment sees the item first. When it does not consume home, back is triggered but
        // false is still returned.
        boolean result = getMainFragment().onOptionsItemSelected(item);
        if (result) return true;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return false;

    }
}
