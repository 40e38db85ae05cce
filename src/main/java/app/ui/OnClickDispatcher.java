/*
 * One click listener class serves several adapters and the sidebar, picked by kind. target and
 * payload hold the objects each kind needs, and their runtime types have to match the kind, or the
 * casts throw ClassCastException. Adapter kinds read the holder's binding position when the click
 * happens and look up the item; where an adapter repeats its items, they apply modulo the list
 * size. The default kind handles sidebar navigation between screens.
 */
package app.ui;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.navigation.NavItem;
import app.navigation.NavSection;
import app.navigation.Sidebar;
import app.ui.adapters.ContinueWatchingAdapter;
import app.ui.adapters.ContinueWatchingViewHolder;
import app.ui.adapters.EpisodeAdapter;
import app.ui.adapters.EpisodeViewHolder;
import app.ui.adapters.GenreAdapter;
import app.ui.adapters.GenreViewHolder;
import app.ui.adapters.MixedContentAdapter;
import app.ui.adapters.PlainViewHolder;
import app.ui.adapters.RankViewHolder;
import app.ui.adapters.ScaledCarouselAdapter;
import app.ui.adapters.SingleItemViewHolder;
import app.ui.adapters.TvShowAdapter;

import eu.welvofen.clodflix.CatalogActivity;
import eu.welvofen.clodflix.MainActivity;
import eu.welvofen.clodflix.ProfileActivity;
import eu.welvofen.clodflix.SearchActivity;
import eu.welvofen.clodflix.model.Movie;
import eu.welvofen.clodflix.model.TVShow;

public final class OnClickDispatcher implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object payload;

    public OnClickDispatcher(Object obj, int kind, Object obj2) {
        this.kind = kind;
        this.target = obj;
        this.payload = obj2;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                MediaViewHolder mediaViewHolder = (MediaViewHolder) this.target;
                LoopingMediaAdapter loopingMediaAdapter = (LoopingMediaAdapter) this.payload;
                // For example, with 15 items, position 1,503 maps to item 1503 % 15 = 3.
                int adapterPosition = mediaViewHolder.getBindingAdapterPosition() % loopingMediaAdapter.items.size();
                loopingMediaAdapter.onItemClick.invoke(loopingMediaAdapter.items.get(adapterPosition));
                return;
            case 1:
                ((Function1) ((MixedContentAdapter) this.target).icons).invoke((Movie) this.payload);
                return;
            case 2:
                ((Function1) ((MixedContentAdapter) this.target).host).invoke((TVShow) this.payload);
                return;
            case 3:
                GenreAdapter adapter = (GenreAdapter) this.target;
                GenreViewHolder holder = (GenreViewHolder) this.payload;
                // The emptiness check keeps the modulo below from dividing by zero.
                if (!adapter.genres.isEmpty()) {
                    int pos = holder.getBindingAdapterPosition();
                    adapter.listener.invoke(adapter.genres.get(pos % adapter.genres.size()));
                    return;
                }
                return;
            case 4:
                ContinueWatchingViewHolder holder2 = (ContinueWatchingViewHolder) this.target;
                ContinueWatchingAdapter adapter2 = (ContinueWatchingAdapter) this.payload;
                int pos2 = holder2.getBindingAdapterPosition();
                // getBindingAdapterPosition returns -1 (NO_POSITION) while the holder is detached
                // or pending an update. Both checks have to pass before taking the modulo.
                if (pos2 != -1 && !adapter2.items.isEmpty()) {
                    int index = pos2 % adapter2.items.size();
                    adapter2.listener.invoke(adapter2.items.get(index));
                    return;
                }
                return;
            case 5:
                EpisodeViewHolder holder3 = (EpisodeViewHolder) this.target;
                EpisodeAdapter epsAdapter = (EpisodeAdapter) this.payload;
                int pos3 = holder3.getBindingAdapterPosition();
                if (pos3 != -1) {
                    // Episodes are indexed directly, without modulo.
                    epsAdapter.descriptionFilter.invoke(epsAdapter.episodes.get(pos3));
                }
                return;
            case 6:
                ScaledCarouselAdapter adapter3 = (ScaledCarouselAdapter) this.target;
                SingleItemViewHolder holder4 = (SingleItemViewHolder) this.payload;
                if (!adapter3.items.isEmpty()) {
                    // Movies go to onItemClick and shows go to onItemFocus; items of any other
                    // type are ignored.
                    Object item = adapter3.items.get(holder4.getBindingAdapterPosition() % adapter3.items.size());
                    if (item instanceof Movie) {
                        adapter3.onItemClick.invoke(item);
                        return;
                    } else if (item instanceof TVShow) {
                        adapter3.onItemFocus.invoke(item);
                        return;
                    } else {
                        return;
                    }
                }
                return;
            case 7:
                RankViewHolder holder5 = (RankViewHolder) this.target;
                ContinueWatchingAdapter adapter5 = (ContinueWatchingAdapter) this.payload;
                int pos5 = holder5.getBindingAdapterPosition();
                if (pos5 != -1) {
                    Function1 listener = adapter5.listener;
                    // The position indexes items directly here, without modulo.
                    listener.invoke(adapter5.items.get(pos5));
                }
                return;
            case 8:
                PlainViewHolder holder6 = (PlainViewHolder) this.target;
                TvShowAdapter adapter6 = (TvShowAdapter) this.payload;
                int pos6 = holder6.getBindingAdapterPosition();
                // Shows are looked up modulo the list size, like the other repeating adapters.
                adapter6.onItemClick.invoke(adapter6.shows.get(pos6 % adapter6.shows.size()));
                return;
            default:
                Sidebar sidebar = (Sidebar) this.target;
                NavItem navItem = (NavItem) this.payload;
                NavSection section = navItem.section;
                Activity activity = sidebar.activity;
                // A click on the section already shown starts no activity. If a click handler is
                // set, an expanded rail first collapses to its collapsed width and then the
                // handler runs; otherwise focus moves to the content.
                if (section == sidebar.selectedSection) {
                    Function0 handler = sidebar.clickHandler;
                    if (handler != null) {
                        if (sidebar.expanded) {
                            sidebar.expanded = false;
                            sidebar.animateWidth(sidebar.collapsedWidth);
                        }
                        handler.invoke();
                        return;
                    }
                    sidebar.focusContent();
                    return;
                }
                Intent intent = null;
                // The mapping follows NavSection's ordinal: 0 opens search, 1 opens home, 2–4 open
                // the catalog and 5–7 open the profile, each with a section extra. Reordering the
                // enum changes which screen each item opens.
                switch (section.ordinal()) {
                    case 0:
                        intent = new Intent(activity, SearchActivity.class);
                        break;
                    case 1:
                        intent = new Intent(activity, MainActivity.class);
                        break;
                    case 2:
                        intent = new Intent(activity, CatalogActivity.class).putExtra("NAV_SECTION", "movies");
                        Intrinsics.checkNotNullExpressionValue(intent, "putExtra(...)");
                        break;
                    case 3:
                        intent = new Intent(activity, CatalogActivity.class).putExtra("NAV_SECTION", "series");
                        Intrinsics.checkNotNullExpressionValue(intent, "putExtra(...)");
                        break;
                    case 4:
                        intent = new Intent(activity, CatalogActivity.class).putExtra("NAV_SECTION", "categories");
                        Intrinsics.checkNotNullExpressionValue(intent, "putExtra(...)");
                        break;
                    case 5:
                        intent = new Intent(activity, ProfileActivity.class).putExtra("NAV_SECTION", "watchlist");
                        Intrinsics.checkNotNullExpressionValue(intent, "putExtra(...)");
                        break;
                    case 6:
                        intent = new Intent(activity, ProfileActivity.class).putExtra("NAV_SECTION", "continue");
                        Intrinsics.checkNotNullExpressionValue(intent, "putExtra(...)");
                        break;
                    case 7:
                        intent = new Intent(activity, ProfileActivity.class).putExtra("NAV_SECTION", "account");
                        Intrinsics.checkNotNullExpressionValue(intent, "putExtra(...)");
                        break;
                    default:
                        // Any NavSection value beyond these eight makes the click throw
                        // NoWhenBranchMatchedException.
                        throw new NoWhenBranchMatchedException();
                }
                // Passes the sidebar's title string to the next screen under the AUTH_TOKEN extra.
                intent.putExtra("AUTH_TOKEN", sidebar.title);
                // 131072 is Intent.FLAG_ACTIVITY_REORDER_TO_FRONT, so an existing instance of the
                // target activity is brought forward instead of a new one being stacked.
                intent.addFlags(131072);
                activity.startActivity(intent);
                // Turning off the transition animation makes switching sections look like staying
                // on one screen.
                activity.overridePendingTransition(0, 0);
                return;
        }
    }
}
