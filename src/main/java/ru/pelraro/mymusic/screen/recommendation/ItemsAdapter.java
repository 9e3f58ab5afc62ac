/*
 * RecyclerView adapter that hands its work to ListItem entries. Each item reports its view type
 * and binds itself, and that view type selects the Mapper in factories that builds the holder.
 */
package ru.pelraro.mymusic.screen.recommendation;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

import ru.pelraro.mymusic.utils.fluent.Mapper;

public class ItemsAdapter extends RecyclerView.Adapter {
	private final List items;
	private final Mapper[] factories;

	public ItemsAdapter(Mapper[] factories, List items) {
		this.items = items;
		this.factories = factories;
	}

	@Override
	public int getItemViewType(int position) {
		return ((ListItem)this.items.get(position)).getViewType();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The view type is the array index. Factories therefore needs an entry at every type the
		// items report, such as 7 for ButtonsItem; a missing entry throws
		// ArrayIndexOutOfBoundsException.
		return (RecyclerView.ViewHolder) this.factories[viewType].apply(parent);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		((ListItem)this.items.get(position)).bind(holder);
	}

	@Override
	public int getItemCount() {
		return this.items.size();
	}
}
