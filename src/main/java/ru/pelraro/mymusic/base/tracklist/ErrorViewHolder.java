/*
 * Holds the error row's text and retry button for PrefetchFooterAdapter, attaching the given retry
 * listener once when the holder is created rather than on each bind.
 */
package ru.pelraro.mymusic.base.tracklist;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ru.pelraro.mymusic.R;

class ErrorViewHolder extends RecyclerView.ViewHolder {
    public final TextView failText;
    public final Button retryButton;

    public ErrorViewHolder(View itemView, View.OnClickListener reloadListener) {
        super(itemView);

        this.failText = (TextView) itemView.findViewById(R.id.fail_text);
        this.retryButton = (Button) itemView.findViewById(R.id.retry_button_2);
        this.retryButton.setOnClickListener(reloadListener);
    }
}
