/*
 * Binds a list of Movie and TVShow objects to poster cards. Each bind loads the poster URL into
 * the card's image through Coil's shared image loader and sets the title with HTML stripped. It
 * also sets focus and click listeners on both the card and its subtitle view, using kind 0 for the
 * card and kind 1 for the subtitle view.
 */
package app.ui;

import coil.ImageLoader;
import coil.request.ImageRequest;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import coil.Coil;

import app.callbacks.GenreListener;

import eu.welvofen.clodflix.model.Movie;
import eu.welvofen.clodflix.model.TVShow;

import java.util.List;

public final class PosterAdapter extends RecyclerView.Adapter {
   public final List items;
   public final GenreListener clickListener;

   public PosterAdapter(List items, GenreListener clickListener) {
      super();
      this.items = items;
      this.clickListener = clickListener;
   }

   @Override
   public int getItemCount() {
      return this.items.size();
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
      CardViewHolder holder = (CardViewHolder) viewHolder;
      ImageView poster = holder.image;
      TextView title = holder.title;
      View card = holder.card;
      View subView = holder.subtitle;
      Object item = this.items.get(position);
      // Items that are neither a Movie nor a TVShow keep a null image URL and an empty title.
      String imgUrl = null;
      String t = "";
      if (item instanceof Movie) {
         imgUrl = ((Movie)item).getPoster();
         t = HtmlTextCleaner.stripHtml(((Movie)item).getTitle());
      } else if (item instanceof TVShow) {
         imgUrl = ((TVShow)item).getPoster();
         t = HtmlTextCleaner.stripHtml(((TVShow)item).getTitle());
      }

      // The request targets the ImageView directly and is enqueued to run asynchronously with a
      // crossfade, so the image can arrive after the bind has returned.
      ImageLoader imageLoader = Coil.imageLoader(poster.getContext());
      ImageRequest.Builder builder = new ImageRequest.Builder(poster.getContext());
      builder.data(imgUrl);
      builder.target(poster);
      builder.crossfade(true);
      imageLoader.enqueue(builder.build());
      title.setText(t);
      // Listeners are replaced on every bind, so a recycled holder always acts on the item now
      // bound to it.
      card.setFocusable(true);
      card.setFocusableInTouchMode(true);
      card.setOnFocusChangeListener(new FocusHighlightListener(0));
      card.setOnClickListener(new ToggleClickListener(this, item, 0));
      subView.setFocusable(true);
      subView.setFocusableInTouchMode(true);
      subView.setOnFocusChangeListener(new FocusHighlightListener(1));
      subView.setOnClickListener(new ToggleClickListener(this, item, 1));
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // Each card is inflated from a single layout resource without being attached to the parent,
      // because RecyclerView attaches it itself.
      View view = LayoutInflater.from(parent.getContext()).inflate(2131558450, parent, false);
      return new CardViewHolder(view);
   }
}
