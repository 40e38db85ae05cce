/*
 * Reapplies SearchActivity's filters and sort whenever a spinner selection changes, whatever the
 * action value. Clearing a selection starts no work.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import eu.welvofen.clodflix.SearchActivity;

// Reapplies the search filters and sort whenever a spinner selection changes.
public final class FilterSelectionListener implements android.widget.AdapterView.OnItemSelectedListener {
	public final int action;
	public final SearchActivity activity;

	public FilterSelectionListener(SearchActivity activity, int action) {
		this.action = action;
		this.activity = activity;
	}

	private final void onFilterNothingSelected(AdapterView parent) {
	}

	private final void onSortNothingSelected(AdapterView parent) {
	}

	@Override
	public final void onNothingSelected(AdapterView parent) {
		// Action is read here, but no step follows, so an emptied spinner leaves the current
		// results as they are.
		int action = this.action;
	}

	@Override
	public final void onItemSelected(AdapterView parent, View view, int position, long id) {
		SearchActivity activity = this.activity;
		// Position and id are not passed on. Every action value runs the same reapply call on each
		// selection change.
		switch (action) {
			case 0:
				activity.applyFiltersAndSort();
				break;
			default:
				activity.applyFiltersAndSort();
				break;
		}
	}
}
