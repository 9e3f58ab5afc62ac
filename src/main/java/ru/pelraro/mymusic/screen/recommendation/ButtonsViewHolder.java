/*
 * Holds the positive and negative buttons, which are looked up once at construction.
 * bindListeners, which ButtonsItem calls on every bind, gives each button a new
 * ButtonClickListener that forwards clicks to the fragment.
 */
package ru.pelraro.mymusic.screen.recommendation;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import ru.pelraro.mymusic.R;

class ButtonsViewHolder extends RecyclerView.ViewHolder {
	final RecommendationsFragment screen;
	private Button positiveButton;
	private Button negativeButton;

	public ButtonsViewHolder(RecommendationsFragment screen, View itemView) {
		super(itemView);
		this.screen = screen;
		this.negativeButton = ((Button) itemView.findViewById(R.id.button_negative));
		this.positiveButton = ((Button) itemView.findViewById(R.id.button_positive));
	}

	public void bindListeners() {
		// setOnClickListener replaces any earlier listener, so repeated binds do not stack
		// handlers.
		positiveButton.setOnClickListener(new ButtonClickListener(screen));
		negativeButton.setOnClickListener(new ButtonClickListener(screen));
	}
}
