package app.ui;

import Z.b0_2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.view.Surface;
import android.widget.LinearLayout;

import app.navigation.Sidebar;

import eu.welvofen.clodflix.CatalogActivity;
import eu.welvofen.clodflix.DetailActivity;
import eu.welvofen.clodflix.MainActivity;
import eu.welvofen.clodflix.PlayerActivity;
import eu.welvofen.clodflix.TVShowDetailActivity;

import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs one action on target, chosen by kind. Target must have the type that case casts to, or
 * run() throws ClassCastException.
 */
public final class DispatchRunnable implements Runnable {
    // Selects which action run() performs on the target.
    public final int kind;
    public final Object target;

    /**
     * kind and target are fixed at construction, so every run of the same instance repeats the
     * same action.
     */
    public DispatchRunnable(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    /**
     * Builds the emoji typeface on the calling thread and reports the outcome to loader.l under
     * loader.h. It returns at once if loader.l is already null.
     */
    private final void loadEmojiTypeface() {
        final androidx.emoji2.text.m_2 loader = (androidx.emoji2.text.m_2) this.target;
        synchronized (loader.h) {
            if (loader.l == null) {
                return;
            }
        }
        try {
            final B.m_2 fontInfo = loader.c();
            int status = fontInfo.e;
            if (status == 2) {
                synchronized (loader.h) {
                }
            }
            // Any non-zero status, including 2, is thrown here and reaches the failure callback in
            // the outer catch.
            if (status != 0) {
                throw new RuntimeException("fetchFonts result is not OK. (" + status + ")");
            }
            UpdateInstaller updateInstaller;
            try {
                // Every A.l_2.a call is matched by an A.l_2.b call. The inner and outer catch
                // blocks make their call before rethrowing, so the pairing also holds when a step
                // fails.
                int traceState = A.m_2.a;
                A.l_2.a("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                final A2.f_2 fontHelper = loader.g;
                final Context context = loader.e;
                fontHelper.getClass();
                B.m_2[] fontInfos = {fontInfo};
                final Typeface typeface = x.g.a.g(context, fontInfos, 0);
                MappedByteBuffer buffer = t1.i_2.n(loader.e, fontInfo.a);
                // A null typeface or buffer becomes an exception, so it is reported as a failure
                // rather than passed on as a partial result.
                if (buffer == null || typeface == null) {
                    throw new RuntimeException("Unable to open file.");
                }
                try {
                    A.l_2.a("EmojiCompat.MetadataRepo.create");
                    updateInstaller = new UpdateInstaller(typeface, android.support.v4.media.session.b_2.D(buffer));
                } catch (Throwable th) {
                    int innerTraceState = A.m_2.a;
                    A.l_2.b();
                    throw th;
                }
                A.l_2.b();
            } catch (Throwable th) {
                int outerTraceState = A.m_2.a;
                A.l_2.b();
                throw th;
            }
            A.l_2.b();
            // The callback is read again under loader.h because it may have been cleared while
            // loading. loader.a() runs on both the success and failure paths.
            synchronized (loader.h) {
                u2.l_2 callback = loader.l;
                if (callback != null) {
                    callback.B(updateInstaller);
                }
            }
            loader.a();
            return;
        } catch (Throwable th) {
            synchronized (loader.h) {
                u2.l_2 callback = loader.l;
                if (callback != null) {
                    callback.A(th);
                }
            }
            loader.a();
            return;
        }
    }

    /**
     * Decrements callback.k under callback.a and acts only when the count reaches exactly zero.
     * Going below zero reports an IllegalStateException, and nothing happens once callback.l is
     * set.
     */
    private final void releaseCount() {
        final d0.f_2 callback = (d0.f_2) this.target;
        synchronized (callback.a) {
            if (!callback.l) {
                long remaining = callback.k - 1;
                callback.k = remaining;
                if (remaining > 0) {
                    return;
                }
                if (remaining < 0) {
                    callback.b(new IllegalStateException());
                } else {
                    callback.a();
                }
            }
        }
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                CatalogActivity.focusGenreSpinner((CatalogActivity) this.target);
                return;
            case 1:
                DetailActivity.refreshLikeIcon((DetailActivity) this.target);
                return;
            case 2:
                // Acts on the first item, so items must not be empty here.
                final PosterGridAdapter posterGridAdapter = (PosterGridAdapter) this.target;
                posterGridAdapter.callbacks.e(0, posterGridAdapter.items.get(0));
                return;

            case 3:
                MainActivity.requestTopTabFocus((MainActivity) this.target);
                return;
            case 4:
                PlayerActivity.hideControlsIfPlaying((PlayerActivity) this.target);
                return;
            case 5:
                TVShowDetailActivity.refreshHeartIcon((TVShowDetailActivity) this.target);
                return;
            case 6:
                final Sidebar sidebar = (Sidebar) this.target;
                final ArrayList rows = sidebar.rows;
                // The sidebar stays open while any row holds focus. It collapses only after focus
                // has left every row.
                if (rows == null || !rows.isEmpty()) {
                    final Iterator iterator = rows.iterator();
                    while (iterator.hasNext()) {
                        if (((LinearLayout) iterator.next()).hasFocus()) {
                            return;
                        }
                    }
                }
                // Only an expanded sidebar is collapsed, so a collapsed one does not restart its
                // width animation.
                if (sidebar.expanded) {
                    sidebar.expanded = false;
                    sidebar.animateWidth(sidebar.collapsedWidth);
                    return;
                }
                return;
            case 7:
                ((T0.e_2) this.target).d(false);
                return;
            case 8:
                ((T0.q_2) this.target).o();
                return;
            case 9:
                // message.b(true) runs in finally, so it happens even when delivery throws. A
                // Z.l_2 is logged, then rethrown unchecked.
                final b0_2 message = (b0_2) this.target;
                try {
                    synchronized (message) {
                    }
                    try {
                        message.a.c(message.d, message.e);
                    } finally {
                        message.b(true);
                    }
                    return;
                } catch (Z.l_2 e) {
                    U.a_2.o("ExoPlayerImplInternal", "Unexpected error delivering message on external thread.", e);
                    throw new RuntimeException(e);
                }
            case 10:
                final a0.f_2 analytics = (a0.f_2) this.target;
                analytics.P(analytics.K(), 1028, new a0.c_2(11));
                analytics.j.d();
                return;
            case 11:
                ((androidx.fragment.app.h_2) this.target).invalidateMenu();
                return;
            case 12:
                f.i_2.a((f.i_2) this.target);
                return;
            case 13:
                ((androidx.activity.m_2) this.target).b();
                return;
            case 14:
                loadEmojiTypeface();
                return;
            case 15:
                // ON_PAUSE is sent when owner.f is 0. ON_STOP is sent only when owner.e is also 0
                // and owner.g shows a pause was recorded, so stop never comes before pause.
                final androidx.lifecycle.B_2 owner = (androidx.lifecycle.B_2) this.target;
                final androidx.lifecycle.w_2 lifecycleRegistry = owner.j;
                if (owner.f == 0) {
                    owner.g = true;
                    lifecycleRegistry.f(androidx.lifecycle.m_2.ON_PAUSE);
                }
                if (owner.e == 0 && owner.g) {
                    lifecycleRegistry.f(androidx.lifecycle.m_2.ON_STOP);
                    owner.h = true;
                    return;
                }
                return;
            case 16:
                final c0.h_2 reference = (c0.h_2) this.target;
                // reference.g makes this case take effect at most once: the listener is called
                // once and the reference is removed from reference.h.q once.
                if (reference.g) {
                    return;
                }
                final c0.k_2 listener = reference.f;
                if (listener != null) {
                    listener.e(reference.e);
                }
                reference.h.q.remove(reference);
                reference.g = true;
                return;
            case 17:
                ((c0.e_2) this.target).e(null);
                return;
            case 18:
                releaseCount();
                return;
            case 19:
                // Each listener's e.P gets null before the texture and surface are released. Both
                // fields are then nulled, so a second run does nothing.
                final k0.k_2 surfaceView = (k0.k_2) this.target;
                final Surface surface = surfaceView.l;
                if (surface != null) {
                    final Iterator<Z.A_2> iterator2 = ((CopyOnWriteArrayList<Z.A_2>) surfaceView.e).iterator();
                    while (iterator2.hasNext()) {
                        iterator2.next().e.P(null);
                    }
                }
                final SurfaceTexture surfaceTexture = surfaceView.k;
                if (surfaceTexture != null) {
                    surfaceTexture.release();
                }
                if (surface != null) {
                    surface.release();
                }
                surfaceView.k = null;
                surfaceView.l = null;
                return;
            case 20:
                // Recreates the activity; on API 26/27 it is relaunched through reflection where possible.
                final Activity activity = (Activity) this.target;
                // A finishing activity is left alone and not recreated.
                if (activity.isFinishing()) {
                    return;
                }
                final Handler handler = u.g.g;
                final Method relaunchMethod = u.g.f;
                final int sdkInt = Build.VERSION.SDK_INT;
                if (sdkInt >= 28) {
                    activity.recreate();
                    return;
                }
                if ((sdkInt == 26 || sdkInt == 27) && relaunchMethod == null) {
                    activity.recreate();
                    return;
                }
                if (u.g.e == null && u.g.d == null) {
                    activity.recreate();
                    return;
                }
                // A missing reflected value, or any exception on the reflective path, falls back
                // to activity.recreate(), so the activity is still recreated.
                try {
                    final Object value = u.g.c.get(activity);
                    if (value == null) {
                        activity.recreate();
                        return;
                    }
                    final Object value2 = u.g.b.get(activity);
                    if (value2 == null) {
                        activity.recreate();
                        return;
                    }
                    final Application application = activity.getApplication();
                    final u.f_2 callbacks = new u.f_2(activity);
                    // The callbacks are registered before the relaunch. The post in finally runs
                    // whether the relaunch returns or throws.
                    application.registerActivityLifecycleCallbacks(callbacks);
                    handler.post(new B.a_2(callbacks, 4, value));
                    try {
                        if (sdkInt == 26 || sdkInt == 27) {
                            // The 9-slot array must match relaunchMethod's parameters in count and
                            // type; otherwise invoke throws and the outer catch calls recreate().
                            final Object[] array;
                            (array = new Object[9])[0] = value;
                            array[1] = null;
                            array[2] = null;
                            array[3] = 0;
                            final Boolean value3 = false;
                            array[4] = value3;
                            array[5] = null;
                            array[6] = null;
                            array[7] = value3;
                            array[8] = value3;
                            relaunchMethod.invoke(value2, array);
                        } else {
                            // Below API 26 the reflective setup above still runs, but the activity
                            // is recreated with a plain recreate().
                            activity.recreate();
                        }
                        return;
                    } finally {
                        handler.post(new B.a_2(application, 5, callbacks));
                    }
                } catch (Throwable t) {
                    activity.recreate();
                    return;
                }
            default:
                ((U.v_2) this.target).getClass();
                return;
        }
    }

    /**
     * Always kind 9. The owner argument is not stored.
     */
    public DispatchRunnable(Z.J_2 owner, b0_2 message) {
        this.kind = 9;
        this.target = message;
    }
}
