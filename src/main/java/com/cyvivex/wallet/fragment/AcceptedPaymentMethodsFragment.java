/*
 * Builds a row of small payment icons: one per card type that the app's WalletSettings reports as
 * supported, then an Android Pay icon when that feature is on. onCreateContentView inflates the
 * layout and reads the settings from FansOrdering.getApplicationSettings(). It adds each icon to
 * the container through createIconView, which wraps a drawable resource in a wrap-content
 * ImageView with small horizontal padding.
 */
package com.cyvivex.wallet.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.cyvivex.core.fragment.BaseFragment;
import com.cyvivex.core.spi.FansOrdering;
import com.cyvivex.wallet.R;
import com.cyvivex.wallet.model.CreditCardType;
import com.cyvivex.wallet.spi.WalletSettings;

import java.util.Set;

public class AcceptedPaymentMethodsFragment extends BaseFragment
{

	@Override
	protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View contentView = inflater.inflate(R.layout.fe_fragment_accepted_payment_methods, container, false);
		LinearLayout cardIconContainer = (LinearLayout) contentView.findViewById(R.id.fe_card_icon_container);

		WalletSettings settings = (WalletSettings) FansOrdering.getApplicationSettings();

		//
		// Add card icons.
		//
		Set<CreditCardType> supportedCardTypes = settings.getSupportedCreditCardTypes();

		// Icons appear in the iteration order of the returned Set, which the settings object
		// decides.
		for (CreditCardType cardType : supportedCardTypes)
		{
			ImageView imageView = createIconView(cardType.getSmallIcon());
			cardIconContainer.addView(imageView);
		}

		//
		// Add other icons.
		//
		if (settings.enableAndroidPayFeature())
		{
			ImageView imageView = createIconView(R.drawable.fe_android_pay);
			cardIconContainer.addView(imageView);
		}

		return contentView;
	}

	private ImageView createIconView(int resId)
	{
		FragmentActivity activity = getActivity();
		ImageView view = new ImageView(activity);
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		Drawable drawable = ContextCompat.getDrawable(activity, resId);
		view.setImageDrawable(drawable);

		// Padding is added only on the left and right, so two neighbouring icons end up twice the
		// fe_space_small offset apart.
		int padding = getResources().getDimensionPixelOffset(R.dimen.fe_space_small);
		view.setPadding(padding, 0, padding, 0);

		return view;
	}
}
