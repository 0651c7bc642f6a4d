/*
 * Shows a swipeable series of introduction pages in a ViewPager and reports page views, scrolls
 * and button presses to analytics. Page images and per-page hooks come from the host
 * IntroductionActivity's manager. onCreateContentView wires the views, adapter and page listener,
 * restores the page saved by onSaveInstanceState, and may start a timer that advances one page
 * every five seconds until the screen is touched or the last page is reached. The timer ticks on
 * its own thread and posts each step to a Handler, so the pager is only changed on the thread that
 * created that Handler. onDestroyView stops the timer and drops view references before calling the
 * manager's destroyView.
 */
package com.cyvivex.ordering.client.fragment

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.AlphaAnimation
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.airbnb.lottie.LottieAnimationView
import com.cyvivex.core.analytics.spi.AnalyticOptions
import com.cyvivex.core.fragment.BaseFragment
import com.cyvivex.core.util.CirclePageIndicator
import com.cyvivex.ordering.R
import com.cyvivex.ordering.client.activity.IntroductionActivity
import com.cyvivex.ordering.client.manager.IntroductionManager
import com.cyvivex.ordering.client.model.IntroductionImageResource
import com.cyvivex.ordering.common.service.OrderingAnalyticsReporterService

import java.util.Timer
import java.util.TimerTask
import java.util.Vector

class IntroductionFragment : BaseFragment(), View.OnClickListener, View.OnTouchListener {
    private var imageAdapter: IntroductionImageAdapter? = null

    var introductionImageViewPager: ViewPager? = null

    private var pageIndicator: CirclePageIndicator? = null
    private var skipButton: TextView? = null

    /**
     * Set only in onCreateContentView, so getImageNameForAnalytics and startUsingApp must not run
     * before the view exists.
     */
    private lateinit var imageResourceList: List<IntroductionImageResource>

    private var timerHandler: Handler? = null
    private var autoPageRunnable: Runnable? = null
    private var autoPageTimer: Timer? = null

    /**
     * Index of the shown page. The auto-page step advances it before moving the pager,
     * onPageSelected overwrites it, and it survives recreation through the saved state.
     */
    private var currentPage = 0
    /**
     * Becomes true on the first touch of any page background. Once it is true, auto paging is not
     * restarted after recreation and swipes are reported as scroll events.
     */
    private var screenTouched = false
    /**
     * True only while the fragment selects the start page itself, so onPageSelected sends no
     * analytics for those programmatic selections.
     */
    private var selectingStartPage = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        savedInstanceState?.apply {
            currentPage = getInt(Companion.KEY_CURRENT_PAGE, 0)
            screenTouched = getBoolean(Companion.KEY_SCREEN_TOUCHED, false)
        }
    }

    private fun setupViews(rootView: View) {
        val layoutStub = rootView.findViewById<ViewStub>(R.id.fe_layout_stub)
        introductionImageViewPager = rootView.findViewById(R.id.fe_intro_image_view_pager)
        // Throws IllegalStateException unless the host is an IntroductionActivity that holds a
        // manager.
        val introductionManager = restoreArguments()
        introductionManager.initView(rootView, layoutStub!!, this)

        pageIndicator = rootView.findViewById(introductionManager.getPageIndicatorId())

        val skipButtonView = rootView.findViewById<TextView>(introductionManager.getSkipButtonId())
        skipButtonView!!.setOnClickListener(this)
        skipButton = skipButtonView
    }

    /**
     * Without arguments or without the key this is false.
     */
    fun isHighlightTutorial(): Boolean = arguments?.getBoolean(IS_HIGHLIGHT_KEY, false) ?: false

    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fe_fragment_introduction, container, false)

        val hostActivity = activity
        val isHighlightTutorial = isHighlightTutorial()
        setupViews(rootView)

        // A missing resource set yields an empty list, so the pager has no pages and the opening
        // screen_change event is skipped.
        imageResourceList = when {
            isHighlightTutorial -> restoreArguments().highlightIntroductionResources?.imageResources ?: Vector()

            else -> restoreArguments().firstIntroductionResources?.imageResources ?: Vector()
        }

        // The cast fails if the fragment has no activity.
        imageAdapter = IntroductionImageAdapter(hostActivity as Activity, imageResourceList)

        val pageChangeListener = object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                val fadeIn = AlphaAnimation(0f, 1f)
                val fadeInDuration = resources.getInteger(R.integer.fe_anim_fade_in_duration).toLong()
                fadeIn.duration = fadeInDuration

                // Direction comes from the previous currentPage. For example, moving from position
                // 2 to 1 sends back_scroll with page number 2, because page numbers are position +
                // 1.
                if (screenTouched && !selectingStartPage) {
                    if (currentPage > position) {
                        sendAnalyticsEvent(getImageNameForAnalytics(position), position + 1, "scroll", "order_tuto_back_scroll")
                    } else {
                        sendAnalyticsEvent(getImageNameForAnalytics(position), position + 1, "scroll", "order_tuto_forward_scroll")
                    }
                }

                // Updated before the screen_change event so that the event carries the new page.
                currentPage = position

                if (!selectingStartPage) sendAnalyticsEvent(getImageNameForAnalytics(currentPage), currentPage + 1, "screen_change", "order_tuto_screen")

                // With 4 pages, position 3 shows the start label. startUsingApp reads this label
                // to choose its event.
                if (imageResourceList.size - 1 == position) {
                    skipButton?.setText(R.string.fe_button_intro_start)
                } else {
                    skipButton?.setText(R.string.fe_button_intro_skip)
                }

                // The manager receives the fade-in built with the resource duration; it is not
                // started here.
                restoreArguments().onPageSelected(this@IntroductionFragment, imageResourceList, position, fadeIn)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        }

        introductionImageViewPager?.run {
            // Keeps two pages on each side alive, so instantiateItem runs ahead of the user's
            // swipes.
            offscreenPageLimit = 2

            adapter = imageAdapter
            addOnPageChangeListener(pageChangeListener)
            // A restored page above 0 is selected here at once; like the posted call, it reports
            // nothing.
            selectingStartPage = true
            currentItem = currentPage
            selectingStartPage = false

            // Runs after the current pass and repeats onPageSelected for the current item with
            // reporting suppressed. This way the button label and the manager hook are applied
            // even if setting currentItem selected nothing.
            post({
                selectingStartPage = true
                pageChangeListener.onPageSelected(currentItem)
                selectingStartPage = false
            })
        }

        pageIndicator?.setViewPager(introductionImageViewPager)

        // Also covers restored state: once the user has touched a page, pages no longer advance by
        // themselves.
        if (!screenTouched) {
            val size = imageResourceList.size
            startAutoPageChange(size)
        }

        // This is the only screen_change report for the start page, since both programmatic
        // selections above are silent.
        if (imageResourceList.isNotEmpty()) sendAnalyticsEvent(getImageNameForAnalytics(currentPage), currentPage + 1, "screen_change", "order_tuto_screen")

        return rootView
    }

    /**
     * Looked up through the activity on each call. Every caller, including the adapter and
     * onDestroyView, therefore needs an attached IntroductionActivity, or this throws.
     */
    private fun restoreArguments(): IntroductionManager
    {
        val activity = this.activity as? IntroductionActivity
        val result = activity?.introductionManager
        if (result != null)
        {
            return result
        }
        throw IllegalStateException("IntroductionManager missing")
    }

    /**
     * Callers pass 1-based page numbers.
     */
    fun sendAnalyticsEvent(imageName: String, pageNumber: Int, eventType: String, sourceId: String) {
        val params = Bundle()
        params.putString("image_name", imageName)
        params.putInt("page_number", pageNumber)
        OrderingAnalyticsReporterService.sendAnalyticsEvent(activity, AnalyticOptions(params), eventType, sourceId)
    }

    fun sendAnalyticsEventWithoutParams(eventType: String, sourceId: String) {
        OrderingAnalyticsReporterService.sendAnalyticsEvent(activity, null, eventType, sourceId)
    }

    /**
     * Throws for a position outside the list, which is why callers check that the list is not
     * empty.
     */
    fun getImageNameForAnalytics(position: Int): String {
        return imageResourceList[position].imageName
    }

    /**
     * onCreate reads these back before the view is rebuilt.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(Companion.KEY_CURRENT_PAGE, currentPage)
        outState.putBoolean(Companion.KEY_SCREEN_TOUCHED, screenTouched)
        super.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        // Stopped first so that no queued step touches the pager after the references are cleared.
        killAutoPageTimer()

        introductionImageViewPager = null
        imageAdapter = null
        pageIndicator = null
        skipButton = null

        restoreArguments().destroyView()

        super.onDestroyView()
    }

    /**
     * Returning true consumes the touch on the background view. The first touch stops auto paging
     * for good.
     */
    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        killAutoPageTimer()
        screenTouched = true
        return true
    }

    /**
     * Starts only if the manager allows it and the last page is not yet shown. For example, with 4
     * pages and currentPage 3 nothing is scheduled. No new schedule is made while a runnable
     * already exists.
     */
    private fun startAutoPageChange(pageCount: Int) {
        if (restoreArguments().autoPageChangeEnabled() && currentPage < pageCount - 1)
        {
            // Bound to the calling thread's looper, so the posted steps run there.
            timerHandler = Handler()

            val currentRunnable = autoPageRunnable
            if (currentRunnable == null) {
                autoPageRunnable = object : Runnable {
                    override fun run() {
                        // With 3 pages, the first tick makes currentPage 1. The second makes it 2,
                        // which is at least 2, so the timer is stopped and then the pager moves to
                        // the last page.
                        currentPage++
                        // blow away timer if we have navigated to the last view pager item
                        if (currentPage >= pageCount - 1) {
                            killAutoPageTimer()
                        }

                        introductionImageViewPager?.setCurrentItem(currentPage, true)
                    }
                }
                // The TimerTask runs on the timer's thread and only posts the runnable, first
                // after 5000 ms and then every 5000 ms.
                autoPageTimer = Timer().apply {
                    schedule(object : TimerTask() {
                        override fun run() {
                            autoPageRunnable?.let { timerHandler?.post(it) }
                        }
                    }, 5000, 5000)
                }
            }
        }
    }

    /**
     * Cancels future ticks, removes any queued step and clears the runnable so startAutoPageChange
     * can build a new one. Once everything is cleared, later calls find null timer and handler and
     * do nothing.
     */
    private fun killAutoPageTimer() {
        autoPageTimer?.cancel()
        autoPageTimer = null

        timerHandler?.let {
            it.removeCallbacks(autoPageRunnable!!)
            autoPageRunnable = null
        }
        timerHandler = null
    }

    override fun onClick(view: View) {
        when {
            view == skipButton -> startUsingApp()
        }
    }

    fun startUsingApp() {
        // A skip label (compared ignoring case) sends the skip event with the current page. Any
        // other label sends the start event without params.
        if (skipButton?.text.toString().equals(getString(R.string.fe_button_intro_skip), ignoreCase = true)) {
            if (imageResourceList.isNotEmpty()) sendAnalyticsEvent(getImageNameForAnalytics(currentPage), currentPage + 1, "button_press", "order_tuto_skip_btn")
        } else {
            sendAnalyticsEventWithoutParams("button_press", "order_tuto_start_btn")
        }

        // Send user on their way!
        (activity as? IntroductionActivity)?.startHomeActivity()
    }

    /**
     * Steps the pager back one page and returns true. On the first page it returns false so the
     * caller can handle back itself.
     */
    fun onBackPressed(): Boolean
    {
        val currentItem = introductionImageViewPager?.currentItem ?: 0
        if (currentItem > 0)
        {
            introductionImageViewPager?.currentItem = currentItem - 1
            return true
        }
        return false
    }

    /**
     * Inner so that each page can reach the fragment's touch listener, context and manager.
     */
    private inner class IntroductionImageAdapter(private val activity: Activity, private var imageResourceList: List<IntroductionImageResource>) : PagerAdapter() {
        override fun getCount(): Int {
            return imageResourceList.size
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val pageView = activity.layoutInflater.inflate(R.layout.fe_layout_intro_page_view, container, false) as FrameLayout
            val backgroundView = pageView.findViewById<LottieAnimationView>(R.id.fe_intro_background_image)
            val resource = imageResourceList[position]
            // A drawable id of 0 means no image, so the background is made transparent instead.
            if (resource.imageDrawableResource != 0) {
                backgroundView!!.setImageDrawable(ContextCompat.getDrawable(activity, resource.imageDrawableResource))
            } else {
                backgroundView!!.setBackgroundColor(ContextCompat.getColor(this@IntroductionFragment.requireContext(), android.R.color.transparent))
            }
            // Touches on the background reach onTouch, which stops auto paging.
            backgroundView!!.setOnTouchListener(this@IntroductionFragment)
            container.addView(pageView)
            // The manager hook runs only after the page is added to the container.
            restoreArguments().onIntroductionResourceInstantiated(pageView, container, resource)
            return pageView
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            // Pages are matched by identity, because instantiateItem returns the page view itself.
            return view === `object`
        }
    }

    companion object {
        const val IS_HIGHLIGHT_KEY: String = "isHighlightKey"
        private const val KEY_CURRENT_PAGE: String = "current-page"
        private const val KEY_SCREEN_TOUCHED: String = "screen-touched"

        @JvmStatic
        fun newInstance(isHighlightKey: Boolean): IntroductionFragment {
            val fragment = IntroductionFragment()
            val args = Bundle()
            args.putBoolean(IS_HIGHLIGHT_KEY, isHighlightKey)
            fragment.arguments = args
            return fragment
        }
    }
}
