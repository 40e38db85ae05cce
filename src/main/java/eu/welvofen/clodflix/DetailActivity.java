package eu.welvofen.clodflix;

import callbacks.CallbackDispatcher;

import app.ui.WatchlistTogglerKt;
import app.ui.DispatchRunnable;
import app.ui.FocusOrDetailRunnable;
import app.ui.ButtonFocusListener;
import app.ui.DetailClickListener2;
import app.ui.DetailActionSupplier;
import app.ui.FocusHighlighter;
import app.ui.DetailItemAction;
import app.ui.HtmlTextCleaner;
import app.ui.MovieDetailsLoaderKt;
import app.ui.ResumePositionLoaderKt;
import app.ui.SimilarMoviesCoroutineKt;
import app.ui.WatchlistCheckerKt;

import app.navigation.Sidebar;

import androidx.appcompat.app.ActionBar;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.session.UiHelpers;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwnerKt;

import coil.Coil;
import coil.ImageLoader;

import eu.welvofen.clodflix.model.Genre;
import eu.welvofen.clodflix.model.Movie;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

import java.util.List;
import java.util.Locale;


import kotlin.text.StringsKt;

import coil.request.ImageRequest;

/**
 * View fields are filled only by createLayout, so any method that touches them must run after it;
 * a missing view makes that method throw rather than skip.
 */
public final class DetailActivity extends BaseActivity {
    /**
     * Full-screen view drawn beneath everything else and recoloured by updateAmbientBackground
     * together with the sidebar root.
     */
    private View ambientBgView;
    public String authToken;
    private ImageView backdropImage;
    private TextView descriptionText;
    private LinearLayout genresContainer;
    private TextView genresText;
    private View headerView;
    private boolean isDescriptionExpanded;
    public boolean isInWatchlist;
    private ImageButton likeButton;
    private LinearLayout metaContainer;
    public Movie movie;
    /**
     * Zero means no usable id: onCreate then shows an error toast and finishes instead of building
     * the screen.
     */
    public int movieId;
    public Sidebar navRail;
    public Button playButton;
    public Button restartButton;
    /**
     * Null means there is no saved position, so the Play path starts from 0 and sends no
     * START_TIME extra.
     */
    public Integer resumeAt;
    public LinearLayout similarContainer;
    /**
     * Seconds taken from the START_TIME extra; displayMovieDetail uses it once and then resets it
     * to 0.
     */
    private int startTime;
    private TextView titleText;
    /**
     * Start colour for the next ambient animation; it begins equal to the root background set in
     * createLayout and changes only through storeAmbientColor.
     */
    private int currentAmbientColor = -16119286;

    /**
     * Registers this movie with HeartbeatService as content type "Film", using the HTML-stripped
     * title or a placeholder when that is null. It runs on each display and each resume, and
     * onDestroy stops it only when the activity is finishing.
     */
    private final void announceWatching(Movie movie) {
        int initialValue = HeartbeatService.INITIAL_VALUE;
        int id = movie.getId();
        LruCache textCache = HtmlTextCleaner.textCache;
        String title = HtmlTextCleaner.stripHtml(movie.getTitle());
        HeartbeatService.startWatching(this, "Film", id, title == null ? "Film senza titolo" : title, movie.getPoster());
    }

    /**
     * lifecycleScope cancels this job when the activity is destroyed, so a late result cannot
     * outlive the screen.
     */
    private final void checkIfInWatchlist() {
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> WatchlistCheckerKt.WatchlistChecker(this, continuation));
    }

    /**
     * Both branches use the same fill colour; focus adds only a 4 px white-stroke border. Genre
     * chips pass false, so they get a flat rounded rectangle.
     */
    private final GradientDrawable createButtonDrawable(int color, boolean isFocused) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(0);
        gradientDrawable.setCornerRadius(8.0f);
        if (isFocused) {
            gradientDrawable.setColor(color);
            gradientDrawable.setStroke(4, -1);
        } else {
            gradientDrawable.setColor(color);
        }
        return gradientDrawable;
    }

    /**
     * The root FrameLayout stacks the ambient view, the content column and finally the sidebar
     * root. Because the sidebar is added last it draws above the column, and the column is
     * left-padded by the sidebar's collapsed width so its content starts beside the collapsed
     * rail.
     */
    private final void createLayout() {
        View view2;
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setBackgroundColor(-16119286);
        View view3 = new View(this);
        view3.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        this.ambientBgView = view3;
        frameLayout.addView(view3);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(1);
        // The Sidebar must exist before the padding line because its collapsedWidth sets that
        // padding. headerView keeps its root so the ambient colour can tint it.
        this.navRail = new Sidebar(this, this.authToken, null);
        Sidebar sidebar = this.navRail;
        this.headerView = sidebar.root;
        linearLayout.setPadding(sidebar.collapsedWidth, 0, 0, 0);
        FrameLayout frameLayout2 = new FrameLayout(this);
        // A height of 0 with weight 1 makes the backdrop frame take all the vertical space left in
        // the column.
        LinearLayout.LayoutParams frameParams = new LinearLayout.LayoutParams(-1, 0);
        frameParams.weight = 1.0f;
        frameLayout2.setLayoutParams(frameParams);
        this.backdropImage = new ImageView(this);
        ImageView imageView = this.backdropImage;
        imageView.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        frameLayout2.addView(imageView);
        View overlay = new View(this);
        overlay.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        // The gradient sits between the backdrop image and the scrolling text, so it shades the
        // image without covering the text.
        overlay.setBackground(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0, -872415232, -16777216}));
        frameLayout2.addView(overlay);
        ScrollView scroll = new ScrollView(this);
        scroll.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Vertical padding scales with screen height against a 1080 px reference. On a 720 px
        // screen the factor is 0.667, giving a top padding of (int) 133.3 = 133 and a bottom
        // padding of (int) 26.7 = 26, while the 60 px left padding stays fixed.
        float scaleMultiplier = metrics.heightPixels / 1080.0f;
        LinearLayout scrollContent = new LinearLayout(this);
        scrollContent.setOrientation(1);
        scrollContent.setPadding(60, (int)(200 * scaleMultiplier), 0, (int)(40 * scaleMultiplier));
        scrollContent.setGravity(80);
        LinearLayout textColumn = new LinearLayout(this);
        textColumn.setOrientation(1);
        // The fixed 800 px right padding keeps the title and description out of the right part of
        // the screen, whatever the display width.
        textColumn.setPadding(0, 0, 800, 0);
        textColumn.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        scrollContent.addView(textColumn);
        this.genresContainer = new LinearLayout(this);
        LinearLayout genresLayout = this.genresContainer;
        genresLayout.setOrientation(0);
        genresLayout.setPadding(0, 0, 0, 15);
        genresLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        // The generated id lets displayMovieDetail fetch this container again through
        // findViewById.
        genresLayout.setId(View.generateViewId());
        textColumn.addView(genresLayout);
        this.genresText = new TextView(this);
        TextView genresText = this.genresText;
        genresText.setTextSize(13.0f);
        genresText.setTextColor(-3355444);
        // This label stays as child 0 of the genres row; displayMovieDetail clears only the chips
        // after it.
        genresText.setText(("Generi: "));
        genresLayout.addView(genresText);
        this.titleText = new TextView(this);
        TextView textView4 = this.titleText;
        textView4.setTextSize(30.0f);
        textView4.setTextColor(-1);
        textView4.setTypeface(Typeface.DEFAULT_BOLD);
        textView4.setPadding(0, 0, 0, 20);
        textColumn.addView(textView4);
        this.metaContainer = new LinearLayout(this);
        LinearLayout linearLayout1 = this.metaContainer;
        linearLayout1.setOrientation(0);
        linearLayout1.setGravity(16);
        linearLayout1.setPadding(0, 0, 0, 20);
        textColumn.addView(linearLayout1);
        this.descriptionText = new TextView(this);
        TextView textView1 = this.descriptionText;
        textView1.setTextSize(15.0f);
        textView1.setTextColor(-3355444);
        textView1.setLineSpacing(8.0f, 1.0f);
        textView1.setPadding(0, 0, 0, 10);
        // The description shows at most three lines with an ellipsis; showInfoDialog displays the
        // full text.
        textView1.setMaxLines(3);
        textView1.setEllipsize(TextUtils.TruncateAt.END);
        // Zero width with weight 0.5 lets the description share its row with the wrap-content
        // button beside it.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, -2);
        params.weight = 0.5f;
        textView1.setLayoutParams(params);
        Button show = new Button(this);
        show.setText("Altro");
        show.setTextSize(14.0f);
        show.setTextColor(-1);
        show.setFocusable(true);
        show.setFocusableInTouchMode(true);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, 70);
        layoutParams.setMarginStart(15);
        show.setLayoutParams(layoutParams);
        show.setPadding(20, 10, 20, 10);
        GradientDrawable background = new GradientDrawable();
        background.setShape(0);
        background.setCornerRadius(8.0f);
        background.setColor(-13882324);
        show.setBackground(background);
        show.setOnFocusChangeListener(new ButtonFocusListener(show, 0));
        show.setOnClickListener(new DetailClickListener2(this, 0));
        LinearLayout textRow = new LinearLayout(this);
        textRow.setOrientation(0);
        textRow.setGravity(8388627);
        textRow.setPadding(0, 0, 0, 10);
        textRow.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        textRow.setClipChildren(false);
        textRow.setClipToPadding(false);
        TextView description = this.descriptionText;
        if (description == null) {
            Intrinsics.throwUninitializedPropertyAccessException("descriptionText");
            throw null;
        }
        textRow.addView(description);
        textRow.addView(show);
        textColumn.addView(textRow);
        LinearLayout buttonRow = new LinearLayout(this);
        buttonRow.setOrientation(0);
        buttonRow.setGravity(16);
        buttonRow.setPadding(0, 20, 0, 0);
        buttonRow.setClipChildren(false);
        buttonRow.setClipToPadding(false);
        // Both buttons come from UiHelpers, each wired to a DetailActionSupplier with its own
        // index. The restart button starts GONE, and nothing in this class makes it visible.
        this.playButton = UiHelpers.createPrimaryButton(this, "▶  Guarda", new DetailActionSupplier(this, 0));
        Button play = this.playButton;
        buttonRow.addView(play);
        this.restartButton = UiHelpers.createSecondaryButton(this, "↺  Dall'inizio", new DetailActionSupplier(this, 1));
        Button restartButton = this.restartButton;
        restartButton.setVisibility(8);
        buttonRow.addView(restartButton);
        this.likeButton = new ImageButton(this);
        ImageButton likeBtn = this.likeButton;
        // The outline heart is the starting state; applyLikeIcon switches between this and the
        // filled heart.
        likeBtn.setImageResource(R.drawable.ic_heart_border);
        likeBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
        GradientDrawable likeDrawable = new GradientDrawable();
        likeDrawable.setShape(0);
        likeDrawable.setCornerRadius(8.0f);
        likeDrawable.setColor(0);
        likeBtn.setBackground(likeDrawable);
        LinearLayout.LayoutParams likeParams = new LinearLayout.LayoutParams(110, 110);
        likeParams.setMarginEnd(20);
        likeBtn.setLayoutParams(likeParams);
        likeBtn.setPadding(16, 16, 16, 16);
        likeBtn.setFocusable(true);
        likeBtn.setFocusableInTouchMode(true);
        likeBtn.setOnFocusChangeListener(new FocusHighlighter(likeBtn, 0));
        likeBtn.setOnClickListener(new DetailClickListener2(this, 1));
        buttonRow.addView(likeBtn);
        textColumn.addView(buttonRow);
        scroll.addView(scrollContent);
        frameLayout2.addView(scroll);
        linearLayout.addView(frameLayout2);
        // Hidden, vertical container placed under the text inside the scroll area. It is public,
        // and this class never fills it or makes it visible.
        this.similarContainer = new LinearLayout(this);
        LinearLayout similar = this.similarContainer;
        similar.setOrientation(1);
        similar.setVisibility(8);
        similar.setClipChildren(false);
        similar.setClipToPadding(false);
        similar.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        scrollContent.addView(similar);
        frameLayout.addView(linearLayout);
        Sidebar bar = this.navRail;
        if (bar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("navRail");
            throw null;
        }
        view2 = bar.root;
        frameLayout.addView(view2);
        setContentView(frameLayout);
    }

    // Mostra i dati del film caricato: sfondo, generi, titolo, descrizione e metadati.
    public final void displayMovieDetail() {
        // Returns silently while movie is unset. Otherwise it fills the backdrop, genres, title,
        // description and meta row in that order, and only then runs the side effects: heartbeat,
        // a delayed start, the watchlist check, focus and history. Calling it again replaces the
        // chips and meta views instead of adding to them.
        Movie movie = this.movie;
        if (movie == null) {
            return;
        }
        ImageView image = backdropImage;
        if (image == null) {
            Intrinsics.throwUninitializedPropertyAccessException("backdropImage");
            throw null;
        }
        // The banner is preferred; the poster is used only when the banner is null.
        String backdropUrl = movie.getBanner();
        if (backdropUrl == null) {
            backdropUrl = movie.getPoster();
        }
        ImageLoader imageLoader = Coil.imageLoader(image.getContext());
        ImageRequest.Builder builder = new ImageRequest.Builder(image.getContext());
        builder.data(backdropUrl);
        builder.target(image);
        // This forces a software bitmap, whose pixels stay readable on the CPU, unlike a hardware
        // bitmap.
        builder.allowHardware(false);
        builder.error(android.R.drawable.ic_menu_report_image);
        builder.listener(new CallbackDispatcher(8, this));
        imageLoader.enqueue(builder.build());
        List<Genre> genres = movie.getGenres();
        if (genres == null || genres.isEmpty()) {
            TextView fallback = genresText;
            if (fallback != null) {
                fallback.setText("Nessun genere disponibile");
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("genresText");
                throw null;
            }
        } else {
            ViewGroup group = genresContainer;
            if (group != null) {
                // Gets the same container again from the activity's view tree by the id set in
                // createLayout.
                group = (LinearLayout) findViewById(group.getId());
                // Keeps the "Generi: " label and drops the previous genre chips
                int count = group.getChildCount();
                // Example: with the label plus three old chips, count is 4. The loop removes index
                // 1 three times and stops at 1, leaving only the label.
                while (count > 1) {
                    group.removeViewAt(1);
                    count -= 1;
                }
                for (Genre genre : genres) {
                    TextView view = new TextView(this);
                    String cleanedGenre = HtmlTextCleaner.stripHtml(genre.getName());
                    view.setText(cleanedGenre);
                    view.setTextSize(12.0f);
                    view.setTextColor(-1);
                    view.setPadding(15, 8, 15, 8);
                    view.setFocusable(false);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
                    params.setMarginEnd(10);
                    view.setLayoutParams(params);
                    // Chips are not focusable, so D-pad navigation skips them, and they use the
                    // plain unfocused drawable.
                    view.setBackground(createButtonDrawable(-13882324, false));
                    group.addView(view);
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("genresContainer");
                throw null;
            }
        }
        TextView text = titleText;
        if (text == null) {
            Intrinsics.throwUninitializedPropertyAccessException("titleText");
            throw null;
        }
        LruCache textCache = HtmlTextCleaner.textCache;
        // Locale.ROOT makes the uppercase result independent of the device language. A null
        // cleaned title shows "TITOLO" instead.
        String cleanedTitle = HtmlTextCleaner.stripHtml(movie.getTitle());
        String result;
        if (cleanedTitle != null) {
            Locale locale = Locale.ROOT;
            result = cleanedTitle.toUpperCase(locale);
        } else {
            result = "TITOLO";
        }
        text.setText(result);
        text = descriptionText;
        if (text == null) {
            Intrinsics.throwUninitializedPropertyAccessException("descriptionText");
            throw null;
        }
        // Falls back from description to excerpt to a fixed text; only null triggers a fallback.
        String description = movie.getDescription();
        if (description == null) {
            description = movie.getExcerpt();
            if (description == null) {
                description = "Nessuna descrizione disponibile";
            }
        }
        String cleaned = HtmlTextCleaner.stripHtml(description);
        text.setText(cleaned);
        ViewGroup meta = metaContainer;
        if (meta != null) {
            // Clearing first keeps repeated calls from stacking duplicate year, duration or rating
            // views.
            meta.removeAllViews();
            String year = movie.getYear();
            if (year != null && !StringsKt.isBlank(year)) {
                meta = metaContainer;
                if (meta != null) {
                    final TextView yearView = new TextView(this);
                    yearView.setText(year);
                    yearView.setTextSize(14.0f);
                    yearView.setTextColor(-1);
                    yearView.setPadding(0, 0, 15, 0);
                    meta.addView(yearView);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("metaContainer");
                    throw null;
                }
            }
            // Unlike year, the duration is only null-checked, so a blank value still appears after
            // the timer prefix.
            String duration = movie.getDuration();
            if (duration != null) {
                meta = metaContainer;
                if (meta != null) {
                    TextView durationView = new TextView(this);
                    durationView.setText("⏱ " + duration);
                    durationView.setTextSize(14.0f);
                    durationView.setTextColor(-1);
                    durationView.setPadding(0, 0, 15, 0);
                    meta.addView(durationView);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("metaContainer");
                    throw null;
                }
            }
            // The rating appears only when it is non-null and non-empty, as a bold badge on its
            // own rounded background.
            String imdb = movie.getImdb_rating();
            if (imdb != null && imdb.length() != 0) {
                final ViewGroup metaUrl = metaContainer;
                if (metaUrl != null) {
                    TextView ratingView = new TextView(this);
                    ratingView.setText(imdb);
                    ratingView.setTextSize(13.0f);
                    ratingView.setTextColor(-16777216);
                    ratingView.setTypeface(Typeface.DEFAULT_BOLD);
                    ratingView.setPadding(10, 5, 10, 5);

                    GradientDrawable ratingBg = new GradientDrawable();
                    ratingBg.setShape(0);
                    ratingBg.setCornerRadius(4.0f);
                    ratingBg.setColor(-670440);

                    ratingView.setBackground(ratingBg);
                    metaUrl.addView(ratingView);
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("metaContainer");
                    throw null;
                }
            }
            announceWatching(movie);
            // The value is copied and startTime is zeroed before posting, so a later redisplay
            // cannot schedule it again. The runnable carrying that position runs on the main
            // looper after 800 ms.
            if ((startTime > 0)) {
                final int s = startTime;
                startTime = 0;
                new Handler(Looper.getMainLooper()).postDelayed(new FocusOrDetailRunnable(s, 0, this), 800L);
            }
            checkIfInWatchlist();
            View focusTarget = playButton;
            if (focusTarget != null) {
                // Play gets initial focus for D-pad use; the resume position is then loaded in the
                // background.
                focusTarget.requestFocus();
                loadHistory();
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("playButton");
            throw null;
        }
        // Reached only when metaContainer is null, meaning createLayout never ran.
        Intrinsics.throwUninitializedPropertyAccessException("metaContainer");
        throw null;
    }

    private static final void playMovieFromTimer(DetailActivity detailActivity, int startAt) {
        detailActivity.playMovie(startAt);
    }

    private static final Unit playFromStartButton(DetailActivity detailActivity) {
        detailActivity.playMovie(0);
        return Unit.INSTANCE;
    }

    /**
     * These public static methods each do nothing but forward to one private handler, so listener
     * and runnable objects defined elsewhere can reach this activity's private behaviour.
     */
    public static void onMoreButtonFocus(Button button, View view, boolean z) {
        stylePlayButtonFocus(button, view, z);
    }

    public static void onLikeButtonFocus(ImageButton button, View view, boolean z) {
        styleLikeButtonFocus(button, view, z);
    }

    public static Unit onRestartClick(DetailActivity detailActivity) {
        return playFromStartButton(detailActivity);
    }

    public static void onMoreButtonClick(DetailActivity detailActivity, View view) {
        showInfoFromButton(detailActivity, view);
    }

    public static Unit onPlayClick(DetailActivity detailActivity) {
        return playResumeFromButton(detailActivity);
    }

    public static void refreshHeartIcon(DetailActivity detailActivity) {
        applyLikeIcon(detailActivity);
    }

    public static void playAfterDelay(DetailActivity detailActivity, int startAt) {
        playMovieFromTimer(detailActivity, startAt);
    }

    public static Unit onAmbientColorChanged(DetailActivity detailActivity, int color) {
        return storeAmbientColor(detailActivity, color);
    }

    /**
     * Needs both a token and a loaded movie and returns silently otherwise. It runs after each
     * display and on every onResume, so coming back from the player reloads the position.
     */
    private final void loadHistory() {
        String token = authToken;
        if (token == null) {
            return;
        }
        Movie movie = this.movie;
        if (movie == null) {
            return;
        }
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> ResumePositionLoaderKt.ResumePositionLoader(token, this, movie.getId(), continuation));
    }

    /**
     * Runs in lifecycleScope like the other loaders; nothing is drawn until displayMovieDetail
     * runs with movie set.
     */
    private final void loadMovieDetail() {
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> MovieDetailsLoaderKt.MovieDetailsLoader(this, continuation));
    }

    /**
     * Public with no caller in this class. It needs both movie and token, and returns silently if
     * either is missing.
     */
    public final void loadSimilar() {
        if (movie == null) {
            return;
        }
        String token = authToken;
        if (token == null) {
            return;
        }
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> SimilarMoviesCoroutineKt.SimilarMoviesCoroutine(token, this.movie, DetailActivity.this, continuation));
    }

    /**
     * Starts a new instance of this same activity for another movie on top of the current one,
     * passing the token along so the new screen does not fall back to preferences.
     */
    public final void openMovie(int id) {
        Intent intent = new Intent(this, DetailActivity.class);
        intent.putExtra("AUTH_TOKEN", (String) authToken);
        intent.putExtra("MOVIE_ID", id);
        startActivity(intent);
    }

    /**
     * Opens the TV show screen with the same token hand-off, keyed by TVSHOW_ID instead of
     * MOVIE_ID.
     */
    public final void openTVShow(int showId) {
        Intent intent = new Intent(this, TVShowDetailActivity.class);
        intent.putExtra("AUTH_TOKEN", (String) authToken);
        intent.putExtra("TVSHOW_ID", showId);
        startActivity(intent);
    }

    // DESC: Avvia PlayerActivity passando l'URL video, il titolo, i dati di auth e opzionalmente
    //       una posizione in secondi da cui riprendere la riproduzione.
    // PARAM: startAt — secondi da cui partire (0 = dall'inizio)
    // RETURN: void.
    private final void playMovie(int startAt) {
        // A null or empty video URL only shows a toast. Otherwise the player gets the URL, cleaned
        // title, token, id, type "movie" and poster. START_TIME is added only when startAt is
        // above 0, so a start from 0 sends no extra at all.
        if (movie == null) {
            return;
        }
        String videoUrl = movie.getVideo_url();
        if (videoUrl == null || videoUrl.length() == 0) {
            Toast.makeText(this, "Video non disponibile per questo film", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(this, PlayerActivity.class);
            intent.putExtra("VIDEO_URL", movie.getVideo_url());
            LruCache textCache = HtmlTextCleaner.textCache;
            String title = HtmlTextCleaner.stripHtml(movie.getTitle());
            intent.putExtra("MOVIE_TITLE", title);
            intent.putExtra("AUTH_TOKEN", (String) authToken);
            intent.putExtra("CONTENT_ID", movie.getId());
            intent.putExtra("CONTENT_TYPE", "movie");
            intent.putExtra("POSTER_URL", movie.getPoster());
            if ((startAt > 0)) {
                intent.putExtra("START_TIME", startAt);
            }
            startActivity(intent);
        }
    }

    /**
     * Uses the same description fallback as the detail view but without the three-line limit. The
     * "Chiudi" button has no listener, so pressing it only dismisses the dialog.
     */
    private void showInfoDialog() {
        if (movie == null) {
            return;
        }
        String description = movie.getDescription();
        if (description == null) {
            description = movie.getExcerpt();
            if (description == null) {
                description = "Nessuna descrizione disponibile";
            }
        }
        LruCache infoCache = HtmlTextCleaner.textCache;
        String cleanedDescription = HtmlTextCleaner.stripHtml(description);
        String cleanedTitle = HtmlTextCleaner.stripHtml(movie.getTitle());
        new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog)
            .setTitle(cleanedTitle)
            .setMessage(cleanedDescription)
            .setPositiveButton("Chiudi", null)
            .show();
    }

    // DESC: Toggles the watchlist status of the movie.
    // PARAM: none
    // RETURN: void
    private final void toggleWatchlist() {
        // Does nothing before the movie loads. It does not change isInWatchlist or the heart icon
        // here; the launched coroutine receives the activity and the movie.
        if (movie == null) {
            return;
        }
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> WatchlistTogglerKt.toggleWatchlist(DetailActivity.this, movie, continuation));
    }

    /**
     * Animates from currentAmbientColor to the new colour on both the ambient view and the sidebar
     * root. It throws if createLayout has not built those views yet.
     */
    public final void updateAmbientBackground(int color) {
        View ambientBg = ambientBgView;
        if (ambientBg != null) {
            View rail = headerView;
            if (rail != null) {
                UiHelpers.animateAmbientColor(color, ambientBg, rail, currentAmbientColor,
                    new DetailItemAction(DetailActivity.this, 0));
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("headerView");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("ambientBgView");
        throw null;
    }

    private static final Unit storeAmbientColor(DetailActivity detailActivity, int color) {
        detailActivity.currentAmbientColor = color;
        return Unit.INSTANCE;
    }

    /**
     * Can be called off the main thread, because the view work goes through runOnUiThread; that
     * call runs it at once when already on the main thread.
     */
    public final void updateHeartIcon() {
        runOnUiThread(new DispatchRunnable(1, this));
    }

    public static void onLikeButtonClick(DetailActivity detailActivity, View view) {
        toggleWatchlistFromButton(detailActivity, view);
    }

    /**
     * Shows the filled heart when isInWatchlist is true and the outline heart otherwise. It reads
     * the flag only, so the flag must be set before this is called.
     */
    private static final void applyLikeIcon(DetailActivity detailActivity) {
        boolean flag = detailActivity.isInWatchlist;
        int resId = R.drawable.ic_heart_border;
        if (flag) {
            ImageView targetView = detailActivity.likeButton;
            if (targetView != null) {
                resId = R.drawable.ic_heart_filled;
                targetView.setImageResource(resId);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("likeButton");
                throw null;
            }
        } else {
            ImageView targetView = detailActivity.likeButton;
            if (targetView != null) {
                targetView.setImageResource(resId);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("likeButton");
                throw null;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Integer num;
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        Uri data = getIntent().getData();
        if (data != null && Intrinsics.areEqual(data.getScheme(), "clodflix") && Intrinsics.areEqual(data.getHost(), "movie")) {
            String segment = data.getLastPathSegment();
            if (segment != null && (num = StringsKt.toIntOrNull(segment)) != null) {
                movieId = num;
            } else {
                movieId = 0;
            }
        } else {
            movieId = getIntent().getIntExtra("MOVIE_ID", 0);
        }
        authToken = getIntent().getStringExtra("AUTH_TOKEN");
        if (authToken == null) {
            // Falls back to the token stored under "token" in the private "ClodflixAuth"
            // preferences.
            authToken = getSharedPreferences("ClodflixAuth", 0).getString("token", null);
        }
        startTime = getIntent().getIntExtra("START_TIME", 0);
        // Both the id and the token are required. Otherwise the layout is never built and finish()
        // inside onCreate skips onResume, so nothing touches the unbuilt views.
        if (movieId != 0 && authToken != null) {
            createLayout();
            loadMovieDetail();
            return;
        }
        Toast.makeText(this, "Errore: dati mancanti", 0).show();
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The heartbeat stops only on a real finish, not when the activity is destroyed to be
        // recreated, for example after a configuration change.
        if (isFinishing()) {
            int initialValue = HeartbeatService.INITIAL_VALUE;
            HeartbeatService.stopWatching(this);
        }
    }

    @Override
    public void onResume() {
        // On each return to the foreground, such as coming back from PlayerActivity, this
        // re-announces the movie and reloads the resume position, but only once the movie has
        // loaded.
        super.onResume();
        if (movie != null) {
            announceWatching(movie);
        }
        if (this.movie != null) {
            loadHistory();
        }
    }

    /**
     * A null resumeAt becomes 0, so playMovie starts from the beginning without a START_TIME
     * extra.
     */
    private static final Unit playResumeFromButton(DetailActivity detailActivity) {
        Integer num = detailActivity.resumeAt;
        detailActivity.playMovie(num != null ? num.intValue() : 0);
        return Unit.INSTANCE;
    }

    private static final void showInfoFromButton(DetailActivity detailActivity, View view) {
        detailActivity.showInfoDialog();
    }

    /**
     * Replaces the background with a new rounded drawable on each focus change. The unfocused
     * colour is the same value createLayout gives the "Altro" button at first.
     */
    private static final void stylePlayButtonFocus(Button button, View view, boolean z) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(0);
        gradientDrawable.setCornerRadius(8.0f);

        if (z) {
            gradientDrawable.setColor(-1553321);
        } else {
            gradientDrawable.setColor(-13882324);
        }
        button.setBackground(gradientDrawable);
    }

    /**
     * The background stays transparent; focus is shown only by scaling the given view to 1.2x over
     * 200 ms and back to 1.0x when focus leaves.
     */
    private static final void styleLikeButtonFocus(ImageButton button, View view, boolean z) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(0);
        gradientDrawable.setCornerRadius(8.0f);
        gradientDrawable.setColor(0);
        button.setBackground(gradientDrawable);

        if (z) {
            view.animate().scaleX(1.2f).scaleY(1.2f).setDuration(200L).start();
            return;
        }
        view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(200L).start();
    }

    /**
     * Only forwards to toggleWatchlist; the clicked view is ignored.
     */
    private static final void toggleWatchlistFromButton(DetailActivity detailActivity, View view) {
        detailActivity.toggleWatchlist();
    }
}
