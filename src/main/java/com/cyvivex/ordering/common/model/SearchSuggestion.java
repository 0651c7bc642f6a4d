/*
 * Contract for a suggestion that supplies two lines of text.
 */
package com.cyvivex.ordering.common.model;

public interface SearchSuggestion {
    String getFirstLine();

    String getSecondLine();
}
