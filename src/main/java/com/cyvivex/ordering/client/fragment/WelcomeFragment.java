/*
 * Builds a welcome screen entirely from ClientSettings: background, title, icon, an optional
 * subtitle and a continue button. Pressing continue finishes the hosting activity with RESULT_OK.
 */
package com.cyvivex.ordering.client.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.cyvivex.core.fragment.BaseFragment;
import com.cyvivex.core.spi.FansOrdering;
import com.cyvivex.core.util.Util;
import com.cyvivex.ordering.R;
import com.cyvivex.ordering.client.spi.ClientSettings;

public class WelcomeFragment extends BaseFragment {

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fe_fragment_welcome, container, false);
        FragmentActivity activity = getActivity();
        // The cast requires the application settings to be a ClientSettings.
        ClientSettings clientSettings = (ClientSettings) FansOrdering.getApplicationSettings();

        contentView.setBackground( ContextCompat.getDrawable(activity, clientSettings.getWelcomeMessageBackgroundImage()) );

        TextView title = contentView.findViewById(R.id.fe_welcome_title);
        title.setText( clientSettings.getWelcomeMessageTitle(activity) );

        ImageView iconImage = contentView.findViewById(R.id.fe_welcome_icon);
        iconImage.setImageResource( clientSettings.getWelcomeMessageIconImage());

        String text = clientSettings.getWelcomeMessageSubtitle(activity);
        TextView subTitle = contentView.findViewById(R.id.fe_welcome_subtitle);
        // An empty subtitle is hidden with GONE, so it takes no space in the layout.
        if (Util.isEmpty(text)) {
            subTitle.setVisibility(View.GONE);
        } else {
            subTitle.setText(text);
        }

        Button continueButton = contentView.findViewById(R.id.fe_welcome_button);
        continueButton.setText( clientSettings.getWelcomeMessageContinueButtonTitle(activity) );
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                // Returns the activity's own starting intent as the result data, so the caller
                // gets back the extras it sent.
                activity.setResult(Activity.RESULT_OK, activity.getIntent());
                activity.finish();
            }
        });

        return contentView;
    }

}
