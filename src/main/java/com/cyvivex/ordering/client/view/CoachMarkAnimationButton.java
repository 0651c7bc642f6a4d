/*
 * Runs a looping attention animation on two stacked circle images until a click stops it.
 * beginAnimation shows the inner circle and starts its bounce; the bounce's start launches the
 * outer circle's blink, and the blink's end hides the outer circle and restarts the bounce, so the
 * two listeners keep each other going. The animationStopped flag, set by beginAnimation and
 * onClick, decides whether the blink's end restarts the cycle.
 */
package com.cyvivex.ordering.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cyvivex.ordering.R;
import com.cyvivex.ordering.client.util.BounceInterpolator;

public class CoachMarkAnimationButton extends FrameLayout implements View.OnClickListener {

    View rootView;

    private ImageView circleButton;

    private ImageView outerCircleButton;

    private Animation bounceAnimation;

    private Animation blinkAnimation;

    /**
     * True after onClick and false after beginAnimation; only the blink listener reads it, to
     * break the loop.
     */
    private boolean animationStopped;

    public CoachMarkAnimationButton(Context context) {
        super(context);

        initView(context);
    }

    public CoachMarkAnimationButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public CoachMarkAnimationButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        rootView = inflate(context, R.layout.fe_layout_coach_mark_button, this);
        circleButton = rootView.findViewById(R.id.fe_circle_button);
        outerCircleButton = rootView.findViewById(R.id.fe_circle_outer_button);

        // Both circles stay hidden until beginAnimation is called.
        circleButton.setVisibility(View.INVISIBLE);
        outerCircleButton.setVisibility(View.INVISIBLE);

        blinkAnimation = AnimationUtils.loadAnimation(context, R.anim.fe_badge_blink);
        bounceAnimation = AnimationUtils.loadAnimation(context, R.anim.fe_badge_bounce);

        // The interpolator built with 0.2 and 25 replaces whatever interpolator the bounce
        // resource declared.
        BounceInterpolator bounceInterpolator = new BounceInterpolator(0.2, 25);
        bounceAnimation.setInterpolator(bounceInterpolator);

        blinkAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Without this check, clearing the animations in onClick could end the blink and
                // immediately restart the bounce.
                if (animationStopped) {
                    return;
                }
                outerCircleButton.clearAnimation();
                outerCircleButton.setVisibility(View.INVISIBLE);
                circleButton.setVisibility(View.VISIBLE);
                circleButton.startAnimation(bounceAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        bounceAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                outerCircleButton.setVisibility(View.VISIBLE);
                outerCircleButton.startAnimation(blinkAnimation);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public void beginAnimation() {
        animationStopped = false;
        circleButton.setVisibility(View.VISIBLE);
        circleButton.startAnimation(bounceAnimation);
    }

    @Override
    public void onClick(View v) {
        // The flag is set before the animations are cleared so that any end callback fired by
        // clearing returns early instead of restarting the loop.
        animationStopped = true;
        circleButton.clearAnimation();
        circleButton.setVisibility(View.INVISIBLE);
        outerCircleButton.clearAnimation();
        outerCircleButton.setVisibility(View.INVISIBLE);
    }
}
