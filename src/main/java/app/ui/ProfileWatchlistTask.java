/*
 * Runs a ProfileActivity update on the thread it is posted to. In the two removal cases the short
 * toast is shown first, and then the matching list is reloaded through the activity.
 */
package app.ui;

import android.widget.Toast;

import eu.welvofen.clodflix.ProfileActivity;

// Runs a ProfileActivity UI update; action selects which:
//   0 -> showEmptyWatchlist()  / 1 -> toast + loadContinueWatching()  / other -> toast + loadWatchlist()
public final class ProfileWatchlistTask implements Runnable {
	public final int action;
	public final ProfileActivity activity;

	public ProfileWatchlistTask(ProfileActivity activity, int action) {
		this.action = action;
		this.activity = activity;
	}

	@Override
	public final void run() {
		ProfileActivity this_ = activity;
		switch (action) {
			case 0:
				this_.showEmptyWatchlist();
				break;
			case 1:
				Toast.makeText(this_, "Rimosso", 0).show();
				this_.loadContinueWatching();
				break;
			// Every value other than 0 and 1 falls here and reloads the watchlist.
			default:
				Toast.makeText(this_, "Rimosso dalla lista", 0).show();
				this_.loadWatchlist();
				break;
		}
	}
}
