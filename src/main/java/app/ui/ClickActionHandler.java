package app.ui;

import android.view.View;

import eu.welvofen.clodflix.LoginActivity;

// Click listener shared by several views; action selects the handler, tag carries its owner.
public final class ClickActionHandler implements View.OnClickListener {
	public final int action;
	public final Object tag;

	public ClickActionHandler(int action, Object tag) {
		this.action = action;
		this.tag = tag;
	}

	@Override
	public final void onClick(View v) {
		Object tag = this.tag;
		switch (action) {
			case 0:
				LoginActivity.onLoginClick((LoginActivity) tag, v);
				break;
		}
	}
}
