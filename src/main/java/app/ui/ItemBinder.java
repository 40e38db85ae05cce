/*
 * Fills a details panel from one Movie or TVShow item, then fades the poster back to full opacity;
 * any other item type gets only the fade. For both types it loads the banner, or failing that the
 * poster, into the image view with Coil. A PosterLoadListener on that load reports a color from
 * the image to the owner. It then sets title, year or season count, duration, rating, status
 * badge, description and genres, with HTML stripped from title and description by HtmlTextCleaner.
 */
package app.ui;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.collections.CollectionsKt;

import coil.Coil;
import coil.ImageLoader;
import coil.request.ImageRequest;

import android.util.LruCache;
import android.widget.ImageView;
import android.widget.TextView;

import app.lists.ListOptions;

import eu.welvofen.clodflix.model.Episode;
import eu.welvofen.clodflix.model.Genre;
import eu.welvofen.clodflix.model.Movie;
import eu.welvofen.clodflix.model.Season;
import eu.welvofen.clodflix.model.TVShow;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ItemBinder implements Runnable {
    public final Object item;

    public final ImageView poster;

    public final TextView title;

    public final TextView year;

    public final TextView duration;

    public final TextView rating;

    public final TextView statusView;

    public final TextView description;

    public final TextView genres;

    public final AppCompatActivity scope;

    public final MainActivityDispatcher owner;

    /**
     * Every field is set once here; run() only reads them and updates views, so it must run on the
     * UI thread, as an animation end action does.
     */
    public ItemBinder(Object item, ImageView poster, TextView title, TextView year, TextView duration, TextView rating, TextView statusView, TextView description, TextView genres, AppCompatActivity scope, MainActivityDispatcher owner) {
        this.item = item;
        this.poster = poster;
        this.title = title;
        this.year = year;
        this.duration = duration;
        this.rating = rating;
        this.statusView = statusView;
        this.description = description;
        this.genres = genres;
        this.scope = scope;
        this.owner = owner;
    }

    @Override
    public final void run() {
        String str;
        ImageView imageView = this.poster;
        String str2 = "";
        if (this.item instanceof Movie) {
            Movie movie = (Movie) this.item;
            // The banner is preferred, and the poster is used only when no banner is set.
            String banner = movie.getBanner();
            if (banner == null) {
                banner = movie.getPoster();
            }
            ImageLoader imageLoader = Coil.imageLoader(imageView.getContext());
            ImageRequest.Builder builder = new ImageRequest.Builder(imageView.getContext());
            builder.data(banner);
            builder.target(this.poster);
            builder.crossfade(true);
            // The listener reads pixels through dominantColor, and pixels of hardware bitmaps
            // cannot be read, so a software bitmap is requested.
            builder.allowHardware(false);
            // Kind 0 is used for movies and 1 for shows; both listener branches pass the color to
            // the owner in the same way.
            builder.listener(new PosterLoadListener(this.scope, this.owner, 0));
            imageLoader.enqueue(builder.build());
            LruCache textCache = HtmlTextCleaner.textCache;
            TextView title = this.title;
            title.setText(HtmlTextCleaner.stripHtml(movie.getTitle()));
            TextView year = this.year;
            // A null year becomes empty text, so the previous item's year is cleared rather than
            // left showing.
            String year2 = movie.getYear();
            if (year2 != null) {
                str = year2;
            } else {
                str = "";
            }
            year.setText(str);
            TextView duration = this.duration;
            String duration2 = movie.getDuration();
            if (duration2 != null) {
                str2 = duration2;
            }
            duration.setText(str2);
            // The rating view is hidden (GONE) when the rating is null or empty. Otherwise it is
            // shown with a star prefix, so "8" becomes "⭐ 8".
            if (movie.getImdb_rating() == null || movie.getImdb_rating().length() == 0) {
                this.rating.setVisibility(8);
            } else {
                this.rating.setVisibility(0);
                this.rating.setText("\u2b50 " + movie.getImdb_rating());
            }
            // Movies never show the status badge.
            this.statusView.setVisibility(8);
            String description = movie.getDescription();
            // The description falls back to the excerpt and then to an empty string; the
            // assignment inside the condition runs only when the description is null.
            if (description == null && (description = movie.getExcerpt()) == null) {
                description = "";
            }
            this.description.setText(HtmlTextCleaner.stripHtml(description));
            List<Genre> genres = movie.getGenres();
            // Genre names are joined with ", " and each is converted by ListOptions; a null list
            // gives empty text. With the limit at -1 nothing is truncated, so "..." is never
            // appended.
            this.genres.setText(genres != null ? CollectionsKt.joinToString(genres, ", ", "", "", -1, "...", new ListOptions(3)) : "");
        } else if (this.item instanceof TVShow) {
            TVShow show = (TVShow) this.item;
            String banner2 = show.getBanner();
            if (banner2 == null) {
                banner2 = show.getPoster();
            }
            ImageLoader imageLoader = Coil.imageLoader(imageView.getContext());
            ImageRequest.Builder builder = new ImageRequest.Builder(imageView.getContext());
            builder.data(banner2);
            builder.target(this.poster);
            builder.crossfade(true);
            builder.allowHardware(false);
            builder.listener(new PosterLoadListener(this.scope, this.owner, 1));
            imageLoader.enqueue(builder.build());
            LruCache textCache = HtmlTextCleaner.textCache;
            TextView title2 = this.title;
            title2.setText(HtmlTextCleaner.stripHtml(show.getTitle()));
            List seasons = show.getSeasons();
            // A null season list counts as 0 seasons.
            int size = seasons != null ? seasons.size() : 0;
            TextView year2 = this.year;
            // The suffix depends on the count: 2 or more takes "i", while 1 or 0 takes "e".
            year2.setText(size + " Stagion" + (size > 1 ? "i" : "e"));
            TextView duration3 = this.duration;
            List seasons2 = show.getSeasons();
            String duration4 = null;
            // Duration comes from the first episode of the first season. Any missing level leaves
            // it null, and the text is then empty.
            if (seasons2 != null) {
                Season season = (Season) CollectionsKt.firstOrNull(seasons2);
                if (season != null) {
                    List episodes = season.getEpisodes();
                    if (episodes != null) {
                        Episode episode = (Episode) CollectionsKt.firstOrNull(episodes);
                        if (episode != null) {
                            duration4 = episode.getDuration();
                        }
                    }
                }
            }
            if (duration4 != null) {
                str2 = duration4;
            }
            duration3.setText(str2);
            if (show.getImdb_rating() == null || show.getImdb_rating().length() == 0) {
                this.rating.setVisibility(8);
            } else {
                this.rating.setVisibility(0);
                this.rating.setText("\u2b50 " + show.getImdb_rating());
            }
            // The badge shows only when ongoing is exactly TRUE; null or false hides it.
            this.statusView.setVisibility(Intrinsics.areEqual(show.getOngoing(), Boolean.TRUE) ? 0 : 8);
            String description2 = show.getDescription();
            if (description2 == null && (description2 = show.getExcerpt()) == null) {
                description2 = "";
            }
            this.description.setText(HtmlTextCleaner.stripHtml(description2));
            List<Genre> genres2 = show.getGenres();
            this.genres.setText(genres2 != null ? CollectionsKt.joinToString(genres2, ", ", "", "", -1, "...", new ListOptions(4)) : "");
        }
        // This runs for every item type and restores the opacity dimmed before this binder ran,
        // without waiting for the image load to finish.
        this.poster.animate().alpha(1.0f).setDuration(400L).start();
    }
}
