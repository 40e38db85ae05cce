/*
 * Runs one deferred CarouselView step chosen by kind, posted through the carousel's handler or
 * post() so it runs on the UI thread after any pending layout. Kinds 0 and 2 highlight the item
 * and notify selectionListener with its real index. Kind 1 aligns the carousel after a new item
 * count, kind 3 jumps to position and then posts kind 4, and every other kind only highlights.
 */
package app.ui;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.functions.Function1;

public final class DelayedAction implements Runnable {
   public final int kind;
   public final CarouselView carousel;

   public DelayedAction(CarouselView carousel, int kind) {
      this.kind = kind;
      this.carousel = carousel;
   }

   @Override
   public final void run() {
      switch (kind) {
         case 0: {
            CarouselView carousel = this.carousel;
            carousel.highlightCurrent();
            Function1 listener = carousel.selectionListener;
            if (listener != null) {
                // This divides by itemCount; the carousel posts kinds 0 and 2 only from moves that
                // first check that itemCount is non-zero.
                listener.invoke(carousel.position % carousel.itemCount);
            }
            break;
         }
         case 1:
            CarouselView.alignToCurrent(this.carousel);
            break;
         case 2: {
            CarouselView carousel = this.carousel;
            carousel.highlightCurrent();
            Function1 listener = carousel.selectionListener;
            if (listener != null) {
                listener.invoke(carousel.position % carousel.itemCount);
            }
            break;
         }
         case 3: {
            CarouselView carousel = this.carousel;
            LinearLayoutManager layout = null;
            RecyclerView.LayoutManager rvLayout = carousel.getLayoutManager();
            // Controlla che sia effettivamente un LinearLayoutManager
            if (rvLayout instanceof LinearLayoutManager) {
                layout = (LinearLayoutManager) rvLayout;
            }
            // The jump is made without animation, and the highlight is posted separately because
            // the target holder may not be laid out yet when scrollToPosition returns.
            if (layout != null) layout.scrollToPosition(carousel.position);
            {
                carousel.post(new DelayedAction(carousel, 4)); // passo 2
            }
            break;
         }
         default:
            this.carousel.highlightCurrent();
            break;
      }
   }
}
