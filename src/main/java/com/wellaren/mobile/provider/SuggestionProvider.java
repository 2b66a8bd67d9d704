/*
 * Stores recent search queries through the platform's recent-suggestions provider, which the
 * constructor configures.
 */
package com.wellaren.mobile.provider;

import android.content.SearchRecentSuggestionsProvider;

/**
 * Keeps the recent search queries that SearchActivity saves and offers them as suggestions. The
 * authority is the one SearchActivity writes to (package name + ".suggestion.provider").
 */
public class SuggestionProvider extends SearchRecentSuggestionsProvider {
	public static final String AUTHORITY = "com.goseven.de.technews.blog.suggestion.provider";

	public SuggestionProvider() {
		// DATABASE_MODE_QUERIES keeps only the query text, with no second line. The authority must
		// match the one this provider is declared with.
		setupSuggestions(AUTHORITY, DATABASE_MODE_QUERIES);
	}
}
