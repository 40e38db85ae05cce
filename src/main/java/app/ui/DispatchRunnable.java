/*
 * Runnable that performs one deferred UI action on its target, chosen by kind: moving focus,
 * refreshing a heart icon, firing a grid's first-item callback or collapsing the sidebar. The
 * target is cast to the type each kind expects, so a mismatched kind and target throw
 * ClassCastException when run. Kinds 3, 4 and any unlisted value have no case and do nothing.
 */
package app.ui;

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

public final class DispatchRunnable implements Runnable {
    // Selects which action run() performs on the target.
    public final int kind;
    public final Object target;

    public DispatchRunnable(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((CatalogActivity) this.target).genreSpinner.requestFocus();
                return;
            case 1:
                DetailActivity.refreshHeartIcon((DetailActivity) this.target);
                return;
            case 2:
                final PosterGridAdapter posterGridAdapter = (PosterGridAdapter) this.target;
                // Index 0 is passed together with the first item, so the callbacks receive the
                // first entry exactly as they would for position 0.
                posterGridAdapter.callbacks.invoke(0, posterGridAdapter.items.get(0));
                return;

            case 5:
                ((TVShowDetailActivity) this.target).updateHeartIcon();
                return;
            case 6:
                final Sidebar sidebar = (Sidebar) this.target;
                final ArrayList rows = sidebar.rows;
                // Any focused row stops the collapse; a null or empty row list skips this check
                // and allows it.
                if (rows != null && !rows.isEmpty()) {
                    final Iterator iterator = rows.iterator();
                    while (iterator.hasNext()) {
                        if (((LinearLayout) iterator.next()).hasFocus()) {
                            return;
                        }
                    }
                }
                if (sidebar.expanded) {
                    // The flag is cleared before animating, and an already collapsed sidebar is
                    // left alone.
                    sidebar.expanded = false;
                    sidebar.animateWidth(sidebar.collapsedWidth);
                    return;
                }
                return;
        }
    }
}
