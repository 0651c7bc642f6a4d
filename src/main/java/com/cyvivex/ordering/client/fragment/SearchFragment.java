/*
 * Callbacks that a search screen provides so a helper can request suggestions and recent searches
 * and report taps, short queries and cancellation; recent results supply two display lines.
 */
package com.cyvivex.ordering.client.fragment;

import com.cyvivex.ordering.common.model.SearchSuggestion;

public interface SearchFragment {

  void obtainSearchSuggestions(String query);
  void obtainRecentSearchResults();
  void onSuggestionItemClicked(SearchSuggestion suggestion);
  void onRecentSearchResultClicked(RecentSearchResult result);
  void onSearchQueryTooShort(String currentText);
  void onSearchCancelled();

  interface RecentSearchResult {
    String getFirstLine();
    String getSecondLine();
  }
}
