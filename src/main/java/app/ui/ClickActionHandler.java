package app.ui;

import R.b0_2;

import android.view.View;

import eu.welvofen.clodflix.LoginActivity;
import eu.welvofen.clodflix.PlayerActivity;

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
				LoginActivity.onActionClick((LoginActivity) tag, v);
				break;
			case 1:
				PlayerActivity.onControlClick((PlayerActivity) tag, v);
				break;
			case 2:
				T0.q_2.a((T0.q_2) tag);
				break;
			case 3: {
				T0.g job = (T0.g) tag;
				b0_2 deviceInfo = job.f.l0;
				// The change applies only when deviceInfo exists and b(29) holds. Otherwise the
				// click does nothing and the menu stays open.
				if (deviceInfo != null && ((R.h_2) deviceInfo).b(29)) {
					h0.h_2 currentParameters = ((Z.D_2) job.f.l0).B();
					b0_2 deviceInfo2 = job.f.l0;
					int i = U.z_2.a;
					h0.g builder = new h0.g(currentParameters);
					builder.a(1);
					builder.f(1, false);
					h0.h_2 parameters = new h0.h_2(builder);
					((Z.D_2) deviceInfo2).O(parameters);
					I1.c_2 menuList = job.f.j;
					String resources = job.f.getResources().getString(2131820623);
					((String[]) menuList.e)[1] = resources;
					job.f.o.dismiss();
				}
				break;
			}
			case 4: {
				T0.l_2 this_ = (T0.l_2) tag;
				T0.q_2 context = this_.w;
				int position = this_.b();
				View anchor = context.D;
				// Positions 0 and 1 show a fragment anchored to D; any other position dismisses
				// the popup.
				if (position == 0) {
					T0.j_2 browseRowsSupportFragment = context.k;
					context.e(browseRowsSupportFragment, anchor);
				} else if (position == 1) {
					T0.g p_namesbrowserFragment = context.m;
					context.e(p_namesbrowserFragment, anchor);
				} else
					context.o.dismiss();
				break;
			}
			case 5: {
				T0.g job = (T0.g) tag;
				b0_2 deviceInfo = job.f.l0;
				if (deviceInfo != null && ((R.h_2) deviceInfo).b(29)) {
					h0.h_2 currentParameters = ((Z.D_2) job.f.l0).B();
					b0_2 deviceInfo2 = job.f.l0;
					h0.g builder = new h0.g(currentParameters);
					builder.a(3);
					builder.v = -3;
					h0.h_2 parameters = new h0.h_2(builder);
					((Z.D_2) deviceInfo2).O(parameters);
					job.f.o.dismiss();
				}
				break;
			}
			default: {
				T0.v_2 controller = (T0.v_2) tag;
				// g() runs for every view id, before either start. Ids other than the two checked
				// only get g().
				controller.g();
				if (v.getId() == 2131361922)
					controller.q.start();
				else if (v.getId() == 2131361921)
					controller.r.start();
				break;
			}
		}
	}
}
