/*
 * Routes a click on a continue-watching entry: kind 0 passes the activity, the item and the view
 * to ProfileActivity.onContinueItemClicked, and every other kind passes them to
 * onRemoveContinueClicked.
 */
package app.ui;

import android.view.View;

import eu.welvofen.clodflix.ProfileActivity;
import eu.welvofen.clodflix.model.ContinueWatchingItem;

public final class ProfileClickListener implements View.OnClickListener {
   public final int kind;
public final ProfileActivity pa;
   public final ContinueWatchingItem c;

   public ProfileClickListener(ProfileActivity activity, ContinueWatchingItem item, int kind) {
      this.kind = kind;
     pa = activity;
      c=item;
   }

   @Override
   public final void onClick(View v) {
   switch(kind) {
       case 0: {
           ProfileActivity.onContinueItemClicked(pa, c, v);

           break;
       }
       default: {
           ProfileActivity.onRemoveContinueClicked(pa, c, v);
           break;
       }
   }

   }
}
