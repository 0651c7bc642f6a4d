/*
 * Shows a horizontally scrolling, paged list of shop groups as one home-screen component.
 * doApiCall fetches a page of groups for the current location and filter, and processAPIResult
 * turns the page into GroupItem entries in `items`. setItems wraps those entries in a title plus a
 * ComponentItem and publishes them through componentItems. The scroll listener, processAPIResult
 * and handleAPIException share the paging state (pageIndex, endReached, loadingMore): the listener
 * moves to the next page and adds a loading placeholder, and the other two remove the placeholder
 * and step the page back when a page comes back empty or fails. Address and distribution-type
 * changes reset paging to the first page and reload.
 */
package com.cyvivex.ordering.client.fragment

import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvivex.core.fragment.BaseFragment
import com.cyvivex.core.glide.GlideApp
import com.cyvivex.core.spi.FansOrdering
import com.cyvivex.core.util.ImageUtil
import com.cyvivex.core.util.replaceContents
import com.cyvivex.core.view.BaselineLastLineTextView
import com.cyvivex.ordering.R
import com.cyvivex.ordering.client.component.TitleComponentItem
import com.cyvivex.ordering.client.dto.FirestoreInfoBanner
import com.cyvivex.ordering.client.event.GroupSelectedEvent
import com.cyvivex.ordering.client.manager.DistributionManager
import com.cyvivex.ordering.client.model.Group
import com.cyvivex.ordering.client.model.ShopListOption
import com.cyvivex.ordering.client.model.ShopTypeFilter
import com.cyvivex.ordering.client.presentation.home.ComponentData
import com.cyvivex.ordering.client.presentation.home.ComponentRecyclerItem
import com.cyvivex.ordering.client.presentation.home.ComponentViewHolder
import com.cyvivex.ordering.client.presentation.home.FragmentComponent
import com.cyvivex.ordering.client.spi.Orderer
import com.cyvivex.ordering.client.util.Util
import com.cyvivex.ordering.client.viewmodel.FilterViewModel
import com.cyvivex.ordering.common.exception.OrderingException
import com.cyvivex.ordering.common.model.DistributionType
import com.cyvivex.ordering.common.model.Location
import com.cyvivex.ordering.common.model.ShopFilter
import com.google.firebase.storage.FirebaseStorage
import org.greenrobot.eventbus.EventBus

internal class GroupListFragment : OrderingSingleRequestFragment<Int, List<Group>>(), FragmentComponent {
    /**
     * Zero-based page being requested. The scroll listener raises it before a load, and it is
     * lowered again when a later page returns nothing or fails, so it ends up pointing at the last
     * page that loaded.
     */
    private var pageIndex: Int = 0
    private var filterViewModel: FilterViewModel? = null
    private var location: Location? = null
    /**
     * Keeps the scroll listener from starting another page load while one is pending. It is
     * cleared in removeLoadingItem and handleAPIException.
     */
    private var loadingMore: Boolean = false
    /**
     * Set once a page after the first returns no groups. It stops further scroll-triggered loads
     * until a reset back to page 0.
     */
    private var endReached: Boolean = false
    /**
     * Cell width and height, computed in onCreateContentView and applied to every cell that is not
     * the loading spinner.
     */
    private var imgWidth: Int = 0
    private var imgHeight: Int = 0
    /**
     * When false, the first group of page 0 is dropped in processAPIResult.
     */
    private var displayFirstGroup: Boolean = false
    /**
     * Written in doApiCall and read later when results and cells are built. When non-null it adds
     * an InfoItem and supplies the title header and the info text.
     */
    private var carouselInfo: FirestoreInfoBanner? = null
    private lateinit var storage: FirebaseStorage


    companion object Params {
        const val FIRESTORE_GROUP_CAROUSEL_PATH: String = "/GroupCarousel"

        @JvmStatic
        val PARAM_DISPLAY_FIRST_GROUP: String = "displayFirstGroup"
    }

    /**
     * Number of positions before the end at which the next page is requested. With 10 items and
     * the last visible position at 9, 9 + 1 >= 10 triggers a load.
     */
    private val prefetchDistance: Int = 1
    private val pageSize: Int = 10

    /**
     * Master list of entries shown in the horizontal list. ComponentItem keeps its own list and
     * receives a copy of this one through setItems.
     */
    private val items = mutableListOf<ParentItem>()

    /**
     * Acts only on data without an exception and only when the view model has a current location.
     * It stores that location and reloads from page 0 once the fragment is resumed.
     */
    private val addressObserver = Observer<FilterViewModel.CityAddressDataWrapper> { data ->
        data?.let {
            if (data.exception == null) {
                filterViewModel?.currentLocation?.let { currentLocation ->
                    location = currentLocation
                    scheduleRefresh()
                }
            }
        }
    }

    private val distributionObserver = Observer<DistributionType> {
        // pageIndex and endReached are reset here, so the list is reloaded from the first page.
        pageIndex = 0
        endReached = false
        // Unlike scheduleRefresh, this reloads at once instead of waiting for the resumed state.
        refreshFragmentData()
    }

    /**
     * Common base for every entry in the horizontal list. Each entry is a click listener so it can
     * be attached to its own cell.
     */
    abstract class ParentItem : View.OnClickListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pageIndex = 0
        arguments?.let {
            displayFirstGroup = it.getBoolean(Params.PARAM_DISPLAY_FIRST_GROUP, false)
        }
    }

    override fun onCreateContentView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Returns an empty placeholder view; the visible list reaches the screen through
        // componentItems instead.
        val contentView = View(context)
        val displayMetrics = DisplayMetrics()
        // The view model is obtained for the activity, so its filter and address are the ones the
        // activity's other fragments see.
        filterViewModel = ViewModelProviders.of(activity as FragmentActivity).get(FilterViewModel::class.java)
        filterViewModel?.currentAddress?.observe(this, addressObserver)
        // Both observers registered here are removed again in onDestroyView.
        DistributionManager.getInstance().addDistributionTypeObserver(this, distributionObserver)
        storage = FirebaseStorage.getInstance()

        activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        // The cell is 70% of the screen width and half as tall. For example, a 1080 px wide
        // display gives 756 × 378 px.
        imgWidth = (displayMetrics.widthPixels * 0.7).toInt()
        imgHeight = (imgWidth * 0.5).toInt() // image height is half of its width
        return contentView
    }

    override fun onDestroyView() {
        filterViewModel?.currentAddress?.removeObserver(addressObserver)
        DistributionManager.getInstance().removeDistributionTypeObserver(distributionObserver)
        super.onDestroyView()
    }

    /**
     * Published component list: either empty, or a title followed by the ComponentItem holding the
     * groups.
     */
    override val componentItems = MutableLiveData<ComponentData>()

    override fun onRefresh() {
        scheduleRefresh()
    }

    /**
     * Passes the reset and the reload to runAfterResumed, so the first page is requested from a
     * clean paging state.
     */
    private fun scheduleRefresh() {
            runAfterResumed(Runnable {
                pageIndex = 0
                endReached = false
                refreshFragmentData()
            })
        }

    /**
     * doApiCall reads the pageIndex field directly and only checks that these params are non-null.
     */
    override fun getAPIParameters(): Array<Int> {
        return arrayOf(pageIndex, pageSize)
    }

    /**
     * Returns null without making a request when no location has been received yet or params is
     * null.
     */
    override fun doApiCall(service: Orderer, params: Array<Int>?, task: AsyncTask<*, *, *>?, requestId: Int): List<Group>? {
        carouselInfo = getCarouselInfoBanner();
        return location?.let { currentLocation ->
            params?.let {
                val filters = Util.getLocationFilters(
                        currentLocation,
                        filterViewModel?.cityAddress
                )
                // The current filter has its ShopTypeFilter sub-filters removed before the
                // request. A null current filter gives a null shopFilter.
                val shopFilter = Util.deepCopySerializable(
                        filterViewModel?.currentFilter?.value
                ) as ShopFilter?
                shopFilter?.removeSubFiltersByType(ShopTypeFilter::class.java)

                return service.fetchShopGroups(shopFilter, filters, pageIndex, pageSize, ShopListOption.GROUPS_ONLY)
            }
            return null
        }
    }

    /**
     * Example with displayFirstGroup false: a page 0 result of 10 groups shows 9. An empty later
     * page sets endReached and steps pageIndex back. An empty page 0 clears the list, and setItems
     * then publishes an empty component list.
     */
    override fun processAPIResult(result: List<Group>?, requestId: Int) {
        var resultList = if (result != null && pageIndex == 0 && !displayFirstGroup) {
            // on the first page, drop the first group unless it should be displayed
            result.drop(1)
        } else {
            result
        }
        // Runs first so the trailing spinner is gone and loadingMore is cleared before new entries
        // are appended.
        removeLoadingItem()
        if (resultList.isNullOrEmpty()) {
            if (pageIndex > 0) {
                endReached = true
                pageIndex--
            } else {
                items.clear()
                setItems(items)
            }
        } else {
            val parentItems = resultList.map { GroupItem(it) }
            if (pageIndex > 0) {
                // Appends only groups not already shown. The check uses GroupItem.equals, which
                // compares the group.
                items.addAll(parentItems.filter { !items.contains(it) })
            } else {
                items.replaceContents(parentItems)
                if (carouselInfo != null) {
                    // On page 0 the info entry is placed before the groups when banner data
                    // exists.
                    items.add(0, InfoItem())
                }
            }
            setItems(items)
        }
    }

    override fun restoreData(result: List<Group>?) {

    }

    private fun getCarouselInfoBanner(): FirestoreInfoBanner? {
        return null
    }

    /**
     * When the published data already holds a ComponentItem at index 1 (after the title at 0),
     * that item is updated in place so its adapter is kept. Otherwise a new one is built. With no
     * matches an empty list is published and the new item is dropped.
     */
    private fun setItems(matches: MutableList<ParentItem>) {
        var componentItem: ComponentRecyclerItem<*>?
        if (componentItems.value?.items?.getOrNull(1).let { componentItem = it; it is ComponentItem}) {
            (componentItem as ComponentItem).updateRecyclerItems(matches)
        } else {
            componentItem = ComponentItem(componentId, matches.toMutableList())

        }

        val componentRecyclerItems = mutableListOf<ComponentRecyclerItem<*>>()

        if (matches.isNotEmpty()) {
            // The title uses the banner header when present, otherwise the default string.
            componentRecyclerItems.add(object: TitleComponentItem(componentId, carouselInfo?.header
                ?: getString(R.string.fe_other_groups_title), true) {
                override fun getTopPadding(): Int {
                    return resources.getDimensionPixelOffset(R.dimen.fe_shop_list_home_padding)
                }

                override fun getBottomPadding(): Int {
                    return resources.getDimensionPixelOffset(R.dimen.fe_shop_list_home_padding)
                }

                override fun getDefaultPadding(): Int {
                    return resources.getDimensionPixelOffset(R.dimen.fe_space_medium)
                }
            })
            componentRecyclerItems.add(componentItem!!)
        }
        componentItems.value = ComponentData(componentRecyclerItems)
    }

    /**
     * Entries that draw themselves into a GroupHolder. The loading entry is not one, and the
     * adapter never binds it.
     */
    abstract class BaseGroupItem : ParentItem() {
        abstract fun bind(holder: GroupHolder)
    }

    inner class InfoItem : BaseGroupItem() {
        override fun onClick(view: View) {
        }

        override fun bind(holder: GroupHolder) {
        // The high-emphasis colour is used only when the banner exists and says its background is
        // not dark. A missing banner or a null flag gives the light colour.
        val primaryColor = if (carouselInfo?.isBackgroundDark == false)
        { ContextCompat.getColor(requireContext(), R.color.fe_high_emphasis )}
        else { ContextCompat.getColor(requireContext(), R.color.fe_color_light )}
        // Null when there is no banner or no image URL; load then receives null.
        val storageRef = carouselInfo?.imageURL?.let{ storage.getReference(it) }
        holder.itemView.apply {
        findViewById<TextView>(R.id.fe_info_text)!!.text =
        carouselInfo?.message ?:getString(R.string.fe_other_groups_subtitle)
        findViewById<TextView>(R.id.fe_info_text)!!
        .setTextColor(primaryColor)
        // skipMemoryCache(true) makes each bind skip Glide's memory cache for this image.
        GlideApp.with(this).load(storageRef).skipMemoryCache(true).placeholder(FansOrdering.getApplicationSettings().placeHolderImage).into(findViewById<ImageView>(R.id.fe_info_image))

        }
    }}

    open inner class GroupItem(val group: Group) : BaseGroupItem() {

        override fun onClick(view: View) {
            // The click is sent as a GroupSelectedEvent on the default EventBus, and subscribers
            // there handle it.
            EventBus.getDefault().post(GroupSelectedEvent(group))
        }

        override fun bind(holder: GroupHolder) {
            holder.itemView.apply {
                findViewById<BaselineLastLineTextView>(R.id.fe_group_name)!!.text =
                        group.name
                findViewById<TextView>(R.id.fe_group_type)!!.text =
                        group.groupType?.getDisplayString()?.takeIf { it != 0 }?.let { getString(it) } ?: ""
                // Distance is shown only when both the group and the user location are known;
                // otherwise the text is empty.
                findViewById<TextView>(R.id.fe_group_distance_text)!!.text =
                        if (group.location != null && location != null) {
                            Util.formatDistance(
                                    context,
                                    Util.convertLocationModel(group.location)
                                            .distanceTo(
                                                    Util.convertLocationModel(
                                                            location
                                                    )
                                            )
                            )
                        } else ""
                ImageUtil.loadImage(
                        context, group.imageUrl,
                        findViewById(R.id.fe_group_image)!!
                )
            }
            // Set on every bind, so a recycled cell always reports the item currently bound to it.
            holder.itemView.setOnClickListener(this@GroupItem)
        }


        /**
         * Two items are equal when their groups are equal. The de-duplication in processAPIResult
         * relies on this.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as GroupItem

            if (group != other.group) return false

            return true
        }

        override fun hashCode(): Int {
            return group.hashCode()
        }
    }

    open inner class LoadingListItem : ParentItem() {
        /**
         * All loading items are equal to each other, so any two count as the same entry.
         */
        override fun equals(other: Any?): Boolean {
            return this === other || (other != null && javaClass == other.javaClass)
        }

        override fun hashCode(): Int {
            return javaClass.hashCode()
        }

        override fun onClick(v: View?) {
        }
    }

    private fun showLoadingItem() {
        // Adds the spinner only to a non-empty list that does not already end with one, then
        // starts loading the page already chosen by the scroll listener.
        if (items.isNotEmpty() && items.last() !is LoadingListItem) {
            items.add(LoadingListItem())
            setItems(items)
            refreshFragmentData()
        }
    }

    private fun removeLoadingItem() {
        if (items.isNotEmpty() && items.last() is LoadingListItem) {
            items.remove(items.last())
            setItems(items)
        }
        loadingMore = false
    }

    /**
     * Steps back the page the scroll listener advanced, so the next forward scroll requests the
     * same page again.
     */
    override fun handleAPIException(ex: OrderingException, requestId: Int) {
        loadingMore = false
        removeLoadingItem()
        if (pageIndex > 0) {
            pageIndex--
        }
        super.handleAPIException(ex, requestId)
    }

    /**
     * Its layout params are replaced with wrap-content width and match-parent height, and
     * onBindViewHolder leaves this cell's size alone.
     */
    internal open class LoadShopsSpinnerViewHolder(itemView: View) : GroupHolder(itemView) {
        init {
            applyFullWidthLayout()
        }

        private fun applyFullWidthLayout() {
            itemView.layoutParams = GridLayoutManager.LayoutParams(
                    GridLayoutManager.LayoutParams.WRAP_CONTENT,
                    GridLayoutManager.LayoutParams.MATCH_PARENT
            )
        }
    }

    internal open class GroupHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Used only when pages after the first are added. Items match when their classes match and,
     * for groups, their ids match. Contents count as equal whenever the classes match, so a
     * changed group with the same id is not re-bound.
     */
    internal class DiffUtilCallback(private val oldList: List<ParentItem>, private val newList: List<ParentItem>) : DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return oldList.size
        }

        override fun getNewListSize(): Int {
            return newList.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            if (oldList[oldItemPosition]::class.java != newList[newItemPosition]::class.java) return false
            if (oldList[oldItemPosition] is GroupListFragment.LoadingListItem && newList[newItemPosition] is GroupListFragment.LoadingListItem) return true
            if (oldList[oldItemPosition] is InfoItem && newList[newItemPosition] is InfoItem) return true
            return (oldList[oldItemPosition] as GroupItem).group.id == (newList[newItemPosition] as GroupItem).group.id
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition]::class.java == newList[newItemPosition]::class.java
        }

    }

    inner class RecyclerAdapter(private val context: Context, var groups: List<ParentItem> = listOf()) : RecyclerView.Adapter<GroupHolder>() {

        /**
         * The type numbers 0 (spinner), 1 (info) and 2 (group) must match the cases in
         * onCreateViewHolder.
         */
        override fun getItemViewType(position: Int): Int {
            return when {
                groups[position] is LoadingListItem -> {
                    0
                }
                groups[position] is InfoItem -> {
                    1
                }
                else -> {
                    2
                }
            }
        }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupHolder {
            return when (viewType) {
                    0 -> {
                        LoadShopsSpinnerViewHolder(LayoutInflater.from(context).inflate(
                                R.layout.fe_list_loading_view, parent, false)
                        )
                    }
                    1 -> {
                        GroupHolder(LayoutInflater.from(context).inflate(
                            R.layout.fe_layout_info_item, parent, false)
                        )
                    }
                    else -> {
                        GroupHolder(LayoutInflater.from(context).inflate(
                                R.layout.fe_layout_group_item, parent, false)
                        )
                    }
                }
        }

        override fun getItemCount(): Int {
            return groups.size
        }

        override fun onBindViewHolder(holder: GroupHolder, position: Int) {
            when {
                holder is LoadShopsSpinnerViewHolder -> {
                    // do nothing
                }
                else -> {
                    // Every non-spinner cell is forced to imgWidth × imgHeight before it is bound.
                    holder.itemView.layoutParams.width = imgWidth
                    holder.itemView.layoutParams.height = imgHeight

                    (groups[position] as BaseGroupItem).bind(holder)
                }
            }
        }
    }


    internal class ViewHolder internal constructor(itemView: View) : ComponentViewHolder(itemView) {
        val recyclerView: RecyclerView = itemView.findViewById(R.id.group_list)!!
    }

    /**
     * Owns the adapter. groupItems is the adapter's data list and is changed in place by
     * updateRecyclerItems.
     */
    inner class ComponentItem(id: Int, private val groupItems: MutableList<ParentItem>) : ComponentRecyclerItem<GroupListFragment.ViewHolder>(id, true) {
        private val adapter = RecyclerAdapter(requireContext(), groupItems)

        override fun getType(): Int {
            return R.layout.fe_fragment_group_list
        }

        /**
         * Page 0 triggers a full refresh and a scroll back to the start. Later pages dispatch a
         * diff between the old and new contents.
         */
        fun updateRecyclerItems(newCategoryItems: List<ParentItem>) {
            // A snapshot is needed because groupItems is overwritten next, and the diff must
            // compare against the contents it had before.
            val oldlist = groupItems.toList()
            groupItems.replaceContents(newCategoryItems)
            if (pageIndex == 0) {
                adapter.notifyDataSetChanged()
                viewHolder?.recyclerView?.smoothScrollToPosition(0)
            } else {
                val diffResult = DiffUtil.calculateDiff(
                    DiffUtilCallback(oldlist, groupItems))
                diffResult.dispatchUpdatesTo(adapter)
            }
        }

        override fun onBindViewHolder(holder: GroupListFragment.ViewHolder) {
            super.onBindViewHolder(holder)
            val recyclerView = holder.recyclerView
            // The adapter is assigned only when the list shows a different one, so rebinding does
            // not reset the list.
            if (recyclerView.adapter != adapter) {
                recyclerView.adapter = adapter
            }
        }

        override fun onCreateViewHolder(containingFragment: BaseFragment, parentView: ViewGroup): GroupListFragment.ViewHolder {
            val viewHolder = super.onCreateViewHolder(containingFragment, parentView) as GroupListFragment.ViewHolder
            viewHolder.recyclerView.layoutManager = LinearLayoutManager(viewHolder.recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
            viewHolder.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                    if (layoutManager != null) {
                        // Only forward scrolling can trigger the next page.
                        if (dx > 0 || dy > 0) {
                            if (!loadingMore && !endReached) {
                                val lastVisible = layoutManager.findLastVisibleItemPosition()
                                val totalItemCount = layoutManager.itemCount
                                if (lastVisible + prefetchDistance >= totalItemCount) {
                                    loadingMore = true
                                    // Raised before showLoadingItem, whose refreshFragmentData
                                    // call makes getAPIParameters and doApiCall see the new page.
                                    pageIndex++
                                    showLoadingItem()
                                }
                            }
                        }
                    }
                }
            })
            return viewHolder
        }

        /**
         * Compares with == after checking that the new item is a ComponentItem.
         */
        override fun areContentsTheSameAs(newItem: ComponentRecyclerItem<*>): Boolean {
            return newItem is ComponentItem && this == newItem
        }

        /**
         * The list component adds no padding of its own; only the title item above it sets
         * padding.
         */
        override fun getDefaultPadding(): Int {
            return 0
        }

        override fun getTopPadding(): Int {
            return 0
        }

        override fun getBottomPadding(): Int {
            return 0
        }
    }
}
