/*
 * Orders search results by year or by title, reading both through SearchActivity's itemYear and
 * itemTitle. The descending orders swap the two arguments instead of negating the result.
 */
package app.ui;

import eu.welvofen.clodflix.SearchActivity;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

// Sort orders for search results:
//   0 -> year ascending  / 1 -> title ascending  / 2 -> year descending  / other -> title descending
public final class SearchItemComparator implements Comparator {
	public final int action;
	public final SearchActivity activity;

	public SearchItemComparator(SearchActivity activity, int action) {
		this.action = action;
		this.activity = activity;
	}

	@Override
	public final int compare(Object t1, Object t2) {
		SearchActivity this_ = activity;
		switch (action) {
			case 0:
				// compareValues places null before any non-null value. Items without a year
				// therefore come first in ascending order and last in descending order.
				return ComparisonsKt.compareValues(this_.itemYear(t1), this_.itemYear(t2));
			case 1:
				return ComparisonsKt.compareValues(this_.itemTitle(t1), this_.itemTitle(t2));
			case 2:
				return ComparisonsKt.compareValues(this_.itemYear(t2), this_.itemYear(t1));
			default:
				return ComparisonsKt.compareValues(this_.itemTitle(t2), this_.itemTitle(t1));
		}
	}
}
