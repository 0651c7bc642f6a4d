/*
 * Builds the group welcome screen from a Group parcelable in the fragment arguments: the group is
 * bound to the data-binding layout, its welcome logo is loaded, the two buttons are wired and
 * analytics events are sent. If the arguments or the group are missing, the inflated root comes
 * back with nothing bound, no click listeners and no screen event. Both analytics events carry the
 * same options, built fresh on each call and keyed by the group's id.
 */
package com.cyvivex.ordering.client.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.cyvivex.core.analytics.spi.AnalyticOptions
import com.cyvivex.core.fragment.BaseFragment
import com.cyvivex.core.util.ImageUtil
import com.cyvivex.ordering.R
import com.cyvivex.ordering.client.model.Group
import com.cyvivex.ordering.common.service.OrderingAnalyticsReporterService
import com.cyvivex.ordering.databinding.FeFragmentGroupWelcomeBinding

/**
 * Shows the welcome information of the group passed in the arguments:
 * - The Group Welcome Logo
 * - 2 Buttons
 *     1) Proceed: finishes the activity with an OK result.
 *     2) Cancel: finishes the activity with a cancel result.
 */
class GroupWelcomeFragment : BaseFragment() {

    override fun onCreateContentView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflated without attaching to the container, since the caller attaches the returned
        // root.
        val binding = FeFragmentGroupWelcomeBinding.inflate(inflater, container, false)
        arguments?.let {
            // The group is read from this exact key, so the caller must store it under the same
            // string for anything beyond the bare layout to appear.
            val group = it.getParcelable<Group>("com.cyvivex.ordering.client.GROUP")
            group?.let {
                binding.group = group
                // The non-null assertions require the layout to contain the logo and both button
                // ids; otherwise inflation fails with a NullPointerException.
                ImageUtil.loadImage(requireContext(), group.welcomeInformation.logo, binding.feRoot.findViewById<ImageView>(R.id.fe_group_welcome_logo)!!)
                binding.feRoot.findViewById<View>(R.id.fe_button_proceed)!!
                        .setOnClickListener {
                            sendEnterEvent(group)
                            // The enter event is sent first, so it still goes out when the
                            // fragment has no activity and nothing is finished. The result carries
                            // the activity's own starting intent, handing its extras back to the
                            // caller.
                            activity?.let { finishActivityWithOkResult(it, it.intent) }
                        }
                binding.feRoot.findViewById<View>(R.id.fe_button_cancel)!!
                        .setOnClickListener { finishActivityWithCancelResult(activity, null) }

                // Sent only once a group was found, so the screen event and the enter event share
                // one group id.
                sendScreenEvent(group)
            }
        }

        return binding.feRoot
    }

    fun sendScreenEvent(group: Group) {
        OrderingAnalyticsReporterService.sendAnalyticsEvent(activity, getAnalyticsOptions(group),
                "screen_change", "order_group_welcome_screen")
    }

    fun sendEnterEvent(group: Group) {
        OrderingAnalyticsReporterService.sendAnalyticsEvent(activity, getAnalyticsOptions(group),
                "button_press", "order_group_welcome_enter_btn")
    }

    fun getAnalyticsOptions(group: Group): AnalyticOptions {
        // A new Bundle is made per event, so the two events never share mutable options.
        return AnalyticOptions(Bundle().apply { putString("group_id", group.id) })
    }

}
