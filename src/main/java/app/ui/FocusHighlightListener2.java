/*
 * Reacts to focus changes in one of two ways chosen by kind: kind 0 forwards the stored view, the
 * density and the event to ProfileActivity, and every other kind repaints the stored view as a
 * Button.
 */
package app.ui;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import eu.welvofen.clodflix.ProfileActivity;

public final class FocusHighlightListener2 implements View.OnFocusChangeListener {
   public final int kind;
   public final View view;
   public final float density;

   public FocusHighlightListener2(View gradient, float density, int i) {
      this.kind = i;
      view=gradient;
      this.density = density;
   }

   @Override
   public final void onFocusChange(View v, boolean hasFocus) {
   switch(kind) {
       case 0:

          ProfileActivity.onContinueCardFocusChanged((FrameLayout)this.view, density, v, hasFocus);
          break;
       default:

           Button main = (Button)this.view;

           // A new rounded rectangle (shape 0) is built on every change, with its corner radius of
           // 30 scaled by density, and one colour when focused and another when not.
           GradientDrawable gradient= new GradientDrawable();
           gradient.setShape(0);
           gradient.setCornerRadius(density * 30.0F);
           int color;
           if (hasFocus) {
               color = -1767148;
           } else {
               color = -14013910;
           }
           gradient.setColor(color);
           main.setBackground(gradient);
          break;

   }
   }
}
