/*
 * Serves SearchActivity's keyboard keys as a Kotlin Function0: 0 space, 1 delete, 2 clear, 3
 * voice, and any other value gives the first key. Each case returns exactly what its static
 * handler returns.
 */
package app.ui;

import kotlin.jvm.functions.Function0;

import eu.welvofen.clodflix.SearchActivity;

// Supplies one of several SearchActivity values; action selects which.
public final class SearchValueSupplier implements Function0 {
	public final int action;
	public final SearchActivity activity;

	public SearchValueSupplier(SearchActivity activity, int action) {
		this.action = action;
		this.activity = activity;
	}

	@Override
	public final Object invoke() {
		SearchActivity this_ = activity;
		switch (action) {
			case 0:
				return SearchActivity.onSpacePressed(this_);
			case 1:
				return SearchActivity.onDeletePressed(this_);
			case 2:
				return SearchActivity.onClearPressed(this_);
			case 3:
				return SearchActivity.onVoicePressed(this_);
			default:
				return SearchActivity.firstKeyOf(this_);
		}
	}
}
