/*
 * Runs one LoginActivity step when posted: 0 continues the error shake, 1 focuses the username
 * input, and any other value finishes the shake.
 */
package app.ui;

import eu.welvofen.clodflix.LoginActivity;

// Runs a LoginActivity step on the UI thread; action selects which.
public final class LoginActionTask implements Runnable {
	public final int action;
	public final LoginActivity activity;

	public LoginActionTask(LoginActivity activity, int action) {
		this.action = action;
		this.activity = activity;
	}

	@Override
	public final void run() {
		LoginActivity this_ = activity;
		switch (action) {
			case 0:
				LoginActivity.continueErrorShake(this_);
				break;
			case 1:
				LoginActivity.focusUsernameInput(this_);
				break;
			// Every value other than 0 and 1 lands here, so an unknown action ends the shake.
			default:
				LoginActivity.finishErrorShake(this_);
				break;
		}
	}
}
