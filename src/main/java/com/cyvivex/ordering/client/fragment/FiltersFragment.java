/*
 * Shows a root filter, passed in as a serialized argument, as categories of checkable rows, lets
 * the user toggle or clear them, and returns the filter to the calling activity.
 * onCreateContentView inflates the screen and gets the animation manager. onViewCreated then fills
 * the upper layout from the root's sub-filters and the lower layout from its checked parameter
 * filters, starts the staggered animation and picks which flipper page to show. Rows are tagged
 * with their filter so the clear-filters menu item can find them, and toggling a filter that has
 * children rebuilds the lower layout. Apply reports checked user-checkable filters to analytics
 * and finishes the activity with the filter in the result.
 */
package com.cyvivex.ordering.client.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvivex.core.analytics.spi.AnalyticOptions;
import com.cyvivex.core.fragment.BaseFragment;
import com.cyvivex.core.fragment.StaggeredAnimationManager;
import com.cyvivex.ordering.R;
import com.cyvivex.ordering.common.model.Filter;
import com.cyvivex.ordering.common.service.OrderingAnalyticsReporterService;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Base fragment for all filter UI use cases
 */
public abstract class FiltersFragment<T extends Filter> extends BaseFragment implements View.OnClickListener {
    /**
     * Key under which the root filter is read from the fragment arguments and, after Apply,
     * written into the result intent.
     */
    public static final String PARAM_FILTER = "com.cyvivex.ordering.FILTER";

    /**
     * Obtained in onCreateContentView, so it exists before onViewCreated and addFilterCategory
     * register and start animations; released in onDestroy.
     */
    private StaggeredAnimationManager animationManager;
    /**
     * Reset in onCreate and set by addFilterCategory; onViewCreated uses it to choose the flipper
     * page.
     */
    boolean hasVisibleCategories;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hasVisibleCategories = false;
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fe_filters, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Clearing does not consume the event: the result of super is still returned.
        if (item.getItemId() == R.id.fe_mi_clear_filters) {
            clearFilters();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        animationManager = null;
        super.onDestroy();
    }

    /**
     * Hook for subclasses; returning false keeps a filter out of both layouts even when it has
     * checkable sub-filters.
     */
    protected boolean filterViewable(Filter filter) {
        return true;
    }

    /**
     * Only the top-level parameter filters are walked here; uncheckFilter descends into their
     * sub-filters.
     */
    private void clearFilters() {
        Set<? extends Filter> filters = restoreArguments();
        for (Filter filter : filters) {
            uncheckFilter(filter);
        }

    }

    /**
     * Finds the row through the tag that addFilterCategory sets to the filter. View and model are
     * cleared together, and only when the row is Checkable and the filter is both checked and
     * countable. The recursion into sub-filters runs either way, so a non-countable parent can
     * still have its children cleared.
     */
    void uncheckFilter(Filter filter) {
        View filterView = getContentView().findViewWithTag(filter);
        if ((filterView instanceof Checkable) && (filter.isChecked()) && (filter.isCountable())) {
            ((Checkable)filterView).setChecked(false);
            filter.setChecked(false);
        }
        Filter[] subFilters = filter.getSubFilters();
        for (Filter subFilter : subFilters) {
            uncheckFilter(subFilter);
        }
    }

    /**
     * LinkedHashSet keeps the array order for layout and drops duplicate entries.
     */
    private Set<Filter> collectFilters(Filter[] filters) {
        Set<Filter> filterSet = new LinkedHashSet<Filter>();
        filterSet.addAll(Arrays.<Filter>asList(filters));
        return filterSet;
    }

    /**
     * Rebuilds the lower layout from the checked parameter filters only. Runs when the view is
     * created and again whenever a sub-filter that has children of its own changes state.
     */
    private void showCheckedSubFilters() {
        Set<? extends Filter> filters = restoreArguments();
        for (Iterator<? extends Filter> iterator = filters.iterator(); iterator.hasNext();) {
            Filter filter = iterator.next();
            if (!filter.isChecked()) {
                iterator.remove();
            }
        }
        populateFilterLayout(R.id.fe_sub_filter_parent_layout, filters);
    }

    /**
     * An empty set when there is no argument lets callers iterate without a null check.
     */
    Set<? extends Filter> restoreArguments() {
        T filter = getFilterArgument();
        return (filter == null) ? new HashSet<Filter>() : filter.getParamFilters();
    }

    /**
     * The container is emptied first, so repeated calls replace categories instead of appending
     * them. A filter becomes a category only if at least one direct sub-filter is user checkable
     * and filterViewable allows it.
     */
    private void populateFilterLayout(int parentLayoutId, Set<? extends Filter> filters) {
        ViewGroup parentLayout = (ViewGroup)getContentView().findViewById(parentLayoutId);
        parentLayout.removeAllViews();
        for (Filter filter : filters) {
            if (hasCheckableSubFilters(filter) && filterViewable(filter))
            addFilterCategory(parentLayout, filter);
        }
    }

    private boolean hasCheckableSubFilters(Filter filter) {
        Filter[] subFilters = filter.getSubFilters();
        for (Filter subFilter : subFilters) {
            if (subFilter.isUserCheckable()) {
                return true;
            }
        }
        return false;
    }

    private void addFilterCategory(ViewGroup parent, Filter filter) {
        View categoryView = getActivity().getLayoutInflater().inflate(R.layout.fe_layout_filter_category, parent, false);
        parent.addView(categoryView);
        TextView categoryTitle = (TextView)categoryView.findViewById(R.id.fe_filter_category_title);
        if (TextUtils.isEmpty(filter.getName())) {
            categoryTitle.setVisibility(View.GONE);
        } else {
            categoryTitle.setVisibility(View.VISIBLE);
            ((TextView)categoryView.findViewById(R.id.fe_filter_category_title)).setText(filter.getName());
        }

        ViewGroup categoryLayout = (ViewGroup)categoryView.findViewById(R.id.fe_filter_category_container);
        // Emptying every column first means only the rows added below remain in the inflated
        // category layout.
        for (int i = 0; i < categoryLayout.getChildCount(); i++) {
            ((ViewGroup)categoryLayout.getChildAt(i)).removeAllViews();
        }
        Filter[] subFilters = filter.getSubFilters();
        if (subFilters != null) {
            for (int i = 0; i < subFilters.length; i++) {
                Filter subFilter = subFilters[i];
                if (subFilter != null) {
                    // Rows are spread round-robin: with 2 columns and 5 sub-filters, indices 0, 2
                    // and 4 go to column 0, and 1 and 3 go to column 1.
                    ViewGroup column = (ViewGroup)categoryLayout.getChildAt(i % categoryLayout.getChildCount());
                    View rowItem = subFilter.getView(column, new Filter.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(Filter filter, boolean checked) {
                            // Only filters that own sub-filters affect the lower layout, so
                            // toggling a leaf skips the rebuild.
                            if ((filter != null) && (filter.getSubFilters().length > 0)) {
                                showCheckedSubFilters();
                            }
                        }
                    });
                    if (rowItem != null) {
                        // The tag lets uncheckFilter locate this row from its filter.
                        rowItem.setTag(subFilter);
                        column.addView(rowItem);
                    }
                }
            }
            // Set whenever the sub-filter array is non-null, even if no row view was added.
            hasVisibleCategories = true;
            animationManager.addViewToAnimate(categoryView);
        }

    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        animationManager = StaggeredAnimationManager.getInstance(this);
        View contentView = inflater.inflate(R.layout.fe_fragment_filter, container, false);
        View applyButton = contentView.findViewById(R.id.fe_apply_filters_button);
        applyButton.setOnClickListener(this);
        TextView emptyStateTextView = (TextView)contentView.findViewById(R.id.fe_filters_empty_state);
        emptyStateTextView.setText(getEmptyStateText());
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        T filter = getFilterArgument();
        if (filter != null) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.setTitle(filter.getName());
                Set<Filter> filterSet = collectFilters(filter.getSubFilters());
                populateFilterLayout(R.id.fe_filter_parent_layout, filterSet);
            }
        }
        showCheckedSubFilters();
        animationManager.startAnimation(this);
        ViewFlipper flipper = (ViewFlipper)getContentView().findViewById(R.id.fe_filters_view_flipper);
        // Child 1 is shown only when no category was added and a subclass supplies empty-state
        // text; otherwise child 0.
        flipper.setDisplayedChild(hasVisibleCategories || (getEmptyStateText() == null) ? 0 : 1);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fe_apply_filters_button) {
            // Analytics go out before the host activity is finished with RESULT_OK and the filter
            // argument under PARAM_FILTER.
            applyCheckedFilters(restoreArguments());
            Intent data = new Intent();
            data.putExtra(PARAM_FILTER, getFilterArgument());
            Activity activity = getActivity();
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        }
    }

    /**
     * Unchecked cast of the serialized argument; getArguments must be set for this to work.
     */
    private T getFilterArgument() {
        return (T)getArguments().getSerializable(PARAM_FILTER);
    }

    /**
     * Depth-first: only checked filters are visited further, so a checked child under an unchecked
     * parent is never reported. Within that walk, only user-checkable filters send an event.
     */
    private void applyCheckedFilters(Set<? extends Filter> filterSet) {
        if (filterSet != null) {
            for (Filter filter : filterSet) {
                if (filter != null) {
                    if (filter.isChecked()) {
                        if (filter.isUserCheckable()) {
                            sendFilterAnalytics(filter);
                        }
                        applyCheckedFilters(collectFilters(filter.getSubFilters()));
                    }
                }
            }
        }
    }

    protected abstract String getFilterAnalyticsId();

    /**
     * No event is sent when the subclass returns a null analytics ID. Extras are merged last, so
     * they can override the three standard keys.
     */
    private void sendFilterAnalytics(Filter filter) {
        String analyticsID = getFilterAnalyticsId();
        if (analyticsID != null) {
            Bundle analyticsBundle = new Bundle();
            analyticsBundle.putString("filter_type", filter.getKey());
            analyticsBundle.putString("localized_filter_type", filter.getName());
            analyticsBundle.putString("shop_type_id", getShopTypeId());
            Bundle extra = getAnalyticsExtras();
            if (extra != null) {
                analyticsBundle.putAll(extra);
            }
            OrderingAnalyticsReporterService.sendAnalyticsEvent(getActivity(), new AnalyticOptions(analyticsBundle),
                "button_press", analyticsID);
        }
    }

    protected Bundle getAnalyticsExtras() {
        return null;
    }

    /**
     * The first non-user-checkable parameter filter in set iteration order supplies the shop type.
     * The result is "all" when there is none, including when there is no argument.
     */
    private String getShopTypeId() {
        Set<? extends Filter> filterSet = restoreArguments();
        for (Filter filter : filterSet) {
            if (!filter.isUserCheckable()) {
                return filter.getKey();
            }
        }
        return "all";
    }

    /**
     * The null default means child 1 of the flipper is never chosen unless a subclass overrides
     * this.
     */
    protected String getEmptyStateText() {
        return null;
    }
}
