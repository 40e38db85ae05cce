/*
 * Scroll listener whose behaviour is chosen by kind; only kind 0 does anything, and it treats
 * target as a CarouselView.
 */
package app.ui;

import androidx.recyclerview.widget.RecyclerView;

public final class ScrollListener extends RecyclerView.OnScrollListener {
   public final int kind;
   public final Object target;

   public ScrollListener(int kind, Object target) {
      super();
      this.kind = kind;
      this.target = target;
   }

   @Override
   public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
      switch (kind) {
         case 0:
         // State 0 is SCROLL_STATE_IDLE, so the carousel's highlight is reapplied only once a
         // scroll has fully stopped.
         if (newState == 0) {
            ((CarouselView)target).highlightCurrent();
         }
      }
   }

}
