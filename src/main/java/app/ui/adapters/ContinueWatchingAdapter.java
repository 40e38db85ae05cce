/*
 * Feeds a RecyclerView either with resumable items or with a ranked list, picking the layout,
 * holder and binding from the mode fixed at construction. onCreateViewHolder and onBindViewHolder
 * switch on the same mode, so a mode-0 bind always receives a ContinueWatchingViewHolder and any
 * other mode a RankViewHolder. Click handling is set up by the holders, which are handed this
 * adapter when created. isLooping reports false, so the item count is simply the list size.
 */
package app.ui.adapters;

import coil.Coil;
import coil.ImageLoader;
import coil.request.ImageRequest;

import kotlin.jvm.functions.Function1;

import androidx.recyclerview.widget.RecyclerView;

import app.navigation.SimilarTitles;
import app.navigation.CircularAdapter;



import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import eu.welvofen.clodflix.R;
import eu.welvofen.clodflix.model.ContinueWatchingItem;

import java.util.List;

// mode 0: contenuti da continuare; altrimenti lista con numero di classifica
public final class ContinueWatchingAdapter extends RecyclerView.Adapter implements CircularAdapter {
    /**
     * Fixed for the adapter's lifetime, so the holder created for a mode always matches the cast
     * made when binding in that mode.
     */
    public final int mode;
    public final Function1 listener;
    /**
     * Raw list: mode 0 casts each element to ContinueWatchingItem, while other modes hand elements
     * uncast to bindCard.
     */
    public final List items;

    public ContinueWatchingAdapter(List list, Function1 itemAction, int mode) {
        super();
        this.mode = mode;
        this.items = list;
        this.listener = itemAction;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (this.mode) {
            case 0:
                {
                    View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_continue_watching, parent, false);
                    return new ContinueWatchingViewHolder(this, inflate);
                }
            default:
                {
                    View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rank, parent, false);
                    return new RankViewHolder(this, inflate);
                }
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (this.mode) {
            case 0:
                {
                    ContinueWatchingViewHolder holder2 = (ContinueWatchingViewHolder) holder;
                    ImageView poster = holder2.poster;
                    ProgressBar progressBar = holder2.progressBar;
                    // The modulo keeps the index inside the list; because getItemCount equals the
                    // size, it leaves positions unchanged here, and bind is not requested when the
                    // count is zero.
                    final ContinueWatchingItem item = (ContinueWatchingItem) items.get(position % items.size());

                    holder2.title.setText(item.getTitle());

                    // Testo di avanzamento con il tempo rimanente
                    TextView progressText = holder2.progressText;
                    // Integer division truncates: a total of 3000 with 1250 watched leaves 1750,
                    // which gives 29 minutes. Watched time beyond the total gives a negative
                    // value, which is clamped to 0.
                    int remainingSeconds = item.getTotalTime() - item.getWatchedTime();
                    int remainingMinutes = remainingSeconds / 60;
                    if (remainingMinutes < 0) remainingMinutes = 0;

                    String status;
                    // The up-next label takes precedence over the episode label, and both need
                    // season and episode numbers. Up next at season 2, episode 3 gives "Prossima:
                    // S2 E3"; a "tvshow" at S1 E4 with 29 minutes left gives "S1 E4 · 29 min".
                    if (item.isUpNext() && item.getSeasonNumber() != null && item.getEpisodeNumber() != null) {
                        status = "Prossima: S" + item.getSeasonNumber() + " E" + item.getEpisodeNumber();
                    } else if ("tvshow".equals(item.getType()) && item.getSeasonNumber() != null && item.getEpisodeNumber() != null) {
                        status = "S" + item.getSeasonNumber() + " E" + item.getEpisodeNumber() + " · " + remainingMinutes + " min";
                    } else {
                        // Falls back to the percentage only when no whole minute is left, e.g. 0
                        // minutes at 97 gives "97%".
                        status = remainingMinutes > 0 ? remainingMinutes + " min alla fine" : item.getPercentage() + "%";
                    }
                    progressText.setText(status);

                    // Mostra la barra di progresso solo per i contenuti non "Up Next"
                    progressBar.setVisibility(item.isUpNext() ? View.INVISIBLE : View.VISIBLE);
                    // Progress is written even when the bar is hidden, so a recycled holder never
                    // keeps a previous item's value.
                    progressBar.setProgress(item.getPercentage());

                    // Caricamento immagine
                    String posterUrl = item.getPoster();
                    ImageLoader imageLoader = Coil.imageLoader(poster.getContext());
                    ImageRequest.Builder builder = new ImageRequest.Builder(poster.getContext());
                    builder.data(posterUrl);
                    builder.target(poster);
                    builder.crossfade(true);
                    // The same value is used for placeholder and error, so loading and failed
                    // loads look identical.
                    builder.placeholder(new ColorDrawable(-14935012));
                    builder.error(new ColorDrawable(-14935012));
                    // Decodes at a fixed 260x390 instead of waiting for the target to be measured.
                    builder.size(260, 390);
                    imageLoader.enqueue(builder.build());
                    poster.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    return;
                }
            default:
                {
                    RankViewHolder rankHolder = (RankViewHolder) holder;
                    // Ranks are 1-based: position 0 shows 1. Unlike mode 0, the position indexes
                    // the list directly.
                    rankHolder.rankView.setRank(position + 1);
                    View itemView = rankHolder.itemView;
                    SimilarTitles.bindCard(itemView, this.items.get(position), null, true);
                    return;
                }
        }
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final boolean isLooping() {
        return false;
    }
}
