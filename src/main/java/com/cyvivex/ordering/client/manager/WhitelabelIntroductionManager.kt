/*
 * Supplies the whitelabel look of the introduction screen. initView inflates a fixed layout into
 * the given stub, adds a top-alignment rule to the stub's params, caches the two text views and
 * optionally sets the app icon. onPageSelected then animates those cached views and fills them
 * from the selected page's WhitelabelIntroductionResource, while
 * onIntroductionResourceInstantiated tints each page's Lottie background. initView must run before
 * onPageSelected for any text to change, and after destroyView the cached views are null, so page
 * selections update nothing.
 */
package com.cyvivex.ordering.client.manager

import android.graphics.PorterDuff
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.cyvivex.ordering.R
import com.cyvivex.ordering.client.fragment.IntroductionFragment
import com.cyvivex.ordering.client.model.IntroductionImageResource
import com.cyvivex.ordering.client.model.IntroductionResourcesContainer
import com.cyvivex.ordering.client.model.WhitelabelIntroductionResource

class WhitelabelIntroductionManager(
    override val firstIntroductionResources: IntroductionResourcesContainer? = null,
    override val highlightIntroductionResources: IntroductionResourcesContainer? = null,
    private val appIconResource: Int? = null
) : IntroductionManager {

    /**
     * Set in initView and nulled in destroyView, so the manager stops referencing the old view
     * hierarchy.
     */
    private var textLineOne: TextView? = null
    private var textLineTwo: TextView? = null

    override fun initView(
        parent: View,
        viewStub: ViewStub,
        introductionFragment: IntroductionFragment
    ) {
        viewStub.setLayoutResource(R.layout.fe_whitelabel_intro_layout)
        viewStub.inflate()
        // The stub's params must be RelativeLayout.LayoutParams, or this cast throws
        // ClassCastException.
        val params = viewStub.layoutParams as RelativeLayout.LayoutParams
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        viewStub.layoutParams = params

        // Looked up from parent rather than the stub, because the stub has been replaced by its
        // inflated layout; either result is null if the id is absent.
        textLineOne = parent.findViewById(R.id.fe_intro_text_line_1)
        textLineTwo = parent.findViewById(R.id.fe_intro_text_line_2)

        // Without an icon resource, the icon view keeps what its layout sets; with one, the view
        // must exist or the !! throws.
        appIconResource?.let {
            parent.findViewById<ImageView>(R.id.fe_app_icon)!!.setImageResource(it)
        }
    }

    override fun destroyView() {
        textLineOne = null
        textLineTwo = null
    }

    override fun getSkipButtonId() = R.id.fe_start_skip_text

    override fun getPageIndicatorId() = R.id.fe_intro_image_circle_indicator

    override fun onPageSelected(
        introductionFragment: IntroductionFragment,
        imageResourceList: List<IntroductionImageResource>,
        position: Int,
        animation: Animation
    ) {
        // Every element is cast, not just the selected one, so any non-whitelabel resource in the
        // list throws ClassCastException; a position outside the list throws
        // IndexOutOfBoundsException.
        val resource = imageResourceList.map { it as WhitelabelIntroductionResource }[position]

        // Both lines restart the same Animation object on each page change; nothing happens before
        // initView or after destroyView.
        textLineOne?.run {
            startAnimation(animation)
            // A string id of 0 means the line is empty: with introLineOne = 0 the text is cleared
            // instead of calling getString(0), which would throw Resources.NotFoundException.
            text = if (resource.introLineOne != 0) context.getString(resource.introLineOne) else ""
        }
        textLineTwo?.run {
            startAnimation(animation)
            text = if (resource.introLineTwo != 0) context.getString(resource.introLineTwo) else ""
        }
    }

    override fun onIntroductionResourceInstantiated(view: FrameLayout, container: ViewGroup, introductionImageResource: IntroductionImageResource) {
        // LIGHTEN keeps the brighter of each pixel and fe_color_dark, so parts of the animation
        // darker than that color are raised to it; pages without this view are left untouched.
        view.findViewById<LottieAnimationView>(R.id.fe_intro_background_image)?.run {
            setColorFilter(
                ContextCompat.getColor(view.context, R.color.fe_color_dark),
                PorterDuff.Mode.LIGHTEN
            )
        }
    }

    override fun autoPageChangeEnabled() = true
}
