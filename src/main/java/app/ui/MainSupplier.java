/*
 * Starts one MainActivity load when invoked as a Kotlin Function0 and returns Unit. Action 2 loads
 * categories, 3 shows the movies list and then loads movies, 4 loads ongoing TV shows, and any
 * other value loads TV shows.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import android.view.View;

import eu.welvofen.clodflix.MainActivity;

// Supplies MainActivity values or reloads a section; action selects which.
public final class MainSupplier implements Function0 {
	public final int action;
	public final MainActivity activity;

	public MainSupplier(MainActivity activity, int action) {
		this.action = action;
		this.activity = activity;
	}

	@Override
	public final Object invoke() {
		MainActivity this_ = activity;
		// Each action starts a load and returns Unit.INSTANCE.
		switch (action) {
			case 2:
				this_.loadCategories();
				return Unit.INSTANCE;
			case 3: {
				// The movies recycler is made visible before the load starts. If it has not been
				// assigned yet, the Kotlin intrinsic throws UninitializedPropertyAccessException.
				View view = this_.moviesRecyclerView;
				if (view == null) {
					Intrinsics.throwUninitializedPropertyAccessException("moviesRecyclerView");
					throw null;
				}
				view.setVisibility(0);
				this_.loadMovies();
				return Unit.INSTANCE;
			}
			case 4:
				this_.loadOngoingTVShows();
				return Unit.INSTANCE;
			default:
				this_.loadTVShows();
				return Unit.INSTANCE;
		}
	}
}
