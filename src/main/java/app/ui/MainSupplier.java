package app.ui;

import android.view.View;

import eu.welvofen.clodflix.MainActivity;

// Supplies MainActivity values or reloads a section; action selects which.
public final class MainSupplier implements X1.a_2 {
	public final int action;
	public final MainActivity activity;

	public MainSupplier(MainActivity activity, int action) {
		this.action = action;
		this.activity = activity;
	}

	@Override
	public final Object a() {
		MainActivity this_ = activity;
		// Actions 0 and 1 return adapters; the others start a load and return M1.k_2.a.
		switch (action) {
			case 0:
				return MainActivity.createMoviesAdapter(this_);
			case 1:
				return MainActivity.createShowsAdapter(this_);
			case 2:
				this_.loadCategories();
				return M1.k_2.a;
			case 3: {
				View view = this_.moviesRecyclerView;
				if (view == null) {
					Y1.h_2.i("moviesRecyclerView");
					throw null;
				}
				// 0 is View.VISIBLE; the list is shown before loadMovies runs.
				view.setVisibility(0);
				this_.loadMovies();
				return M1.k_2.a;
			}
			case 4:
				this_.loadOngoingTVShows();
				return M1.k_2.a;
			// Every value from 5 up loads TV shows.
			default:
				this_.loadTVShows();
				return M1.k_2.a;
		}
	}
}
