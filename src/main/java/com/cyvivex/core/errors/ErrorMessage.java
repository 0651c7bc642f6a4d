/*
 * Wraps a Material Snackbar that shows an error text with one action button and stays on screen
 * until dismissed. The constructors store the label, text, listener and reversed flag through
 * initialize before buildSnackbar, which reads them. The bar is attached to a coordinator layout
 * that is either found in the activity or added to its content view. Error message handlers drive
 * each instance through show, dismiss, setAction, click and setCallback, and compare instances
 * with hasSameAppearance, hasSameSource and isFromFragment.
 */
package com.cyvivex.core.errors;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.cyvivex.core.R;
import com.google.android.material.snackbar.Snackbar;

public class ErrorMessage {
    private Snackbar snackbar;
    /**
     * Action button label, not the body text; null is replaced with the OK string while the
     * snackbar is built.
     */
    private String message;
    private String text;
    private boolean reversed;
    private View.OnClickListener listener;
    /**
     * Null when built from an Activity, so all such messages share one source and match
     * isFromFragment(null).
     */
    private Fragment fragment;

    public interface Callback {
        void onDismissed(ErrorMessage errorMessage);
    }

    public ErrorMessage(Fragment fragment, String message, String text, View.OnClickListener listener, boolean reversed) {
        this.fragment = fragment;
        initialize(message, text, listener, reversed);
        // The fragment must be attached, so that getActivity() returns its host activity.
        this.snackbar = buildSnackbar(fragment.getActivity());
    }

    public ErrorMessage(Activity activity,String message, String text, View.OnClickListener listener, boolean reversed) {
        initialize(message, text, listener, reversed);
        this.snackbar = buildSnackbar(activity);
    }

    private void initialize(String message, String text, View.OnClickListener listener, boolean reversed) {
        this.message = message;
        this.text = text;
        this.listener = listener;
        this.reversed = reversed;
    }

    /**
     * fontColor is used as the background colour resource and alertStyle as the drawable to the
     * right of the text (0 means none). isDratable adds a close icon on the left whose tap
     * dismisses the snackbar.
     */
    public static Snackbar createSnackBar(Activity activity, String text, int duration, int alertStyle, int fontColor, boolean isDratable) {
        View coordinatorLayout = findOrAddCoordinator(activity);
        Snackbar snackbar = Snackbar.make(coordinatorLayout, text, duration);

        ViewGroup snackbarView = (ViewGroup) snackbar.getView();
        snackbarView.setBackgroundColor(ContextCompat.getColor(activity, fontColor));
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        Resources resources = activity.getResources();
        final int paddSize = resources.getDimensionPixelOffset(R.dimen.fe_space_regular);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            textView.setPadding(0,0,0,0);
        } else {
            textView.setPadding(paddSize, 0, paddSize, 0);
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.fe_text_size_caption));
        // Up to four lines of text, centred vertically against the icons.
        textView.setMaxLines(4);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        if (isDratable) {
            textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_close_white_24dp,0,alertStyle,0);
            textView.setOnTouchListener(((v,e) -> handleTouch(textView,snackbar,v,e)));
        }
        Button actionButton = snackbarView.findViewById(R.id.snackbar_action);
        actionButton.setTextColor(ContextCompat.getColor(activity, R.color.fe_color_light));
        return snackbar;
    }

    // Tapping the close icon on the left of the text dismisses the snackbar.
    private static boolean handleTouch(TextView textView, Snackbar snackbar, View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // getTotalPaddingLeft includes the left compound drawable and its padding, so an x
            // inside it means the touch hit the close icon. With zero padding and a 24dp icon at
            // density 2, taps up to x = 48 px dismiss.
            if (event.getX() <= textView.getTotalPaddingLeft()) {
                snackbar.dismiss();
            }
        }
        // Returning true consumes every touch on the text, including touches outside the icon.
        return true;
    }

    private Snackbar buildSnackbar(Activity activity) {
        // The close icon is added only for a non-null label other than the OK string. This test
        // runs before the null default below, so default messages get no close icon.
        Snackbar snackbar = ErrorMessage.createSnackBar(activity, this.text, Snackbar.LENGTH_INDEFINITE,
                reversed ? R.drawable.fe_alert_reverse : 0, R.color.fe_color_alert, message != null && !message.equals(activity.getResources().getString(R.string.fe_button_ok)));
        if (message == null) {
            message = activity.getString(R.string.fe_button_ok);
            // Any listener passed in is replaced by a no-op whenever the label was null.
            listener = (new View.OnClickListener() {
                @Override
                public void onClick(View view) {}
            });
        }
        snackbar.setAction(this.message, this.listener);
        return snackbar;
    }

    private static View findOrAddCoordinator(Activity activity) {
        View coordinatorLayout = activity.findViewById(R.id.fe_snackbar_coordinator);
        if (coordinatorLayout != null) {
            return coordinatorLayout;
        }
        coordinatorLayout = activity.getLayoutInflater().inflate(R.layout.fe_snackbar_coordinator, null);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(coordinatorLayout);
        return coordinatorLayout;
    }

    /**
     * Shows error message.
     */
    public void show() {
        this.snackbar.show();
    }

    public void dismiss() {
        this.snackbar.dismiss();
    }

    public boolean isShown() {
        return this.snackbar.isShown();
    }

    /**
     * Returns true if both messages point to equal error message resource,
     * even if they were created from different instances of BaseFragment.
     * Here's an example:
     * value of fragment.getString(R.string.fe_button_ok) in different
     * instances is the same (since it is the same string)
     * But fragment1 != fragment2
     */
    public boolean hasSameAppearance(ErrorMessage errorMessage) {
        // Ignores listener and source. Both messages need non-null text; the label is non-null
        // once the snackbar is built.
        return errorMessage.message.equals(this.message)
                && errorMessage.text.equals(this.text)
                && errorMessage.reversed == this.reversed;
    }

    public boolean isFromFragment(Fragment fragment) {
        return this.fragment == fragment;
    }

    public boolean hasSameSource(ErrorMessage errorMessage) {
        return this.fragment == errorMessage.fragment;
    }

    /**
     * Only the button's listener changes; the stored listener is kept, so click() still runs the
     * one given at construction.
     */
    public void setAction(View.OnClickListener onClickListener) {
        this.snackbar.setAction(this.message, onClickListener);
    }

    // Used by MergeErrorMessageHandler so that clicking
    // a snackbar runs the listeners of all queued
    // messages that have the same content.
    public void click(View view) {
        if (this.listener != null) {
            this.listener.onClick(view);
        }
    }

    /**
     * Each call adds another Snackbar callback rather than replacing an earlier one.
     */
    public void setCallback(final Callback callback) {

        this.snackbar.addCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                super.onDismissed(snackbar, event);
                callback.onDismissed(ErrorMessage.this);
            }
        });
    }
}
