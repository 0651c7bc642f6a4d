/*
 * Shows the shop types of the currently selected group as a horizontal row of tabs and writes the
 * tapped tab's filter into an activity-scoped FilterViewModel. When the group changes, the chosen
 * shop type is cleared and the data is reloaded. doApiCall fetches the types, and processAPIResult
 * either clears a selection that no longer fits or rebuilds the row. Each change of the view
 * model's current filter rebuilds the row from the last loaded data, so the highlighted tab
 * follows the shared filter. updateCategories keeps categoryItems as the adapter's list and
 * animates changes through DiffUtil.
 */
package com.cyvivex.ordering.client.fragment

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvivex.core.util.replaceContents
import com.cyvivex.ordering.R
import com.cyvivex.ordering.client.manager.GroupManager
import com.cyvivex.ordering.client.model.Group
import com.cyvivex.ordering.client.presentation.home.ComponentData
import com.cyvivex.ordering.client.presentation.home.FragmentComponent
import com.cyvivex.ordering.client.spi.Orderer
import com.cyvivex.ordering.client.util.ListUpdateCallback
import com.cyvivex.ordering.client.viewmodel.FilterViewModel
import com.cyvivex.ordering.common.model.ShopFilter

class ShopCategoryFragment : OrderingSingleRequestFragment<Void, Array<ShopFilter>>(),
    FragmentComponent {
    private var recyclerView: RecyclerView? = null
    private lateinit var viewModel: FilterViewModel
    /**
     * Last group handled by groupObserver, so a repeated delivery of the same group does not
     * trigger a reload.
     */
    private var selectedGroup: Group? = null

    private val groupObserver = object : Observer<Group?> {
        override fun onChanged(group: Group?) {
            if (selectedGroup != group) {
                selectedGroup = group
                viewModel.shopType = null
                refreshFragmentData()
            }
        }
    }

    private val filterObserver = object : Observer<ShopFilter?> {
        override fun onChanged(filter: ShopFilter?) {
            // Does nothing until a first load has stored fragmentData.
            fragmentData?.let { updateCategories(it) }
        }
    }

    override val componentItems: MutableLiveData<ComponentData> get() = MutableLiveData<ComponentData>()

    override fun onCreateContentView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fe_fragment_shop_categories, parent, false)
        // Both observers are bound to this fragment's lifecycle and are also removed explicitly in
        // onDestroyView.
        GroupManager.getInstance().selectedGroupLiveData.observe(this, groupObserver)
        // Scoped to the activity, so the filter state is shared with other fragments of the same
        // activity.
        viewModel = ViewModelProviders.of(requireActivity()).get(FilterViewModel::class.java)
        viewModel.currentFilter.observe(this, filterObserver)
        val recyclerView = view.findViewById<RecyclerView>(R.id.fe_shop_categories_recycler_view)
        // The adapter starts with the same list instance that updateCategories later mutates in
        // place.
        recyclerView!!.adapter = RecyclerAdapter(recyclerView!!.context, categoryItems)
        recyclerView!!.layoutManager = LinearLayoutManager(recyclerView!!.context, LinearLayoutManager.HORIZONTAL, false)
        this.recyclerView = recyclerView
        return view
    }

    override fun doApiCall(orderer: Orderer, vararg params: Void, asyncTask: AsyncTask<*, *, *>, loaderId: Int): Array<ShopFilter> {
        // Reads the group from GroupManager directly, not from the selectedGroup field.
        val shopTypes = orderer.getShopTypes(GroupManager.getInstance().selectedGroup)
        for (shopType in shopTypes) {
            shopType.isUserCheckable = false
        }
        return shopTypes
    }

    override fun processAPIResult(result: Array<ShopFilter>, loaderId: Int) {
        val currentShopType = viewModel.shopType
        // A selection that can no longer be shown as its own tab is cleared
        val isFilterDeleted = (currentShopType != null && (result.size <= 1 || !result.contains(currentShopType)))
        // Example: with B selected, a result of only B has size 1, so B is cleared; a result of A,
        // B, C keeps B and rebuilds the row. The clearing branch does not rebuild the row here.
        if (isFilterDeleted) {
            viewModel.shopType = null
        } else {
            updateCategories(result)
        }
    }

    override fun onDestroyView() {
        GroupManager.getInstance().selectedGroupLiveData.removeObserver(groupObserver)
        viewModel.currentFilter.removeObserver(filterObserver)
        // Later updateCategories calls then skip all view work but still refresh categoryItems.
        recyclerView = null
        super.onDestroyView()
    }

    /**
     * The request takes no parameters; the group is read inside doApiCall.
     */
    override fun getAPIParameters(): Array<Void> = arrayOf()

    private val categoryItems: MutableList<CategoryItem> = mutableListOf()

    private fun updateCategories(shopTypes: Array<ShopFilter>) {
        val currentShopType = viewModel.shopType
        // Copy taken before categoryItems is mutated in place, so DiffUtil compares against the
        // real previous state.
        val oldList: List<CategoryItem> = categoryItems.toList()
        val newList = shopTypes.map { shopType ->
            CategoryItem(shopType, currentShopType == shopType, viewModel)
        }
        categoryItems.replaceContents(newList)
        // Leading "all shops" entry, only when there is more than one category
        if (categoryItems.size > 1) {
            categoryItems.add(0, CategoryItem(category = null, selected = currentShopType == null, viewModel = viewModel))
        }
        // With zero or one tab there is nothing to choose between, so the whole row is hidden.
        recyclerView?.visibility = if (categoryItems.size <= 1) View.GONE else View.VISIBLE
        val adapter = recyclerView?.adapter as? RecyclerAdapter
        adapter?.run {
            categories = categoryItems
            val listUpdateCallback = ListUpdateCallback(this)
            // categories and categoryItems are the same instance here, so the adapter already
            // holds the new list when the updates are dispatched.
            DiffUtil.calculateDiff(DiffUtilCallback(oldList, categories)).dispatchUpdatesTo(listUpdateCallback)
            // The flag is set by the callback while the updates are dispatched, so it is read only
            // after dispatchUpdatesTo returns.
            if (listUpdateCallback.scrollToTop) {
                recyclerView?.smoothScrollToPosition(0)
            }
        }
    }

    class RecyclerAdapter(private val context: Context, var categories: List<CategoryItem> = emptyList()) : RecyclerView.Adapter<CategoryHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryHolder = CategoryHolder(
            LayoutInflater.from(context).inflate(R.layout.fe_layout_shop_category_item, parent, false)
        )

        override fun getItemCount() = categories.size
        override fun onBindViewHolder(holder: CategoryHolder, position: Int) = categories[position].bind(holder)
    }

    /**
     * Each tab is its own click listener. A null category is the "all shops" tab, and tapping it
     * sets shopType to null.
     */
    data class CategoryItem(val category: ShopFilter?, var selected: Boolean, val viewModel: FilterViewModel) : View.OnClickListener {
        override fun onClick(view: View) {
            viewModel.shopType = category
        }

        fun bind(holder: CategoryHolder) {
            val textView = holder.itemView.findViewById<TextView>(R.id.fe_text_category_name)
            // The selected state drives both the view state and the colours chosen below.
            textView!!.isSelected = selected
            val title = category?.name ?: textView!!.context.getString(R.string.fe_label_all_shops_tab)
            textView!!.text = title
            textView!!.background = createBackground(textView!!.context)
            textView!!.setTextColor(
                ContextCompat.getColor(
                    textView!!.context,
                    if (selected) R.color.fe_color_light else R.color.fe_color02
                )
            )
            textView!!.setOnClickListener(this)
        }

        /**
         * A fresh rounded rectangle is built on every bind, and its fill colour depends on
         * selected.
         */
        private fun createBackground(context: Context): Drawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = context.resources.getDimensionPixelOffset(R.dimen.fe_space_mini).toFloat()
            setColor(
                ContextCompat.getColor(
                    context,
                    if (selected) R.color.fe_color01 else R.color.fe_color03
                )
            )
        }
    }

    class CategoryHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class DiffUtilCallback(private val oldList: List<CategoryItem>, private val newList: List<CategoryItem>) : DiffUtil.Callback() {
        /**
         * Tabs are matched by their ShopFilter, and the "all shops" tab matches through its null
         * category.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int)
                = oldList[oldItemPosition].category == newList[newItemPosition].category

        override fun getOldListSize() = oldList.size

        override fun getNewListSize() = newList.size

        /**
         * Only the selection flag counts as content, so a tab is rebound when its highlight
         * toggles.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int)
                = oldList[oldItemPosition].selected == newList[newItemPosition].selected
    }
}
