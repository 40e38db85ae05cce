/*
 * Shows a short toast on the given ProfileActivity with the text "Errore: " followed by the
 * exception's message. Every action value shows the same text.
 */
package app.ui;

import android.widget.Toast;

import eu.welvofen.clodflix.ProfileActivity;

// Shows "Errore: " + error.message as a toast in ProfileActivity.
public final class ErrorToastTask implements Runnable {
	public final int action;
	public final ProfileActivity activity;
	public final Exception error;

	public ErrorToastTask(ProfileActivity activity, Exception error, int action) {
		this.action = action;
		this.activity = activity;
		this.error = error;
	}

	@Override
	public final void run() {
		ProfileActivity this_ = activity;
		Exception error = this.error;
		switch (action) {
			case 0:
				// A null message joins as the text "null", so a toast is still shown.
				Toast.makeText(this_, "Errore: " + error.getMessage(), 0).show();
				break;
			default:
				Toast.makeText(this_, "Errore: " + error.getMessage(), 0).show();
				break;
		}
	}
}
