/*
 * Shows a list of order times grouped under day headers, where tapping a header opens that day's
 * options and closes any other open day. It has two modes. In normal mode, the ASAP option and
 * preorder times come from the shop's distribution info, and the Apply button returns the chosen
 * time. In dry-cleaning mode, the date-to-intervals map comes from the arguments, and tapping an
 * interval returns it at once, asking for confirmation when it falls too close to the scheduled
 * date. The adapter, the row holders and toggleSection all work on the shared items list and the
 * itemsByTitle map. onCreateContentView reads the arguments, and buildTimeList then builds both
 * structures and opens the section to show. The choice goes back as the hosting activity's OK
 * result.
 */
package com.cyvivex.ordering.client.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvivex.core.util.DividerItemDecoration;
import com.cyvivex.core.util.SimpleTimeFormat;
import com.cyvivex.ordering.R;
import com.cyvivex.ordering.client.spi.Orderer;
import com.cyvivex.ordering.client.util.Util;
import com.cyvivex.ordering.common.exception.OrderingException;
import com.cyvivex.ordering.common.model.Address;
import com.cyvivex.ordering.common.model.DistributionInfo;
import com.cyvivex.ordering.common.model.DistributionType;
import com.cyvivex.ordering.common.model.DryCleanerInterval;
import com.cyvivex.ordering.common.model.OrderAvailability;
import com.cyvivex.ordering.common.model.Shop;
import com.cyvivex.ordering.common.service.OrderingAnalyticsReporterService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class OrderLaterFragment extends OrderingSingleRequestFragment<Void, Void> implements View.OnClickListener {
    /**
     * Flat list the adapter shows, in display order. It holds every day title plus the options of
     * the one open section only. replaceItems rewrites it in place, and holders index into this
     * same list by adapter position.
     */
    private List<OrderLaterListItem> items;
    /**
     * All options for each day title. Keys keep insertion order, and toggleSection relies on that
     * order to rebuild the titles. TitleItem does not override equals, so keys are matched by
     * identity.
     */
    private Map<TitleItem, List<OrderLaterTimeRangeItem>> itemsByTitle;

    private OrderLaterItemListAdapter adapter;
    private DistributionType distributionType;
    private Shop shop;
    /**
     * Chosen time. A null value stands for the ASAP option or for no choice. toggleSection resets
     * it to the selected option of the section it opens.
     */
    private Date selectedDate;
    private Address address;
    private Button applyButton;
    private boolean isDryCleaning = false;
    /**
     * Sorted by its date keys, so dry-cleaning day sections appear in ascending date order.
     */
    private TreeMap<Date, List<DryCleanerInterval>> dryCleaningIntervals = null;
    private DryCleanerInterval selectedInterval = null;
    private Date startDate = null;
    private Date scheduledDate = null;
    /**
     * Minimum gap in minutes between scheduledDate and a chosen interval start. It is multiplied
     * by 60000 so it can be compared in milliseconds.
     */
    private int minimalInterval = 0;

    public static final String PARAM_DISTRIBUTION_TYPE = "distribution-type";
    public static final String PARAM_DRY_CLEANING_COLLECTION_INTERVALS = "dry-cleaning-collection-intervals";
    public static final String PARAM_IS_DRY_CLEANING = "is-dry-cleaning";
    public static final String PARAM_MIN_INTERVAL = "minimal-interval";
    public static final String PARAM_SCHEDULED_DATE = "scheduled-date";
    public static final String PARAM_SELECTED_DATE = "selected-date";
    public static final String PARAM_SELECTED_INTERVAL = "selected-interval";
    public static final String PARAM_START_DATE = "start-date";
    public static final String PARAM_TITLE = "title";

    private RecyclerView recyclerView;


    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fe_fragment_order_later, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.fe_fragment_order_later_items_listview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }
        });

        applyButton = (Button) view.findViewById(R.id.fe_option_select_button);
        applyButton.setOnClickListener(this);


        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The divider height is the layout_height of the fe_line style, or 0 when that style does
        // not set it.
        int height = 0;
        int[] attr = new int[]{android.R.attr.layout_height};
        TypedArray themedAttributes = getActivity().obtainStyledAttributes(R.style.fe_line, attr);
        height = themedAttributes.getDimensionPixelSize(0, 0);

        DividerItemDecoration divider = new SelectiveDividerItemDecoration(getActivity(), height, 0, 0);
        themedAttributes.recycle();

        Bundle bundle = getArguments();
        if (bundle != null) {
            selectedDate = getSelectedDate(bundle);

            shop = bundle.getParcelable("com.cyvivex.ordering.client.SHOP");
            distributionType = bundle.getParcelable(PARAM_DISTRIBUTION_TYPE);
            isDryCleaning = bundle.getBoolean(PARAM_IS_DRY_CLEANING, false);
            if (isDryCleaning) {
                // The serialized map is copied into a TreeMap so its dates are iterated in order.
                dryCleaningIntervals =
                        new TreeMap<>((HashMap) bundle.getSerializable(PARAM_DRY_CLEANING_COLLECTION_INTERVALS));
                selectedInterval = (DryCleanerInterval) bundle.getSerializable(PARAM_SELECTED_INTERVAL);
                startDate = (Date) bundle.getSerializable(PARAM_START_DATE);
                minimalInterval = bundle.getInt(PARAM_MIN_INTERVAL, 0);
            }
            scheduledDate = (Date) bundle.getSerializable(PARAM_SCHEDULED_DATE);

            // Shop and distribution type may be left out only in dry-cleaning mode, and only if
            // the intervals and start date are then present. Any other gap throws
            // IllegalArgumentException before the list is built.
            if (distributionType == null || shop == null) {
                if (!isDryCleaning) {
                    throw new IllegalArgumentException("Distribution type and shop is required or is not dry cleaning");
                }
                if (dryCleaningIntervals == null || startDate == null) {
                    throw new IllegalArgumentException("Dry cleaning intervals and start date are required");
                }
            }

            address = bundle.getParcelable("com.cyvivex.ordering.PARAM_ADDRESS");
        }
        // A selection saved by a recreated fragment replaces the one passed in the arguments.
        if (savedInstanceState != null) {
            selectedDate = getSelectedDate(savedInstanceState);
        }

        applyButton.setText(R.string.fe_button_apply);

        recyclerView.addItemDecoration(divider);

        // Must run after the recycler view and Apply button exist, because it sets the adapter and
        // toggleSection enables or disables the button.
        buildTimeList();

        // In normal mode, Apply is enabled when some visible option matches selectedDate as the
        // opened section left it. In dry-cleaning mode a tap returns at once, so the button is
        // hidden.
        if (!isDryCleaning) {
            for (OrderLaterListItem item : items) {
                if (item instanceof OrderLaterTimeRangeItem && Util.nullableEquals(((OrderLaterTimeRangeItem) item).time, selectedDate)) {
                    applyButton.setEnabled(true);
                    break;
                }
            }
        } else {
            applyButton.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Reads a value written by putSelectedDate. A missing key gives 0 and a cleared selection is
     * stored as -1, so any value of 0 or below reads back as null.
     */
    public static Date getSelectedDate(Bundle bundle) {
        long timestamp = bundle.getLong(PARAM_SELECTED_DATE);
        Date selectedDate;
        if (timestamp > 0) {
            selectedDate = new Date(timestamp);
        }
        else
        {
            selectedDate = null;
        }
        return selectedDate;
    }

    public static void putSelectedDate(Bundle bundle, Date date) {
        long timestamp = date != null ? date.getTime() : -1;
        bundle.putLong(PARAM_SELECTED_DATE, timestamp);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Only the selection is saved. The list itself is rebuilt from the arguments when the view
        // is recreated.
        putSelectedDate(outState, selectedDate);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        // The views and adapter are released together with the view, and onCreateContentView
        // creates them again.
        recyclerView = null;
        applyButton = null;
        adapter = null;
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Returns the chosen time together with the distribution type and address it was picked
        // for. A null selection, as for ASAP, is written as -1, which getSelectedDate turns back
        // into null.
        if (v.getId() == R.id.fe_option_select_button) {
            Bundle resultBundle = new Bundle();
            OrderingAnalyticsReporterService.sendAnalyticsEvent(getActivity(), null, "button_press", "cart_time_apply_btn");

            putSelectedDate(resultBundle, selectedDate);
            resultBundle.putParcelable(OrderLaterFragment.PARAM_DISTRIBUTION_TYPE, distributionType);
            resultBundle.putParcelable("com.cyvivex.ordering.PARAM_ADDRESS", address);
            finishWithResult(resultBundle);
        }
    }

    /**
     * Hands the bundle back as the activity's OK result and closes the activity, so the caller
     * reads the choice from its activity result.
     */
    private void finishWithResult(Bundle resultBundle) {
        Intent data = new Intent();
        data.putExtras(resultBundle);
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    // Builds the day titles and their time options, then expands the section to show first
    private void buildTimeList() {
        // At first, items holds only titles. The options stay in itemsByTitle until toggleSection
        // inserts one section's options.
        items = new ArrayList<>();
        itemsByTitle = new LinkedHashMap<>();
        Date lastDate = null;
        TitleItem lastTitleItem = null;
        TitleItem expandedTitleItem = null;

        if (!isDryCleaning) {
            // With no distribution info, the list stays empty and no section is opened.
            DistributionInfo info = distributionType.getDistributionInfo(shop, address);
            if (info != null) {
                OrderAvailability orderAvailability = info.getOrderAvailability();
                List<Date> times = orderAvailability.getPreorderTimes(shop.getPreorderInterval());

                boolean asapAvailable = orderAvailability.isAsapAvailable();
                // The ASAP option sits under a title for the current moment and is preselected
                // when no date was passed in. Its section is the one opened unless a matching
                // preorder time follows.
                if (asapAvailable) {
                    lastDate = new Date();

                    lastTitleItem = new TitleItem(lastDate);
                    OrderLaterTimeRangeItem item = new OrderLaterTimeRangeItem(null);
                    item.selected = selectedDate == null;

                    itemsByTitle.put(lastTitleItem, null);
                    items.add(lastTitleItem);

                    addTimeRangeItem(lastTitleItem, item);

                    expandedTitleItem = lastTitleItem;
                }

                // Times are grouped as they arrive, and a new title starts whenever the day
                // changes. For example, with ASAP at 09:00 and times of 11:00 today and 10:00
                // tomorrow, 11:00 joins the ASAP title and 10:00 starts a second title. Without
                // ASAP, lastDate starts as null, so the first time always starts a title.
                for (Date time : times) {
                    if (!isSameDay(lastDate, time)) {
                        lastTitleItem = new TitleItem(time);
                        itemsByTitle.put(lastTitleItem, null);
                        items.add(lastTitleItem);
                        lastDate = time;
                    }

                    // Only an exact match with selectedDate is preselected, and its day becomes
                    // the section to open.
                    if (time.equals(selectedDate)) {
                        OrderLaterTimeRangeItem item = new OrderLaterTimeRangeItem(time);
                        item.selected = true;
                        addTimeRangeItem(lastTitleItem, item);

                        expandedTitleItem = lastTitleItem;
                    } else {
                        OrderLaterTimeRangeItem item = new OrderLaterTimeRangeItem(time);
                        addTimeRangeItem(lastTitleItem, item);
                    }
                }
            }
        } else {
            // Each day key becomes a title whose options each hold that day as their time plus one
            // interval. An option is preselected when both its day and its interval match the
            // passed selection.
            ArrayList<Date> dates = new ArrayList<>(dryCleaningIntervals.keySet());
            for (Date date : dates) {
                List<OrderLaterTimeRangeItem> list = new ArrayList<>();
                TitleItem titleItem = new TitleItem(date);
                List<DryCleanerInterval> dryCleanerIntervals = dryCleaningIntervals.get(date);
                for (DryCleanerInterval dryCleanerInterval : dryCleanerIntervals) {
                    DryCleaningIntervalItem item = new DryCleaningIntervalItem(date, dryCleanerInterval);
                    if (isSameDay(date, selectedDate) && dryCleanerInterval.equals(selectedInterval)) {
                        item.selected = true;
                        // If several options match, the day of the last match is the one opened.
                        expandedTitleItem = titleItem;
                    }
                    list.add(item);
                }
                itemsByTitle.put(titleItem, list);
                items.add(titleItem);
            }
        }

        adapter = new OrderLaterItemListAdapter();
        recyclerView.setAdapter(adapter);
        if (expandedTitleItem != null) {
            // The position is read before expanding. Expansion only inserts rows after this title,
            // so the title keeps this position.
            int position = adapter.positionOf(expandedTitleItem);
            toggleSection(expandedTitleItem);
            if (position != -1) {
                recyclerView.scrollToPosition(position);
            }
        }
    }

    /**
     * Days are compared as yyyyMMdd in the shop time zone, or the device's when dry cleaning has no
     * shop. Two nulls count as the same day; one null never matches.
     */
    private boolean isSameDay(Date date1, Date date2) {
        SimpleDateFormat sdf = Util.getLocalizedSimpleDateFormat("yyyyMMdd", shop != null ? shop.getTimeZone() : null);
        if (date1 == null && date2 == null) {
            return true;
        }
        if (date1 == null || date2 == null) {
            return false;
        }
        return sdf.format(date1).equals(sdf.format(date2));
    }

    private TitleItem expandedTitle = null;

    /**
     * Opens a title's options, or closes them if that title is already open. It rebuilds items as
     * all titles plus the children of at most one section, so opening a day closes any other. It
     * also recomputes selectedDate from the children's selected flags and enables Apply only when
     * the opened section holds a selected option. Closing a section leaves selectedDate null and
     * Apply disabled.
     */
    private void toggleSection(TitleItem titleItem) {
        List<OrderLaterListItem> newItems = new ArrayList<>();
        // Copies the section's options. The map value must not be null, since the ArrayList copy
        // constructor throws on null.
        List<OrderLaterTimeRangeItem> children = new ArrayList<>(itemsByTitle.get(titleItem));
        newItems.addAll(itemsByTitle.keySet());
        int index = newItems.indexOf(titleItem);
        int insertIndex = index + 1;
        selectedDate = null;
        boolean hasSelection = false;

        // Only a second tap on the currently open title closes it.
        if (expandedTitle == titleItem && titleItem.expanded) {
            expandedTitle.expanded = false;
            titleItem.expanded = false;

            adapter.replaceItems(newItems);

            adapter.notifyItemRangeRemoved(insertIndex, children.size());
        } else {
            // For example, with titles A, B and C, opening B gives A, B, b1, b2, C with
            // insertIndex 2. When the opened title is last, its children are appended.
            if (insertIndex == newItems.size()) {
                newItems.addAll(children);
            } else {
                newItems.addAll(insertIndex, children);
            }

            for (OrderLaterTimeRangeItem timeRangeItem : children) {
                if (timeRangeItem.selected) {
                    selectedDate = timeRangeItem.time;
                    hasSelection = true;
                    break;
                }
            }

            if (expandedTitle != null && expandedTitle != titleItem) {
                expandedTitle.expanded = false;
            }

            titleItem.expanded = true;

            adapter.replaceItems(newItems);

            adapter.notifyItemRangeInserted(insertIndex, children.size());
        }

        expandedTitle = titleItem;

        // For example, reopening a day whose option was selected earlier restores that choice.
        // Opening a day with no selected option clears selectedDate and disables Apply.
        applyButton.setEnabled(hasSelection);
        // Rebinds every row so the arrow and border of a title that was just closed are redrawn
        // too.
        adapter.notifyDataSetChanged();
    }


    /**
     * Creates a title's option list on first use, replacing the null placeholder that
     * buildTimeList put in the map.
     */
    private void addTimeRangeItem(TitleItem titleItem, OrderLaterTimeRangeItem timeRangeItem) {
        List<OrderLaterTimeRangeItem> list = itemsByTitle.get(titleItem);
        if (list == null) {
            list = new ArrayList<>();
            itemsByTitle.put(titleItem, list);
        }
        list.add(timeRangeItem);
    }

    @Override
    public String getToolbarTitle() {
        // Built from the arguments alone. Dry cleaning uses the passed title string. Otherwise the
        // delivery wording is used when the type is delivery, and the pickup wording when the type
        // is missing or not delivery.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.getBoolean(PARAM_IS_DRY_CLEANING, false)) {
                return bundle.getString(PARAM_TITLE);
            } else {
                DistributionType distributionType = bundle.getParcelable(OrderLaterFragment.PARAM_DISTRIBUTION_TYPE);
                if (distributionType != null && distributionType.isDelivery()) {
                    return getString(R.string.fe_label_select_delivery_time);
                } else {
                    return getString(R.string.fe_label_select_pickup_time);
                }
            }
        } else {
            return super.getToolbarTitle();
        }
    }

    @Override
    public Void[] getAPIParameters() {
        return null;
    }

    @Override
    public Void doApiCall(Orderer extendedOrderer, Void[] apiParameters, AsyncTask mTask, int requestId) throws OrderingException {
        return null;
    }

    @Override
    public void processAPIResult(Void result, int requestId) {
    }

    private class OrderLaterViewHolder extends RecyclerView.ViewHolder {

        public OrderLaterViewHolder(View itemView) {
            super(itemView);
        }

    }

    /**
     * One holder type serves both normal time options and dry-cleaning intervals.
     */
    private class OrderLaterTimeRangeItemHolder extends OrderLaterViewHolder implements View.OnClickListener {
        private RadioButton checkBox;

        public OrderLaterTimeRangeItemHolder(View itemView) {
            super(itemView);
            checkBox = (RadioButton) itemView.findViewById(R.id.fe_check_box);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A tap that arrives while the row has no adapter position is ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (!isDryCleaning) {
                // Selection is single across all days: every option loses its flag before the
                // tapped one gets it.
                for (List<OrderLaterTimeRangeItem> timeRangeItems : itemsByTitle.values()) {
                    for (OrderLaterTimeRangeItem timeRangeItem : timeRangeItems) {
                        timeRangeItem.selected = false;
                    }
                }
                ((OrderLaterTimeRangeItem) items.get(position)).selected = true;
                selectedDate = ((OrderLaterTimeRangeItem) items.get(position)).time;

                applyButton.setEnabled(true);
                adapter.notifyDataSetChanged();
            } else {
                // The result bundle carries only the chosen interval, not its day.
                DryCleaningIntervalItem item = ((DryCleaningIntervalItem) items.get(position));
                Bundle resultBundle = new Bundle();
                DryCleanerInterval interval = item.interval;
                resultBundle.putSerializable(OrderLaterFragment.PARAM_SELECTED_INTERVAL, item.interval);
                if (scheduledDate != null) {
                    // For example, with minimalInterval 120 the limit is 7,200,000 ms. An interval
                    // starting 90 minutes before or after scheduledDate then asks for
                    // confirmation, and the message shows "2h". Hours come from integer division,
                    // so a minimalInterval of 90 would show "1h".
                    if (Math.abs(scheduledDate.getTime() - interval.getIntervalStart().getTime()) < (minimalInterval * 60000L)) {
                        new AlertDialog.Builder(requireContext())
                                .setMessage(getString(R.string.fe_label_conflict_collection_delivery_time,
                                        String.format("%dh", minimalInterval / 60)))
                                .setNegativeButton(R.string.fe_button_cancel, (dialog, which) -> onConflictCancel(dialog, which))
                                .setPositiveButton(R.string.fe_button_ok, (dialog, which) -> onConflictConfirm(resultBundle, dialog, which))
                                .show();
                    } else finishWithResult(resultBundle);

                } else {
                    finishWithResult(resultBundle);
                }
            }
        }

        /**
         * Cancelling keeps the screen open and rebinds every row from its selected flag.
         */
        private void onConflictCancel(DialogInterface dialog, int which) {
            adapter.notifyDataSetChanged();
        }

        private void onConflictConfirm(Bundle resultBundle, DialogInterface dialog, int which) {
            finishWithResult(resultBundle);
        }
    }

    private class OrderLaterTitleHolder extends OrderLaterViewHolder implements View.OnClickListener {
        private TextView titleView;
        private View bottomBorder;
        private View arrowView;

        public OrderLaterTitleHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.fe_item_title);
            bottomBorder = itemView.findViewById(R.id.fe_bottom_border);
            arrowView = itemView.findViewById(R.id.fe_title_arrow);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // A title row's position in items is always a TitleItem, so the cast matches the
            // holder's type.
            toggleSection((TitleItem) items.get(position));
        }
    }

    /**
     * The ordinals serve as RecyclerView view types, and createHolder maps them back through
     * values().
     */
    private enum ItemType {
        TITLE,
        TIME_RANGE_OPTION,
        DRY_CLEANING_INTERVAL;
    }

    private class OrderLaterItemListAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            OrderLaterViewHolder viewHolder = (OrderLaterViewHolder) holder;
            bindHolder(viewHolder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }


        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public long getItemId(int position) {
            // Ids are simply positions, so they change whenever a section opens or closes.
            return position;
        }

        /**
         * Changes the shared items list in place. Callers must send the matching adapter
         * notifications themselves.
         */
        void replaceItems(List<OrderLaterListItem> newItems) {
            items.clear();
            items.addAll(newItems);
        }

        int positionOf(OrderLaterListItem item) {
            if (items == null) {
                return RecyclerView.NO_POSITION;
            }
            // Returns -1 when the item is not in the list, matching RecyclerView.NO_POSITION.
            return items.indexOf(item);
        }

        @Override
        public int getItemViewType(int position) {
            OrderLaterListItem item = items.get(position);
            if (item instanceof TitleItem) {
                return ItemType.TITLE.ordinal();
            } else if (item instanceof DryCleaningIntervalItem) {
                return ItemType.DRY_CLEANING_INTERVAL.ordinal();
            } else if (item instanceof OrderLaterTimeRangeItem) {
                return ItemType.TIME_RANGE_OPTION.ordinal();
            } else {
                throw new IllegalStateException("Unknown item type: " + item.getClass().getName());
            }
        }

        public OrderLaterViewHolder createHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = getActivity().getLayoutInflater();
            switch (ItemType.values()[viewType]) {
                case TITLE:
                    return new OrderLaterTitleHolder(inflater.inflate(R.layout.fe_layout_order_later_item_title, parent, false));
                case TIME_RANGE_OPTION:
                case DRY_CLEANING_INTERVAL:
                    return new OrderLaterTimeRangeItemHolder(inflater.inflate(R.layout.fe_layout_order_later_time_range_item_information,
                            parent, false));
                default:
                    return null;
            }
        }

        public void bindHolder(OrderLaterViewHolder holder, int position) {
            OrderLaterListItem orderLaterListItem = items.get(position);
            if (orderLaterListItem instanceof TitleItem) {
                TitleItem titleItem = (TitleItem) orderLaterListItem;
                OrderLaterTitleHolder castedHolder = (OrderLaterTitleHolder) holder;
                castedHolder.titleView.setText(titleItem.getFormattedDate());

                // Open titles show the bottom border and turn the arrow to -90 degrees. Closed
                // titles hide the border while keeping its space, and turn the arrow to 90.
                if (titleItem.expanded) {
                    castedHolder.bottomBorder.setVisibility(View.VISIBLE);
                    castedHolder.arrowView.setRotation(-90);
                } else {
                    castedHolder.bottomBorder.setVisibility(View.INVISIBLE);
                    castedHolder.arrowView.setRotation(90);
                }
            } else if (orderLaterListItem instanceof DryCleaningIntervalItem) {
                // Dry-cleaning rows are labelled by the interval's own text, with no time
                // formatting.
                DryCleaningIntervalItem item = (DryCleaningIntervalItem) orderLaterListItem;
                OrderLaterTimeRangeItemHolder castedHolder = (OrderLaterTimeRangeItemHolder) holder;
                castedHolder.checkBox.setChecked(item.selected);
                castedHolder.checkBox.setGravity(Gravity.CENTER_VERTICAL);
                castedHolder.checkBox.setText(item.interval.toString());
            } else if (orderLaterListItem instanceof OrderLaterTimeRangeItem) {
                OrderLaterTimeRangeItem timeRangeItem = (OrderLaterTimeRangeItem) orderLaterListItem;

                // Binding can mark a timed option selected to match selectedDate but never clears a
                // selection.
                if (timeRangeItem.time != null && Util.nullableEquals(timeRangeItem.time, selectedDate)) {
                    timeRangeItem.selected = true;
                }

                String timeLabel;
                // Timed options are labelled in the shop's time zone, and a null time gets the
                // ASAP label.
                if (timeRangeItem.time != null) {
                    timeLabel = new SimpleTimeFormat(shop.getTimeZone()).format(getActivity(), timeRangeItem.time);
                } else {
                    timeLabel = getString(R.string.fe_label_asap);
                }

                OrderLaterTimeRangeItemHolder castedHolder = (OrderLaterTimeRangeItemHolder) holder;
                castedHolder.checkBox.setChecked(timeRangeItem.selected);
                castedHolder.checkBox.setGravity(Gravity.CENTER_VERTICAL);
                castedHolder.checkBox.setText(timeLabel);
            }

        }

    }

    /**
     * Common type for the rows held in items.
     */
    private interface OrderLaterListItem {

    }

    /**
     * Day section header. Its date is any moment within that day and is used only for the label.
     */
    private class TitleItem implements OrderLaterListItem {
        private Date date;
        /**
         * Read by bindHolder for the arrow and border. Only toggleSection changes it.
         */
        public boolean expanded;

        public TitleItem(Date date) {
            this.date = date;
            this.expanded = false;
        }

        public String getFormattedDate() {
            return Util.formatDayWithMonthString(getActivity(), date, shop != null ? shop.getTimeZone() : null);
        }
    }

    private class OrderLaterTimeRangeItem implements OrderLaterListItem {

        /**
         * A null time marks the ASAP option.
         */
        protected Date time;
        protected boolean selected;

        public OrderLaterTimeRangeItem(Date time) {
            this.time = time;
        }
    }

    private class DryCleaningIntervalItem extends OrderLaterTimeRangeItem {

        /**
         * Supplies the row label and the value returned as the result. The inherited time holds
         * the day key.
         */
        private DryCleanerInterval interval;

        public DryCleaningIntervalItem(Date date, DryCleanerInterval interval) {
            super(date);
            this.interval = interval;
        }
    }

    private class SelectiveDividerItemDecoration extends DividerItemDecoration {

        public SelectiveDividerItemDecoration(Context context, int height, int marginLeft, int marginRight) {
            super(context, height, marginLeft, marginRight);
        }

        /**
         * Draws a divider only between two consecutive time range items.
         */
        @Override
        public boolean shouldDecorateItem(int itemPosition) {
            // Positions past the end of items are not decorated. For example, in title, option,
            // option, title, only position 1 draws a divider.
            boolean shouldDecorateThis = (itemPosition < items.size()) && items.get(itemPosition) instanceof OrderLaterTimeRangeItem;
            boolean shouldDecorateNext = itemPosition + 1 < items.size() && items.get(itemPosition + 1) instanceof OrderLaterTimeRangeItem;
            return shouldDecorateThis && shouldDecorateNext;
        }

    }

}
