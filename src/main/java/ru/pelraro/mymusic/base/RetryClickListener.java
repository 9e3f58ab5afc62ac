/*
 * Click listener shared by the state fragment's retry buttons; each click calls reload.
 */
package ru.pelraro.mymusic.base;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final StateViewFragment fragment;

    RetryClickListener(StateViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.reload();
    }
}
