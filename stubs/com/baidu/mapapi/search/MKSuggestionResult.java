// Stand-in for the Baidu search SDK's MKSuggestionResult: the completions of a suggestion search.
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKSuggestionResult {

	private final ArrayList<MKSuggestionInfo> suggestions;

	MKSuggestionResult(ArrayList<MKSuggestionInfo> suggestions) {
		this.suggestions = suggestions;
	}

	public ArrayList<MKSuggestionInfo> getAllSuggestions() {
		return suggestions;
	}
}
