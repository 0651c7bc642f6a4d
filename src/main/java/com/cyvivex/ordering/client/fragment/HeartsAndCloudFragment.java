/*
 * Shows a favourite-order toast (heart icon and status message) over four heart lines, each a
 * spinning heart with speed lines, that fly in or drop away. The three public animate methods map
 * to animateShow or animateHide. Their two flags choose whether the toast icon and text change and
 * whether the frame stays up afterwards. Only one sequence runs at a time: requests that arrive
 * mid-sequence fill a single pending slot, which is replayed when spinHeart2's animation ends. An
 * icon change also posts a delayed frame-visibility update, which onStop cancels, and onResume
 * resets the frame from the hideFrame argument.
 */
package com.cyvivex.ordering.client.fragment;

import android.animation.Animator;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cyvivex.core.fragment.BaseFragment;
import com.cyvivex.core.util.AnimationUtil;
import com.cyvivex.ordering.R;

import java.util.UUID;

public class HeartsAndCloudFragment extends BaseFragment {

    private enum AnimationType {NONE, SHOW, HIDE}

    public static final String PARAM_HIDE_FRAME = "hide-frame-param";

    private FrameLayout mainFrame;
    private FrameLayout overlayLayout;
    private ImageView heartImage;
    private TextView statusText;

    private ImageView spinHeart1;
    private ImageView speedLines1;
    private ImageView spinHeart2;
    private ImageView speedLines2;
    private ImageView spinHeart3;
    private ImageView speedLines3;
    private ImageView spinHeart4;
    private ImageView speedLines4;

    /**
     * Holds the delayed frame update posted by scheduleHide. It is null when nothing is queued,
     * and the posted runnable clears it itself.
     */
    private Handler hideHandler;

    /**
     * Set when a sequence starts and cleared by endAnimationAndPlayPending, which runs when
     * spinHeart2's animation ends, or when a new view is created.
     */
    private boolean animating;
    /**
     * A single slot, so the last request wins. For example, if SHOW and then HIDE arrive during
     * one sequence, only HIDE is replayed.
     */
    private AnimationType pendingAnimation;
    /**
     * Read from PARAM_HIDE_FRAME. It is applied on every onResume and is false when the fragment
     * has no arguments.
     */
    private boolean hideFrame;

    /**
     * Returns the fragment already in the container, in which case its hideFrame argument is kept
     * and the new value is ignored. Otherwise it builds one and commits a replace. commit only
     * schedules the transaction, so a new fragment has no views yet and the animate methods, which
     * use the views, must wait until it is created.
     */
    public static HeartsAndCloudFragment create(final BaseFragment parentFragment,
                                                final int fragmentContainerId,
                                                final boolean hideFrame) {
        final FragmentManager fragmentManager = parentFragment.getSupportChildFragmentManager();
        HeartsAndCloudFragment errorMessageFragment =
                (HeartsAndCloudFragment) fragmentManager
                        .findFragmentById(fragmentContainerId);

        // Reuse the fragment already placed in the container, if any.
        if (errorMessageFragment == null) {
            errorMessageFragment = new HeartsAndCloudFragment();
            final Bundle arguments = new Bundle();
            arguments.putBoolean(PARAM_HIDE_FRAME, hideFrame);
            errorMessageFragment.setArguments(arguments);
            final androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            // The tag is a random UUID, so the fragment is found again by container id, not by
            // tag.
            transaction.replace(
                    fragmentContainerId,
                    errorMessageFragment, UUID.randomUUID().toString()
            );
            transaction.commit();
        }
        return errorMessageFragment;
    }

    @Override
    protected View onCreateContentView(final LayoutInflater inflater,
                                       final ViewGroup container,
                                       final Bundle savedInstanceState) {
        final View rootView;
        final Resources rs = getResources();

        // Each new view starts with an empty queue and no running sequence.
        pendingAnimation = AnimationType.NONE;
        animating = false;
        rootView = inflater.inflate(R.layout.fe_fragment_hearts_and_cloud, container, false);
        mainFrame = rootView.findViewById(R.id.fe_main_frame_layout);
        overlayLayout = rootView.findViewById(R.id.fe_overlay_layout);
        heartImage = rootView.findViewById(R.id.fe_toast_heart_image);
        statusText = rootView.findViewById(R.id.fe_toast_status_message);
        // This pushes the toast down by 20% of the screen height. For example, a screen 2000 px
        // high gives a top margin of 400.
        setViewMargins(rootView.findViewById(R.id.fe_favorite_order_toast_layout), 0, Math.round(getMetrics().heightPixels * 0.2f), 0, 0);
        final Bundle args = getArguments();
        if (args != null) {
            hideFrame = args.getBoolean(PARAM_HIDE_FRAME);
        }

        // All four heart lines use the same child ids, so each heart and its speed lines are
        // looked up inside their own line view.
        final View firstHeartLine = rootView.findViewById(R.id.fe_heart_line_1);
        spinHeart1 = firstHeartLine.findViewById(R.id.fe_spin_heart);
        speedLines1 = firstHeartLine.findViewById(R.id.fe_speed_lines);
        // The left margins of 10%, 30%, 55% and 85% of the width spread the lines across the
        // screen. On a 1080 px wide screen they are 108, 324, 594 and 918.
        setViewMargins(firstHeartLine, Math.round(getMetrics().widthPixels * 0.1f), 0, 0, rs.getDimensionPixelOffset(R.dimen.fe_space_very_big));

        final View secondHeartLine = rootView.findViewById(R.id.fe_heart_line_2);
        spinHeart2 = secondHeartLine.findViewById(R.id.fe_spin_heart);
        speedLines2 = secondHeartLine.findViewById(R.id.fe_speed_lines);
        setViewMargins(secondHeartLine, Math.round(getMetrics().widthPixels * 0.3f), 0, 0, rs.getDimensionPixelOffset(R.dimen.fe_space_medium));

        final View thirdHeartLine = rootView.findViewById(R.id.fe_heart_line_3);
        spinHeart3 = thirdHeartLine.findViewById(R.id.fe_spin_heart);
        speedLines3 = thirdHeartLine.findViewById(R.id.fe_speed_lines);
        setViewMargins(thirdHeartLine, Math.round(getMetrics().widthPixels * 0.55f), 0, 0, rs.getDimensionPixelOffset(R.dimen.fe_space_mini));

        final View fourthHeartLine = rootView.findViewById(R.id.fe_heart_line_4);
        spinHeart4 = fourthHeartLine.findViewById(R.id.fe_spin_heart);
        speedLines4 = fourthHeartLine.findViewById(R.id.fe_speed_lines);
        setViewMargins(fourthHeartLine, Math.round(getMetrics().widthPixels * 0.85f), 0, 0, rs.getDimensionPixelOffset(R.dimen.fe_space_big));

        return rootView;
    }

    /**
     * Requires the view's parent to give it MarginLayoutParams, or the cast throws. The params are
     * set back so that the new margins are laid out.
     */
    private void setViewMargins (final View view, final int left, final int top, final int right, final int bottom) {
        final ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        mlp.setMargins(left, top, right, bottom);
        view.setLayoutParams(mlp);
    }

    @Override
    public void onDestroyView() {
        mainFrame = null;
        overlayLayout = null;
        heartImage = null;
        statusText = null;
        spinHeart1 = null;
        speedLines1 = null;
        spinHeart2 = null;
        speedLines2 = null;
        spinHeart3 = null;
        speedLines3 = null;
        spinHeart4 = null;
        speedLines4 = null;
        // Queued callbacks were already removed in onStop, which runs before onDestroyView.
        hideHandler = null;
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        if (hideHandler != null) {
            // Remove any previous queued events.
            hideHandler.removeCallbacksAndMessages(null);
        }
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        applyFrameVisibility(hideFrame);
    }

    /**
     * Shows or hides the hearts, changes the toast icon, and leaves the frame visible once the
     * scheduled update fires.
     */
    public void animateFavoriteUpdateAndState(final boolean added) {
        if (added) {
            animateShow(true, true);
        } else {
            animateHide(true, true);
        }
    }

    /**
     * The same as animateFavoriteUpdateAndState, except that the scheduled update hides the frame,
     * so the toast appears briefly and then goes.
     */
    public void animateFavoriteUpdate(final boolean added) {
        if (added) {
            animateShow(true, false);
        } else {
            animateHide(true, false);
        }
    }

    /**
     * Moves only the heart lines, with no icon change and no scheduled frame update. It does
     * nothing when the hearts are already in the requested state.
     */
    public void animateFavoriteState(final boolean added) {
        if (added) {
            animateShow(false, true);
        } else {
            animateHide(false, true);
        }
    }

    /**
     * Unless the icon changes, the sequence runs only while spinHeart2 is not visible, that is
     * while the hearts are not shown.
     */
    private void animateShow(final boolean changeIcon, final boolean visible) {
        if (animating) {
            pendingAnimation = AnimationType.SHOW;
            return;
        }
        if (changeIcon || !restoreArguments()) {
            animating = true;
            updateToast(changeIcon, true);
            animateLinesIn(spinHeart1, speedLines1, 0);
            // spinHeart2 gets the largest delay of the four, 600 ms, and its animation end is what
            // clears animating, so the sequence counts as finished with that line.
            animateLinesIn(spinHeart2, speedLines2, 600);
            animateLinesIn(spinHeart3, speedLines3, 200);
            animateLinesIn(spinHeart4, speedLines4, 400);
            if (changeIcon) {
                flipHeartIcon(true);
            }
            scheduleHide(changeIcon, visible);
        }
    }

    private void animateHide(final boolean changeIcon, final boolean visible) {
        if (animating) {
            pendingAnimation = AnimationType.HIDE;
            return;
        }
        // Unless the icon changes, this runs only while spinHeart2 is visible. Only the spinning
        // hearts are animated out, because the speed lines were already made invisible after the
        // fly-in.
        if (changeIcon || restoreArguments()) {
            animating = true;
            updateToast(changeIcon, false);
            animateLinesOut(spinHeart1, 0);
            animateLinesOut(spinHeart2, 600);
            animateLinesOut(spinHeart3, 200);
            animateLinesOut(spinHeart4, 400);
            if (changeIcon) {
                flipHeartIcon(false);
            }
            scheduleHide(changeIcon, visible);
        }
    }

    /**
     * Reports whether the hearts are currently shown, judged by spinHeart2 alone.
     */
    private boolean restoreArguments() {
        return spinHeart2.getVisibility() == View.VISIBLE;
    }

    private void updateToast(final boolean changeIcon, final boolean added) {
        if (changeIcon) {
            if (added) {
                statusText.setText(R.string.fe_label_message_add_order_to_favourite_list);
                // The image starts in the opposite state (inactive when adding) so that
                // flipHeartIcon can swap it to the new state halfway through the flip.
                heartImage.setImageResource(R.drawable.fe_heart_inactive_32_v);
            } else {
                statusText.setText(R.string.fe_label_message_remove_order_from_favourite_list);
                heartImage.setImageResource(R.drawable.fe_heart_active_32_v);
            }
            overlayLayout.setVisibility(View.VISIBLE);
        }
        mainFrame.setVisibility(View.VISIBLE);
    }

    private void applyFrameVisibility(final boolean hide) {
        // The overlay is always hidden here, and mainFrame follows the flag. With hide false it
        // stays visible, and with hide true it is gone.
        overlayLayout.setVisibility(View.GONE);
        mainFrame.setVisibility(!hide ? View.VISIBLE : View.GONE);
    }

    private void animateLinesIn(final View heart, final View lines, final int startDelay) {
        // The heart slides in, passing the screen height and 0 to the helper, then flips, then
        // starts a 750 ms blob movement. The speed lines slide in alongside it and then fade out.
        AnimationUtil.startYDecelerateTranslationAnimationForView(
                heart, startDelay, getMetrics().heightPixels, 0, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // do nothing
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        AnimationUtil.startYFlipAnimationForView(heart, 0, new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                // do nothing
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // This is skipped when the fragment is detached, because
                                // getResources needs an activity. In that case
                                // endAnimationAndPlayPending is not called either.
                                if (getActivity() != null) {
                                    AnimationUtil.startYTranslationBlobAnimationForView(heart, 0, 750, 0, getResources().getDimensionPixelOffset(R.dimen.fe_space_small), null);
                                    if (heart == spinHeart2) {
                                        endAnimationAndPlayPending();
                                    }
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                // do nothing
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                                // do nothing
                            }
                        });
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        // do nothing
                    }
                }
        );
        AnimationUtil.startYDecelerateTranslationAnimationForView(
                lines, startDelay, getMetrics().heightPixels, 0, new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // do nothing
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        AnimationUtil.startFadeOutAnimationForView(lines, 0, 100, new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                // do nothing
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // INVISIBLE keeps the lines' layout space, unlike the GONE used
                                // for the hearts in animateLinesOut.
                                lines.setVisibility(View.INVISIBLE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                                // do nothing
                            }
                        });
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        // do nothing
                    }
                }
        );
    }

    private void flipHeartIcon(final boolean added) {
        // The flip starts after 400 ms. The image is swapped 200 ms after the flip starts, and the
        // null check covers a view destroyed in the meantime.
        AnimationUtil.startYFlipAnimationForView(heartImage, 400, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (heartImage != null) {
                            heartImage.setImageResource(added ? R.drawable.fe_heart_active_32_v : R.drawable.fe_heart_inactive_32_v);
                        }
                    }
                }, 200);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // do nothing
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // do nothing
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // do nothing
            }
        });
    }

    /**
     * Only icon changes schedule anything. An earlier pending update is cancelled, so the 1750 ms
     * restart from the latest call. With visible true the frame stays and the overlay goes; with
     * visible false both go.
     */
    private void scheduleHide(final boolean changeIcon, final boolean visible) {
        if (changeIcon) {
            if (hideHandler != null) {
                hideHandler.removeCallbacksAndMessages(null);
            }
            hideHandler = new Handler();
            hideHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideHandler = null;
                    applyFrameVisibility(!visible);
                }
            }, 1750);
        }
    }

    /**
     * At most one pending request is replayed. It is replayed with changeIcon false and visible
     * true, so the replay moves only the hearts. The slot is cleared before the call, and since
     * animating is already false the call cannot requeue itself.
     */
    private void endAnimationAndPlayPending() {
        animating = false;

        switch (pendingAnimation) {
            case SHOW:
                pendingAnimation = AnimationType.NONE;
                animateShow(false, true);
                break;
            case HIDE:
                pendingAnimation = AnimationType.NONE;
                animateHide(false, true);
                break;
            default:
        }
    }

    private void animateLinesOut(final View view, final int startDelay) {
        // The delay is halved, so 0, 600, 200 and 400 become 0, 300, 100 and 200. The drop passes
        // 0 and a quarter of the screen height to the helper.
        AnimationUtil.startYAccelerateTranslationAnimationForView(view, startDelay / 2, 0, getMetrics().heightPixels / 4, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
                if (view == spinHeart2) {
                    endAnimationAndPlayPending();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
}
