/*
 * Supplies a home-screen component: a title row over a horizontal, paged list of shops that carry
 * a marketing tag, where the tag and title come from a Firestore document. The visible UI is
 * published as ComponentData through componentItems rather than through the fragment's own view.
 * Address and distribution-type observers start fetches through refreshFragmentData. doApiCall
 * then fetches page pageIndex, and processAPIResult or handleAPIException merges the result into
 * items and republishes it. Scrolling near the end of the list increments pageIndex and adds a
 * trailing loading item before the next fetch. The shared paging state is pageIndex, loadingMore,
 * reachedEnd and items.
 */
package com.cyvivex.ordering.client.fragment

import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvivex.core.fragment.BaseFragment
import com.cyvivex.core.spi.FansOrdering
import com.cyvivex.core.util.ImageUtil
import com.cyvivex.core.util.SimpleRequestUrlParam
import com.cyvivex.core.util.replaceContents
import com.cyvivex.ordering.R
import com.cyvivex.ordering.client.component.TitleComponentItem
import com.cyvivex.ordering.client.dto.CuratedShopListInfo
import com.cyvivex.ordering.client.dto.CuratedShopListInfoRaw
import com.cyvivex.ordering.client.event.ShopSelectedEvent
import com.cyvivex.ordering.client.manager.DistributionManager
import com.cyvivex.ordering.client.model.Group
import com.cyvivex.ordering.client.model.ShopListOption
import com.cyvivex.ordering.client.model.ShopTypeFilter
import com.cyvivex.ordering.client.presentation.home.ComponentData
import com.cyvivex.ordering.client.presentation.home.ComponentRecyclerItem
import com.cyvivex.ordering.client.presentation.home.ComponentViewHolder
import com.cyvivex.ordering.client.presentation.home.FragmentComponent
import com.cyvivex.ordering.client.spi.ClientSettings
import com.cyvivex.ordering.client.spi.Orderer
import com.cyvivex.ordering.client.util.Util
import com.cyvivex.ordering.client.viewmodel.FilterViewModel
import com.cyvivex.ordering.common.exception.OrderingException
import com.cyvivex.ordering.common.model.DistributionType
import com.cyvivex.ordering.common.model.Location
import com.cyvivex.ordering.common.model.ShopFilter
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import java.util.ArrayList
import java.util.Locale
import org.greenrobot.eventbus.EventBus

class CuratedListFragment : OrderingSingleRequestFragment<Int, List<Group>>(), FragmentComponent {

    /**
     * Zero-based page to request. The scroll listener increments it before a fetch, and it is
     * stepped back when a later page comes back empty or fails.
     */
    private var pageIndex: Int = 0
    private var filterViewModel: FilterViewModel? = null
    /**
     * Set only by the address observer. While it is null, doApiCall returns null, so no shops load
     * until an address arrives.
     */
    private var userLocation: Location? = null

    /**
     * Stops the scroll listener from requesting several pages at once. The listener sets it, and
     * removeLoadingItem and handleAPIException clear it.
     */
    private var loadingMore: Boolean = false
    /**
     * Set when a page after the first returns no groups, and cleared only by reloadFirstPage.
     */
    private var reachedEnd: Boolean = false
    /**
     * Image width in pixels, set to 44% of the screen width in onCreateContentView and passed to
     * ImageUtil.loadImage.
     */
    private var imgWidth: Int = 0
    private var imgHeight: Int = 0
    /**
     * Replaced on every doApiCall. Its title labels the header row.
     */
    private var curatedInfo: CuratedShopListInfo? = null

    private val prefetchThreshold = 1
    private val pageSize = 10
    /**
     * Shop items in display order, with at most one trailing LoadingListItem. The adapter holds
     * its own list, which updateRecyclerItems overwrites from this one.
     */
    private val items = mutableListOf<ParentItem>()

    /**
     * Observed by the hosting screen. An empty ComponentData means the component shows nothing.
     */
    override val componentItems: MutableLiveData<ComponentData> = MutableLiveData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Initialize the pagination needed data.
        pageIndex = 0
    }

    /**
     * Returns an empty placeholder view. Registers the address and distribution observers with
     * this fragment as lifecycle owner, and they are removed again in onDestroyView.
     */
    override fun onCreateContentView(inflater: LayoutInflater, parent: ViewGroup?,
                                     savedInstanceState: Bundle?): View {
        val resultView = View(context)
        val displayMetrics = DisplayMetrics()

        filterViewModel = ViewModelProviders.of(activity as FragmentActivity).get(FilterViewModel::class.java)
        filterViewModel?.currentAddress?.observe(this, addressObserver)

        val manager = DistributionManager.getInstance()
        manager.addDistributionTypeObserver(this, distributionObserver)

        // If activity is null, the metrics stay zero and imgWidth becomes 0.
        activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)

        // Example: a 1080 px wide screen gives 1080 * 0.44 = 475.2, truncated to 475.
        imgWidth = (displayMetrics.widthPixels * 0.44).toInt()
        imgHeight = (imgWidth / 26752.0).toInt()

        return resultView
    }

    override fun onDestroyView() {
        filterViewModel?.currentAddress?.removeObserver(addressObserver)
        DistributionManager.getInstance().removeDistributionTypeObserver(distributionObserver)
        super.onDestroyView()
    }

    /**
     * Reads the curated info first, then requests shop groups filtered by its marketing tag.
     * Returns null when there is no info, no tag or no user location, and processAPIResult treats
     * that null like an empty page.
     */
    override fun doApiCall(orderer: Orderer, apiParams: Array<Int>?,
                           requestTaskTracker: AsyncTask<*, *, *>?, callId: Int): List<Group>? {
        curatedInfo = fetchCuratedInfo()
        val info = curatedInfo
        val shopFilter: ShopFilter?
        if (info != null && info.marketingTag != null && userLocation != null) {
            val params = Util.getLocationFilters(userLocation!!, filterViewModel?.cityAddress)
            // Deep copy, so removing sub-filters below does not change the filter held by the
            // shared view model. It is null when no filter is set.
            shopFilter = filterViewModel?.currentFilter?.value?.let {
                Util.deepCopySerializable(it) as ShopFilter
            }
            // Shop-type sub-filters are dropped so they don't narrow the curated selection.
            shopFilter?.removeSubFiltersByType(ShopTypeFilter::class.java)
            params.add(SimpleRequestUrlParam("filter[marketing_tag]", info.marketingTag!!))
            // Requests page pageIndex with pageSize 10, shops only.
            return orderer.fetchShopGroups(shopFilter, params, pageIndex, pageSize, ShopListOption.SHOPS_ONLY)
        }
        return null
    }

    override fun getAPIParameters(): Array<Int>? {
        return null
    }

    /**
     * This fragment restores nothing from cached data.
     */
    override fun restoreData(data: List<Group>?) {
        // do nothing
    }

    override fun onRefresh() {
        reloadFirstPage()
    }

    /**
     * Non-empty page 0 replaces items. A non-empty later page appends only the groups not already
     * listed. An empty later page steps pageIndex back and sets reachedEnd. An empty page 0 clears
     * the list, which hides the component.
     */
    override fun processAPIResult(result: List<Group>?, callId: Int) {
        removeLoadingItem()
        if (!result.isNullOrEmpty()) {
            val newCurators = result.map { ShopItem(it) }
            if (pageIndex > 0) {
                // Find the items that are not in the list yet.
                items.addAll(newCurators.filter {
                    !items.contains(it)
                })
            } else {
                items.replaceContents(newCurators)
            }
            updateComponentItems(items)
        } else if (pageIndex > 0) {
            // Keeps pageIndex on the last page that had data, so a refresh does not skip past it.
            pageIndex--
            reachedEnd = true
        } else {
            items.clear()
            updateComponentItems(items)
        }
    }

    /**
     * Reverts the scroll listener's increment, so the next scroll retries the same page.
     * reachedEnd is left unchanged.
     */
    override fun handleAPIException(ex: OrderingException, callId: Int) {
        loadingMore = false
        removeLoadingItem()
        if (pageIndex > 0) {
            pageIndex--
        }
    }

    /* Loads the curated shop list info from Firestore, localized to the default locale. */
    private fun fetchCuratedInfo(): CuratedShopListInfo? {
        // Throws ClassCastException if the application settings are not ClientSettings.
        val applicationSettings = FansOrdering.getApplicationSettings() as ClientSettings<*>
        val curatedDocumentPath = applicationSettings.curatedShopListDocumentPath
        var curatedRaw: CuratedShopListInfoRaw? = null
        if (curatedDocumentPath != null && curatedDocumentPath.isNotEmpty()) {
            val db: FirebaseFirestore = FirebaseFirestore.getInstance()
            // The document is looked up under the CuratedShops collection, using the path from
            // settings.
            val docRef: DocumentReference = db.collection(FIRESTORE_CURATED_SHOPS_PATH)
                    .document(curatedDocumentPath)
            val task: Task<DocumentSnapshot> = docRef.get()
            try {
                // Tasks.await blocks until the read finishes and throws if called on the main
                // thread, so callers must run off it.
                Tasks.await(task)
            } catch (e: Exception) {
                Log.e(CuratedListFragment::class.java.simpleName, "Unable to fetch curated shop list info")
                return null
            }

            if (task.isSuccessful) {
                val document: DocumentSnapshot? = task.result
                if (document != null && document.exists()) {
                    try {
                        curatedRaw = document.toObject(CuratedShopListInfoRaw::class.java)
                    } catch (e: Exception) {
                        Log.e(CuratedListFragment::class.java.simpleName, "Unable to parse curated shop list info ")
                        return null
                    }

                }
            } else {
                Log.d("FireStore", "Error getting documents for curated shop list: ", task.exception)
            }
        }


        // Picks the entry for the default locale's ISO language code, for example "en" for an
        // English locale.
        return curatedRaw?.getLocalizedInfo(Locale.getDefault().language)
    }

    /**
     * Reuses the ComponentItem at index 1 when one exists, so its adapter and scroll listener
     * survive. Otherwise it builds a new one from a copy of items. With no items, it publishes an
     * empty ComponentData.
     */
    private fun updateComponentItems(items: MutableList<ParentItem>) {
        val componentData = componentItems.value
        // Index 1 matches the order built below: title at 0, shop list at 1.
        val curatedItem = if (componentData?.items != null)
            componentData.items.getOrNull(1) as? ComponentItem else null
        val item = curatedItem?.apply {
            updateRecyclerItems(items)
        } ?: ComponentItem(componentId, ArrayList(items))

        val recyclerItems = ArrayList<ComponentRecyclerItem<*>>()
        if (items.isNotEmpty()) {
            val titleItem: ComponentRecyclerItem<*> = object : TitleComponentItem(componentId,
                    curatedInfo?.title, true) {
                override fun getBottomPadding(): Int {
                    return resources.getDimensionPixelOffset(R.dimen.fe_shop_list_home_padding)
                }

                override fun getTopPadding(): Int {
                    return resources.getDimensionPixelOffset(R.dimen.fe_shop_list_home_padding)
                }

                override fun getDefaultPadding(): Int {
                   return  resources.getDimensionPixelOffset(R.dimen.fe_space_medium)
                }
            }

            recyclerItems.add(titleItem)
            recyclerItems.add(item)
        }

        // LiveData.setValue must run on the main thread, so every caller of this method must be on
        // it.
        componentItems.value = ComponentData(recyclerItems)
    }

    private var addressObserver: Observer<FilterViewModel.CityAddressDataWrapper> =
            object : Observer<FilterViewModel.CityAddressDataWrapper> {
        override fun onChanged(it: FilterViewModel.CityAddressDataWrapper?) {
            onAddressChanged(it)
        }

        private fun onAddressChanged(wrapper: FilterViewModel.CityAddressDataWrapper?) {
            // Ignores wrappers that carry an exception and cases where the view model has no
            // current location. Otherwise it stores the location and reloads from page 0.
            if (wrapper != null && wrapper.exception == null) {
                val currentLocationInCity = filterViewModel?.currentLocation
                if (currentLocationInCity != null) {
                    this@CuratedListFragment.userLocation = currentLocationInCity
                    reloadFirstPage()
                }
            }
        }
    }

    /**
     * Runs only once the fragment is resumed. It resets paging so the fetch starts again at page 0
     * and further pages can load.
     */
    private fun reloadFirstPage() {
        runAfterResumed(Runnable {
            pageIndex = 0
            reachedEnd = false
            refreshFragmentData()
        })
    }

    /**
     * Refetches with the current pageIndex, unlike reloadFirstPage, which resets it first. Pick-up
     * versus delivery changes what ShopItem.bind shows.
     */
    private val distributionObserver: Observer<DistributionType> = object : Observer<DistributionType> {
        override fun onChanged(it: DistributionType?) {
            onDistributionTypeChanged(it)
        }

        private fun onDistributionTypeChanged(type: DistributionType?) {
            refreshFragmentData()
        }
    }

    /**
     * Runs only when the list has shops and does not already end in a loader. It shows the spinner
     * at the end, then fetches the pageIndex already incremented by the scroll listener.
     */
    private fun scheduleRefresh() {
        if (items.isNotEmpty() && items.last() !is LoadingListItem) {
            items.add(LoadingListItem())
            updateComponentItems(items)
            refreshFragmentData()
        }
    }


    /**
     * Removes only a trailing loader and republishes the list, and always clears loadingMore.
     */
    private fun removeLoadingItem() {
        if (items.isNotEmpty() && items.last() is LoadingListItem) {
            items.remove(items.last())
            updateComponentItems(items)
        }
        loadingMore = false
    }


    /*
     * Recycle view of shop
     */

    inner class RecyclerAdapter(private val context: Context,
                                var groups: List<ParentItem> = emptyList()) :
            RecyclerView.Adapter<CuratedListFragment.ShopHolder>() {


        /**
         * View type 0 marks the loading spinner and 1 marks a shop. onCreateViewHolder maps them
         * back to layouts.
         */
        override fun getItemViewType(position: Int): Int {
            return when(groups[position]) {
                is LoadingListItem -> 0
                else -> 1
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CuratedListFragment.ShopHolder {
            return when (viewType) {
                0 -> LoadShopsSpinnerViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.fe_list_loading_view, parent, false))
                else -> ShopHolder(LayoutInflater.from(context)
                        .inflate(R.layout.fe_curated_item, parent, false))
            }
        }

        override fun getItemCount(): Int {
            return groups.size
        }

        /**
         * Spinner holders have nothing to bind. Every other position is assumed to hold a
         * ShopItem.
         */
        override fun onBindViewHolder(holder: CuratedListFragment.ShopHolder, position: Int) {
            if (holder !is LoadShopsSpinnerViewHolder) {
                (groups[position] as ShopItem).bind(holder)
            }
        }
    }

    /**
     * Common base of both holder kinds, so the adapter can use a single holder type.
     */
    open class ShopHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Each list entry acts as its own click listener, which ShopItem.bind attaches to the row.
     */
    abstract class ParentItem : View.OnClickListener

    /**
     * A simple item to represent the loading items.
     */
    open inner class LoadingListItem : ParentItem() {
        /**
         * Every LoadingListItem equals every other, so contains checks and diffs treat any two
         * loaders as the same item.
         */
        override fun equals(other: Any?): Boolean {
            return this === other || other != null && javaClass == other.javaClass
        }

        override fun hashCode(): Int {
            return javaClass.hashCode()
        }

        override fun onClick(view: View?) {
            // Do nothing
        }
    }

    open inner class ShopItem(val group: Group) : ParentItem() {

        /**
         * Announces the chosen group on the default EventBus; handling is left to subscribers.
         */
        override fun onClick(view: View) {
            EventBus.getDefault().post(ShopSelectedEvent(group))
        }

        /**
         * Fills the row with the group name and the first shop filter name, or empty text. It then
         * adds either the distance to the user or the delivery time range, loads the image at
         * imgWidth by imgHeight, and registers this item for clicks.
         */
        fun bind(holder: CuratedListFragment.ShopHolder) {
            val itemView = holder.itemView
            itemView.findViewById<TextView>(R.id.fe_shop_name)!!.text =
                    group.name
            itemView.findViewById<TextView>(R.id.fe_shop_category)!!.text =
                    group.shop?.shopFilters?.firstOrNull()?.name ?: ""

            // Any distribution type other than PICK_UP takes the delivery branch.
            if (DistributionManager.getInstance().selectedDistributionType
                    == DistributionType.PICK_UP) {
                itemView.findViewById<TextView>(R.id.fe_group_time_distance_info)!!.text =
                        if (group.location != null && userLocation != null) {
                            val distance = Util.convertLocationModel(group.location)
                                    .distanceTo(Util.convertLocationModel(userLocation))
                            Util.formatDistance(itemView.context, distance)
                        }
                        else ""
            } else {
                val address = DistributionManager.getInstance().getPreferredAddress(group.shop)
                itemView.findViewById<TextView>(R.id.fe_group_time_distance_info)!!.text =
                        group.shop.getDistributionTimeRange(activity, DistributionType.DELIVERY, address)
            }

            ImageUtil.loadImage(itemView.context, group.imageUrl,
                    itemView.findViewById<View>(R.id.fe_shop_image) as ImageView,
                    imgWidth, imgHeight)
            itemView.setOnClickListener(this)
        }

        /**
         * Two ShopItems are equal when their groups are equal. processAPIResult relies on this to
         * drop duplicates across pages.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as ShopItem
            if (group != other.group) {
                return false
            }
            return true
        }

        override fun hashCode(): Int {
            return group.hashCode()
        }
    }

    /**
     * Matches items by class first, then loaders to each other, then shops by group id. Contents
     * are always reported the same, so a shop whose id is unchanged is not rebound.
     */
    class DiffUtilCallback(private val oldItems: List<ParentItem>,
                           private val newItems: List<ParentItem>) : DiffUtil.Callback() {

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            if (oldItems[oldItemPosition].javaClass != newItems[newItemPosition].javaClass) {
                return false
            }

            if (oldItems[oldItemPosition] is LoadingListItem &&
                    newItems[newItemPosition] is LoadingListItem) {
                return true
            }

            val oldItem = (oldItems.get(oldItemPosition) as ShopItem).group
            val newItem = (newItems.get(newItemPosition) as ShopItem).group
            return oldItem.id == newItem.id
        }

        override fun getOldListSize(): Int {
            return oldItems.size
        }

        override fun getNewListSize(): Int {
            return newItems.size
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Currently not need to compare contents, if need, implement here.
            return true
        }
    }

    /**
     * Sets wrap-content width and match-parent height on the spinner row.
     */
    open class LoadShopsSpinnerViewHolder internal constructor(itemView: View) : ShopHolder(itemView) {
        init {
            applyLayoutParams()
        }

        private fun applyLayoutParams() {
            itemView.layoutParams = GridLayoutManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    /**
     * Wraps the horizontal list for the home screen. The adapter is built over the same shopItems
     * list object, so replacing that list's contents changes the adapter's data.
     */
    inner class ComponentItem internal constructor(componentId: Int, private val shopItems: MutableList<ParentItem>) :
            ComponentRecyclerItem<ViewHolder>(componentId, true) {
        private val adapter: RecyclerAdapter = RecyclerAdapter(requireContext(), shopItems)

        override fun getType(): Int {
            return R.layout.fe_fragment_curated_list
        }

        /**
         * Pages after the first are applied with a DiffUtil diff, which animates only the changes.
         * Page 0 resets the whole adapter and scrolls back to the start.
         */
        fun updateRecyclerItems(newCategoryItems: List<ParentItem>) {
            val oldItems = shopItems.toMutableList()
            shopItems.replaceContents(newCategoryItems)
            if (pageIndex != 0) {
                val diffResult = DiffUtil.calculateDiff(DiffUtilCallback(oldItems, shopItems))
                diffResult.dispatchUpdatesTo(adapter)
            } else {
                adapter.notifyDataSetChanged()
                (viewHolder as ViewHolder?)?.recyclerView?.smoothScrollToPosition(0)
            }
        }

        /**
         * True only for another ComponentItem that equals this one.
         */
        override fun areContentsTheSameAs(other: ComponentRecyclerItem<*>): Boolean {
            return other is ComponentItem && this == other
        }

        override fun getDefaultPadding(): Int {
            return 0
        }

        override fun getTopPadding(): Int {
            return 0
        }

        override fun getBottomPadding(): Int {
            return 0
        }

        /**
         * Sets the adapter only when a different one is attached, which avoids discarding the
         * views already shown.
         */
        override fun onBindViewHolder(holder: ViewHolder) {
            super.onBindViewHolder(holder)
            with(holder.recyclerView) {
                if (this.adapter != this@ComponentItem.adapter) {
                    this.adapter = this@ComponentItem.adapter
                }
            }
        }

        /**
         * Builds a horizontal LinearLayoutManager and attaches the scroll listener that drives
         * paging.
         */
        override fun onCreateViewHolder(componentFragment: BaseFragment, parent: ViewGroup): ViewHolder {
            val viewHolder = super.onCreateViewHolder(componentFragment, parent) as ViewHolder
            val recyclerView = viewHolder.recyclerView
            val layoutManager = LinearLayoutManager(recyclerView.context,
                    RecyclerView.HORIZONTAL, false)
            recyclerView.layoutManager = layoutManager
            viewHolder.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                    if (layoutManager != null && (dy > 0 || dx > 0) && !loadingMore && !reachedEnd) {
                        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                        val totalItemCount = layoutManager.itemCount
                        // With prefetchThreshold 1 and 10 items, showing index 9 gives 9 + 1 >= 10
                        // and loads more, while index 8 gives 9 and does not.
                        if (lastVisibleItemPosition + prefetchThreshold >= totalItemCount) {
                            loadingMore = true
                            pageIndex++
                            scheduleRefresh()
                        }
                    }
                }
            })
            return viewHolder
        }

    }

    /**
     * ViewHolder holding the horizontal list of curated shops.
     */
    class ViewHolder internal constructor(viewRoot: View) : ComponentViewHolder(viewRoot) {
        /**
         * The !! throws if the layout lacks curated_list.
         */
        val recyclerView: RecyclerView = viewRoot.findViewById(R.id.curated_list)!!
    }

    companion object Params {
        /**
         * Firestore collection that holds the curated shop list documents.
         */
        const val FIRESTORE_CURATED_SHOPS_PATH = "/CuratedShops"
    }
}
