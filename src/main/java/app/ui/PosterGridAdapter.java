/*
 * Makes a carousel look endless by reporting 200 copies of the item list and mapping each adapter
 * position back with a modulo. The constructor wires up the CarouselView: it passes the real item
 * count, installs selection and click listeners that point back to this adapter, and posts a
 * start-up task only when there are items. Binding loads each poster through Coil and sets the
 * title with its HTML stripped, for Movie and TVShow items.
 */
package app.ui;

import androidx.appcompat.app.AppCompatActivity;

import coil.Coil;
import coil.ImageLoader;
import coil.request.ImageRequest;

import kotlin.jvm.internal.Intrinsics;

import androidx.recyclerview.widget.RecyclerView;

import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import eu.welvofen.clodflix.model.Movie;
import eu.welvofen.clodflix.model.TVShow;

import java.util.ArrayList;

// Endless carousel adapter: the items are repeated 200 times, each bound with poster and title.
public final class PosterGridAdapter extends RecyclerView.Adapter {
	public final AppCompatActivity fragment;
	public final ArrayList items;
	public final CarouselView gridView;
	public final String title;
	public final DetailsBinder callbacks;
	public final int itemCount;

	public PosterGridAdapter(AppCompatActivity fragment, ArrayList items, CarouselView gridView, String title, DetailsBinder callbacks) {
		this.fragment = fragment;
		this.items = items;
		this.gridView = gridView;
		this.title = title;
		this.callbacks = callbacks;
		// With 7 items the adapter reports 1400 positions. An empty list reports 0, so binding
		// never reaches its modulo by zero.
		int n = items.isEmpty() ? 0 : items.size() * 200;
		this.itemCount = n;
		// The carousel gets the real size, 7 in the example above, not the repeated count.
		gridView.setRealItemCount(items.size());
		gridView.setOnSelectionChanged(new ItemSelectListener(this, 0));
		gridView.setOnItemClick(new ItemSelectListener(this, 1));
		if (!items.isEmpty())
			gridView.post(new DispatchRunnable(2, this));
	}

	@Override
	public final int getItemCount() {
		return itemCount;
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		PosterViewHolder vh = (PosterViewHolder) holder;
		TextView tv = vh.title;
		ImageView iv = vh.poster;
		// With 7 items, position 1403 binds item 3. An item that is neither a Movie nor a TVShow
		// keeps whatever poster and title the recycled holder already shows.
		Object item = items.get(position % items.size());
		if (item instanceof Movie) {
			Movie mov = (Movie) item;
			String poster = mov.getPoster();
			ImageLoader imageLoader = Coil.imageLoader(iv.getContext());
			ImageRequest.Builder builder = new ImageRequest.Builder(iv.getContext());
			builder.data(poster);
			builder.target(iv);
			builder.crossfade(true);
			// Every poster is requested at a fixed 300 by 450 size with crossfade.
			builder.size(300, 450);
			imageLoader.enqueue(builder.build());
			LruCache textCache = HtmlTextCleaner.textCache;
			tv.setText(HtmlTextCleaner.stripHtml(mov.getTitle()));
		} else if (item instanceof TVShow) {
			TVShow tv2 = (TVShow) item;
			String poster = tv2.getPoster();
			ImageLoader imageLoader = Coil.imageLoader(iv.getContext());
			ImageRequest.Builder builder = new ImageRequest.Builder(iv.getContext());
			builder.data(poster);
			builder.target(iv);
			builder.crossfade(true);
			builder.size(300, 450);
			imageLoader.enqueue(builder.build());
			LruCache textCache = HtmlTextCleaner.textCache;
			tv.setText(HtmlTextCleaner.stripHtml(tv2.getTitle()));
		}
		// The overlay is hidden and the item view made unfocusable on every bind. A recycled
		// holder therefore never keeps an overlay from an earlier use, and single items cannot
		// take focus.
		vh.overlay.setVisibility(8);
		vh.itemView.setFocusable(false);
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(2131558447, parent, false);
		Intrinsics.checkNotNull(view);
		return new PosterViewHolder(view);
	}
}
