package app.ui;

import eu.welvofen.clodflix.SearchActivity;

// Runs a SearchActivity step on the UI thread; action selects which.
public final class SearchActionTask implements Runnable {
	public final int action;
	public final SearchActivity activity;

	public SearchActionTask(SearchActivity activity, int action) {
		this.action = action;
		this.activity = activity;
	}

	@Override
	public final void run() {
		SearchActivity this_ = activity;
		// Only 0 reports a finished search; every other value runs onAllItemsLoaded.
		switch (action) {
			case 0:
				SearchActivity.runPendingSearch(this_);
				break;
			default:
				SearchActivity.focusFirstKey(this_);
				break;
		}
	}
}
