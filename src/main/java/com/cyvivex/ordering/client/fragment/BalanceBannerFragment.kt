/*
 * Shows a home-screen banner with the user's reward balance, or a welcome-reward prompt when
 * nobody is logged in. doApiCall loads the wallet's reward configuration, stores the welcome
 * campaign amount and fetches the balance for a logged-in user. processAPIResult then publishes
 * one ComponentItem through componentItems, and only when rewards are enabled. The item reads
 * welcomeRewardAmount and userManager from the enclosing fragment, so these must be filled before
 * it binds. Restored data and logout events both reload through refreshFragmentData.
 */
package com.cyvivex.ordering.client.fragment

import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.MutableLiveData

import com.cyvivex.core.fragment.BottomNavFragment
import com.cyvivex.core.model.Amount
import com.cyvivex.core.model.DecimalValue
import com.cyvivex.core.spi.FansOrdering
import com.cyvivex.core.util.CenterVerticalSpan
import com.cyvivex.core.util.CustomTypefaceSpan
import com.cyvivex.core.util.Util
import com.cyvivex.ordering.R
import com.cyvivex.ordering.client.event.UserLoggedOutEvent
import com.cyvivex.ordering.client.presentation.home.ComponentData
import com.cyvivex.ordering.client.presentation.home.ComponentRecyclerItem
import com.cyvivex.ordering.client.presentation.home.ComponentViewHolder
import com.cyvivex.ordering.client.presentation.home.FragmentComponent
import com.cyvivex.ordering.client.spi.Orderer
import com.cyvivex.ordering.common.api.UserManager
import com.cyvivex.wallet.fragment.RewardHistoryFragment
import com.cyvivex.wallet.model.RewardConfiguration
import com.cyvivex.wallet.service.WalletProviderService
import com.cyvivex.wallet.spi.WalletException
import com.cyvivex.wallet.spi.WalletSettings

import io.reactivex.disposables.CompositeDisposable

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BalanceBannerFragment : OrderingSingleRequestFragment<Void, Amount>(), BottomNavFragment, FragmentComponent {
    
    /**
     * Holds at most one ComponentItem and stays unset while the reward configuration is disabled.
     */
    override val componentItems: MutableLiveData<ComponentData> = MutableLiveData()
    
    private val disposables = CompositeDisposable()
    private var userManager: UserManager? = null
    /**
     * Taken from the first enabled WELCOME campaign; 0.0 means none, which makes the logged-out
     * banner show the long currency name instead of an amount.
     */
    private var welcomeRewardAmount = 0.0
    /**
     * Null until doApiCall runs; processAPIResult publishes nothing unless its enabled flag is
     * true.
     */
    private var rewardConfiguration: RewardConfiguration? = null
    
    class ViewHolder(itemView: View) : ComponentViewHolder(itemView) {
        val txtHello: TextView = itemView.findViewById(R.id.fe_txt_hello)!!
    }
    
    /**
     * A null balance selects the logged-out text, whether no user is logged in or no balance was
     * fetched.
     */
    inner class ComponentItem(private val balance: Double?) : ComponentRecyclerItem<ViewHolder>(id, true), View.OnClickListener {
        
        override fun getType(): Int
            = R.layout.fe_fragment_balance_banner
        
        override fun onBindViewHolder(holder: ViewHolder) {

            val context = requireContext()
            
            val settings = FansOrdering.getApplicationSettings() as WalletSettings<*>
            val pointsSymbol: String = context.getString(settings.rewardCurrencyNameShort)
            
            // Must match the exact text formatted into the label so indexOf can find it; left
            // empty when only the currency name is shown, which skips all styling.
            var highlightedAmount = ""
            val balanceText = if (balance != null) {
                val text = getString(R.string.fe_label_reward_logged_in_state, Util.formatReward(requireContext(), balance, pointsSymbol))
                highlightedAmount = Util.formatPrice(requireContext(), balance, "")
                text
            } else {
                // Example: welcomeRewardAmount 50.0 puts the formatted 50 rewards into the
                // logged-out label, while 0.0 falls back to the long currency name.
                val rewards = if (welcomeRewardAmount != 0.0) {
                    highlightedAmount = Util.formatPrice(requireContext(), welcomeRewardAmount, "")
                    Util.formatReward(requireContext(), welcomeRewardAmount, pointsSymbol)
                } else {
                    context.getString(settings.rewardCurrencyNameLong)
                }
                getString(R.string.fe_label_reward_not_logged_in_state, rewards)
            }
            
            // Emphasize the amount within the label and center the surrounding text vertically
            holder.txtHello.text = SpannableString(balanceText).apply {
                // If the formatPrice text does not appear inside the formatted label, indexOf
                // gives -1 and the label stays plain.
                val startText = balanceText.indexOf(highlightedAmount)
                if (startText >= 0 && highlightedAmount.isNotEmpty()) {
                    setSpan(CustomTypefaceSpan(ResourcesCompat.getFont(requireContext(), R.font.font_bold)), startText, highlightedAmount.length + startText, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    setSpan(RelativeSizeSpan(1.4f), startText, highlightedAmount.length + startText, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // The text before and after the amount is centered vertically, and the
                    // enlarged amount gets its own 0.25 centering span so the mixed sizes line up.
                    setSpan(CenterVerticalSpan(), 0, startText, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    setSpan(CenterVerticalSpan(), highlightedAmount.length + startText, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    setSpan(CenterVerticalSpan(0.25), startText, highlightedAmount.length + startText, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
            holder.itemView.setOnClickListener(this)
        }
        
        /**
         * Logged-in users open reward history with their user parcelled under the wallet key;
         * otherwise a login is requested with code 0.
         */
        override fun onClick(v: View?) {
            val user = userManager?.loggedInUser
            if (user != null) {
                val bundle = Bundle()
                bundle.putParcelable("com.cyvivex.wallet.API_USER_INFORMATION", user)
                pushFragment(this@BalanceBannerFragment, RewardHistoryFragment(), bundle)
            } else {
                authenticationHelper.requestLogin(0)
            }
        }
        
        override fun areContentsTheSameAs(other: ComponentRecyclerItem<*>): Boolean {
            // The cast assumes the host only compares this item against another ComponentItem.
            return balance == (other as ComponentItem).balance
        }
        
        override fun isItemTheSameAs(other: ComponentRecyclerItem<*>): Boolean {
            // Always true, so the banner is one slot and a changed balance counts as a content
            // change of the same item.
            return true
        }
    }
    
    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The visible content comes from the component ViewHolder layout, so the fragment itself
        // only needs an empty placeholder view.
        return View(context)
    }

    override fun onAPIProviderObtained(apiProvider: Orderer) {
        super.onAPIProviderObtained(apiProvider)
        // Stored here because doApiCall and onClick read the logged-in user through it.
        userManager = apiProvider.userManager
    }

    override fun restoreData(result: Amount?) {
        // Reruns the request instead of reusing the restored amount, since welcomeRewardAmount and
        // rewardConfiguration are filled only by doApiCall.
        refreshFragmentData()
    }

    override fun processAPIResult(result: Amount?, type: Int) {
        if (rewardConfiguration?.enabled == true) {
            componentItems.value = ComponentData(listOf(ComponentItem(result?.value)))
        }
    }

    /**
     * Returns null when rewards are disabled or no user is logged in; a WalletException from the
     * balance call yields a zero amount, so a logged-in user still sees a balance instead of the
     * welcome prompt.
     */
    override fun doApiCall(apiProvider: Orderer, params: Array<out Void>?, task: AsyncTask<*, *, *>?, type: Int): Amount? {
        var rewardsBalance: Amount? = null
        val wallet = WalletProviderService.createWallet(activity as Context)
        rewardConfiguration = wallet.getRewardConfiguration(requireContext()).apply {
            if (enabled == true) {
                // Only the first enabled welcome campaign counts; a missing campaign or amount
                // gives 0.0.
                welcomeRewardAmount = campaigns?.firstOrNull {
                    it.campaignType == RewardConfiguration.CampaignType.WELCOME && it.enabled == true
                }?.campaignAmount?.value ?: 0.0
                
                val user = userManager?.loggedInUser
                if (user != null) {
                    wallet.setUser(user)
                    rewardsBalance = try {
                        wallet.getRewardsBalance(user)
                    } catch (e: WalletException) {
                        Amount(DecimalValue(0.0))
                    }
                }
            }
        }
        return rewardsBalance
    }

    /**
     * Sticky, so a logout posted while the fragment was stopped is delivered when onStart
     * registers again, and the reload then shows the logged-out prompt; priority 99 puts it ahead
     * of lower-priority subscribers on the same thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true, priority = 99)
    fun onEvent(event: UserLoggedOutEvent) {
        refreshFragmentData()
    }

    override fun getAPIParameters(): Array<Void>? = null
    
    override fun onDestroyView() {
        disposables.clear()
        userManager = null
        super.onDestroyView()
    }
    
    override fun onStart() {
        super.onStart()
        // Paired with unregister in onStop, so events reach the fragment only between start and
        // stop.
        EventBus.getDefault().register(this)
    }
    
    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }
}
