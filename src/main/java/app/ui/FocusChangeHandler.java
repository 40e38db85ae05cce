/*
 * Routes focus changes from a login input, a login button or a search key view to static handlers
 * on the matching activity, with action choosing the route. The stored view and activity are cast
 * to the types each route expects. Action 0 needs an EditText with a LoginActivity, action 1 a
 * Button with a LoginActivity, and any other value a TextView with a SearchActivity.
 */
package app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import eu.welvofen.clodflix.BaseActivity;
import eu.welvofen.clodflix.LoginActivity;
import eu.welvofen.clodflix.MainActivity;
import eu.welvofen.clodflix.SearchActivity;

// Forwards focus changes to LoginActivity, MainActivity or SearchActivity; action selects the handler.
public final class FocusChangeHandler implements View.OnFocusChangeListener {
	public final int action;
	public final View view;
	public final BaseActivity activity;

	public FocusChangeHandler(View view, BaseActivity activity, int action) {
		this.action = action;
		this.view = view;
		this.activity = activity;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		BaseActivity activity = this.activity;
		switch (action) {
			case 0:
				LoginActivity.onInputFocusChange((EditText) view, (LoginActivity) activity, v, hasFocus);
				break;
			case 1:
				LoginActivity.onButtonFocusChange((Button) view, (LoginActivity) activity, v, hasFocus);
				break;
			default:
				SearchActivity.onKeyFocusChanged((TextView) view, (SearchActivity) activity, v, hasFocus);
				break;
		}
	}
}
