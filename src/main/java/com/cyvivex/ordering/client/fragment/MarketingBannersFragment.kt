/*
 * Fetches marketing banners from a Firestore collection whose path comes from the client settings.
 * It parses and sorts them on an IO scope and publishes them as one horizontally paging carousel
 * through componentItems. onViewCreated creates the job, both coroutine scopes and the storage
 * instance, and restoreArguments and BannerItem.bind both rely on them, so neither may run before
 * it. onRefresh repeats the same fetch. A non-empty result replaces the fragment's banners list
 * and goes to updateBanners, which either diffs it into the existing ComponentItem's adapter or
 * builds a new item. onDestroyView cancels the shared job, which stops work on both the main and
 * IO scopes.
 */
package com.cyvivex.ordering.client.fragment

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.cyvivex.core.fragment.BaseFragment
import com.cyvivex.core.glide.GlideApp
import com.cyvivex.core.spi.FansOrdering
import com.cyvivex.core.util.replaceContents
import com.cyvivex.ordering.R
import com.cyvivex.ordering.client.dto.FirestoreInfoBanner
import com.cyvivex.ordering.client.dto.FirestoreInfoBannerRaw
import com.cyvivex.ordering.client.presentation.home.ComponentData
import com.cyvivex.ordering.client.presentation.home.ComponentRecyclerItem
import com.cyvivex.ordering.client.presentation.home.ComponentViewHolder
import com.cyvivex.ordering.client.presentation.home.LocationIndependentComponent
import com.cyvivex.ordering.client.spi.ClientSettings
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import java.util.Locale
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class MarketingBannersFragment : BaseFragment(), LocationIndependentComponent,
    CoroutineScope {

    companion object Params {
        /**
         * The %s is filled with the settings' marketing document path, so a path "abc" yields the
         * collection "/MarketingBanners/abc/banners".
         */
        const val FIRESTORE_MARKETING_BANNERS_PATH_TEMPLATE = "/MarketingBanners/%s/banners"
    }

    /**
     * Observers get a ComponentData holding either one ComponentItem or, when there are no
     * banners, an empty list.
     */
    override val componentItems: MutableLiveData<ComponentData> = MutableLiveData()
    /**
     * Parent of both coroutineContext and backgroundCoroutineScope, so one cancel in onDestroyView
     * stops coroutines on both dispatchers.
     */
    private lateinit var job: CompletableJob
    private lateinit var storage: FirebaseStorage
    override lateinit var coroutineContext: CoroutineContext

    private lateinit var backgroundCoroutineScope: CoroutineScope

    override fun onCreateContentView(
        layoutInflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // An empty placeholder view; the visible carousel is drawn by ComponentItem's view holder,
        // not by this fragment's own view.
        return View(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        job = Job()
        // launch in this class uses this main-thread context, so results are written to banners
        // and componentItems on the main thread.
        coroutineContext = Dispatchers.Main + job
        backgroundCoroutineScope = CoroutineScope(Dispatchers.IO + job)
        // BannerItem.bind turns image URLs into references through this, so binding before
        // onViewCreated would fail on the uninitialised lateinit.
        storage = FirebaseStorage.getInstance()
        restoreArguments()
    }

    private fun restoreArguments() {
        val marketingDocPath =
            (FansOrdering.getApplicationSettings() as ClientSettings<*>).marketingContentDocumentPath
        // With no configured path nothing is fetched, and any banners already shown stay as they
        // are.
        if (marketingDocPath.isNullOrEmpty()) {
            return
        }
        val db = FirebaseFirestore.getInstance()
        val collectionId = String.format(FIRESTORE_MARKETING_BANNERS_PATH_TEMPLATE, marketingDocPath)
        val docRef = db.collection(collectionId)

        // The listener runs on both success and failure; a failure is only logged and leaves the
        // current banners untouched.
        docRef.get().addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                Log.d("FireStore", "Error getting documents: ", task.exception)
                return@addOnCompleteListener
            }

            launch {
                // Parse and sort the banners off the main thread
                val newBanners = withContext(backgroundCoroutineScope.coroutineContext) {
                    // A parse error in any one document discards the whole batch rather than
                    // skipping just that document.
                    val banners = try {
                        task.result?.map {
                            it.toObject(FirestoreInfoBannerRaw::class.java)
                        }
                    } catch (e: Exception) {
                        Log.e(MarketingBannersFragment::class.java.simpleName, "Unable to parse marketing banner list info ")
                        emptyList()
                    }
                    (banners ?: emptyList()).sortedBy { banner ->
                        banner.sortingIndex
                    }.map {
                        // Each raw banner is resolved for the device's language code, such as
                        // "en", before being wrapped for display.
                        BannerItem(it.getFirestoreInfoBanner(Locale.getDefault().language))
                    }
                }
                // An empty result, from zero documents or a parse failure, keeps the previous
                // banners on screen instead of clearing the carousel.
                if (newBanners.isNotEmpty()) {
                    banners.replaceContents(newBanners)
                    updateBanners(banners = banners)
                }
            }
        }
    }

    override fun onRefresh() {
        restoreArguments()
    }

    /**
     * Holds the latest non-empty result; it is written only inside the main-context launch, so it
     * is not shared across threads.
     */
    private val banners = mutableListOf<BannerItem>()

    /**
     * Declared inner so bind can reach the fragment's storage instance.
     */
    inner class BannerItem(
        val banner: FirestoreInfoBanner
    ) :
        View.OnClickListener {
        fun bind(holder: BannerHolder) {
            // A null imageURL gives a null reference, so Glide shows only the placeholder image.
            val bannerId = banner.imageURL
            val imageRef = bannerId?.let { storage.getReferenceFromUrl(it) }

            val color = with(holder.itemView) {
                // Only an explicit false selects the high-emphasis text colour; true and null both
                // select the light colour, so an unknown background is treated as dark.
                if (banner.isBackgroundDark == false) {
                    ContextCompat.getColor(context, R.color.fe_high_emphasis)
                } else {
                    ContextCompat.getColor(context, R.color.fe_color_light)
                }
            }
            holder.itemView.findViewById<TextView>(R.id.fe_banner_header).also {
                it!!.text = banner.header
                it!!.setTextColor(color)
            }
            holder.itemView.findViewById<TextView>(R.id.fe_banner_message).also {
                it!!.text = banner.message
                it!!.setTextColor(color)
            }

            GlideApp.with(holder.itemView).load(imageRef)
                .placeholder(FansOrdering.getApplicationSettings().placeHolderImage)
                .into(holder.itemView.findViewById<ImageView>(R.id.fe_banner_image))

            holder.itemView.setOnClickListener(this)
        }

        // Equality, and hashCode below, delegate to the wrapped banner, so DiffUtil comparisons
        // and list replacement depend on banner data rather than wrapper identity.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as BannerItem
            return banner == other.banner
        }

        override fun hashCode(): Int {
            return banner.hashCode()
        }

        override fun onClick(view: View) {

        }
    }

    /**
     * groups is the same list object the ComponentItem mutates, so updateRecyclerItems'
     * replacement is already visible here when the diff is dispatched.
     */
    class RecyclerAdapter(
        private val context: Context,
        var groups: List<BannerItem> = emptyList()
    ) :
        RecyclerView.Adapter<BannerHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.fe_layout_banner_item, parent, false)
            return BannerHolder(view)
        }

        override fun getItemCount() = groups.size

        override fun onBindViewHolder(holder: BannerHolder, position: Int) {
            groups[position].bind(holder)
        }
    }

    class BannerHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class ViewHolder(itemView: View) : ComponentViewHolder(itemView) {
        val recyclerView = itemView.findViewById<RecyclerView>(R.id.fe_banner_list)
    }

    /**
     * Each carousel item owns its bannerItems list; updateBanners passes a copy, so later changes
     * to the fragment's banners list do not leak in.
     */
    inner class ComponentItem(
        id: Int,
        private val bannerItems: MutableList<BannerItem>
    ) :
        ComponentRecyclerItem<ViewHolder>(id, true) {
        override fun getDefaultPadding() = 0
        override fun getTopPadding() = 0
        override fun getBottomPadding() = 0
        override fun getType(): Int = R.layout.fe_fragment_banner_list
        /**
         * Built once when the item is created, using requireContext, so a ComponentItem can only
         * be constructed while the fragment is attached.
         */
        private val adapter = RecyclerAdapter(
            context = requireContext(),
            groups = bannerItems
        )

        fun updateRecyclerItems(newCategoryItems: List<BannerItem>) {
            // The snapshot must be taken before the in-place replacement; otherwise the diff would
            // compare the new list with itself and dispatch no changes.
            val oldList = bannerItems.toList()
            bannerItems.replaceContents(newCategoryItems)
            DiffUtil.calculateDiff(
                DiffUtilCallback(
                    oldList,
                    bannerItems
                )
            ).dispatchUpdatesTo(adapter)
        }

        override fun onBindViewHolder(holder: ViewHolder) {
            super.onBindViewHolder(holder)
            holder.recyclerView.also { recyclerView ->
                if (recyclerView!!.adapter != adapter) {
                    recyclerView!!.adapter = adapter
                }
            }
        }

        override fun onCreateViewHolder(
            containingFragment: BaseFragment,
            parent: ViewGroup
        ): ViewHolder {
            return (super.onCreateViewHolder(containingFragment, parent) as ViewHolder).also { viewHolder ->
                viewHolder.recyclerView.also { recyclerView ->
                    recyclerView!!.layoutManager = LinearLayoutManager(
                        recyclerView!!.context, LinearLayoutManager.HORIZONTAL, false
                    )
                    // Snapping lets one banner at a time settle into place, giving the carousel
                    // its paging behaviour.
                    PagerSnapHelper().attachToRecyclerView(recyclerView)
                    // Adds the dots indicator once per created view holder, sized from dimension
                    // resources and coloured from two colour resources.
                    recyclerView!!.addItemDecoration(
                        DotsIndicatorDecoration(
                            recyclerView!!.resources.getDimensionPixelSize(R.dimen.default_circle_indicator_radius),
                            recyclerView!!.resources.getDimensionPixelSize(R.dimen.fe_space_small),
                            recyclerView!!.resources.getDimensionPixelSize(R.dimen.fe_space_medium),
                            ContextCompat.getColor(recyclerView!!.context, R.color.fe_low_emphasis),
                            ContextCompat.getColor(recyclerView!!.context, R.color.fe_color02)
                        )
                    )
                }
            }
        }

        override fun areContentsTheSameAs(other: ComponentRecyclerItem<*>): Boolean {
            return other is ComponentItem && this == other
        }
    }

    /**
     * On a later load, such as three banners followed by four, the existing item at index 0 is
     * reused and only the diff reaches its adapter. On the first load a new item is created with a
     * copy of the list. Either way a fresh ComponentData is posted, and it holds the item only
     * when banners is non-empty.
     */
    fun updateBanners(banners: List<BannerItem>) {
        ((componentItems.value?.items?.getOrNull(0) as? ComponentItem)?.also {
            it.updateRecyclerItems(banners)
        } ?: ComponentItem(
            id = componentId,
            bannerItems = banners.toMutableList()
        )).also {
            val items = mutableListOf<ComponentRecyclerItem<*>>()
            if (banners.isNotEmpty()) {
                items.add(it)
            }
            // Setting value is a main-thread operation; this holds because updateBanners is called
            // from the main-context launch.
            componentItems.value = ComponentData(items)
        }
    }

    override fun onDestroyView() {
        // Cancelling before super stops any pending fetch from resuming and posting banners after
        // the view is gone.
        job.cancel()
        super.onDestroyView()
    }

    class DiffUtilCallback(
        private val oldList: List<BannerItem>,
        private val newList: List<BannerItem>
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        /**
         * Identity and contents use the same banner equality, so an edited banner is reported as a
         * removal plus an insertion rather than an in-place change.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition].banner == newList[newItemPosition].banner
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition].banner == newList[newItemPosition].banner
        }
    }
}
