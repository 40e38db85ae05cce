package app.ui;

import androidx.recyclerview.widget.RecyclerView;

import X0.l_2;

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
         // State 0 is idle, so the highlight is reapplied only once scrolling stops. Only kind 0
         // reacts here.
         if (newState == 0) {
            ((CarouselView)target).highlightCurrent();
         }
      }
   }

   @Override
   public void b(RecyclerView recyclerView) {
   switch(kind) {
       case 1:
           l_2 scroller = (l_2)target;

           int offsetX = recyclerView.computeHorizontalScrollOffset();
           int offsetY = recyclerView.computeVerticalScrollOffset();
           int margin = scroller.a;
           int verticalThumbRange = scroller.s.computeVerticalScrollRange();
           int height = scroller.r;
           // An axis gets a thumb only when its content exceeds the view and the view is at least
           // margin long.
           scroller.t = verticalThumbRange - height > 0 && height >= margin;
           int horizontalThumbRange = scroller.s.computeHorizontalScrollRange();
           int width = scroller.q;
           scroller.u = horizontalThumbRange - width > 0 && width >= margin;
           if (!scroller.t && !scroller.u) {
               if (scroller.v != 0) {
                   scroller.f(0);
               }
           } else {
               if (scroller.t) {
                   // The view centre is mapped into view length. With offsetY 500, height 1000 and
                   // range 4000, position is (500+500)*1000/4000 = 250. Length is 1000*1000/4000 =
                   // 250, capped at height.
                   float middleScreenPos = offsetY + (float) height / 2.0F;
                   scroller.l = (int) (middleScreenPos * (float) height / (float) verticalThumbRange);
                   scroller.k = Math.min(height, height * height / verticalThumbRange);
               }
               if (scroller.u) {
                   float middleScreenPos = offsetX + (float) width / 2.0F;
                   float pos = middleScreenPos * (float) width / (float) horizontalThumbRange;
                   scroller.o = (int) pos;
                   scroller.n = Math.min(width, width * width / horizontalThumbRange);
               }
               // Only states 0 and 1 are moved to 1. Other states are left as they are.
               if (scroller.v == 0 || scroller.v == 1) {
                   scroller.f(1);
               }
           }
       break;
   }

   }
}
