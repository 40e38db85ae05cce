package app.ui;

import kotlin.jvm.internal.Intrinsics;

import Z.Z_2;
import Z.d0_2;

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
	 * This is a shortcut for action 1. The activity becomes the target and the container the
	 * payload, the reverse of the argument order.
	 */
	public DispatchTask(ProfileActivity activity, LinearLayout container) {
		this.action = 1;
		this.target = activity;
		this.payload = container;
	}

	/**
	 * The argument order is payload, action, target. Each case casts both to its own types, so
	 * they must match the action.
	 */
	public DispatchTask(Object payload, int action, Object target) {
		this.action = action;
		this.payload = payload;
		this.target = target;
	}

	private final void updatePlaybackState() {
		b0.k_2 controller = (b0.k_2) payload;
		Z.f_2 lock;
		Z.f_2 counters = lock = (Z.f_2) target;
		// The empty synchronized block only waits for any current holder of the lock before going
		// on.
		synchronized (lock) {
		}
		Z.A_2 listener = controller.c;
		int sdk = U.z_2.a;
		a0.f_2 sessionImpl = listener.e.r;
		a0.a_2 playback = sessionImpl.M((f0.w_2) sessionImpl.h.f);
		sessionImpl.P(playback, 1020, new GenreListener(playback, counters, 16));
	}

	@Override
	public final void run() {
		switch (action) {
			case 0:
				MainActivity.buildCarousel((LinearLayout) payload, (MainActivity) target);
				break;
			case 1:
				ProfileActivity.populateContainer((ProfileActivity) target, (LinearLayout) payload);
				break;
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
						// throw null raises a NullPointerException after i(), so a missing
						// watchlistRecycler ends the task.
						throw null;
					}
				}
				break;
			}
			case 3: {
				ContextHolder holder = (ContextHolder) payload;
				String message = (String) target;
				// Duration 1 is Toast.LENGTH_LONG.
				Toast.makeText((Context) holder.context, message, 1).show();
				break;
			}
			case 4: {
				U.p_2 source = (U.p_2) payload;
				((i0.f_2) target).a(source.d());
				break;
			}
			case 5: {
				Z.D_2 player = (Z.D_2) payload;
				Z.G_2 update = (Z.G_2) target;
				// -9223372036854775807L is Long.MIN_VALUE + 1, the sentinel this method compares
				// against.
				long position = -9223372036854775807L;
				int positionChanged = 1;
				// update.c is subtracted from the pending count G. The update is applied only when
				// G reaches 0.
				int pending = player.G -= update.c;
				if (update.d) {
					player.H = update.e;
					player.I = true;
				}
				if (update.f) {
					player.J = update.g;
				}
				if (pending == 0) {
					R.j0_2 timeline = update.b.a;
					// Moving from a non-empty timeline to an empty one resets h0 to -1 and i0 to
					// 0.
					if (!player.g0.a.p() && timeline.p()) {
						player.h0 = -1;
						player.i0 = 0L;
					}
					if (!timeline.p()) {
						List list = Arrays.asList(((d0_2) timeline).l);
						// The new timeline's entries must match player.o in number; each entry is
						// then assigned to the same index.
						U.a_2.i(list.size() == player.o.size());
						for (int index = 0; index < list.size(); index++) {
							((Z.C_2) player.o.get(index)).b = (R.j0_2) list.get(index);
						}
					}
					if (player.I) {
						// With the same period id and start position as the current state, no
						// position change is reported.
						if (update.b.b.equals(player.g0.b) && update.b.d == player.g0.r) {
							positionChanged = 0;
						}
						if (positionChanged != 0) {
							if (!timeline.p() && !update.b.b.b()) {
								Z_2 info = update.b;
								f0.w_2 periodId = info.b;
								long startPosition = info.d;
								Object periodUid = periodId.a;
								R.h0_2 period = player.n;
								timeline.g(periodUid, period);
								// Start position plus period.i: a start of 5000 with i = 2000
								// gives 7000.
								position = startPosition + period.i;
							} else {
								position = update.b.d;
							}
						}
					} else {
						position = -9223372036854775807L;
						positionChanged = 0;
					}
					player.I = false;
					player.S(update.b, 1, player.J, positionChanged != 0, player.H, position, -1, false);
				}
				break;
			}
			case 6: {
				b0.k_2 controller = (b0.k_2) payload;
				synchronized ((Z.f_2) target) {
				}
				Z.A_2 listener = controller.c;
				int sdk = U.z_2.a;
				a0.f_2 sessionImpl = listener.e.r;
				sessionImpl.P(sessionImpl.M((f0.w_2) sessionImpl.h.f), 1013, new R.q0_2(28));
				break;
			}
			case 7: {
				B1.f_2 source = (B1.f_2) payload;
				b0.H_2 event = (b0.H_2) target;
				b0.k_2 dispatcher = ((b0.J_2) source.f).K0;
				Handler handler = dispatcher.b;
				if (handler != null) {
					handler.post(new b0.i_2(dispatcher, event, 2));
				}
				break;
			}
			case 8: {
				c0.h_2 session = (c0.h_2) payload;
				R.v_2 format = (R.v_2) target;
				c0.i_2 manager = session.h;
				// A session opens only while s is non-zero and session.g is false; otherwise it is
				// not added to q.
				if (manager.s != 0 && !session.g) {
					Looper looper = manager.w;
					session.f = manager.b(looper, session.e, format, false);
					manager.q.add(session);
				}
				break;
			}
			case 9: {
				f.I_2 lockHolder = (f.I_2) payload;
				Runnable body = (Runnable) target;
				try {
					body.run();
				} finally {
					lockHolder.a();
				}
				break;
			}
			case 10: {
				f0.J_2 localPlayer = (f0.J_2) payload;
				l0.y_2 timeline = (l0.y_2) this.target;
				// The given timeline is used only when w is null.
				localPlayer.D = localPlayer.w == null ? timeline : new l0.q_2(-9223372036854775807L);
				if (timeline.k() == -9223372036854775807L && localPlayer.E != -9223372036854775807L)
					localPlayer.D = new f0.F_2(localPlayer, localPlayer.D);
				localPlayer.E = localPlayer.D.k();
				boolean zeroDuration = !localPlayer.K && timeline.k() == -9223372036854775807L;
				localPlayer.F = zeroDuration;
				// G becomes 7 when the flag is set and 1 otherwise.
				localPlayer.G = zeroDuration ? 7 : 1;
				localPlayer.k.t(localPlayer.E, timeline.g(), localPlayer.F);
				if (!localPlayer.A)
					localPlayer.p();
				break;
			}
			case 11: {
				b0.k_2 controller = (b0.k_2) payload;
				R.v0_2 videoSize = (R.v0_2) target;
				Z.A_2 listener = controller.c;
				int sdk = U.z_2.a;
				Z.D_2 player = listener.e;
				player.e0 = videoSize;
				player.l.e(25, new Z.z_2(videoSize));
				break;
			}
			case 12:
				updatePlaybackState();
				break;
			case 13: {
				k0.k_2 renderer = (k0.k_2) payload;
				SurfaceTexture texture = (SurfaceTexture) target;
				SurfaceTexture oldTexture = renderer.k;
				Surface oldSurface = renderer.l;
				// Listeners are switched to the new surface before the old texture and surface are
				// released.
				Surface surface = new Surface(texture);
				renderer.k = texture;
				renderer.l = surface;
				// CopyOnWriteArrayList iterates over a snapshot, so adding or removing listeners
				// meanwhile does not disturb the loop.
				for (Z.A_2 listener : (CopyOnWriteArrayList<Z.A_2>) renderer.e) {
					listener.e.P(surface);
				}
				if (oldTexture != null) {
					oldTexture.release();
				}
				if (oldSurface != null) {
					oldSurface.release();
				}
				break;
			}
			default:
				((U.v_2) payload).e((Typeface) target);
				break;
		}
	}
}
