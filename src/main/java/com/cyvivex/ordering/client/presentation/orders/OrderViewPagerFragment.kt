/*
 * Hosts two tabs in a ViewPager: current orders at index 0 and past orders at index 1. onCreate
 * builds the adapter and reuses fragments found by the tags that onSaveInstanceState stored.
 * onCreateContentView attaches the adapter to the pager and the tab strip. Bottom navigation
 * refreshes select a tab and can pass the refresh on to the current-orders fragment. While the
 * fragment is started, it listens on EventBus for logout to expand the app bar.
 */
package com.cyvivex.ordering.client.presentation.orders

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.cyvivex.core.event.BottomNavRefreshInterface
import com.cyvivex.core.fragment.BaseFragment
import com.cyvivex.core.fragment.BottomNavFragment
import com.cyvivex.ordering.R
import com.cyvivex.ordering.client.adapter.SmartFragmentStatePagerAdapter
import com.cyvivex.ordering.client.event.OrderHistoryDeepLink
import com.cyvivex.ordering.client.event.OrderListRefreshImpl
import com.cyvivex.ordering.client.event.OrderPlacedRefreshImpl
import com.cyvivex.ordering.client.event.UserLoggedOutEvent
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OrderViewPagerFragment : BaseFragment(), BottomNavFragment {

    /**
     * The adapter is created in onCreate, before the view exists, so a recreated view attaches to
     * the same fragments.
     */
    private var tabsAdapter: TabsAdapter? = null


    override fun getToolbarTitle(): String {
        return getString(R.string.fe_label_orders_title)
    }

    override fun doShowDefaultToolbar(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        // current and past order tabs, restored by tag when state was saved
        val manager = childFragmentManager
        tabsAdapter = TabsAdapter(manager)

        // After a restore, the child manager already holds the tab fragments, so they are found by
        // their saved tags and reused instead of created again. A tag that finds nothing gets a
        // new fragment, so each tab keeps its index.
        if (savedInstanceState != null && !savedInstanceState.isEmpty) {
            val fragmentCurrent =
                manager.findFragmentByTag(
                    savedInstanceState.getString(CURRENT.keyTag)
                )
            // The order of the addFragment calls sets each tab's index: current first at 0, past
            // second at 1. This must match TabsInfo and getPageTitle.
            tabsAdapter!!.addFragment(fragmentCurrent ?: OrderListFragment())

            val fragmentHistory =
                manager.findFragmentByTag(
                    savedInstanceState.getString(PAST.keyTag)
                )
            tabsAdapter!!.addFragment(fragmentHistory ?: OrderHistoryFragment())
        } else {
            tabsAdapter!!.addFragment(OrderListFragment())
            tabsAdapter!!.addFragment(OrderHistoryFragment())
        }
    }


    override fun onCreateContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view: View = inflater.inflate(R.layout.fe_fragment_order_viewpager, container, false)

        val viewPager = view.findViewById<ViewPager>(R.id.fe_order_viewpager)
        if (viewPager != null) {
            viewPager.adapter = tabsAdapter
            viewPager.adapter?.notifyDataSetChanged()
        }

        val tabLayout = view.findViewById<TabLayout>(R.id.fe_order_tabs)
        if (tabLayout != null) {
            // The tab titles come from TabsAdapter.getPageTitle.
            tabLayout.setupWithViewPager(view.findViewById(R.id.fe_order_viewpager))
        }

        // The layout must contain the toolbar id, or the !! throws.
        val toolbar: Toolbar = view.findViewById(R.id.fe_toolbar)!!
        toolbar.title = this.toolbarTitle

        return view
    }

    /**
     * List and order-placed refreshes switch to the current tab and forward the refresh when that
     * fragment is a BottomNavFragment. An order-history deep link only switches to the past tab.
     * Null and any other refresher are ignored.
     */
    override fun refresh(refresher: BottomNavRefreshInterface?) {
        if (refresher is OrderListRefreshImpl
            || refresher is OrderPlacedRefreshImpl
        ) {
            selectTab(CURRENT.index)
            (tabsAdapter?.getItem(CURRENT.index) as? BottomNavFragment)?.refresh(
                refresher
            )
        } else if (refresher is OrderHistoryDeepLink) {
            selectTab(PAST.index)
        }
    }


    /**
     * The tag for each tab is stored under its TabsInfo key, so that onCreate can find the
     * existing fragments again.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val tagCurrentKey = CURRENT.keyTag
        val tagCurrentValue: String? = tabsAdapter?.getItem(CURRENT.index)?.tag
        outState.putString(tagCurrentKey, tagCurrentValue)

        val tagHistoryKey = PAST.keyTag
        val tagHistoryValue: String? = tabsAdapter?.getItem(PAST.index)?.tag
        outState.putString(tagHistoryKey, tagHistoryValue)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Because the subscription is sticky, a logout posted before registration is still delivered
     * when onStart registers. Delivery happens on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 1, sticky = true)
    fun onEvent(
        @Suppress("UNUSED_PARAMETER") userLoggedOutEvent: UserLoggedOutEvent
    ) {
        val appBarLayout: AppBarLayout? = contentView.findViewById(R.id.fe_appbar_layout)
        // Expanding the app bar brings a collapsed toolbar back into view.
        appBarLayout?.setExpanded(true)
    }

    override fun onStart() {
        super.onStart()
        // Registration in onStart is paired with unregistration in onStop. Registering a
        // subscriber twice makes EventBus throw.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /**
     * Before the view is created, or when the pager is missing, the selection is silently skipped.
     */
    private fun selectTab(tabIndex: Int) {
        val root = view
        if (root != null) {
            val viewPager = root.findViewById<ViewPager>(R.id.fe_order_viewpager)
            if (viewPager != null) {
                viewPager.currentItem = tabIndex
            }
        }
    }

    /**
     * Declared as an inner class so that getString can read the fragment's resources for tab
     * titles.
     */
    inner class TabsAdapter(fm: FragmentManager) : SmartFragmentStatePagerAdapter(fm) {
        private val fragments = ArrayList<Fragment>()

        /**
         * A null fragment is skipped. onCreate always passes a fragment, so the list holds exactly
         * two.
         */
        fun addFragment(fragment: Fragment?) {
            if (fragment != null) {
                fragments.add(fragment)
            }
        }

        /**
         * Positions other than 0 and 1 get an empty title.
         */
        override fun getPageTitle(position: Int): CharSequence {
            return when (position) {
                0 -> getString(R.string.fe_label_current_orders_title)
                1 -> getString(R.string.fe_label_past_orders_title)
                else -> {
                    ""
                }
            }
        }


        override fun getItem(position: Int): Fragment {
            // A position beyond the list throws IndexOutOfBoundsException.
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }
    }

    /**
     * Pairs a tab's pager position with the bundle key that stores its fragment tag.
     */
    data class TabsInfo(val index: Int, val keyTag: String)

    companion object {
        val CURRENT = TabsInfo(0, "tagCurrent")
        val PAST = TabsInfo(1, "tagPast")
    }
}
