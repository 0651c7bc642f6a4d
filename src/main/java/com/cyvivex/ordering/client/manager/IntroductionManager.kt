/*
 * Declares the hooks an introduction screen's look is supplied through: inflating a layout into a
 * stub and releasing it, updating content when a page is selected, styling each page view as it is
 * created, and reporting the view ids of the skip button and page indicator. It also exposes
 * optional resource containers and whether pages advance on their own.
 */
package com.cyvivex.ordering.client.manager

import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.Animation
import android.widget.FrameLayout
import com.cyvivex.ordering.client.fragment.IntroductionFragment
import com.cyvivex.ordering.client.model.IntroductionImageResource
import com.cyvivex.ordering.client.model.IntroductionResourcesContainer

interface IntroductionManager {
    fun initView(parent: View, viewStub: ViewStub, introductionFragment: IntroductionFragment)
    fun destroyView()
    /**
     * position indexes imageResourceList; an implementation may require one subtype of
     * IntroductionImageResource for every element of the list.
     */
    fun onPageSelected(introductionFragment: IntroductionFragment,
                       imageResourceList: List<IntroductionImageResource>,
                       position: Int,
                       animation: Animation)
    /**
     * Null when an implementation provides no such container; the whitelabel implementation
     * defaults both to null.
     */
    val firstIntroductionResources: IntroductionResourcesContainer?
    val highlightIntroductionResources: IntroductionResourcesContainer?
    fun getSkipButtonId(): Int
    fun getPageIndicatorId(): Int
    fun onIntroductionResourceInstantiated(view: FrameLayout,
                                           container: ViewGroup,
                                           introductionImageResource: IntroductionImageResource)
    /**
     * Whether pages should advance without user input; the whitelabel implementation always
     * returns true.
     */
    fun autoPageChangeEnabled() : Boolean
}
