/*
 * Builds a left navigation rail in code: a FrameLayout holding a gradient background, a scrim, a
 * vertical column of icon-and-label rows (one per NavItem) and a logo. wrapWithSidebar overlays
 * the rail on page content. rows, icons and labels are filled in step with items, so one index
 * addresses the same entry in all four lists. Focus entering a row expands the rail through
 * animateWidth, and focusContent or collapse shrinks it; expanded and widthAnimator hold that
 * shared state. updateItemStyle sets row colours from the row's focus and selectedSection.
 */
package app.navigation;

import kotlin.collections.CollectionsKt;
import kotlin.Unit;
import kotlin.collections.IntIterator;

import app.ui.AnimationUpdateHandler;
import kotlin.jvm.functions.Function0;
import app.ui.OnClickDispatcher;

import android.animation.ValueAnimator;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.welvofen.clodflix.BaseActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class Sidebar {
    /**
     * True while the rail is at, or animating toward, expandedWidth. Each width request checks it
     * first, so repeated requests do not restart the animation.
     */
    public boolean expanded;
    /**
     * Supplies the view that focusContent tries to focus. If it is null or the view refuses focus,
     * focusContent only clears focus from the focused row.
     */
    public Function0 focusTargetProvider;
    public Function0<Unit> clickHandler;

    public final BaseActivity activity;
    public final List items;

    public final FrameLayout root;
    public final View scrim;
    public final ImageView logo;
    public final ArrayList rows;
    public final ArrayList icons;
    public final ArrayList labels;

    public final String title;

    public final float density;
    public final int collapsedWidth;
    public final int expandedWidth;
    public final int itemHeight;
    public final int iconSize;
    public final int itemPadding;
    public final int logoMargin;
    public final int logoHeight;

    /**
     * Section drawn as selected. It may be null, in which case no row gets the selected colour.
     */
    public NavSection selectedSection;

    /**
     * Last width animator, kept so that the next request can cancel it.
     */
    public ValueAnimator widthAnimator;

    public Sidebar(BaseActivity activity, String title, NavSection initialSection) {
        this.activity = activity;
        this.title = title;
        this.selectedSection = initialSection;

        // Scale relative to a 1080-pixel-tall screen. At 720 pixels it is about 0.667, giving
        // collapsedWidth (int)(130 * 0.667) = 86 and expandedWidth 313. At 2160 pixels the widths
        // are 260 and 940.
        this.density = (float) activity.getResources().getDisplayMetrics().heightPixels / 1080.0F;
        this.collapsedWidth = (int) (130.0F * this.density);
        this.expandedWidth = (int) (470.0F * this.density);
        this.itemHeight = (int) (86.0F * this.density);
        this.iconSize = (int) (52.0F * this.density);
        this.itemPadding = (int) (38.0F * this.density);
        this.logoMargin = (int) (30.0F * this.density);
        this.logoHeight = (int) (50.0F * this.density);

        // Elementi della sidebar
        this.items = CollectionsKt.listOf(new NavItem[]{new NavItem(NavSection.SEARCH, "Cerca", 2131230917),
                new NavItem(NavSection.HOME, "Home", 2131230914),
                new NavItem(NavSection.MOVIES, "Film", 2131230915),
                new NavItem(NavSection.SERIES, "Serie TV", 2131230918),
                new NavItem(NavSection.CATEGORIES, "Categorie", 2131230912),
                new NavItem(NavSection.MYLIST, "La mia lista", 2131230916),
                new NavItem(NavSection.CONTINUE, "Continua a guardare", 2131230913),
                new NavItem(NavSection.SETTINGS, "Impostazioni", 2131230919)});

        this.rows = new ArrayList();
        this.icons = new ArrayList();
        this.labels = new ArrayList();

        // Root della sidebar: FrameLayout con sfondo sfumato
        this.root = new FrameLayout(this.activity);
        this.scrim = new View(this.activity);
        LinearLayout sidebarLayout = new LinearLayout(this.activity);
        this.root.setClipChildren(false);
        this.root.setClipToPadding(false);
        this.root.setFocusable(false);

        // Sidebar layout interna
        sidebarLayout.setOrientation(LinearLayout.VERTICAL);
        sidebarLayout.setGravity(16);
        sidebarLayout.setClipChildren(false);
        sidebarLayout.setClipToPadding(false);

        // Sfondo scuro che sfuma verso destra
        GradientDrawable rootBg = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[] { -301989888, -587202560, 1140850688, 0 });
        root.setBackground(rootBg);

        // The rail starts at collapsedWidth; animateWidth later reads this LayoutParams width as
        // its starting point.
        this.root.setLayoutParams(new FrameLayout.LayoutParams(this.collapsedWidth, -1, 8388611));
        scrim.setBackgroundColor(0xF20A0A0A);
        scrim.setAlpha(0.0F);
        this.root.addView(scrim, new FrameLayout.LayoutParams(-1, -1));
        this.root.addView((View) sidebarLayout, new FrameLayout.LayoutParams(-1, -1));

        // Crea un item per ogni NavSection
        int fillParent = -1;
        int index = 0;
        Iterator itemIterator = this.items.iterator();

        while (itemIterator.hasNext()) {
            NavItem item = (NavItem) itemIterator.next();
            int nextIndex = index + 1;
            // Guards the running index against int overflow before it is used.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }

            // Crea la riga del menu
            LinearLayout row = new LinearLayout(this.activity);
            // Generated ids let the focus links set further down refer to each row.
            row.setId(View.generateViewId());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(16);
            row.setFocusable(true);
            row.setFocusableInTouchMode(true);
            row.setPadding(this.itemPadding, 0, this.itemPadding, 0);
            LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(fillParent, this.itemHeight);
            rowLp.bottomMargin = (int) (6.0F * this.density);
            row.setLayoutParams(rowLp);

            // Icona
            ImageView icon = new ImageView(this.activity);
            icon.setImageResource(item.iconResId);
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            icon.setLayoutParams(new LinearLayout.LayoutParams(this.iconSize, this.iconSize));
            this.icons.add(icon);
            row.addView((View) icon);

            // Label
            TextView label = new TextView(this.activity);
            label.setText(item.label);
            label.setTextSize(15.0F * this.density);
            label.setSingleLine(true);
            // Labels start at alpha 0, like the scrim and the logo.
            label.setAlpha(0.0F);
            label.setTypeface(Typeface.DEFAULT_BOLD);
            LinearLayout.LayoutParams labelLp = new LinearLayout.LayoutParams(-2, -2);
            labelLp.setMarginStart((int) (26.0F * this.density));
            label.setLayoutParams(labelLp);
            this.labels.add(label);
            row.addView((View) label);

            // Focus change listener
            row.setOnFocusChangeListener(new SidebarFocusListener(this, index));

            // Key listener (BACK, LEFT, RIGHT)
            row.setOnKeyListener(new SidebarKeyListener(this));

            // Click listener
            row.setOnClickListener(new OnClickDispatcher(this, 9, item));

            // rows, icons and labels each gain exactly one entry per item, keeping their indices
            // aligned with items.
            this.rows.add(row);
            sidebarLayout.addView((View) row);
            index = nextIndex;
        }

        // Logo nella top-left
        ImageView logoView = new ImageView(this.activity);
        logoView.setImageResource(2131230923);
        logoView.setScaleType(ImageView.ScaleType.FIT_START);
        logoView.setAlpha(0.0F);
        FrameLayout.LayoutParams logoLp = new FrameLayout.LayoutParams(-2, this.logoHeight, 8388659);
        logoLp.setMarginStart(this.logoMargin);
        logoLp.topMargin = this.logoMargin;
        logoView.setLayoutParams(logoLp);
        this.logo = logoView;
        this.root.addView((View) this.logo);

        // Collega i focus tra i bottoni
        int rowCount = this.rows.size();
        int rowIndex = 0;
        int position = 0;

        while (position < rowCount) {
            LinearLayout row = (LinearLayout) this.rows.get(position);
            ++position;
            int nextIndex = rowIndex + 1;
            if (rowIndex < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }

            int upIndex = rowIndex - 1;
            if (upIndex < 0) {
                upIndex = 0;
            }
            row.setNextFocusUpId(((LinearLayout) this.rows.get(upIndex)).getId());

            // Down goes to the next row unless the last index of rows is smaller, in which case that index
            // is the target.
            int downIndex = CollectionsKt.getLastIndex(this.rows);
            if (nextIndex <= downIndex) {
                downIndex = nextIndex;
            }
            row.setNextFocusDownId(((LinearLayout) this.rows.get(downIndex)).getId());
            row.setNextFocusLeftId(row.getId());
            rowIndex = nextIndex;
        }

        // Aggiorna lo stile iniziale di tutti gli item
        IntIterator styleIterator = CollectionsKt.getIndices(this.rows).iterator();
        // Styles every row as unfocused, so the initial section shows its selected colour before
        // any focus arrives.
        while (styleIterator.hasNext()) {
            this.updateItemStyle(styleIterator.nextInt(), false);
        }
    }

    /**
     * Shifts the content right by collapsedWidth so the collapsed rail does not cover it, then
     * stacks the rail above the content in a new FrameLayout. An expanded rail overlaps the
     * content rather than pushing it. root can have only one parent, so a second call on the same
     * Sidebar throws from addView.
     */
    public final FrameLayout wrapWithSidebar(LinearLayout content) {
        content.setPadding(content.getPaddingLeft() + this.collapsedWidth, content.getPaddingTop(),
                content.getPaddingRight(), content.getPaddingBottom());
        FrameLayout container = new FrameLayout(this.activity);
        container.addView((View) content, new FrameLayout.LayoutParams(-1, -1));
        container.addView((View) this.root);
        return container;
    }

    /**
     * Restyles every row while keeping each row's current focus state, so the new selection colour
     * shows without moving focus.
     */
    public final void setSelectedSection(NavSection section) {
        this.selectedSection = section;
        ArrayList rows = this.rows;
        IntIterator indexIterator = CollectionsKt.getIndices(rows).iterator();

        while (indexIterator.hasNext()) {
            int rowIndex = indexIterator.nextInt();
            LinearLayout row = (LinearLayout) rows.get(rowIndex);
            this.updateItemStyle(rowIndex, row.hasFocus());
        }
    }

    /**
     * Finds the row of selectedSection and falls back to the first row when the section is null or
     * absent. It focuses that row, then expands the rail if the row's focus listener has not
     * already done so.
     */
    public final void focusSelectedItem() {
        Iterator itemIterator = this.items.iterator();
        int position = 0;

        int index;
        while (true) {
            if (!itemIterator.hasNext()) {
                index = -1;
                break;
            }

            if (((NavItem) itemIterator.next()).section == this.selectedSection) {
                index = position;
                break;
            }

            ++position;
        }

        if (index < 0) {
            index = 0;
        }

        ((LinearLayout) this.rows.get(index)).requestFocus();
        if (!this.expanded) {
            this.expanded = true;
            this.animateWidth(this.expandedWidth);
        }

    }

    /**
     * Collapses the rail, then tries the provider's view. If there is none, or it refuses focus,
     * the method clears focus from whichever row holds it.
     */
    public final void focusContent() {
        if (this.expanded) {
            this.expanded = false;
            this.animateWidth(this.collapsedWidth);
        }

        View contentView = null;
        Function0 provider = this.focusTargetProvider;
        if (provider != null) {
            contentView = (View) provider.invoke();
        }

        if (contentView != null && contentView.requestFocus()) {
            return;
        } else {
            Iterator rowIterator = this.rows.iterator();

            Object focusedRow = null;
            while (rowIterator.hasNext()) {
                Object candidate = rowIterator.next();
                if (((LinearLayout) candidate).hasFocus()) {
                    focusedRow = candidate;
                    break;
                }
            }

            LinearLayout focused = (LinearLayout) focusedRow;
            if (focused != null) {
                focused.clearFocus();
            }

        }
    }

    /**
     * Colour precedence is focused, then selected, then 0xFFBBBBBB. A row that is both focused and
     * selected shows white on the 0xFFE50914 pill. A row that is only selected shows 0xFFE50914 on
     * a transparent background.
     */
    public final void updateItemStyle(int index, boolean focused) {
        boolean selected = false;
        if (this.selectedSection != null && ((NavItem) items.get(index)).section == this.selectedSection) {
            selected = true;
        }

        LinearLayout row = (LinearLayout) rows.get(index);

        // Sfondo: pillola con angoli arrotondati, colore dinamico
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.RECTANGLE);
        // A radius of half the row height rounds the ends fully: with itemHeight 86 the radius is
        // 43.
        bg.setCornerRadius(itemHeight / 2.0f);
        // Focusato: #E50914, altrimenti trasparente
        bg.setColor(focused ? 0xFFE50914 : 0);
        row.setBackground(bg);

        // Colore icona: bianco se focusato, rosso se selezionato, altrimenti grigio
        int iconColor = focused ? 0xFFFFFFFF : (selected ? 0xFFE50914 : 0xFFBBBBBB);
        ImageView icon = (ImageView) icons.get(index);
        icon.setColorFilter(iconColor);

        // Colore label
        int labelColor = focused ? 0xFFFFFFFF : (selected ? 0xFFE50914 : 0xFFBBBBBB);
        TextView label = (TextView) labels.get(index);
        label.setTextColor(labelColor);
    }

    /** Folds the rail back to its collapsed width. */
    public final void collapse() {
        if (this.expanded) {
            this.expanded = false;
            this.animateWidth(this.collapsedWidth);
        }
    }

    /**
     * Cancels any running width animation first. It starts from the width in root's LayoutParams,
     * or from collapsedWidth when those are null. Equal start and target widths return without
     * creating an animator; otherwise a 200 ms decelerating animator feeds its values to
     * AnimationUpdateHandler.
     */
    public final void animateWidth(int toWidth) {
        ValueAnimator existingAnimator = this.widthAnimator;
        if (existingAnimator != null) {
            existingAnimator.cancel();
        }

        ViewGroup.LayoutParams params = this.root.getLayoutParams();
        int fromWidth = 0;
        if (params != null) {
            fromWidth = params.width;
        } else {
            fromWidth = this.collapsedWidth;
        }

        if (fromWidth == toWidth) {
            return;
        }

        ValueAnimator animator = ValueAnimator.ofInt(fromWidth, toWidth);
        long duration = 200L;
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new AnimationUpdateHandler(1, this));
        animator.start();
        this.widthAnimator = animator;
    }

}
