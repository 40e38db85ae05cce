/*
 * Caches the poster image, title text and overlay views of one item view, looking each up once by
 * resource ID when the holder is created. The overlay's ID is the same one CarouselView shows and
 * hides when it highlights an item.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class PosterViewHolder extends RecyclerView.ViewHolder {
   public final ImageView poster;
   public final TextView title;
   public final View overlay;

   public PosterViewHolder(View view) {
      super(view);
      View findViewById = view.findViewById(2131361959);
      this.poster = (ImageView)findViewById;
      findViewById = view.findViewById(2131361961);
      this.title = (TextView)findViewById;
      findViewById = view.findViewById(2131361960);
      this.overlay = findViewById;
   }
}
