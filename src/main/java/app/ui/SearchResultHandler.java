package app.ui;

import kotlin.jvm.functions.Function1;

import eu.welvofen.clodflix.SearchActivity;
import eu.welvofen.clodflix.model.Movie;
import eu.welvofen.clodflix.model.TVShow;

// Activity result and item click callbacks for SearchActivity.
//   a   -> activity result
//   b_3 -> action 1: movie click, other: TV show click
public final class SearchResultHandler implements androidx.activity.result.b_2, Function1 {
	public final int action;
	public final SearchActivity activity;

	public SearchResultHandler(SearchActivity activity, int action) {
		this.action = action;
		this.activity = activity;
	}

	@Override
	public void a(Object result) {
		SearchActivity this_ = activity;
		androidx.activity.result.a_2 result2 = (androidx.activity.result.a_2) result;
		SearchActivity.handleActivityResult(this_, result2);
	}

	@Override
	public Object invoke(Object item) {
		SearchActivity this_ = activity;
		// Only action 1 treats the item as a Movie. Any other action casts to TVShow, so a
		// mismatched item throws ClassCastException.
		switch (action) {
			case 1:
				return SearchActivity.openMovie(this_, (Movie) item);
			default:
				return SearchActivity.openTvShow(this_, (TVShow) item);
		}
	}
}
