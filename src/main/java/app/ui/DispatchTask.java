/*
 * Runs one of three UI bodies when posted, chosen by action: filling a ProfileActivity container,
 * filling the profile watchlist from a list, or showing a message as a toast through an update
 * installer's context. The two-argument constructor fixes action at 1. The three-argument one
 * takes action, payload and target separately, so each caller must pair an action with the
 * argument types its case casts to. Any other action value does nothing.
 */
package app.ui;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.GenreListener;

import eu.welvofen.clodflix.MainActivity;
import eu.welvofen.clodflix.ProfileActivity;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// Posted task shared by app and player code; action selects the body, payload and target are its arguments.
public final class DispatchTask implements Runnable {
	public final int action;
	public final Object target;
	public final Object payload;

	/**
	 * Action is fixed at 1, so the payload is the container and the target is the activity.
	 */
	public DispatchTask(ProfileActivity activity, LinearLayout container) {
		this.action = 1;
		this.target = activity;
		this.payload = container;
	}

	public DispatchTask(Object payload, int action, Object target) {
		this.action = action;
		this.payload = payload;
		this.target = target;
	}

	@Override
	public final void run() {
		switch (action) {
			case 1:
				ProfileActivity.populateContainer((ProfileActivity) target, (LinearLayout) payload);
				break;
			// An empty list shows the empty-watchlist state and builds no adapter. Otherwise the
			// recycler gets a PosterAdapter with a GenreListener built from 5 and this profile.
			case 2: {
				List list = (List) payload;
				ProfileActivity this_profile = (ProfileActivity) this.target;
				if (list.isEmpty())
					this_profile.showEmptyWatchlist();
				else {
					RecyclerView watchlistRecycler = this_profile.watchlistRecycler;
					if (watchlistRecycler != null)
						watchlistRecycler.setAdapter(new PosterAdapter(list, new GenreListener(5, this_profile)));
					else {
						Intrinsics.throwUninitializedPropertyAccessException("watchlistRecycler");
						throw null;
					}
				}
				break;
			}
			// Here the payload is the installer and the target is the message text, and the toast
			// uses the long duration.
			case 3: {
				UpdateInstaller holder = (UpdateInstaller) payload;
				String message = (String) target;
				Toast.makeText((Context) holder.context, message, 1).show();
				break;
			}
		}
	}
}
