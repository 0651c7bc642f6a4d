/*
 * Runs a toolbar SearchView and the result list below it on behalf of a SearchFragment host, which
 * must also be a BaseFragment inside a BaseActivity. The host forwards its lifecycle calls, and
 * the helper keeps the inflated views, the menu item and the current query in fields between those
 * calls. Typing goes to onQueryTextChange. From three characters on, it asks the host for
 * suggestions; below that, it shows recent searches. The host answers through
 * searchSuggestionsObtained and recentSearchResultsObtained. Tapping a row reports it to the host
 * and then leaves search mode without a cancel callback, and the query and active flag are kept
 * across recreation through the saved-state bundle.
 */
package com.cyvivex.ordering.client.fragment;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvivex.core.activity.BaseActivity;
import com.cyvivex.core.fragment.BaseFragment;
import com.cyvivex.core.util.DividerItemDecoration;
import com.cyvivex.ordering.R;
import com.cyvivex.ordering.common.model.SearchSuggestion;

public class SearchFragmentHelper implements View.OnClickListener, Animation.AnimationListener {

  /**
   * When false, searchSuggestionsObtained only sets list and no-result visibility and then removes
   * the list's adapter instead of showing suggestions.
   */
  private final boolean enableSuggestions;

  /**
   * Held between onAttach and onDetach; inflation, resources and keyboard calls need it set.
   */
  private Activity activity;
  /**
   * Host that receives the requests and click callbacks; onCreateOptionsMenu also casts it to
   * BaseFragment.
   */
  private SearchFragment fragment;
  private RecyclerView resultsList;
  private View contentView;
  private View noResultMessage;
  /**
   * Search action item, set only between onCreateOptionsMenu and onDestroyOptionsMenu;
   * setSearchHint, enterSearchMode and exitSearchMode need it there.
   */
  private MenuItem menuItem;
  /**
   * Latest query text, updated on each text change even while search is inactive; null until the
   * first change or restore.
   */
  private String searchText;
  /**
   * True while searching; text changes are recorded but trigger no loading while it is false.
   */
  private boolean searchActive;
  /**
   * Raised only while exitSearchMode collapses the action view, so that collapse is not reported
   * to the host as a cancellation.
   */
  private boolean suppressCancelCallback;
  /**
   * Row source for short or empty queries: the host's wrapped rows, then a header, then recent
   * results.
   */
  private RecentSearchResultsAdapter recentSearchAdapter;
  private Animation slideDownAnimation;

  public SearchFragmentHelper(SearchFragment fragment, boolean enableSuggestions) {
    this.fragment = fragment;
    this.enableSuggestions = enableSuggestions;
  }

  public void onAttach(Activity activity) {
    this.activity = activity;
  }

  public void onCreate(Bundle savedInstance) {
    // Reads the keys written by onSaveInstanceState; with no bundle the fields keep their defaults
    // of null and false.
    if (savedInstance != null) {
      searchText = savedInstance.getString("search-text");
      searchActive = savedInstance.getBoolean("search-active");
    }
  }

  protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle state) {

    View fragmentView = inflater.inflate(R.layout.fe_fragment_search, container, false);
    noResultMessage = fragmentView.findViewById(R.id.fe_search_no_result_message);
    resultsList = (RecyclerView) fragmentView.findViewById(R.id.fe_address_list);
    // Turned off so the list does not join nested scrolling with an enclosing scrolling parent.
    ViewCompat.setNestedScrollingEnabled(resultsList, false);
    resultsList.setLayoutManager(new LinearLayoutManager(activity));
    Resources resources = activity.getResources();
    int padding = resources.getDimensionPixelOffset(R.dimen.fe_space_medium);
    // Dividers are inset by the medium spacing at both ends, and header rows get none.
    resultsList.addItemDecoration(new SelectiveDividerItemDecoration(activity,
        resources.getDimensionPixelSize(R.dimen.fe_divider_line_size),
        padding, padding));

    // The adapter is assigned before the request below because recentSearchResultsObtained writes
    // into it.
    resultsList.setAdapter(recentSearchAdapter = new RecentSearchResultsAdapter());
    // Load recent search results.
    fragment.obtainRecentSearchResults();

    slideDownAnimation = AnimationUtils.loadAnimation(activity, R.anim.fe_enter_slide_down);
    // Each new view starts with cancel callbacks enabled.
    suppressCancelCallback = false;
    contentView = fragmentView;
    return fragmentView;
  }

  public void onCreateOptionsMenu(MenuItem menuItem) {

    this.menuItem = menuItem;
    // Requires the host to be a BaseFragment in a BaseActivity; that activity is used below to
    // look up searchable info.
    BaseActivity activity = (BaseActivity) ((BaseFragment) fragment).getActivity();
    SearchView searchView = (SearchView) this.menuItem.getActionView();
    // A collapse by any route resets the query, focus and active flag; the host hears of a cancel
    // only when the collapse did not come from exitSearchMode.
    MenuItemCompat.setOnActionExpandListener(this.menuItem, new MenuItemCompat.OnActionExpandListener() {
      @Override
      public boolean onMenuItemActionCollapse(MenuItem menuItem) {
        searchView.setQuery("", false);
        searchView.clearFocus();
        searchActive = false;
        if (!suppressCancelCallback) {
          fragment.onSearchCancelled();
        }
        return true;
      }
      @Override
      public boolean onMenuItemActionExpand(MenuItem menuItem) {
        // Returning true lets the expansion go ahead.
        return true;
      }
    });

    // Assumes current activity is the searchable activity
    SearchManager searchManager =
        (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);
    searchView.setSearchableInfo(searchManager.getSearchableInfo(activity.getComponentName()));
    // Keeps the field expanded instead of shrinking it to an icon.
    searchView.setIconifiedByDefault(false);
    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
      @Override
      public boolean onQueryTextSubmit(String query) {
        // Returning false leaves the submit to the SearchView's default action, which sends the
        // query to the searchable activity.
        return false;
      }

      @Override
      public boolean onQueryTextChange(String newText) {
        // Stored before the active check so getSearchQuery and saved state reflect the text even
        // while inactive.
        searchText = newText;
        if (searchActive) {
          // Example: typing "pi" switches back to recent searches and reports "pi" as too short;
          // typing "piz" requests suggestions for "piz", and "PIZ" is lowercased to that same
          // query.
          if (newText.length() >= 3) {
            fragment.obtainSearchSuggestions(newText.toLowerCase());
          } else {
            // Puts the recent adapter back in place of any suggestions adapter and hides a
            // no-match message left by searchSuggestionsObtained.
            resultsList.setAdapter(recentSearchAdapter);
            fragment.onSearchQueryTooShort(newText);
            resultsList.setVisibility(View.VISIBLE);
            noResultMessage.setVisibility(View.GONE);
          }
        }
        // Returning true marks the change as handled, so the SearchView shows no suggestions of
        // its own.
        return true;
      }
    });
  }

  public void onSaveInstanceState(Bundle outState) {
    outState.putString("search-text", searchText);
    outState.putBoolean("search-active", searchActive);
  }

  /**
   * Drops the view references; onCreateContentView must run again before the list or search mode
   * is used.
   */
  public void onDestroyView() {
    contentView = null;
    resultsList = null;
    noResultMessage = null;
    slideDownAnimation = null;
    recentSearchAdapter = null;
  }

  public void onDestroyOptionsMenu() {
    menuItem = null;
  }

  public void onDetach() {
    fragment = null;
    activity = null;
  }

  public void setSearchHint(String hint) {
    SearchView actionView = (SearchView) menuItem.getActionView();
    actionView.setQueryHint(hint);
  }

  protected boolean isSearchActive() {
    return searchActive;
  }

  protected void enterSearchMode() {

    // Set first, so onQueryTextChange treats text changes from here on as live search input.
    searchActive = true;
    SearchView actionView = (SearchView) menuItem.getActionView();
    searchText = "";
    actionView.setQuery("", true); // clear out text before expanding
    menuItem.expandActionView();
    actionView.requestFocus();
    // This local EditText shadows the searchText field; it is the SearchView's inner text box,
    // which gets the soft keyboard.
    EditText searchText = (EditText) actionView.findViewById(androidx.appcompat.R.id.search_src_text);

    showKeyboard(searchText);
    // Slides the result area in each time search opens.
    contentView.startAnimation(slideDownAnimation);
  }

  protected void exitSearchMode() {
    // Cleared before collapsing, matching what the collapse listener does.
    searchActive = false;
    SearchView actionView = (SearchView) menuItem.getActionView();
    searchText = "";
    actionView.setQuery("", true);
    // The flag brackets collapseActionView so that the collapse listener, which runs inside that
    // call, skips onSearchCancelled, because a row click is not a cancel.
    suppressCancelCallback = true;
    menuItem.collapseActionView();
    suppressCancelCallback = false;
    hideKeyboard(contentView);
  }

  private void hideKeyboard(View view) {

    InputMethodManager imm = (InputMethodManager) activity.getSystemService(
        Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
  }

  private void showKeyboard(View view) {

    InputMethodManager imm = (InputMethodManager) activity.getSystemService(
        Context.INPUT_METHOD_SERVICE);
    imm.showSoftInput(view, 0);
  }

  public void searchSuggestionsObtained(SearchSuggestion[] suggestions, String noMatchMessage) {

    // Ignores answers that arrive after the query fell below three characters (the recent list
    // shows then) or before any text exists.
    if (searchText == null || searchText.length() < 3) {
      return;
    }
    // Visibility is set even with suggestions disabled, so an empty answer still shows
    // noMatchMessage.
    if (suggestions == null || suggestions.length <=0) {
      resultsList.setVisibility(View.GONE);
      ((TextView) noResultMessage).setText(noMatchMessage);
      noResultMessage.setVisibility(View.VISIBLE);
    } else {
      resultsList.setVisibility(View.VISIBLE);
      noResultMessage.setVisibility(View.GONE);
    }
    if (enableSuggestions) {
      RecyclerView.Adapter adapter = resultsList.getAdapter();
      // Reuses an installed suggestions adapter; otherwise, for example while the recent adapter
      // is showing, a new empty one replaces it.
      if (adapter == null || !(adapter instanceof SearchSuggestionsAdapter)) {
        adapter = new SearchSuggestionsAdapter(null);
      }
      resultsList.setAdapter(adapter);
      ((SearchSuggestionsAdapter) adapter).suggestions = suggestions;
      adapter.notifyDataSetChanged();
    } else {
      // With suggestions disabled the list shows no rows, only the visibility set above.
      resultsList.setAdapter(null);
    }
  }

  /**
   * Supplies host rows shown above the recent-search header plus the recent results; either may be
   * null, leaving just the header.
   */
  public void recentSearchResultsObtained(SearchFragment.RecentSearchResult[] results,
      RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {

    recentSearchAdapter.wrappedAdapter = adapter;
    recentSearchAdapter.results = results;
    recentSearchAdapter.notifyDataSetChanged();
  }

  /**
   * The query as last typed: empty right after entering or leaving search mode, and null before
   * any text.
   */
  public String getSearchQuery() {
    return searchText;
  }

  @Override
  public void onAnimationStart(Animation animation) {
  }

  @Override
  public void onAnimationEnd(Animation animation) {
  }

  @Override
  public void onAnimationRepeat(Animation animation) {

  }

  @Override
  public void onClick(View view) {
  }

  /**
   * Draws dividers under every row except the headers of the recent list.
   */
  private class SelectiveDividerItemDecoration extends DividerItemDecoration {

    public SelectiveDividerItemDecoration(Context context, int height,
        int startOffset, int endOffset) {
      super(context, ContextCompat.getDrawable(context, R.color.fe_color_grey_medium), height,
          startOffset, endOffset);
    }

    @Override
    protected boolean shouldDecorateItem(int itemPosition) {
      // Looks the row up by adapter position; when no holder is bound there the lookup gives null,
      // which is not a header, so the row gets a divider.
      RecyclerView.ViewHolder viewHolder = resultsList.findViewHolderForAdapterPosition(
          itemPosition);
      return !(viewHolder instanceof RecentSearchResultHeaderHolder);
    }
  }

  /**
   * The ordinals 0 and 1 serve as view types for the recent list's own rows.
   */
  private enum RowType {
    HEADER_ITEM, RECENT_SEARCH_ITEM;
  }

  private class RecentSearchResultsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Optional host adapter whose rows come first; its view types are kept apart from RowType
     * ordinals by the flag bit.
     */
    private RecyclerView.Adapter<RecyclerView.ViewHolder> wrappedAdapter;
    /**
     * Null means no recent results, but the header row still shows.
     */
    private SearchFragment.RecentSearchResult[] results;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // View types of the wrapped adapter carry the 0x10000 flag
      if ((viewType & 0x10000) != 0) {
        // Clears the flag so the host adapter gets back its own view type.
        return wrappedAdapter.onCreateViewHolder(parent, viewType & ~0x10000);
      }
      LayoutInflater layoutInflater = activity.getLayoutInflater();
      if (viewType == RowType.HEADER_ITEM.ordinal()) {
        return new RecentSearchResultHeaderHolder(
            layoutInflater.inflate(R.layout.fe_layout_recent_search_result_header, parent, false));
      } else {
        return new RecentSearchResultHolder(
            layoutInflater.inflate(R.layout.fe_layout_search_recent_suggestion_item, parent, false));
      }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

      // Positions past the host rows are rebased so that 0 is the header. Example: with 2 host
      // rows and 3 results there are 6 rows; position 4 becomes 2, and the decrement below reads
      // results[1].
      if (wrappedAdapter != null) {
        if (position < wrappedAdapter.getItemCount()) {
          wrappedAdapter.onBindViewHolder(holder, position);
          return;
        } else {
          position = position - wrappedAdapter.getItemCount();
        }
      }

      // Header rows need no binding; only recent-result rows read from results.
      if (holder instanceof RecentSearchResultHolder) {
        // The pre-decrement skips the header at rebased position 0.
        SearchFragment.RecentSearchResult result = results[--position];
        RecentSearchResultHolder recentSearchResultHolder = (RecentSearchResultHolder) holder;

        if (result != null) {
          String firstLine = result.getFirstLine();
          String secondLine = result.getSecondLine();
          // A missing or empty line is cleared and hidden so that a recycled row keeps no text
          // from an earlier result.
          if (firstLine != null && !firstLine.isEmpty()) {
            recentSearchResultHolder.firstLineView.setText(firstLine);
            recentSearchResultHolder.firstLineView.setVisibility(View.VISIBLE);
          } else {
            recentSearchResultHolder.firstLineView.setText("");
            recentSearchResultHolder.firstLineView.setVisibility(View.GONE);
          }

          if (secondLine != null && !secondLine.isEmpty()) {
            recentSearchResultHolder.secondLineView.setText(secondLine);
            recentSearchResultHolder.secondLineView.setVisibility(View.VISIBLE);
          } else {
            recentSearchResultHolder.secondLineView.setText("");
            recentSearchResultHolder.secondLineView.setVisibility(View.GONE);
          }
        }
      }
    }

    @Override
    public int getItemCount() {

      // Host rows plus results plus one header, so the count is at least 1 even with no data.
      int count = wrappedAdapter != null ? wrappedAdapter.getItemCount() : 0;
      if (results != null) {
        count += results.length;
      }
      ++count;

      return count;
    }

    @Override
    public int getItemViewType(int position) {

      if (wrappedAdapter != null) {
        if (position < wrappedAdapter.getItemCount()) {
          // Example: a host view type of 1 becomes 0x10001, which cannot clash with
          // RECENT_SEARCH_ITEM's 1.
          return wrappedAdapter.getItemViewType(position) | 0x10000;
        } else {
          position = position - wrappedAdapter.getItemCount();
        }
      }
      if (position == 0) {
        return RowType.HEADER_ITEM.ordinal();
      } else {
        return RowType.RECENT_SEARCH_ITEM.ordinal();
      }
    }
  }

  private class RecentSearchResultHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private TextView firstLineView;
    private TextView secondLineView;

    public RecentSearchResultHolder(View itemView) {
      super(itemView);
      firstLineView = (TextView) itemView.findViewById(R.id.fe_search_suggestion_first_line);
      secondLineView = (TextView) itemView.findViewById(R.id.fe_search_suggestion_second_line);
      // The holder handles clicks on its own row.
      itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

      int adapterPosition = getAdapterPosition();
      // NO_POSITION occurs while the row is being removed or the data changed without a new
      // layout; such clicks are ignored.
      if (adapterPosition == RecyclerView.NO_POSITION) {
        return;
      }

      RecentSearchResultsAdapter adapter =
          (RecentSearchResultsAdapter) resultsList.getAdapter();
      // Host rows come before the header, so their count is subtracted first.
      if (adapter.wrappedAdapter != null) {
        adapterPosition = adapterPosition - adapter.wrappedAdapter.getItemCount();
      }
      // Adapter position is 1 ahead of actual data due to section header
      SearchFragment.RecentSearchResult result = adapter.results[--adapterPosition];
      // The host is told first; exitSearchMode then collapses the view without a cancel callback.
      fragment.onRecentSearchResultClicked(result);
      exitSearchMode();
    }
  }

  /**
   * Marker type for the header row that lets SelectiveDividerItemDecoration skip its divider.
   */
  private class RecentSearchResultHeaderHolder extends RecyclerView.ViewHolder  {

    public RecentSearchResultHeaderHolder(View itemView) {
      super(itemView);
    }
  }

  /**
   * Flat list of suggestions shown from three characters on; searchSuggestionsObtained replaces
   * its array.
   */
  private class SearchSuggestionsAdapter extends RecyclerView.Adapter {

    private SearchSuggestion[] suggestions;

    public SearchSuggestionsAdapter(SearchSuggestion[] suggestions) {
      this.suggestions = suggestions;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
      bindSuggestion((SearchSuggestionHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return createSuggestionHolder(parent, viewType);
    }

    @Override
    public int getItemCount() {
      // A null array gives an empty list.
      return suggestions != null ? suggestions.length : 0;
    }

    public SearchSuggestionHolder createSuggestionHolder(ViewGroup parent, int viewType) {
      LayoutInflater layoutInflater = activity.getLayoutInflater();
      return new SearchSuggestionHolder(
          layoutInflater.inflate(R.layout.fe_layout_search_suggestion_item, parent, false));
    }

    public void bindSuggestion(SearchSuggestionHolder viewHolder, int position) {

      SearchSuggestion suggestion = suggestions[position];
      // A missing or empty line is hidden and its text cleared for reuse, as in the recent rows.
      if (suggestion.getFirstLine() != null && !suggestion.getFirstLine().isEmpty()) {
        viewHolder.firstLineView.setVisibility(View.VISIBLE);
        viewHolder.firstLineView.setText(suggestion.getFirstLine());
      } else {
        viewHolder.firstLineView.setVisibility(View.GONE);
        viewHolder.firstLineView.setText("");
      }

      if (suggestion.getSecondLine() != null && !suggestion.getSecondLine().isEmpty()) {
        viewHolder.secondLineView.setVisibility(View.VISIBLE);
        viewHolder.secondLineView.setText(suggestion.getSecondLine());
      } else {
        viewHolder.secondLineView.setVisibility(View.GONE);
        viewHolder.secondLineView.setText("");
      }
    }
  }

  private class SearchSuggestionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private TextView firstLineView;
    private TextView secondLineView;

    public SearchSuggestionHolder(View itemView) {
      super(itemView);
      this.firstLineView = (TextView) itemView.findViewById(R.id.fe_search_suggestion_first_line);
      this.secondLineView = (TextView) itemView.findViewById(R.id.fe_search_suggestion_second_line);
      itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
      int adapterPosition = getAdapterPosition();
      if (adapterPosition == RecyclerView.NO_POSITION) {
        return;
      }
      SearchSuggestionsAdapter adapter = (SearchSuggestionsAdapter) resultsList.getAdapter();
      // The position maps straight onto the array because this adapter has no header or extra
      // rows.
      SearchSuggestion suggestion = adapter.suggestions[adapterPosition];
      fragment.onSuggestionItemClicked(suggestion);
      exitSearchMode();
    }
  }
}
