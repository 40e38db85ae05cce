/*
 * Adapts a PosterGridAdapter to a one-argument callback that takes an item position. Kind 0
 * forwards the position and its item to the adapter's callbacks, and every other kind opens a
 * detail screen for the item at that position.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;

import eu.welvofen.clodflix.DetailActivity;
import eu.welvofen.clodflix.TVShowDetailActivity;
import eu.welvofen.clodflix.model.Movie;
import eu.welvofen.clodflix.model.TVShow;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ItemSelectListener implements Function1 {
   public final int kind;
   public final PosterGridAdapter gr;

   public ItemSelectListener(PosterGridAdapter gr, int kind) {
      this.kind = kind;
      this.gr = gr;
   }

   @Override
   public final Object invoke(Object value) {
      switch (kind) {
         case 0: {
            Integer boxedPosition = (Integer) value;
            int position = boxedPosition;
            // Positions outside the bounds of the items list are ignored, so an out-of-range index
            // does nothing.
            if (position >= 0 && position < this.gr.items.size()) {
               this.gr.callbacks.invoke(boxedPosition, this.gr.items.get(position));
            }
            // Unit.INSTANCE is the Kotlin no-value result that the Function1 contract expects.
            return Unit.INSTANCE;
         }
         default: {
            int position = (Integer) value;

            if (position >= 0 && position < this.gr.items.size()) {
               Object item = this.gr.items.get(position);
               String tk = this.gr.title;
               // The adapter's fragment field serves as the Context that starts the activity, and
               // its title field is passed as the AUTH_TOKEN extra.
               Context ctx = this.gr.fragment;
               // Movies and TV shows open different activities and pass their id under different
               // extra keys; items of any other type are ignored.
               if (item instanceof Movie) {
                  Intent intent = new Intent(ctx, DetailActivity.class);
                  intent.putExtra("AUTH_TOKEN", tk);
                  intent.putExtra("MOVIE_ID", ((Movie) item).getId());
                  ctx.startActivity(intent);
               } else if (item instanceof TVShow) {
                  Intent intent = new Intent(ctx, TVShowDetailActivity.class);
                  intent.putExtra("AUTH_TOKEN", tk);
                  intent.putExtra("TVSHOW_ID", ((TVShow) item).getId());
                  ctx.startActivity(intent);
               }
            }
            return Unit.INSTANCE;
         }
      }
   }
}
