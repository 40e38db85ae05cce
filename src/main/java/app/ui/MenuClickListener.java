/*
 * Routes a click by kind: kinds 0 and 1 pass the stored function and the clicked view to static
 * handlers on ProfileActivity and SearchActivity, and every other kind simply invokes the
 * function.
 */
package app.ui;

import android.view.View;

import eu.welvofen.clodflix.ProfileActivity;
import eu.welvofen.clodflix.SearchActivity;

import kotlin.jvm.functions.Function0;

public final class MenuClickListener implements View.OnClickListener {
   public final int kind;
   public final Function0 menu;

   public MenuClickListener(Function0 menu, int kind) {
      this.kind = kind;
      this.menu = menu;
   }

   @Override
   public final void onClick(View view) {
      switch (kind) {
         case 0: ProfileActivity.onAccountButtonClicked(menu, view);
         break;
         case 1: SearchActivity.onKeyClicked(menu, view);
         break;
         case 2: menu.invoke();
         break;
         default: menu.invoke();
         break;
      }
   }
}
