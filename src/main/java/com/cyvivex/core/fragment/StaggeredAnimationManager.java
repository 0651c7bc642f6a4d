/*
 * Hides registered views and, once this fragment is resumed as a tagged child of a parent
 * fragment, slides them in one after another with growing start offsets. Callers get the instance
 * with getInstance, add views, then call startAnimation, which attaches the fragment so onResume
 * plays the animations. The last view reports the end to the parent fragment when that parent
 * implements AnimationListener, and ancestor clipping, turned off during the slide, is turned back
 * on. The two flags survive recreation through saved state, so nothing is replayed.
 */
package com.cyvivex.core.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;

import androidx.fragment.app.Fragment;

import com.cyvivex.core.util.AnimationUtil;

import icepick.State;

import java.util.LinkedHashMap;
import java.util.Map;

public class StaggeredAnimationManager extends BaseFragment {
    /**
     * Offsets start here and each view's delay is added before use, so three views with the
     * default delay start at 0, 100 and 200.
     */
    public static final int INITIAL_START_OFFSET = -100;
    public static final int DEFAULT_START_OFFSET = 100;

    /**
     * Reuses the child fragment already registered under the tag, with its restored flags;
     * otherwise returns a new, unattached instance.
     */
    public static StaggeredAnimationManager getInstance(BaseFragment parentFragment) {


        Fragment animationManagerFragment = parentFragment.getSupportChildFragmentManager().findFragmentByTag("stagger-animation-tag");
        if (animationManagerFragment == null) {

            return new StaggeredAnimationManager();

        } else {
            return (StaggeredAnimationManager) animationManagerFragment;
        }

    }

    @State
    boolean animationStarted;

    @State
    boolean animationEnded;


    /**
     * Insertion order sets the animation order and decides which view counts as last. A repeated
     * view keeps its first position with the newer delay. The map is not saved with the flags.
     */
    Map<View, Integer> viewDelays = new LinkedHashMap<>();


    /**
     * Add view to animate.
     *
     * @param viewToScale the view to animate
     */
    public void addViewToAnimate(View viewToScale) {

        // Once started, new views are ignored and left as they are. Until then they are hidden, so
        // nothing shows before its slide.
        if (!animationStarted) {

            viewToScale.setVisibility(View.GONE);

            viewDelays.put(viewToScale, DEFAULT_START_OFFSET);

        }


    }

    /**
     * Add view to animate with delay.
     *
     * @param viewToScale the view to animate
     * @param delay       the delay
     */
    public void addViewToAnimate(View viewToScale, int delay) {

        if (!animationStarted) {

            viewToScale.setVisibility(View.GONE);

            // The delay is the gap after the previous view, not an absolute time.
            viewDelays.put(viewToScale, delay);

        }


    }


    /**
     * Start animation.
     *
     * @param parentFragment the parent fragment
     */
    public void startAnimation(BaseFragment parentFragment) {

        if (!animationStarted) {

            animationStarted = true;


            // The tag check keeps a reused instance from being added twice.
            if (parentFragment.getSupportChildFragmentManager().findFragmentByTag("stagger-animation-tag") == null) {
                parentFragment.addChildFragment("stagger-animation-tag", this);

            }

        }

    }

    @Override
    public void onResume() {
        super.onResume();


        if (!animationEnded) {

            Animation.AnimationListener animationEndListener = null;

            int viewDelaysSize = viewDelays.size();

            // An empty map reports the end at once. The same happens after recreation with the
            // ended flag still false, since the map starts empty and additions are refused while
            // the restored started flag is true.
            if (viewDelaysSize == 0) {

                notifyAnimationEnd(null);
                animationEnded = true;

            } else {
                int startOffset = INITIAL_START_OFFSET;

                int count = 0;


                for (Map.Entry<View, Integer> viewEntry : viewDelays.entrySet()) {

                    startOffset += viewEntry.getValue();


                    // Only the last view reports the end of the whole staggered animation
                    if (count == viewDelaysSize - 1) {

                        animationEndListener = new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                                notifyAnimationEnd(animation);

                                animationEnded = true;

                                // Clearing drops the view references; the ended flag already stops
                                // a later resume from replaying.
                                for (Map.Entry<View, Integer> viewEntry : viewDelays.entrySet()) {

                                    setAncestorsClipEnabled(viewEntry.getKey(), true);

                                }

                                viewDelays.clear();

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        };

                    }

                    final View currentView = viewEntry.getKey();

                    // Turns clipping off up the ancestor chain so the view stays drawn while it is
                    // still outside its parents' bounds.
                    setAncestorsClipEnabled(currentView, false);


                    AnimationUtil.startYDecelerateTranslationAnimationForView(currentView, startOffset,
                            getMetrics().heightPixels, 0, animationEndListener);

                    // A list may drop the last view before its animation ends, which clears the
                    // animation without an end: the end is then reported as the view leaves.
                    if (animationEndListener != null) {
                        currentView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                            @Override
                            public void onViewAttachedToWindow(View view) {
                            }

                            @Override
                            public void onViewDetachedFromWindow(View view) {
                                // Removing itself makes this fire at most once, and the flag check
                                // skips the report when onAnimationEnd already ran.
                                view.removeOnAttachStateChangeListener(this);
                                if (!animationEnded) {
                                    notifyAnimationEnd(null);
                                    animationEnded = true;
                                }
                            }
                        });
                    }


                    currentView.setVisibility(View.VISIBLE);

                    count++;

                }

            }


        }


    }

    private void notifyAnimationEnd(Animation animation) {

        Object parentObject = getParentFragment();

        if (parentObject instanceof Animation.AnimationListener) {

            ((Animation.AnimationListener) parentObject).onAnimationEnd(animation);


        }


    }

    /**
     * Stops at the parent fragment's content view or at the first ancestor that is not a
     * ViewGroup, and does nothing when there is no parent fragment. A parent fragment that is not
     * a BaseFragment throws on the cast.
     */
    private void setAncestorsClipEnabled(View currentView, boolean enabled) {
        ViewParent parent = currentView.getParent();
        BaseFragment baseFragment = (BaseFragment) getParentFragment();

        while (parent instanceof ViewGroup && baseFragment != null && parent != baseFragment.getContentView()) {
            ViewGroup parentViewGroup = (ViewGroup) parent;
            parentViewGroup.setClipChildren(enabled);
            parentViewGroup.setClipToPadding(enabled);
            parent = parent.getParent();
        }
    }

    public boolean isAnimationEnded() {
        return animationEnded;
    }
}
