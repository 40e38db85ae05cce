/*
 * Runs a horizontal list from key events instead of child focus. It keeps a selection index, moves
 * it on key presses, smooth-scrolls to it, and styles the selected item's first CardView (or the
 * item itself) with scale, border and elevation. In circular mode the index runs over a virtual
 * range, and the real item is selectedIndex modulo itemCount, which is what
 * getRealSelectedPosition and every listener receive. setAdapter resets the selection;
 * setRealItemCount then picks the start index and posts the first positioning, so setAdapter must
 * be called first. Delayed work is posted as MainViewTask objects on the main-looper handler.
 */
package app.navigation;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import app.compat.FocusCompat;

import app.graphics.ElevationHelper;

import app.ui.MainViewTask;
import app.ui.SmoothScroller;


import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class CarouselRecyclerView extends RecyclerView {

    /**
     * Receives the real (modulo) index when key code 23 or 66 is pressed; may be null.
     */
    public Function1 itemClickListener;
    /**
     * Receives the real index after each step made by key code 21 or 22; may be null.
     */
    public Function1 selectionChangedListener;
    /**
     * When set, key code 21 at real position 0 calls this instead of moving the selection.
     */
    public Function0 exitLeftListener;
    /**
     * When false, the selection stops at 0 and at itemCount - 1. setRealItemCount recomputes this
     * from the adapter.
     */
    public boolean circular = true;
    /**
     * Number of real items; while it is 0, dispatchKeyEvent hands every key to the superclass.
     */
    public int itemCount = 0;
    /**
     * Virtual adapter position of the selection. In circular mode it starts at itemCount * 100:
     * with 5 items it is 500, and 500 % 5 = 0 is the first real item.
     */
    public int selectedIndex = 0;
    /**
     * Becomes true once the start position has been applied. While it is false, setRealItemCount
     * recomputes the start index; setAdapter clears it again.
     */
    public boolean positionInitialized = false;
    public final int highlightColor = -1767148;
    /**
     * Handler on the main looper, so every delayed task runs on the UI thread.
     */
    public final Handler handler;

    public CarouselRecyclerView(Context context) {
        super(context, null, 0);
        this.handler = new Handler(Looper.getMainLooper());
        setFocusable(true);
        setFocusableInTouchMode(true);
        // I figli non ricevono il focus: la selezione è gestita da questa vista
        setDescendantFocusability(393216);
        setClipToPadding(false);
        setClipChildren(false);
        if (Build.VERSION.SDK_INT >= 26) {
            FocusCompat.applyFocusDefaults(this);
        }
    }

    /**
     * Static entry point that runs highlightCurrent on the given view.
     */
    public static void runHighlightAfterLayout(CarouselRecyclerView carouselRecyclerView) {
        highlightAfterLayout(carouselRecyclerView);
    }

    /**
     * Static entry point for the private applySelectedPosition.
     */
    public static void runApplySelectedPosition(CarouselRecyclerView carouselRecyclerView) {
        applySelectedPosition(carouselRecyclerView);
    }

    /**
     * Jumps to selectedIndex without animation when a LinearLayoutManager is present. It marks the
     * position initialized even when no such manager exists. Only while this view holds focus does
     * it post a task 100 ms later.
     */
    private static final void applySelectedPosition(CarouselRecyclerView carouselRecyclerView) {
        LinearLayoutManager linearLayoutManager;
        RecyclerView.LayoutManager layoutManager = carouselRecyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            linearLayoutManager = (LinearLayoutManager) layoutManager;
        } else {
            linearLayoutManager = null;
        }
        if (linearLayoutManager != null) {
            linearLayoutManager.scrollToPosition(carouselRecyclerView.selectedIndex);
        }
        carouselRecyclerView.positionInitialized = true;
        if (carouselRecyclerView.hasFocus()) {
            carouselRecyclerView.handler.postDelayed(new MainViewTask(carouselRecyclerView, 2), 100L);
        }
    }

    private static final void highlightAfterLayout(CarouselRecyclerView carouselRecyclerView) {
        carouselRecyclerView.highlightCurrent();
    }

    public final Function0 getOnExitLeft() {
        return this.exitLeftListener;
    }

    public final Function1 getOnItemClickListener() {
        return this.itemClickListener;
    }

    public final Function1 getOnSelectionChangedListener() {
        return this.selectionChangedListener;
    }

    /**
     * Maps the virtual index to a real one: with itemCount 4 and selectedIndex 402 it returns 2.
     * With no items it returns 0 instead of dividing by zero.
     */
    public final int getRealSelectedPosition() {
        int i = this.itemCount;
        if (i > 0) {
            return this.selectedIndex % i;
        }
        return 0;
    }

    public final void setOnExitLeft(Function0 action) {
        this.exitLeftListener = action;
    }

    public final void setOnItemClickListener(Function1 itemAction) {
        this.itemClickListener = itemAction;
    }

    public final void setOnSelectionChangedListener(Function1 itemAction) {
        this.selectionChangedListener = itemAction;
    }

    /**
     * Stores the real count and derives circular mode: an adapter that is not a CircularAdapter
     * counts as circular, otherwise its isLooping decides. The start index is chosen only for a
     * positive count while the position is not yet initialized, so later calls keep the current
     * selection.
     */
    public final void setRealItemCount(int i) {
        CircularAdapter circularAdapter;
        this.itemCount = i;
        RecyclerView.Adapter adapter = getAdapter();
        if (adapter instanceof CircularAdapter) {
            circularAdapter = (CircularAdapter) adapter;
        } else {
            circularAdapter = null;
        }
        this.circular = circularAdapter == null || circularAdapter.isLooping();
        if (i > 0 && !this.positionInitialized) {
            // In modalità circolare si parte a metà della lista virtuale per scorrere in entrambe le direzioni
            this.selectedIndex = (this.circular ? i * 100 : 0);
            // Posted to the view's message queue, so the positioning runs after this call returns.
            this.post(new MainViewTask(this, 3));
        }
    }

    /**
     * Depth-first search that checks the view itself, then each child in order. It returns the
     * first CardView found, or null.
     */
    public static CardView findCardView(View view) {
        if (view instanceof CardView) {
            return (CardView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = group.getChildAt(i);
                CardView cardView = findCardView(child);
                if (cardView != null) {
                    return cardView;
                }
            }
        }
        return null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Only events with action 0 are handled here. Other actions, and every key while there are
        // no items, go to the superclass; this also keeps the modulo operations below from
        // dividing by zero.
        if (keyEvent.getAction() != 0) {
            return super.dispatchKeyEvent(keyEvent);
        } else if (this.itemCount == 0) {
            return super.dispatchKeyEvent(keyEvent);
        } else {
            switch (keyEvent.getKeyCode()) {
                // Codes 19 and 20 drop every highlight and leave movement to the superclass.
                case 19: 
                case 20: 
                    this.clearHighlights();
                    return super.dispatchKeyEvent(keyEvent);
                case 21: 
                    // At real position 0 the exit listener takes precedence over wrapping: with 5
                    // items and selectedIndex 500, 500 % 5 = 0, so the listener runs and the index
                    // stays 500.
                    Function0 onExitLeft = this.exitLeftListener;
                    if (onExitLeft != null && this.selectedIndex % this.itemCount == 0) {
                        this.clearHighlights();
                        onExitLeft.invoke();
                        return true;
                    } else if (!this.circular && this.selectedIndex <= 0) {
                        return true;
                    } else {
                        // Unhighlighting must come before the index changes, because it looks up
                        // the holder at the current index.
                        this.unhighlightCurrent();
                        this.selectedIndex = this.selectedIndex - 1;
                        this.scrollToCurrent();
                        if (this.itemCount > 0) {
                            Function1 listenerItemAction = this.selectionChangedListener;
                            if (listenerItemAction != null) {
                                listenerItemAction.invoke(this.selectedIndex % this.itemCount);
                                return true;
                            }
                        }
                        return true;
                    }
                case 22: 
                    // Non-circular and at the last item (for example index 4 of 5): the key is
                    // consumed with no change.
                    if (!this.circular && this.selectedIndex >= this.itemCount - 1) {
                        return true;
                    } else {
                        // Same order as for code 21: unhighlight the old holder, then step and
                        // scroll.
                        this.unhighlightCurrent();
                        this.selectedIndex = this.selectedIndex + 1;
                        this.scrollToCurrent();
                        if (this.itemCount > 0) {
                            Function1 listenerItemAction = this.selectionChangedListener;
                            if (listenerItemAction != null) {
                                listenerItemAction.invoke(this.selectedIndex % this.itemCount);
                                return true;
                            }
                        }
                        return true;
                    }
                case 23: 
                case 66: 
                    // The click listener gets the real index, but the holder is looked up by the
                    // virtual index, because that is the position the list scrolls to.
                    Function1 listenerItemAction = this.itemClickListener;
                    if (listenerItemAction != null) {
                        listenerItemAction.invoke(this.selectedIndex % this.itemCount);
                    }
                    // performClick runs only if the item is currently laid out; the key is
                    // consumed either way.
                    RecyclerView.ViewHolder viewHolder = findViewHolderForAdapterPosition(this.selectedIndex);
                    if (viewHolder != null) {
                        View itemView = viewHolder.itemView;
                        if (itemView != null) {
                            itemView.performClick();
                        }
                    }
                    return true;
                default:
                    break;
            }
            return super.dispatchKeyEvent(keyEvent);
        }
    }

    /**
     * If no holder is laid out at selectedIndex, nothing is styled now and a task is posted 50 ms
     * later instead.
     */
    public final void highlightCurrent() {
        RecyclerView.ViewHolder viewHolder = findViewHolderForAdapterPosition(this.selectedIndex);
        if (viewHolder == null) {
            MainViewTask task = new MainViewTask(this, 1);
            this.handler.postDelayed(task, 50L);
            return;
        } else {
            View view = viewHolder.itemView;
            CardView cardView = findCardView(view);
            if (cardView != null) {
                // Scales the card to 1.08 over 150 ms and adds a 4-pixel border in highlightColor
                // with the card's corner radius and a transparent fill. On API 28+ it also tints
                // the shadows, then raises the elevation to 24.
                ViewPropertyAnimator animate = cardView.animate().scaleX(1.08F).scaleY(1.08F);
                long duration = 150L;
                animate.setDuration(duration).start();
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setStroke(4, this.highlightColor);
                gradientDrawable.setCornerRadius(cardView.getRadius());
                gradientDrawable.setColor(Color.TRANSPARENT);
                cardView.setForeground(gradientDrawable);
                if (Build.VERSION.SDK_INT >= 28) {
                    cardView.setOutlineAmbientShadowColor(this.highlightColor);
                    cardView.setOutlineSpotShadowColor(this.highlightColor);
                }
                cardView.setCardElevation(24.0F);
                return;
            } else {
                // Items without a CardView only get the scale.
                view.animate().scaleX(1.08F).scaleY(1.08F).setDuration(150L).start();
            }
        }
    }

    /**
     * Resets every attached child at once, without animation, to scale 1, no foreground, default
     * shadow colors and elevation 4. This also clears highlights left on items other than the
     * selected one.
     */
    public final void clearHighlights() {
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View child = this.getChildAt(i);
            CardView cardView = findCardView(child);
            if (cardView != null) {
                cardView.setScaleX(1.0F);
                cardView.setScaleY(1.0F);
                cardView.setForeground(null);
                if (Build.VERSION.SDK_INT >= 28) {
                    ElevationHelper.resetAmbientShadowColor(cardView);
                    ElevationHelper.resetSpotShadowColor(cardView);
                }
                cardView.setCardElevation(4.0F);
            } else {
                child.setScaleX(1.0F);
                child.setScaleY(1.0F);
            }
        }
    }

    /**
     * Animated counterpart of clearHighlights for the selected holder only, taking 100 ms. It does
     * nothing if that holder is not laid out.
     */
    public final void unhighlightCurrent() {
        RecyclerView.ViewHolder viewHolderVar = findViewHolderForAdapterPosition(this.selectedIndex);
        if (viewHolderVar == null) {
            return;
        } else {
            View view = viewHolderVar.itemView;
            CardView cardView = findCardView(view);
            if (cardView != null) {
                ViewPropertyAnimator animate = cardView.animate().scaleX(1.0F).scaleY(1.0F);
                long duration = 100L;
                animate.setDuration(duration).start();
                cardView.setForeground(null);
                if (Build.VERSION.SDK_INT >= 28) {
                    ElevationHelper.resetAmbientShadowColor(cardView);
                    ElevationHelper.resetSpotShadowColor(cardView);
                }
                cardView.setCardElevation(4.0F);
                return;
            } else {
                view.animate().scaleX(1.0F).scaleY(1.0F).setDuration(100L).start();
            }
        }
    }

    /**
     * Smooth-scrolls to selectedIndex and posts a follow-up task 150 ms later. Without a
     * LinearLayoutManager it does neither.
     */
    public final void scrollToCurrent() {
        LinearLayoutManager linearLayoutManager;
        RecyclerView.LayoutManager layoutManager = this.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            linearLayoutManager = (LinearLayoutManager) layoutManager;
        } else {
            linearLayoutManager = null;
        }
        if (linearLayoutManager == null) {
            return;
        } else {
            Context context = this.getContext();
            app.ui.SmoothScroller smoothScroller = new app.ui.SmoothScroller(context, 1);
            smoothScroller.setTargetPosition(this.selectedIndex);
            linearLayoutManager.startSmoothScroll(smoothScroller);
            MainViewTask mainViewTask = new MainViewTask(this, 4);
            this.handler.postDelayed(mainViewTask, 150L);
        }
    }

    @Override
    public void onFocusChanged(boolean z, int i, Rect rect) {
        LinearLayoutManager linearLayoutManager;
        super.onFocusChanged(z, i, rect);
        // On gaining focus, jumps straight to the selection and posts a task 100 ms later; on
        // losing focus, strips all highlights.
        if (z) {
            RecyclerView.LayoutManager layoutManager = this.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                linearLayoutManager = (LinearLayoutManager) layoutManager;
            } else {
                linearLayoutManager = null;
            }
            if (linearLayoutManager != null) {
                linearLayoutManager.scrollToPosition(this.selectedIndex);
            }
            MainViewTask mainViewTask = new MainViewTask(this, 5);
            this.handler.postDelayed(mainViewTask, 100L);
        } else {
            this.clearHighlights();
        }
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Resetting after super.setAdapter means the next setRealItemCount recomputes the start
        // index for the new adapter.
        super.setAdapter(adapter);
        this.positionInitialized = false;
        this.selectedIndex = 0;
    }
}
