/*
 * Customises the introduction screen by inflating its own overlay into a stub pinned to the bottom
 * of its parent. It keeps a blur view and an OK button and swaps their visibility as pages change,
 * which only shows once initView has run. Tapping OK calls startUsingApp, destroyView drops both
 * references, and automatic page advance is turned off.
 */
package com.cyvivex.golo.golocal.manager

import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.cyvivex.golo.golocal.R
import com.cyvivex.ordering.client.fragment.IntroductionFragment
import com.cyvivex.ordering.client.manager.IntroductionManager
import com.cyvivex.ordering.client.model.IntroductionImageResource
import com.cyvivex.ordering.client.model.IntroductionResourcesContainer

class GoloIntroductionManager(
    override val firstIntroductionResources: IntroductionResourcesContainer?,
    override val highlightIntroductionResources: IntroductionResourcesContainer?
) :
    IntroductionManager {
    override fun getSkipButtonId(): Int =
        R.id.fe_start_skip_text

    override fun getPageIndicatorId(): Int =
        R.id.fe_intro_image_circle_indicator

    private var blurView: RelativeLayout? = null
    private var okTextView: TextView? = null

    override fun onIntroductionResourceInstantiated(
        view: FrameLayout,
        container: ViewGroup,
        introductionImageResource: IntroductionImageResource
    ) {}

    override fun initView(
        parent: View,
        viewStub: ViewStub,
        introductionFragment: IntroductionFragment
    ) {
        viewStub.layoutResource = R.layout.fe_golo_intro_layout
        viewStub.inflate()
        // The cast assumes the stub's params are RelativeLayout params, and ALIGN_PARENT_BOTTOM
        // pins the overlay to the bottom of the parent.
        val layoutParams = viewStub.layoutParams as RelativeLayout.LayoutParams
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        viewStub.layoutParams = layoutParams

        blurView = parent.findViewById(R.id.fe_root_blur_view)
        // The non-null assertion throws if the inflated layout has no fe_ok_text view.
        okTextView = parent.findViewById<TextView>(R.id.fe_ok_text)!!.apply {
            setOnClickListener {
                introductionFragment.startUsingApp()
            }
        }
    }

    override fun destroyView() {
        blurView = null
        okTextView = null
    }

    override fun onPageSelected(
        introductionFragment: IntroductionFragment,
        imageResourceList: List<IntroductionImageResource>,
        position: Int,
        animation: Animation
    ) {
        // During a highlight tutorial both views keep whatever visibility they already had.
        if (introductionFragment.isHighlightTutorial()) return

        // With 4 images, position 3 is the last page, so the blur hides and the OK button appears
        // with the animation. Positions 0 to 2 hide the button and show the blur.
        if ((imageResourceList.size - 1) == position) {
            blurView?.visibility = View.INVISIBLE
            okTextView?.visibility = View.VISIBLE
            okTextView?.startAnimation(animation)
        } else {
            okTextView?.visibility = View.INVISIBLE
            blurView?.visibility = View.VISIBLE
        }
    }

    override fun autoPageChangeEnabled(): Boolean = false
}
