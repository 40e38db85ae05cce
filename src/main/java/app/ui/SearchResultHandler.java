/*
 * Serves SearchActivity both as an activity-result callback and as a one-argument Kotlin function.
 * Every activity result goes to the voice-result handler, whatever the action. As a function it
 * casts the item to Movie for action 1 and to TVShow otherwise, then returns whatever the click
 * handler returns.
 */
package app.ui;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import kotlin.jvm.functions.Function1;

import eu.welvofen.clodflix.SearchActivity;
import eu.welvofen.clodflix.model.Movie;
import eu.welvofen.clodflix.model.TVShow;

// Activity result and item click callbacks for SearchActivity.
//   onActivityResult -> activity result
//   invoke -> action 1: movie click, other: TV show click
public final class SearchResultHandler implements ActivityResultCallback<ActivityResult>, Function1 {
	public final int action;
	public final SearchActivity activity;

	public SearchResultHandler(SearchActivity activity, int action) {
		this.action = action;
		this.activity = activity;
	}

	@Override
	public void onActivityResult(ActivityResult result) {
		SearchActivity this_ = activity;
		SearchActivity.onVoiceResult(this_, result);
	}

	@Override
	public Object invoke(Object item) {
		SearchActivity this_ = activity;
		switch (action) {
			case 1:
				return SearchActivity.onMovieClicked(this_, (Movie) item);
			default:
				// A Movie passed with any action other than 1 fails this cast with a
				// ClassCastException.
				return SearchActivity.onTVShowClicked(this_, (TVShow) item);
		}
	}
}
