/*
 * Lifecycle observer tied to a PosterGridAdapter that, when its owner pauses, cancels the pending
 * auto-advance task of the adapter's CarouselView. The other callbacks only check their argument
 * or do nothing.
 */
package eu.welvofen.clodflix;

import tasks.ScheduledTask;

import app.ui.CarouselView;
import app.ui.PosterGridAdapter;

import kotlin.jvm.internal.Intrinsics;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

public final class HeroBanner$create$1 implements DefaultLifecycleObserver {
    public final PosterGridAdapter adapter;

    public HeroBanner$create$1(PosterGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onCreate(LifecycleOwner owner) {
        Intrinsics.checkNotNullParameter(owner, "owner");
    }

    @Override
    public final void onPause(LifecycleOwner owner) {
        CarouselView carouselView = this.adapter.gridView;
        ScheduledTask scheduledTask = carouselView.autoAdvanceTask;
        // The task can be null when the carousel never scheduled auto-advance. Nothing in this
        // observer reposts it on resume.
        if (scheduledTask != null) {
            carouselView.handler.removeCallbacks(scheduledTask);
        }
    }

    @Override
    public final void onStart(LifecycleOwner owner) {
        Intrinsics.checkNotNullParameter(owner, "owner");
    }

    @Override
    public final void onResume(LifecycleOwner owner) {
    }

    @Override
    public final void onDestroy(LifecycleOwner owner) {
        Intrinsics.checkNotNullParameter(owner, "owner");
    }

    @Override
    public final void onStop(LifecycleOwner owner) {
    }
}
