/*
 * Registered as enabled through super(true), so it intercepts back presses as soon as it is added.
 * It reads and writes the last-press time on the MainActivity it holds.
 */
package app.ui;

import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;

import eu.welvofen.clodflix.MainActivity;

/** The home screen's back key: a second press within two seconds leaves the app. */
public final class HostRef extends OnBackPressedCallback {
    public int kind;
    public Object owner;

    public HostRef(MainActivity t) {
        super(true);
        this.kind = 0;
        this.owner = t;
    }

    @Override
    public void handleOnBackPressed() {
        MainActivity activity = (MainActivity) this.owner;
        long now = System.currentTimeMillis();
        // For example, a press at 10,000 ms stores that time and shows the hint. A press at 11,500
        // ms (1,500 < 2,000) finishes the activity, while a press at 12,500 ms would restart the
        // window instead.
        if (now - activity.getLastBackPress() < 2000L) {
            activity.finish();
        } else {
            activity.setLastBackPress(now);
            Toast.makeText(activity, "Premi di nuovo indietro per uscire", Toast.LENGTH_SHORT).show();
        }
    }
}
