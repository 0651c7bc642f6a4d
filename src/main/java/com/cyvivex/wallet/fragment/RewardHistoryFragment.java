/*
 * Shows a user's reward history as a paged list, with a balance card on top, pending entries under
 * one header, and every other status under one completed header split by day. Pages are fetched by
 * request code: code 0 starts over and each higher code appends its entries to the data already
 * held, so every result reaching processAPIResult is the full accumulated list, which is regrouped
 * from scratch. A scroll listener asks for the next page when the last row comes into view,
 * guarded by the loading and reachedLastPage flags, which are @State fields. The balance arrives
 * through an Rx subscription and is pushed through LiveData to the top text view and to the
 * balance card holders, while the currency name reaches the empty-state message the same way.
 */
package com.cyvivex.wallet.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cyvivex.core.activity.GenericActivity;
import com.cyvivex.core.adapter.AbstractRecyclerItem;
import com.cyvivex.core.adapter.RecyclerAdapter;
import com.cyvivex.core.adapter.RecyclerViewHolder;
import com.cyvivex.core.fragment.BaseFragment;
import com.cyvivex.core.fragment.BottomNavFragment;
import com.cyvivex.core.model.Amount;
import com.cyvivex.core.spi.FansOrdering;
import com.cyvivex.core.util.AnimationUtil;
import com.cyvivex.core.view.RecyclerView;
import com.cyvivex.ordering.common.model.User;
import com.cyvivex.wallet.R;
import com.cyvivex.wallet.model.RewardEntry;
import com.cyvivex.wallet.model.RewardStatus;
import com.cyvivex.wallet.model.RewardType;
import com.cyvivex.wallet.model.RewardsBalance;
import com.cyvivex.wallet.spi.Wallet;
import com.cyvivex.wallet.spi.WalletException;
import com.cyvivex.wallet.spi.WalletSettings;
import com.cyvivex.wallet.util.Util;

import icepick.State;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class RewardHistoryFragment extends WalletSingleRequestFragment<Void, List<RewardEntry>>
        implements SwipeRefreshLayout.OnRefreshListener, BottomNavFragment {
    /**
     * The list given to the recycler view; rebuilt on each result that adds entries, and edited in
     * place when the trailing loading row is added or removed. Null after onDestroyView.
     */
    private List<RewardHistoryListItem> items;
    private RecyclerView<RewardHistoryListItem> recyclerView;
    private TextView balanceTextView;
    private SwipeRefreshLayout swipeLayout;
    private View shortVersionCard;
    private User user;
    private String toolbarTitle;
    /**
     * Latest formatted balance; observed by the top text view and by every balance card holder, so
     * one subscription result updates both.
     */
    private MutableLiveData<SpannableString> balanceText;
    /**
     * Long reward currency name, observed by the empty-state holder to fill its message.
     */
    private MutableLiveData<String> currencyNameData;
    private WalletSettings settings;
    /**
     * Holds the balance subscriptions so onDestroyView can cancel them; it is cleared rather than
     * disposed, so it still accepts subscriptions when the view is recreated.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Highest page number that returned entries; the scroll listener requests pageNumber + 1.
     */
    @State
    int pageNumber;

    /**
     * Set once a page comes back empty, which stops scroll-triggered requests until some later
     * page, such as a refresh of page 0, returns entries again.
     */
    @State
    boolean reachedLastPage;

    /**
     * True from the moment a next-page request is issued until its result or error is processed,
     * so repeated scroll events do not start duplicate requests.
     */
    @State
    boolean loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The user and the LiveData objects are also recreated in onCreateContentView, because
        // onDestroyView nulls them and onCreate does not run again when only the view is rebuilt.
        user = getUser();
        setHasOptionsMenu(true);
        balanceText = new MutableLiveData<SpannableString>();
        currencyNameData = new MutableLiveData<String>();
        settings = (WalletSettings) FansOrdering.getApplicationSettings();
    }

    @Override
    public Void[] getAPIParameters() {
        return new Void[0];
    }

    @Override
    public List<RewardEntry> doApiCall(Wallet api, Void[] params, AsyncTask task, int apiRequestCode)
            throws WalletException {
        List<RewardEntry> rewards;
        // The request code doubles as the page number: page 0, or no data held yet, starts a new
        // list; any later page appends to the entries already held.
        if (apiRequestCode == 0 || getFragmentData() == null) {
            rewards = new ArrayList<>();
        } else {
            rewards = getFragmentData();
        }
        List<RewardEntry> historyPage = api.getRewardsHistory(user, apiRequestCode);
        rewards.addAll(historyPage);
        // An empty page marks the end and keeps pageNumber at the last page that had entries.
        // Example: pageNumber 2, scrolling asks for page 3, which returns 10 entries, so
        // pageNumber becomes 3; page 4 then returns nothing, reachedLastPage turns true, and the
        // returned list still holds every entry from pages 0 to 3.
        if (historyPage.size() == 0) {
            reachedLastPage = true;
        } else {
            reachedLastPage = false;
            pageNumber = apiRequestCode;
        }
        return rewards;
    }

    @Override
    public void processAPIResult(List<RewardEntry> result, int apiRequestCode) {
        // The busy state is cleared before either branch, so the scroll listener can request again
        // and the pull-to-refresh spinner stops.
        loading = false;
        swipeLayout.setRefreshing(false);
        // With no entries at all, only the balance card and the empty-state message are shown.
        if (result == null || result.size() <= 0) {
            items = new ArrayList<>();
            items.add(new RewardBalanceItem());
            items.add(new EmptyStateItem());
            recyclerView.setItems(items);
        } else {
            // An empty last page returns the same accumulated list as before, so the rows already
            // built are kept and only the trailing loading row is dropped.
            if (reachedLastPage) {
                removeLoadingItem(items);
            } else {
                // The TreeMap orders and merges groups with TransactionGroupingKey.compareKeys,
                // not equals: the pending group comes first, then one group per calendar day,
                // newest day first.
                SortedMap<TransactionGroupingKey, List<RewardEntry>> groupedTransactions = new TreeMap<>();
                Calendar calendar = Calendar.getInstance();
                // Entries without a type or status, and those without an update date, are left out
                // of the list altogether.
                for (RewardEntry transaction : result) {
                    if (transaction == null || transaction.getRewardType() == null
                            || transaction.getRewardStatus() == null) {
                        continue;
                    }
                    Date date = transaction.getUpdatedAt();
                    if (date != null) {
                        calendar.setTime(date);
                        // Status in the key only separates pending from not pending, so redeemed,
                        // refunded, adjusted and completed entries of the same day share one
                        // group.
                        TransactionGroupingKey key = new TransactionGroupingKey(
                                transaction.getRewardStatus(),
                                calendar.get(Calendar.YEAR),
                                calendar.get(Calendar.MONTH),
                                calendar.get(Calendar.DAY_OF_MONTH));
                        List<RewardEntry> transactions = groupedTransactions.get(key);
                        if (transactions == null) {
                            transactions = new ArrayList<>();
                            groupedTransactions.put(key, transactions);
                        }
                        transactions.add(transaction);
                    }
                }
                // The rebuilt list carries no loading row, so replacing items also drops the
                // spinner added by the scroll listener.
                items = new ArrayList<>();
                items.add(new RewardBalanceItem());

                // LinkedHashSet keeps insertion order and drops repeated headers:
                // GroupingStatusItem compares by title, and every non-pending key yields the same
                // completed title, so that header appears once, before the first dated group.
                // Example: pending entries plus a completed entry on day 5 and a redeemed one on
                // day 3 give a pending header, the pending rows, the completed header, a day 5
                // header and its row, then a day 3 header and its row.
                Set<RewardHistoryListItem> rewardHistoryList = new LinkedHashSet<>();
                for (Map.Entry<TransactionGroupingKey, List<RewardEntry>> groupedItems : groupedTransactions
                        .entrySet()) {
                    TransactionGroupingKey key = groupedItems.getKey();
                    GroupingStatusItem statusItem = key
                            .createStatusItem(getActivity());
                    if (!rewardHistoryList.contains(statusItem)) {
                        rewardHistoryList.add(statusItem);
                    }
                    GroupingDateItem dateItem = key.createDateItem();
                    // Pending groups get no date row, because createDateItem returns null for
                    // them.
                    if (dateItem != null) {
                        rewardHistoryList.add(dateItem);
                    }
                    List<RewardEntry> groupedTransactionList = groupedItems.getValue();
                    for (RewardEntry transaction : groupedTransactionList) {
                        rewardHistoryList.add(new RewardTypeItem(transaction));
                    }
                }
                items.addAll(rewardHistoryList);
                recyclerView.setItems(items);
            }
        }
    }

    @Override
    public void handleAPIException(WalletException exception, int apiRequestCode) {
        // Clearing loading and the trailing spinner lets the user scroll again to retry the same
        // page, since pageNumber only advances when a page returns entries.
        loading = false;
        swipeLayout.setRefreshing(false);
        removeLoadingItem(items);
        super.handleAPIException(exception, apiRequestCode);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fe_fragment_reward_history, container, false);

        shortVersionCard = view.findViewById(R.id.fe_reward_card_short_version);
        // The compact balance card opens the reward FAQ, as a click on the full balance card does.
        shortVersionCard.setOnClickListener(v -> openFaq());
        recyclerView = (RecyclerView<RewardHistoryListItem>) view.findViewById(R.id.fe_reward_history_recycler_view);
        balanceTextView = view.findViewById(R.id.fe_reward_balance_text);
        swipeLayout = view.findViewById(R.id.fe_reward_swipe_layout);
        swipeLayout.setOnRefreshListener(this);
        // The adapter starts empty; rows arrive through setItems once the first result is
        // processed.
        recyclerView.setAdapter(new RecyclerAdapter<RewardHistoryListItem>(this, new ArrayList<>()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addOnScrollListener(new androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(androidx.recyclerview.widget.RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The compact card fades out while the first fully visible position is 0 or 1,
                // where the balance card sits at 0, and fades back in once the list is scrolled
                // past them; the visibility checks run a fade only when the card is in the
                // opposite state.
                if (((LinearLayoutManager) RewardHistoryFragment.this.recyclerView.getLayoutManager())
                        .findFirstCompletelyVisibleItemPosition() <= 1) {
                    if (shortVersionCard.getVisibility() == View.VISIBLE) {
                        AnimationUtil.startFadeOutAnimationForView(shortVersionCard);
                    }
                } else {
                    if (shortVersionCard.getVisibility() == View.GONE) {
                        AnimationUtil.startFadeInAnimationForView(shortVersionCard);
                    }
                }
                // Load the next page once the end of the list comes into view
                if ((dy > 0 || dx > 0) && !loading && !reachedLastPage) {
                    // Adding 2 to the adapter position of the last attached child makes the test
                    // pass only when that child is the final row. With 20 items, a last child at
                    // 19 gives 21 > 20 and loads; one at 18 gives 20 and does not.
                    int lastPosition = RewardHistoryFragment.this.recyclerView
                            .getChildAdapterPosition(RewardHistoryFragment.this.recyclerView
                                    .getChildAt(RewardHistoryFragment.this.recyclerView
                                            .getChildCount() - 1))
                            + 2;
                    int itemCount = RewardHistoryFragment.this.recyclerView
                            .getAdapter().getItemCount();
                    if (lastPosition > itemCount) {
                        // Set before the request so later scroll events skip this block until
                        // processAPIResult or handleAPIException resets it.
                        loading = true;
                        refreshFragmentData(pageNumber + 1);
                        // The spinner row goes on after the request is started; a result that
                        // rebuilds the list drops it, and otherwise removeLoadingItem does.
                        addLoadingItem(items);
                    }
                }
            }
        });
        // onDestroyView nulls these fields, so a fragment whose view is rebuilt without a new
        // onCreate gets fresh ones here, before anything observes them.
        if (balanceText == null) {
            user = getUser();
            balanceText = new MutableLiveData<SpannableString>();
            currencyNameData = new MutableLiveData<String>();
        }
        // Observers are tied to the view lifecycle, so they stop with this view rather than with
        // the fragment.
        balanceText.observe(getViewLifecycleOwner(), balance -> setBalanceText(balance));
        // The title is the long reward currency name; it also seeds currencyNameData for the
        // empty-state message.
        toolbarTitle = getString(((WalletSettings) FansOrdering.getApplicationSettings()).getRewardCurrencyNameLong());
        getActivity().setTitle(toolbarTitle);
        currencyNameData.setValue(toolbarTitle);
        // The balance is fetched again each time the view is created.
        scheduleRefresh();
        return view;
    }

    private void setBalanceText(SpannableString balance) {
        balanceTextView.setText(balance);
    }

    private void openFaq() {
        Intent intent = GenericActivity.createIntent(getActivity(), RewardFAQFragment.class);
        startActivity(intent);
    }

    private void scheduleRefresh() {
        // Does nothing without a user; each call adds one more subscription to disposables.
        if (user != null) {
            disposables.add(RewardsBalance.Companion
                    .getSingle(getContext(), user)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object balance) throws Exception {
                            showAmount((Amount) balance);
                        }

                        public void showAmount(Amount balance) {
                            // A null balance falls back to zero with two decimals, formatted by
                            // String.format in the default locale and without the currency name,
                            // so formatBalance then finds no name to shrink.
                            final String formattedBalanceString = balance != null ? balance.formatReward(
                                    getActivity(), getString(settings.getRewardCurrencyNameShort()))
                                    : String.format("%.2f", 0.00);
                            // The value goes through LiveData so the top text view and any balance
                            // card holder update together.
                            RewardHistoryFragment.this.balanceText.setValue(formatBalance(formattedBalanceString));
                        }
                    }));
        }
    }

    private SpannableString formatBalance(String balance) {
        // Only the first character of the short currency name, at its first occurrence, is shrunk
        // to 75% size. Example: if the name starts at index 4, the span covers index 4 alone. A
        // string without the name comes back unstyled.
        int indexOfCurrencySign = balance.indexOf(getString(settings.getRewardCurrencyNameShort()));
        SpannableString spanBalance = new SpannableString(balance);
        if (indexOfCurrencySign >= 0) {
            spanBalance.setSpan(new RelativeSizeSpan(.75f), indexOfCurrencySign, indexOfCurrencySign + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spanBalance;
    }

    @Override
    public void onDestroyView() {
        // Cancels pending balance subscriptions so none writes into LiveData after the views are
        // gone.
        disposables.clear();
        // View references and LiveData are dropped here and recreated in onCreateContentView.
        shortVersionCard = null;
        swipeLayout = null;
        recyclerView = null;
        items = null;
        user = null;
        balanceTextView = null;
        balanceText = null;
        currencyNameData = null;
        super.onDestroyView();
    }

    private void addLoadingItem(List<RewardHistoryListItem> items) {
        // Appends one spinner row unless the last row already is one; size, read before the add,
        // is the new row's index. The insert notification is posted so that it runs after the
        // onScrolled callback that calls this method has returned.
        final int size = items.size();
        if (size == 0 || !(items.get(size - 1) instanceof LoadingListItem)) {
            items.add(new LoadingListItem());
            recyclerView.post(new Runnable() {
                public void run() {
                    recyclerView.notifyItemInserted(size);
                }
            });
        }
    }

    private void removeLoadingItem(List<RewardHistoryListItem> items) {
        // Removes the last row only if it is a spinner, so a call with no spinner shown, with an
        // empty list or with a null list after onDestroyView changes nothing.
        if (items == null) {
            return;
        }
        final int lastPos = items.size() - 1;
        if (lastPos >= 0) {
            RewardHistoryListItem lastItem = items.get(lastPos);
            if (lastItem instanceof LoadingListItem) {
                items.remove(lastPos);
                recyclerView.notifyItemRemoved(lastPos);
            }
        }
    }

    @Override
    protected int getDefaultApiRequestCode() {
        // Page 0 is the first request, which doApiCall treats as a fresh list.
        return 0;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads from page 0, which replaces the accumulated entries, and fetches
        // the balance again.
        refreshFragmentData(0);
        scheduleRefresh();
    }

    @Override
    public String getToolbarTitle() {
        return toolbarTitle;
    }

    /**
     * Common base for every row type, so one adapter and one items list can hold them all.
     */
    private static abstract class RewardHistoryListItem<H extends RecyclerViewHolder> extends AbstractRecyclerItem<H> {
    }

    /**
     * Shared by status headers and date headers, which use the same layout type, so a recycled
     * holder may come from either kind; each bind therefore sets text size, color and padding
     * anew.
     */
    private static class TitleViewHolder extends RecyclerViewHolder {
        private TextView titleView;

        TitleViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.fe_item_title);
        }
    }

    /**
     * Status header. Comparing by title lets the LinkedHashSet in processAPIResult keep one header
     * per title; hashCode matches equals, with 0 for a null title.
     */
    private static class GroupingStatusItem extends RewardHistoryListItem<TitleViewHolder> {
        private String title;

        GroupingStatusItem(String header) {
            title = header;
        }

        @Override
        public int getType() {
            return R.layout.fe_layout_transaction_items_title;
        }

        public void bindTitle(TitleViewHolder holder) {
            super.onBindViewHolder(holder);
            Resources resources = getContext().getResources();
            holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    resources.getDimension(R.dimen.fe_text_size_body2));
            holder.titleView
                    .setTextColor(ContextCompat.getColor(holder.titleView.getContext(),
                            R.color.fe_color_dark));
            holder.titleView
                    .setPadding(resources.getDimensionPixelOffset(R.dimen.fe_space_small),
                            resources.getDimensionPixelOffset(R.dimen.fe_space_medium),
                            resources.getDimensionPixelOffset(R.dimen.fe_space_small),
                            resources.getDimensionPixelOffset(R.dimen.fe_space_small));
            holder.titleView.setText(title);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            GroupingStatusItem that = (GroupingStatusItem) o;
            return title != null ? title.equals(that.title) : that.title == null;
        }

        @Override
        public int hashCode() {
            return title != null ? title.hashCode() : 0;
        }

        @Override
        public void onBindViewHolder(TitleViewHolder holder) {
            bindTitle(holder);
        }
    }

    /**
     * Day header for a non-pending group; month uses Calendar's zero-based numbering, taken
     * straight from the entry's update date.
     */
    private static class GroupingDateItem extends RewardHistoryListItem<TitleViewHolder> {
        private int year;
        private int month;
        private int day;

        GroupingDateItem(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        @Override
        public int getType() {
            return R.layout.fe_layout_transaction_items_title;
        }

        private Calendar createCalendar(int year, int month, int day) {
            // Starts from the current time and replaces only year, month and day, so the result is
            // that day at the current time of day.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, month);
            cal.set(Calendar.DAY_OF_MONTH, day);
            return cal;
        }

        private boolean isToday(Calendar date) {
            return DateUtils.isToday(date.getTimeInMillis());
        }

        private boolean isYesterday(Calendar date) {
            // Moves a copy one day forward and checks it against today; cloning leaves the passed
            // calendar unchanged.
            Calendar today = (Calendar) date.clone();
            today.add(Calendar.DATE, +1);
            return DateUtils.isToday(today.getTimeInMillis());
        }

        public void bindTitle(TitleViewHolder holder) {
            super.onBindViewHolder(holder);
            Calendar date = createCalendar(year, month, day);
            SimpleDateFormat formatter = Util.getLocalizedSimpleDateFormat(
                    holder.itemView.getResources().getString(R.string.fe_date_format_short_with_suffix));
            Context context = holder.itemView.getContext();
            // Today and yesterday are labelled by name; any other day uses the localized short
            // date format.
            String dateString = isToday(date) ? context.getString(R.string.fe_label_today)
                    : isYesterday(date) ? context.getString(R.string.fe_label_yesterday)
                    : formatter.format(date.getTime());
            holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getContext().getResources().getDimension(R.dimen.fe_text_size_caption));
            Resources resources = getContext().getResources();
            int margin = resources.getDimensionPixelOffset(R.dimen.fe_space_small);
            holder.titleView.setPadding(margin, margin, margin, margin);
            holder.titleView.setTextColor(
                    ContextCompat.getColor(holder.titleView.getContext(), R.color.fe_color_grey_medium));
            holder.titleView.setText(dateString);
        }

        @Override
        public void onBindViewHolder(TitleViewHolder holder) {
            bindTitle(holder);
        }
    }

    // Pending entries all fall into one group sorted first; the rest group by day, newest first
    private static class TransactionGroupingKey implements Comparable {
        /**
         * The date fields come from the entry's update date; they play no part in ordering a
         * pending key.
         */
        private int year;
        private int month;
        private int day;
        private RewardStatus status;

        TransactionGroupingKey(RewardStatus status, int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
            this.status = status;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            TransactionGroupingKey that = (TransactionGroupingKey) o;
            // Two pending keys are always equal; otherwise keys with the same year, month and day
            // are equal whatever their statuses.
            return (status == RewardStatus.PENDING && that.status == RewardStatus.PENDING)
                    || (year == that.year && month == that.month &&
                    day == that.day);
        }

        @Override
        public int hashCode() {
            // All pending keys share one hash; other keys hash from year, month and day.
            if (status == RewardStatus.PENDING) {
                return RewardStatus.PENDING.hashCode();
            }
            int result = year;
            result = 31 * result + month;
            result = 31 * result + day;
            return result;
        }

        @Override
        public int compareTo(Object o) {
            TransactionGroupingKey other = (TransactionGroupingKey) o;
            return compareKeys(other);
        }

        public int compareKeys(TransactionGroupingKey other) {

            // Pending sorts before any dated key; two dated keys compare by day only, negated so
            // the later day comes first. Day 5 against day 3 gives -(1) = -1, putting day 5 ahead.
            if (status == RewardStatus.PENDING && other.status == RewardStatus.PENDING) {
                return 0;
            }
            if (status == RewardStatus.PENDING)
                return -1;
            if (other.status == RewardStatus.PENDING)
                return 1;
            GregorianCalendar thisDate = new GregorianCalendar(year, month, day);
            GregorianCalendar otherDate = new GregorianCalendar(other.year, other.month, other.day);
            return -thisDate.compareTo(otherDate);
        }

        /**
         * Only two titles can be produced, so the list holds at most one pending header and one
         * completed header.
         */
        public GroupingStatusItem createStatusItem(Context context) {
            if (status == RewardStatus.PENDING)
                return new GroupingStatusItem(context.getString(R.string.fe_label_pending_state_title));
            return new GroupingStatusItem(context.getString(R.string.fe_label_completed_state_title));
        }

        public GroupingDateItem createDateItem() {
            // Returns null for pending keys, which processAPIResult checks before adding the row.
            if (status == RewardStatus.PENDING)
                return null;
            return new GroupingDateItem(year, month, day);
        }
    }

    /**
     * Inner rather than static because binding reads the fragment's settings and string resources.
     */
    private class RewardTypeItem extends RewardHistoryListItem<RewardTypeItemHolder> {

        final RewardEntry entry;

        RewardTypeItem(RewardEntry entry) {
            this.entry = entry;
        }

        @Override
        public int getType() {
            return R.layout.fe_layout_reward_history_item;
        }

        public void bindHolder(RewardTypeItemHolder holder) {
            super.onBindViewHolder(holder);
            RewardType rewardType = entry.getRewardType();
            RewardStatus status = entry.getRewardStatus();
            Context context = getContext();

            // Color, label and icon are set per status: pending and completed show the reward
            // type's own name and image, and the other statuses show fixed labels and icons.
            if (rewardType != null && status != null) {
                switch (status) {
                    case PENDING:
                        holder.value.setTextColor(ContextCompat.getColor(context,
                                R.color.fe_color_grey));
                        holder.type.setText(rewardType.getLocalizedName());
                        holder.icon.setImageResource(rewardType.getImageResource());
                        break;
                    case COMPLETED:
                        holder.value.setTextColor(ContextCompat.getColor(context,
                                R.color.fe_color04));
                        holder.type.setText(rewardType.getLocalizedName());
                        holder.icon.setImageResource(rewardType.getImageResource());
                        break;
                    case REDEEMED:
                        holder.value.setTextColor(ContextCompat.getColor(context,
                                R.color.fe_color02));
                        holder.type.setText(
                                getString(R.string.fe_label_reward_payment, getString(settings.getRewardCurrencyNameLong())));
                        holder.icon.setImageResource(R.drawable.fe_rewards_redeemed_v);
                        break;
                    case REFUNDED:
                        holder.value.setTextColor(ContextCompat.getColor(context,
                                R.color.fe_color04));
                        holder.type.setText(
                                getString(R.string.fe_label_reward_deduction));
                        holder.icon.setImageResource(R.drawable.fe_rewards_refund_v);
                        break;
                    case ADJUSTED:
                        holder.value.setTextColor(ContextCompat.getColor(context,
                                R.color.fe_color02));
                        holder.type.setText(
                                getString(R.string.fe_label_reward_adjustment));
                        holder.icon.setImageResource(R.drawable.fe_rewards_refund_v);
                        break;
                }

                // Redeemed and adjusted amounts get a minus sign and every other status a plus
                // sign, placed before the formatted reward value.
                String sign = context
                        .getString(
                                (status == RewardStatus.ADJUSTED || status == RewardStatus.REDEEMED ?
                                        R.string.fe_label_minus_symbol : R.string.fe_label_plus_symbol));
                holder.value.setText(String.format("%s%s", sign,
                        Util.formatReward(getActivity(), entry.getValue(),
                                getString(settings.getRewardCurrencyNameShort()))));
            }
            // Welcome rewards show a welcome label in place of the shop name; this step runs even
            // when type or status is null.
            if (rewardType == RewardType.WELCOME) {
                holder.shopName.setText(getString(R.string.fe_label_reward_welcome, getString(settings.getRewardCurrencyNameLong())));
            } else {
                holder.shopName.setText(entry.getShopName());
            }
        }

        @Override
        public void onBindViewHolder(RewardTypeItemHolder holder) {
            bindHolder(holder);
        }
    }

    /**
     * Inner so that it can reach the fragment's currencyNameData and its view lifecycle.
     */
    private class EmptyStateItemHolder extends RecyclerViewHolder {
        private TextView messageText;
        private TextView shopNowButton;

        public EmptyStateItemHolder(View itemView) {
            super(itemView);
            messageText = itemView.findViewById(R.id.fe_reward_message);
            shopNowButton = itemView.findViewById(R.id.fe_shop_now);
            final String appName = getString(getActivity().getApplicationInfo().labelRes);
            // Keeps the message current when the currency name changes; the raw Observer receives
            // an Object, which onChanged casts back to String.
            RewardHistoryFragment.this.currencyNameData.observe(RewardHistoryFragment.this.getViewLifecycleOwner(), new Observer() {
                public void updateLabel(String currencyName) {
                    String message = getString(
                            R.string.fe_reward_history_empty_state_label,
                            currencyName, appName);
                    messageText.setText(message);
                }

                public void onChanged(Object currencyName) {
                    updateLabel((String) currencyName);
                }
            });
            // Sets the message at once from the current value, or from an empty name when
            // currencyNameData is null.
            messageText.setText(getString(R.string.fe_reward_history_empty_state_label,
                    RewardHistoryFragment.this.currencyNameData != null ? RewardHistoryFragment.this.currencyNameData.getValue() : "", appName));
            shopNowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RewardHistoryFragment.this.navigateTo(RewardHistoryFragment.this, 0);
                }
            });
        }
    }

    private static class RewardTypeItemHolder extends RecyclerViewHolder {
        private TextView type;
        private ImageView icon;
        private TextView shopName;
        private TextView value;

        RewardTypeItemHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.fe_reward_icon);
            shopName = itemView.findViewById(R.id.fe_shop_name_text);
            type = itemView.findViewById(R.id.fe_reward_type);
            value = itemView.findViewById(R.id.fe_reward_value);
        }
    }

    private class EmptyStateItem extends RewardHistoryListItem<EmptyStateItemHolder> {
        @Override
        public int getType() {
            return R.layout.fe_rewards_history_empty_state;
        }
    }

    private class RewardBalanceItem extends RewardHistoryListItem<RewardBalanceCardHolder> {
        @Override
        public int getType() {
            return R.layout.fe_layout_reward_balance_card;
        }
    }

    /**
     * Builds its own holder by inflating the loading layout rather than going through a
     * layout-based type.
     */
    private class LoadingListItem extends RewardHistoryListItem {
        @Override
        public int getType() {
            return 0;
        }

        @Override
        public RecyclerViewHolder onCreateViewHolder(BaseFragment fragment, ViewGroup aParent) {
            return (createSpinnerHolder(fragment, aParent));
        }

        public RewardHistoryFragment.LoadSpinnerViewHolder createSpinnerHolder(BaseFragment fragment,
                                                                               ViewGroup parent) {
            View view = getActivity().getLayoutInflater()
                    .inflate(R.layout.fe_list_loading_view, parent, false);
            RewardHistoryFragment.LoadSpinnerViewHolder holder = new RewardHistoryFragment.LoadSpinnerViewHolder(
                    view);
            // Width is forced to match the parent so the spinner spans the list; the holder's
            // constructor already applies the same params.
            holder.applyFullWidthParams();
            return holder;
        }
    }

    private class LoadSpinnerViewHolder extends RecyclerViewHolder {
        LoadSpinnerViewHolder(View itemView) {
            super(itemView);
            applyFullWidthParams();
        }

        private void applyFullWidthParams() {
            ViewGroup.LayoutParams fullWidthParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(fullWidthParams);
        }
    }

    /**
     * Each holder observes the shared balance for the view's lifetime, so it gets the latest value
     * at once if one is set, and a card bound before the balance arrives fills in when it does.
     */
    private class RewardBalanceCardHolder extends RecyclerViewHolder {
        final TextView balanceText;
        final TextView titleText;

        RewardBalanceCardHolder(View itemView) {
            super(itemView);
            balanceText = itemView.findViewById(R.id.fe_reward_balance_text);
            titleText = itemView.findViewById(R.id.fe_card_title);
            RewardBalanceCardHolder holder = this;
            // Qualified access is needed because this holder's own balanceText field hides the
            // fragment's LiveData of the same name.
            RewardHistoryFragment.this.balanceText.observe(RewardHistoryFragment.this.getViewLifecycleOwner(),
                    balance -> holder.setBalance(balance));
            // A click on the full balance card opens the same FAQ screen as the compact card.
            itemView.findViewById(R.id.fe_reward_balance_card).setOnClickListener(view -> {
                holder.onCardClick(view);
            });
            titleText.setText(R.string.fe_label_reward_balance_title);
        }

        private void setBalance(SpannableString balance) {
            balanceText.setText(balance);
        }

        private void onCardClick(View view) {
            openFaq();
        }
    }
}
