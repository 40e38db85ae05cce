package eu.welvofen.clodflix;

import tasks.ScheduledTask;

import helpers.Strings;

import app.ui.CarouselView;
import app.ui.PosterGridAdapter;

import kotlin.jvm.internal.Intrinsics;

import androidx.lifecycle.e_2;
import androidx.lifecycle.u_2;

/**
 * Lifecycle observer holding the poster grid adapter, so the callbacks can reach the adapter's
 * carousel.
 */
public final class HeroBanner$create$1 implements e_2 {
    public final PosterGridAdapter adapter;

    public HeroBanner$create$1(PosterGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void a(u_2 owner) {
        Strings.inspectOwner(owner);
    }

    @Override
    public final void b(u_2 owner) {
        // Cancels the carousel's pending auto-advance. A null task means nothing is scheduled, so
        // there is nothing to remove.
        CarouselView carouselView = this.adapter.gridView;
        ScheduledTask scheduledTask = carouselView.autoAdvanceTask;
        if (scheduledTask != null) {
            carouselView.handler.removeCallbacks(scheduledTask);
        }
    }

    @Override
    public final void c(u_2 owner) {
        Strings.acceptOwner(owner);
    }

    @Override
    public final void g(u_2 owner) {
    }

    @Override
    public final void i(u_2 owner) {
        Intrinsics.e(owner, "owner");
    }

    @Override
    public final void j(u_2 owner) {
    }
}
