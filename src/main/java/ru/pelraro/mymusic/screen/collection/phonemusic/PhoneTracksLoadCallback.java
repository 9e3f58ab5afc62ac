/*
 * Receives one page from PhoneTracksLoader for PhoneMusicFragment. For offset 0, an empty result
 * marks the list empty and any other result becomes a new DataHolder whose count is the page size.
 * Later offsets append the page with PAGE_SIZE, using an empty list when the page is empty.
 * Cancellation and progress do nothing.
 */
package ru.pelraro.mymusic.screen.collection.phonemusic;

import android.os.Parcelable;

import com.lanberen.hlplib.task.TaskListener;

import java.util.ArrayList;
import java.util.Collections;

class PhoneTracksLoadCallback implements TaskListener {
    final PhoneMusicFragment fragment;
    final int offset;

	PhoneTracksLoadCallback(PhoneMusicFragment fragment, int offset) {
		this.fragment = fragment;
		this.offset = offset;
	}
	@Override
	public void onComplete(Object result, Exception exception) {
		onPageLoaded((ArrayList) result, exception);
	}

	@Override
	public void onProgress(Object[] values) {
		onProgressUpdate((Void[]) values);
	}

	@Override
	public void onCancelled(Object result, Exception exception) {
		onPageFailed((ArrayList) result, exception);
	}
	public void onPageLoaded(ArrayList result, Exception exception) {
		if (offset == 0) {
			if (result.isEmpty()) {
				fragment.setEmpty();
			} else {
				fragment.updateData((Parcelable) new PhoneMusicFragment.DataHolder(result, result.size()));
			}
		} else if (result.isEmpty()) {
			// Even an empty later page still calls appendPage, with an empty list.
			fragment.appendPage(Collections.emptyList(), PhoneMusicFragment.PAGE_SIZE);
		} else {
			fragment.appendPage(result, PhoneMusicFragment.PAGE_SIZE);
		}

	}

	/**
	 * Cancelled loads arrive here and change nothing in the fragment.
	 */
	public void onPageFailed(ArrayList result, Exception exception) {
	}

	public void onProgressUpdate(Void... values) {
	}

}
