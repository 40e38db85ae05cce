package app.ui;

import android.animation.ValueAnimator;
import android.view.View;

import app.navigation.Sidebar;

/**
 * Animator step chosen by kind. Kind 1 is the sidebar's width animation: it sets the rail's width
 * and fades the labels, the logo and the scrim with how far the rail is open.
 */
public final class AnimationUpdateHandler implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final Object target;

    public AnimationUpdateHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        switch (this.kind) {
            case 1:
                Sidebar sidebar = (Sidebar) this.target;
                int width = (Integer) animation.getAnimatedValue();
                sidebar.root.getLayoutParams().width = width;
                sidebar.root.requestLayout();
                float open = (float) (width - sidebar.collapsedWidth) / (sidebar.expandedWidth - sidebar.collapsedWidth);
                for (Object label : sidebar.labels) {
                    ((View) label).setAlpha(open);
                }
                sidebar.logo.setAlpha(open);
                sidebar.scrim.setAlpha(open);
                break;
        }
    }
}
