/*
 * Holder for a single text view, found by R.id.text once at construction. setTitle replaces its
 * text on every bind.
 */
package ru.pelraro.mymusic.screen.recommendation;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import ru.pelraro.mymusic.R;

class TitleViewHolder extends RecyclerView.ViewHolder {
	public final TextView titleView;

	public TitleViewHolder(View v) {
		super(v);
		this.titleView = (TextView) v.findViewById(R.id.text);
	}

	void setTitle(CharSequence title) {
		this.titleView.setText(title);
	}
}
