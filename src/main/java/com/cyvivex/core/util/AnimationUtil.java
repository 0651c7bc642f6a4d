/*
 * Static helpers that start one-off view animations: alpha fades, vertical slides and Y-axis
 * flips. Fades and slides use the view Animation classes, which change only how the view is drawn.
 * Flips use the view's ViewPropertyAnimator, which changes its real rotationY. Unless the caller
 * passes a duration, each uses the shared 350 ms default. Helpers that show or hide a view set its
 * visibility themselves, right around startAnimation.
 */
package com.cyvivex.core.util;

import android.animation.Animator;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

public class AnimationUtil {

    /**
     * Alpha endpoints shared by the fade-in and fade-out builders.
     */
    private static float opaqueAlpha = 1.0f;

    private static float transparentAlpha = 0.0f;

    /**
     * Milliseconds; used wherever a caller does not supply a duration.
     */
    private static int defaultDuration = 350;

    /**
     * offset delays the start in milliseconds. No fill-after is set, so once the fade ends the
     * view draws with its own alpha again.
     */
    private static Animation createFadeInAnimation(int offset, int duration) {
        Animation fadeInAnimation = new AlphaAnimation(transparentAlpha, opaqueAlpha);

        fadeInAnimation.setStartOffset(offset);
        fadeInAnimation.setDuration(duration);
        return fadeInAnimation;
    }

    public static void startFadeInAnimationForView(View viewToAnimate) {
        final int noOffset = 0;
        viewToAnimate.startAnimation(createFadeInAnimation(noOffset, defaultDuration));
        // Made visible right after the fade is attached, so a view that was GONE or INVISIBLE
        // appears through the fade.
        viewToAnimate.setVisibility(View.VISIBLE);
    }

    public static void startFadeInAnimationForView(View viewToAnimate, int offset, int duration) {
        viewToAnimate.startAnimation(createFadeInAnimation(offset, duration));
        viewToAnimate.setVisibility(View.VISIBLE);
    }

    private static Animation createFadeOutAnimation() {
        Animation fadeOutAnimation = new AlphaAnimation(opaqueAlpha, transparentAlpha);

        fadeOutAnimation.setDuration(defaultDuration);
        return fadeOutAnimation;
    }

    public static void startFadeOutAnimationForView(View viewToAnimate) {
        viewToAnimate.startAnimation(createFadeOutAnimation());
        // The view is set to GONE as soon as the fade starts, so its layout space is released at
        // once.
        viewToAnimate.setVisibility(View.GONE);
    }

    /**
     * Unlike the one-argument overload, this leaves visibility alone; callers can use the listener
     * to act when the fade ends. The given duration overrides the default that
     * createFadeOutAnimation set.
     */
    public static void startFadeOutAnimationForView(View viewToAnimate, int offset, int duration, Animation.AnimationListener listener) {
        Animation fadeOutAnimation = createFadeOutAnimation();

        fadeOutAnimation.setStartOffset(offset);
        fadeOutAnimation.setDuration(duration);
        fadeOutAnimation.setAnimationListener(listener);

        viewToAnimate.startAnimation(fadeOutAnimation);
    }

    /**
     * The Y values are pixel offsets from the view's own position, and X stays at 0. Fill-after
     * keeps the view drawn at toYDelta after the end, although its layout position never moves.
     */
    private static TranslateAnimation createTranslationAnimation(int startOffset, int fromYDelta, int toYDelta, Animation.AnimationListener animationListener) {
        TranslateAnimation ta = new TranslateAnimation(0, 0, fromYDelta, toYDelta);

        ta.setStartOffset(startOffset);
        ta.setDuration(defaultDuration);
        ta.setFillAfter(true);
        ta.setAnimationListener(animationListener);
        return ta;
    }

    public static void startYTranslationAnimationForView(View viewToAnimate, int offset, int fromYDelta, int toYDelta, Animation.AnimationListener animationListener) {

        viewToAnimate.startAnimation(createTranslationAnimation(offset, fromYDelta, toYDelta, animationListener));
    }

    /**
     * Same slide, but decelerating, so it starts fast and settles at toYDelta. The view is made
     * visible before the animation starts.
     */
    public static void startYDecelerateTranslationAnimationForView(View viewToAnimate, int offset, int fromYDelta, int toYDelta, Animation.AnimationListener animationListener) {
        TranslateAnimation ta = createTranslationAnimation(offset, fromYDelta, toYDelta, animationListener);

        ta.setInterpolator(new DecelerateInterpolator());
        viewToAnimate.setVisibility(View.VISIBLE);
        viewToAnimate.startAnimation(ta);
    }

    /**
     * Accelerating variant: starts slowly and is fastest on arrival at toYDelta; the view is made
     * visible first.
     */
    public static void startYAccelerateTranslationAnimationForView(View viewToAnimate, int offset, int fromYDelta, int toYDelta, Animation.AnimationListener animationListener) {
        TranslateAnimation ta = createTranslationAnimation(offset, fromYDelta, toYDelta, animationListener);

        ta.setInterpolator(new AccelerateInterpolator());
        viewToAnimate.setVisibility(View.VISIBLE);
        viewToAnimate.startAnimation(ta);
    }

    /**
     * Adds 180 degrees to the current rotationY, so repeated calls keep turning the same way (0 →
     * 180 → 360). ViewPropertyAnimator starts on its own at the next frame, so no start call is
     * needed.
     */
    public static void startYFlipAnimationForView(View viewToAnimate, int delay, Animator.AnimatorListener animationListener) {
        ViewPropertyAnimator propertyAnimator = viewToAnimate.animate();
        float angle = viewToAnimate.getRotationY() + 180;

        propertyAnimator.rotationY(angle);
        propertyAnimator.setDuration(defaultDuration);
        propertyAnimator.setStartDelay(delay);
        propertyAnimator.setListener(animationListener);
        propertyAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    /**
     * Runs two half flips of duration/2 each. The first turns 90 degrees so the image is edge-on,
     * then the image is swapped and the view turns back. For example, duration 500 gives two 250
     * ms halves with rotationY 0 → 90 → 0; integer division drops the odd millisecond of an odd
     * duration.
     */
    public static void startYFlipAnimationForViewWithDifferentImages(final ImageView viewToAnimate, int delay, final int duration, final int nextImageResource) {
        ViewPropertyAnimator propertyAnimator = viewToAnimate.animate();
        float angle = viewToAnimate.getRotationY() + 90;

        propertyAnimator.rotationY(angle);
        propertyAnimator.setDuration(duration / 2);
        propertyAnimator.setStartDelay(delay);
        propertyAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        propertyAnimator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Halfway through the flip: swap the image and rotate back
                viewToAnimate.setImageResource(nextImageResource);

                // This is the same animator the view used for the first half, so its settings
                // carry over; the start delay is reset to 0 so the second half does not wait
                // again.
                ViewPropertyAnimator propertyAnimator = viewToAnimate.animate();
                float angle = viewToAnimate.getRotationY() - 90;

                propertyAnimator.rotationY(angle);
                propertyAnimator.setDuration(duration / 2);
                propertyAnimator.setStartDelay(0);
                propertyAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                // The view keeps its animator between runs, so clearing the listener stops the
                // second half's end from re-entering this method and flipping again.
                propertyAnimator.setListener(null);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Slides back and forth with no end: REVERSE plays toYDelta back to fromYDelta every other
     * cycle, and INFINITE keeps it going until the view's animation is cleared or replaced. The
     * passed duration applies to each leg.
     */
    public static void startYTranslationBlobAnimationForView(View viewToAnimate, int offset, int duration, int fromYDelta, int toYDelta, Animation.AnimationListener animationListener) {
        TranslateAnimation ta = createTranslationAnimation(offset, fromYDelta, toYDelta, animationListener);

        ta.setDuration(duration);
        ta.setInterpolator(new AccelerateDecelerateInterpolator());
        ta.setRepeatCount(Animation.INFINITE);
        ta.setRepeatMode(Animation.REVERSE);

        viewToAnimate.startAnimation(ta);
    }
}
