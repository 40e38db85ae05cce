/*
 * Refreshes a CarouselRecyclerView's highlight or selection when posted. Actions 1 and 4 highlight
 * the current item only while the view has focus, 2 highlights after layout, 3 applies the
 * selected position, and any other value highlights without a focus check.
 */
package app.ui;

import app.navigation.CarouselRecyclerView;

import eu.welvofen.clodflix.MainActivity;

// Posted carousel updates; action selects which one runs.
public final class MainViewTask implements Runnable {
	public final int action;
	public final CarouselRecyclerView target;

	public MainViewTask(CarouselRecyclerView target, int action) {
		this.action = action;
		this.target = target;
	}

	@Override
	public final void run() {
		CarouselRecyclerView this_ = target;
		switch (action) {
			case 1:
				if (this_.hasFocus())
					this_.highlightCurrent();
				break;
			case 2:
				CarouselRecyclerView.runHighlightAfterLayout(this_);
				break;
			case 3:
				CarouselRecyclerView.runApplySelectedPosition(this_);
				break;
			case 4:
				if (this_.hasFocus())
					this_.highlightCurrent();
				break;
			default:
				this_.highlightCurrent();
				break;
		}
	}
}
