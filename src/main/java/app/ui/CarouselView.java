/*
 * Implements a horizontally scrolling carousel driven by focus and key presses. It keeps a virtual
 * position much larger than the real item count and maps it back with position % itemCount. Key
 * presses in dispatchKeyEvent change position and smooth-scroll to it. After a short delay, a
 * DelayedAction posted on the main-thread handler highlights the new item and notifies
 * selectionListener. The highlight is cleared before every move and reapplied by ScrollListener
 * when a scroll settles, while autoAdvanceTask is restarted on focus gain and on each left or
 * right press and cancelled on focus loss.
 */
package app.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.compat.FocusCompat;
import tasks.ScheduledTask;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class CarouselView extends RecyclerView {
   /**
    * Bound to the main looper, so every delayed action and auto-advance task posted here runs on
    * the UI thread alongside the view calls it makes.
    */
   public final Handler handler;
   /**
    * Virtual adapter position of the selected item; the real index is position % itemCount, and
    * position itself is never wrapped back into range.
    */
   public int position;
   public int itemCount;
   /**
    * Milliseconds from the last left or right press, or from gaining focus, until the auto-advance
    * task is run.
    */
   public final long autoAdvanceDelay = 7000L;
   public Function0 menuListener;
   public Function1 selectionListener;
   public Function1 itemClickListener;
   public ScheduledTask autoAdvanceTask;

   public CarouselView(Context context) {
      super(context, null);
      this.handler = new Handler(Looper.getMainLooper());
      this.setFocusable(true);
      this.setFocusableInTouchMode(true);
      // 393216 is ViewGroup.FOCUS_BLOCK_DESCENDANTS, so the carousel itself keeps focus and
      // receives every key event instead of its item views.
      this.setDescendantFocusability(393216);
      this.setClipToPadding(false);
      // Disabling clipping lets the item scaled to 1.08 for the highlight draw past its own bounds
      // and the list's padding.
      this.setClipChildren(false);
      if (Build.VERSION.SDK_INT >= 26) {
         FocusCompat.applyFocusDefaults(this);
      }

      // Kind 0 reapplies the highlight whenever a scroll comes to rest, covering items that had no
      // view holder yet when a move first tried to highlight them.
      ScrollListener scrollListener = new ScrollListener(0, this);
      addOnScrollListener(scrollListener);
   }

   public final Function1 getOnItemClick() {
      return this.itemClickListener;
   }

   public final void setOnItemClick(Function1 listener) {
      this.itemClickListener = listener;
   }

   public final Function1 getOnSelectionChanged() {
      return this.selectionListener;
   }

   public final void setOnSelectionChanged(Function1 listener) {
      this.selectionListener = listener;
   }

   public final Function0 getOnOpenMenu() {
      return this.menuListener;
   }

   public final void setOnOpenMenu(Function0 listener) {
      this.menuListener = listener;
   }

   /**
    * Returns 0 instead of dividing by zero while no positive count has been set.
    */
   public final int getRealSelectedPosition() {
      return this.itemCount > 0 ? this.position % this.itemCount : 0;
   }

   public final void setRealItemCount(int count) {
      // A count of zero or less only stores the count and leaves position as it was.
      this.itemCount = count;
      if (count > 0) {
         // start far from zero so the carousel can scroll left as well
         this.position = count * 100;
         // Kind 1 defers the jump to this position and the highlight until after layout; with
         // count 5 the position becomes 500, and 500 % 5 = 0 selects the first real item.
         this.post(new DelayedAction(this, 1));
      }

   }

   /**
    * Public entry point used by DelayedAction kind 1, which cannot reach the private method below.
    */
   public static void alignToCurrent(CarouselView carousel) {
      setRealItemCount$lambda$0(carousel);
   }

   /**
    * Jumps without animation to position and then highlights it; without a LinearLayoutManager
    * only the highlight call runs.
    */
   private static final void setRealItemCount$lambda$0(CarouselView carousel) {
      RecyclerView.LayoutManager layoutManager = carousel.getLayoutManager();
      LinearLayoutManager manager;
      if (layoutManager instanceof LinearLayoutManager) {
         manager = (LinearLayoutManager) layoutManager;
      } else {
         manager = null;
      }
      if (manager != null) {
         manager.scrollToPosition(carousel.position);
      }
      carousel.highlightCurrent();
   }

   public final void highlightCurrent() {
      // A highlight is shown only while the carousel has focus and the item at position already
      // has a view holder; otherwise nothing happens and the scroll listener or a delayed action
      // retries later.
      if (hasFocus()) {
         RecyclerView.ViewHolder holder = findViewHolderForAdapterPosition(this.position);
         if (holder != null) {
            View itemView = holder.itemView;
            View overlay = itemView.findViewById(2131361960);
            if (overlay != null) {
               // 0 is View.VISIBLE; this overlay ID is the same one PosterViewHolder stores as its
               // overlay.
               overlay.setVisibility(0);
            }
            itemView.animate().scaleX(1.08F).scaleY(1.08F).setDuration(150L).start();
            return;
         }
      }
   }

   /**
    * Undoes highlightCurrent whether or not the carousel is focused, so it must run while position
    * still names the old item.
    */
   public final void clearHighlight() {
      RecyclerView.ViewHolder holder = findViewHolderForAdapterPosition(this.position);
      if (holder == null) {
         return;
      }
      View itemView = holder.itemView;
      View overlay = itemView.findViewById(2131361960);
      if (overlay != null) {
         // 8 is View.GONE.
         overlay.setVisibility(8);
      }
      itemView.animate().scaleX(1.0F).scaleY(1.0F).setDuration(150L).start();
   }

   public final void moveNext() {
      if (this.itemCount == 0) {
         return;
      }
      // Clearing before the increment matters because clearHighlight finds the holder by the
      // current position.
      this.clearHighlight();
      this.position++;
      this.smoothScrollToCurrent();
      // The 150 ms delay lets the smooth scroll start before kind 0 highlights the new item and
      // reports its real index to selectionListener.
      this.handler.postDelayed(new DelayedAction(this, 0), 150L);
   }

   public final void smoothScrollToCurrent() {
      RecyclerView.LayoutManager layoutManager = getLayoutManager();
      RecyclerView.LayoutManager manager;
      if (layoutManager instanceof LinearLayoutManager) {
         manager = (LinearLayoutManager) layoutManager;
      } else {
         manager = null;
      }
      if (manager == null) {
         return;
      }
      // A new scroller is built on each call and aimed at the virtual position; without a
      // LinearLayoutManager a move changes position but does not scroll.
      app.ui.SmoothScroller scroller = new app.ui.SmoothScroller(getContext(), 0);
      scroller.setTargetPosition(this.position);
      manager.startSmoothScroll(scroller);
   }

   @Override
   public final boolean dispatchKeyEvent(KeyEvent event) {
      // Only ACTION_DOWN (0) is handled here; key-up and other actions go to the default dispatch.
      if (event.getAction() != 0) {
         return super.dispatchKeyEvent(event);
      }
      int keyCode = event.getKeyCode();
      // 66 is KEYCODE_ENTER and, like KEYCODE_DPAD_CENTER (23), reaches the item click at the end
      // of the method.
      if (keyCode != 66) {
         long delay = this.autoAdvanceDelay;
         Handler handler = this.handler;
         switch (keyCode) {
            // DPAD_UP drops the highlight and, if a menu listener is set, opens the menu and
            // consumes the key; otherwise normal dispatch handles it.
            case 19: {
               this.clearHighlight();
               Function0 menu = this.menuListener;
               if (menu != null) {
                  menu.invoke();
                  return true;
               }
               return super.dispatchKeyEvent(event);
            }
            // DPAD_DOWN always clears the highlight and lets focus move on normally.
            case 20:
               this.clearHighlight();
               return super.dispatchKeyEvent(event);
            // DPAD_LEFT on the first real item opens the menu instead of stepping back; e.g. with
            // 5 items at position 500, 500 % 5 = 0, so the menu opens and the auto-advance timer
            // is left untouched.
            case 21: {
               Function0 menu = this.menuListener;
               if (menu != null) {
                  int count = this.itemCount;
                  if (count > 0 && this.position % count == 0) {
                     this.clearHighlight();
                     menu.invoke();
                     return true;
                  }
               }
               // Otherwise the carousel steps back one virtual position, and kind 2 then
               // highlights and reports the selection just as kind 0 does.
               if (this.itemCount != 0) {
                  this.clearHighlight();
                  this.position--;
                  this.smoothScrollToCurrent();
                  handler.postDelayed(new DelayedAction(this, 2), 150L);
               }
               ScheduledTask task = this.autoAdvanceTask;
               if (task != null) {
                  handler.removeCallbacks(task);
               }
               ScheduledTask previousTask = this.autoAdvanceTask;
               if (previousTask != null) {
                  handler.removeCallbacks(previousTask);
               }
               // Posting a new task after removing the old one restarts the countdown, so
               // auto-advance runs autoAdvanceDelay after this press.
               this.autoAdvanceTask = new ScheduledTask(3, this);
               handler.postDelayed(this.autoAdvanceTask, delay);
               return true;
            }
            // DPAD_RIGHT moves forward and restarts the auto-advance countdown the same way.
            case 22: {
               this.moveNext();
               ScheduledTask task = this.autoAdvanceTask;
               if (task != null) {
                  handler.removeCallbacks(task);
               }
               ScheduledTask previousTask = this.autoAdvanceTask;
               if (previousTask != null) {
                  handler.removeCallbacks(previousTask);
               }
               this.autoAdvanceTask = new ScheduledTask(3, this);
               handler.postDelayed(this.autoAdvanceTask, delay);
               return true;
            }
            case 23:
               break;
            default:
               return super.dispatchKeyEvent(event);
         }
      }
      // Enter and centre report the real index; the key is consumed even when there is no listener
      // or no items.
      Function1 clickListener = this.itemClickListener;
      if (clickListener != null && this.itemCount > 0) {
         clickListener.invoke(this.position % this.itemCount);
      }
      return true;
   }

   @Override
   public final void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
      super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
      Handler handler = this.handler;
      // On gaining focus, kind 3 jumps to position and then highlights, and the auto-advance
      // countdown starts afresh.
      if (gainFocus) {
        this.post(new DelayedAction( this,3 ));
        ScheduledTask task = this.autoAdvanceTask;
        if (task != null) {
           handler.removeCallbacks(task);
        }
        this.autoAdvanceTask = new ScheduledTask(3, this);
        handler.postDelayed(this.autoAdvanceTask, this.autoAdvanceDelay);
        return;
      }
      // On losing focus the highlight is removed and the pending auto-advance task is cancelled,
      // so nothing advances while another view holds focus.
      this.clearHighlight();
      ScheduledTask task = this.autoAdvanceTask;
      if (task != null) {
         handler.removeCallbacks(task);
      }

   }
}
