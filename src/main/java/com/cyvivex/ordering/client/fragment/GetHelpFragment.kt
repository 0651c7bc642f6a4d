/*
 * Builds a help screen with FAQ, chat, email and phone cards, and shows each card only when the
 * settings for the selected city supply the link or key it needs. The loading state stays on until
 * two inputs have arrived: the reward configuration, from an Rx single subscribed in
 * onCreateContentView, and the user manager, from onAPIProviderObtained. Whichever of the two
 * arrives second clears it. The email and chat cards open a bottom sheet of options, and the
 * choice returns through onOptionSelected. That method either fires a SENDTO intent with a subject
 * or tags and configures a Zopim chat session before launching the chat activity.
 */
package com.cyvivex.ordering.client.fragment

import android.content.ActivityNotFoundException
import android.net.Uri
import android.os.AsyncTask
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.cyvivex.core.BaseApplication
import com.cyvivex.core.errors.SentryLogger
import com.cyvivex.core.fragment.BottomNavFragment
import com.cyvivex.core.spi.FansOrdering
import com.cyvivex.core.view.CardActionButton
import com.cyvivex.ordering.R
import com.cyvivex.ordering.client.manager.DistributionManager
import com.cyvivex.ordering.client.spi.ClientApplicationSettings
import com.cyvivex.ordering.client.spi.Orderer
import com.cyvivex.ordering.client.util.Util
import com.cyvivex.ordering.common.activity.ZendeskChatActivity
import com.cyvivex.ordering.common.api.UserManager
import com.cyvivex.ordering.common.model.CityAddress
import com.cyvivex.ordering.common.model.Order
import com.cyvivex.wallet.fragment.RewardFAQFragment
import com.cyvivex.wallet.model.RewardConfiguration
import com.zopim.android.sdk.api.ZopimChat
import com.zopim.android.sdk.model.VisitorInfo
import com.zopim.android.sdk.prechat.EmailTranscript
import com.zopim.android.sdk.prechat.PreChatForm

import io.reactivex.disposables.CompositeDisposable

import java.util.Locale

/**
 * Uses the single-request base with Void types only for its lifecycle hooks, because doApiCall
 * makes no request and processAPIResult ignores its input.
 */
class GetHelpFragment : OrderingSingleRequestFragment<Void, Void>(), BottomNavFragment,
    BottomSheetDialogFragment.onDialogOptionSelectedListener {

    /**
     * The constants are the keys of the email bottom sheet, and the chosen one is handed back to
     * onOptionSelected.
     */
    enum class EmailOptions {
        DELIVERY_ISSUES,
        FEEDBACK,
        REWARD_CURRENCY_ISSUES,
        ORDERING_ISSUES,
        OTHER
    }

    enum class ChatOptions {
        DELIVERY_ISSUES,
        FEEDBACK,
        REWARD_CURRENCY_ISSUES,
        ORDERING_ISSUES,
        OTHER
    }

    /**
     * Each constant's name is sent as a chat tag through type.name, so renaming a constant changes
     * the tag the chat receives.
     */
    private enum class ChatTag {
        ORDER,
        PICKUP,
        DELIVERY,
        REWARD,
        FEEDBACK,
        OTHER
    }

    /**
     * Lazy, so the map is built on first open and then cached. Later changes to the city, or a
     * rewardEnabled that was still null at that moment, are not reflected. Insertion order sets
     * the sheet's order: delivery (only with a support link), feedback, ordering, other, then
     * reward (only when enabled).
     */
    private val emailOptionsMap: LinkedHashMap<Any, String> by lazy {
        val result = linkedMapOf<Any, String>()
        if (deliverySupportEmailLink != null) {
            result[GetHelpFragment.EmailOptions.DELIVERY_ISSUES] =
                getString(R.string.fe_help_chat_delivery)
        }
        result[GetHelpFragment.EmailOptions.FEEDBACK] = getString(R.string.fe_help_chat_feedback)
        result[GetHelpFragment.EmailOptions.ORDERING_ISSUES] =
            getString(R.string.fe_help_chat_order)
        result[GetHelpFragment.EmailOptions.OTHER] = getString(R.string.fe_help_chat_other)

        if (rewardEnabled == true) {
            result[GetHelpFragment.EmailOptions.REWARD_CURRENCY_ISSUES] =
                getString(R.string.fe_help_chat_app_currency, rewardCurrencyName)
        }
        result
    }

    /**
     * Mirrors the email map but uses ChatOptions keys, so onOptionSelected can tell which sheet
     * produced the selection.
     */
    private val chatOptionsMap: LinkedHashMap<Any, String> by lazy {
        val result = linkedMapOf<Any, String>()
        if (deliverySupportEmailLink != null) {
            result[GetHelpFragment.ChatOptions.DELIVERY_ISSUES] =
                getString(R.string.fe_help_chat_delivery)
        }
        result[GetHelpFragment.ChatOptions.FEEDBACK] = getString(R.string.fe_help_chat_feedback)
        result[GetHelpFragment.ChatOptions.ORDERING_ISSUES] =
            getString(R.string.fe_help_chat_order)
        result[GetHelpFragment.ChatOptions.OTHER] = getString(R.string.fe_help_chat_other)

        if (rewardEnabled == true) {
            result[GetHelpFragment.ChatOptions.REWARD_CURRENCY_ISSUES] =
                getString(R.string.fe_help_chat_app_currency, rewardCurrencyName)
        }
        result
    }

    /**
     * Holds the reward-configuration subscription and is cleared in onDestroyView, so the callback
     * no longer fires after the view is gone.
     */
    private val disposables = CompositeDisposable()

    /**
     * Null until onAPIProviderObtained runs; startChat then sends empty visitor details.
     */
    private var userManager: UserManager? = null
    /**
     * Null means the reward configuration has not arrived yet, which is distinct from false.
     */
    private var rewardEnabled: Boolean? = null
    private val rewardCurrencyName: String by lazy { getString(clientApplicationSettings.rewardCurrencyNameLong) }
    private val appName: String by lazy { clientApplicationSettings.getAppName(requireActivity()) }
    private val pathOne: String? by lazy { arguments?.getString(PARAM_PATH_ONE, null) }
    private val distributionType: String? by lazy { arguments?.getString(PARAM_DISTRIBUTION_TYPE, null) }
    /**
     * These getters are evaluated again on every access against the address DistributionManager
     * currently holds, so two reads can differ if the selection changes.
     */
    private val clientApplicationSettings: ClientApplicationSettings
        get() = FansOrdering.getApplicationSettings() as ClientApplicationSettings
    private val zendeskChatKey: String?
        get() = clientApplicationSettings.getZendeskChatProjectKey(requireContext(), selectedCityAddress)

    private val selectedCityAddress: CityAddress?
        get() = DistributionManager.getInstance().selectedAddress

    private val contactEmailLink: String
        get() = clientApplicationSettings.getContactEmailLink(requireContext(), selectedCityAddress)

    private val contactNumberLink: String?
        get() = clientApplicationSettings.getContactNumberLink(requireContext(), selectedCityAddress)

    private val deliverySupportEmailLink: String?
        get() = clientApplicationSettings.getDeliverySupportEmailLink(requireContext(), selectedCityAddress)

    private val localizedFaqUrl
        get() = clientApplicationSettings.getLocalizedFAQUrl(requireContext(), selectedCityAddress)

    override fun getToolbarTitle(): String
        = getString(R.string.fe_menu_help)

    override fun getAPIParameters(): Array<Void> {
        return emptyArray()
    }

    override fun doApiCall(
        apiProvider: Orderer,
        params: Array<Void>,
        asyncTask: AsyncTask<*, *, *>,
        count: Int
    ): Void? {
        // No request is needed, so there is never a result to process.
        return null
    }

    override fun processAPIResult(result: Void?, count: Int) {
        // no op
    }

    override fun onDestroyView() {
        disposables.clear()
        super.onDestroyView()
    }

    override fun performManualLoading(): Boolean {
        return true
    }

    override fun onCreateContentView(
        inflater: LayoutInflater,
        container: ViewGroup,
        savedInstanceState: Bundle?
    ): View {
        // Loading is cleared by whichever of this subscription or onAPIProviderObtained completes
        // second.
        setLoading(true)
        disposables.add(
            RewardConfiguration.getSingle(requireActivity())
                .subscribe { configuration ->
                    rewardEnabled = configuration.enabled
                    // For example, if the configuration arrives first, userManager is still null
                    // and loading stays on until the provider arrives.
                    if (userManager != null) {
                        setLoading(false)
                    }
                }
        )

        val layout = inflater.inflate(R.layout.fe_fragment_get_help, container, false)
        val faq = layout.findViewById(R.id.fe_help_center) as CardActionButton?
        faq?.apply {
            setOnClickListener { openRewardFaq() }

            // Hidden for both a null and an empty FAQ URL.
            if (localizedFaqUrl.isNullOrEmpty()) {
                visibility = View.GONE
            }
        }

        val chat = layout.findViewById(R.id.fe_chat) as CardActionButton?
        chat?.apply {
            setOnClickListener { openChatOptions() }

            // Only a null key hides chat, so an empty key still shows the card. The email card
            // below is never hidden.
            if (zendeskChatKey == null) {
                visibility = View.GONE
            }
        }

        val email = layout.findViewById(R.id.fe_email) as CardActionButton?
        email?.apply {
            setOnClickListener { openEmailOptions() }
        }

        val phone = layout.findViewById(R.id.fe_call) as CardActionButton?
        phone?.apply {
            setOnClickListener { startPhoneCall() }

            if (contactNumberLink.isNullOrEmpty()) {
                visibility = View.GONE
            }
        }
        return layout
    }

    private fun startPhoneCall() {
        // Does nothing when no number is configured.
        contactNumberLink?.let { number -> startPhoneApplication(number) }
    }

    private fun openEmailOptions() {
        // A new sheet opens only when no BottomSheetDialogFragment is found under this tag, which
        // keeps repeated taps from stacking sheets. Chat looks under the same tag.
        val dialog = supportChildFragmentManager.findFragmentByTag(
            "bottom-sheet-dialog"
        )
        if (dialog !is BottomSheetDialogFragment) {
            BottomSheetDialogFragment.openBottomSheetDialog(
                getString(R.string.fe_help_email_options_title),
                emailOptionsMap,
                this
            )
        }
    }

    private fun openChatOptions() {
        val dialog = supportChildFragmentManager.findFragmentByTag(
            "bottom-sheet-dialog"
        )
        if (dialog !is BottomSheetDialogFragment) {
            BottomSheetDialogFragment.openBottomSheetDialog(
                getString(R.string.fe_help_chat_options_title),
                chatOptionsMap,
                this
            )
        }
    }

    private fun openRewardFaq() {
        // When the FAQ URL is null, RewardFAQFragment receives an empty bundle.
        val arguments = Bundle().apply {
            localizedFaqUrl?.let { url ->
                putString("param-loc-faq", url)
            }
        }
        pushFragment(this, RewardFAQFragment(), arguments)
    }

    override fun onOptionSelected(option: Any?) {

        // The option's type shows which sheet it came from. Values of any other type are ignored.
        if (option is GetHelpFragment.EmailOptions) {
            val emailAddress: String
            val subject: String
            when (option) {
                GetHelpFragment.EmailOptions.DELIVERY_ISSUES -> {
                    // Falls back to the general contact link when no delivery-specific link
                    // exists.
                    emailAddress = deliverySupportEmailLink ?: contactEmailLink
                    subject = getString(R.string.fe_help_email_subject_delivery, appName)
                }
                GetHelpFragment.EmailOptions.FEEDBACK -> {
                    emailAddress = contactEmailLink
                    subject = getString(R.string.fe_help_email_subject_feedback, appName)
                }
                GetHelpFragment.EmailOptions.REWARD_CURRENCY_ISSUES -> {
                    emailAddress = contactEmailLink
                    subject = getString(
                        R.string.fe_help_email_subject_app_currency,
                        rewardCurrencyName
                    )
                }
                GetHelpFragment.EmailOptions.ORDERING_ISSUES -> {
                    emailAddress = contactEmailLink
                    subject = getString(R.string.fe_help_email_subject_order, appName)
                }
                GetHelpFragment.EmailOptions.OTHER -> {
                    emailAddress = contactEmailLink
                    subject = getString(R.string.fe_help_email_subject_other)
                }
                else -> {
                    emailAddress = contactEmailLink
                    subject = getString(R.string.fe_help_email_subject_other)
                }
            }
            sendEmail(emailAddress, subject)
        } else if (option is GetHelpFragment.ChatOptions) {
            // Starts at OTHER, so OTHER is kept if no branch matches.
            var chatTag = GetHelpFragment.ChatTag.OTHER
            when (option) {
                GetHelpFragment.ChatOptions.DELIVERY_ISSUES -> {
                    chatTag = GetHelpFragment.ChatTag.DELIVERY
                }
                GetHelpFragment.ChatOptions.FEEDBACK -> {
                    chatTag = GetHelpFragment.ChatTag.FEEDBACK
                }
                GetHelpFragment.ChatOptions.REWARD_CURRENCY_ISSUES -> {
                    chatTag = GetHelpFragment.ChatTag.REWARD
                }
                GetHelpFragment.ChatOptions.ORDERING_ISSUES -> {
                    chatTag = GetHelpFragment.ChatTag.ORDER
                }
                GetHelpFragment.ChatOptions.OTHER -> {
                    chatTag = GetHelpFragment.ChatTag.OTHER
                }
            }
            startChat(chatTag)
        }
    }

    /**
     * For example, if the provider arrives before the reward configuration, rewardEnabled is still
     * null and the subscription callback clears loading later.
     */
    override fun onAPIProviderObtained(apiProvider: Orderer) {
        super.onAPIProviderObtained(apiProvider)
        userManager = apiProvider.userManager
        if (rewardEnabled != null) {
            setLoading(false)
        }
    }

    private fun sendEmail(emailAddress: String, subject: String) {
        // The link string is used unchanged as the intent's data URI, so it must already be in a
        // form a SENDTO handler accepts.
        Intent(Intent.ACTION_SENDTO, Uri.parse(emailAddress)).apply {
            putExtra(Intent.EXTRA_SUBJECT, subject)
            try {
                startActivity(this)
            } catch (e: ActivityNotFoundException) {
                SentryLogger.logCustomEvent(
                    e,
                    "Email application not found",
                    SentryLogger.EventLevel.ERROR
                )
                // With no email app available, the contact link is shown as a persistent warning
                // instead.
                showPersistentWarningMessage(contactEmailLink)
            }
        }
    }

    private fun startChat(type: ChatTag) {
        // Stays empty when nobody is logged in, and the pre-chat form then asks for the required
        // fields.
        var name = ""
        var email = ""
        var phoneNumber = ""
        val user = userManager?.loggedInUser
        if (user != null) {
            phoneNumber = Util.getPhoneNumberDigits(user.phoneNumber)
            name = getString(R.string.fe_label_full_name_format, user.firstName, user.lastName)
            email = user.userName
        }

        val tags = mutableListOf<String>()
        // Tags are the device language, the ChatTag name and, for ORDER only, the non-empty
        // distribution type. For example: "en", "ORDER", "DELIVERY".
        tags.add(Locale.getDefault().language)
        tags.add(type.name)

        (distributionType)?.let {
            if (it.isNotEmpty() && type == ChatTag.ORDER) {
                tags.add(it)
            }
        }

        // Name and email are required before chatting, while phone and department may be left
        // blank or edited.
        val preChatForm = PreChatForm.Builder()
            .name(PreChatForm.Field.REQUIRED)
            .email(PreChatForm.Field.REQUIRED)
            .phoneNumber(PreChatForm.Field.OPTIONAL_EDITABLE)
            .department(PreChatForm.Field.OPTIONAL_EDITABLE)
            .build()

        ZopimChat.setVisitorInfo(
            VisitorInfo.Builder()
                .name(name)
                .email(email)
                .phoneNumber(phoneNumber)
                .build()
        )

        // The chat card is hidden when the key is null, so this is normally reached with a key.
        ZopimChat.init(zendeskChatKey)
            .emailTranscript(EmailTranscript.DISABLED)
            .tags(*(tags.toTypedArray()))
            .preChatForm(preChatForm)
            .apply {
                // Attaches the order description from the arguments only when createSpecificBundle
                // supplied one.
                pathOne?.let { path -> visitorPathOne(path) }
            }

        Intent(activity, ZendeskChatActivity::class.java).also {
            startActivity(it)
        }
    }

    companion object {

        const val PARAM_PATH_ONE = "param-path-one"
        const val PARAM_DISTRIBUTION_TYPE = "param-distribution-type"

        @JvmStatic
        fun createSpecificBundle(order: Order): Bundle {
            return Bundle().apply {
                // Single quotes are escaped with a backslash. For example, orderNumber 42 and shop
                // "The Chef's Table" give "orderId: 42, shopName: The Chef\'s Table".
                val locationDescription = String.format(
                    "orderId: %s, shopName: %s",
                    order.orderNumber,
                    order.shop.name
                ).replace("'", "\\'")
                putString(PARAM_PATH_ONE, locationDescription)

                // Uses the application context because the companion has no fragment to resolve
                // strings from. The result is uppercased in the default locale and later sent as a
                // chat tag.
                val distribution = BaseApplication.getAppContext().getString(
                    order.distributionType.displayString
                ).uppercase(Locale.getDefault())
                putString(PARAM_DISTRIBUTION_TYPE, distribution)
            }
        }
    }
}
