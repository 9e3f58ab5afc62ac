/*
 * Reports the end of setting the ringtone by hiding the progress bar and showing the set button
 * again. On success it shows a short toast, finishes the fragment with cache clearing and logs a
 * FlurryStats event. On any exception it shows a long error toast instead.
 */
package ru.pelraro.mymusic.screen.ringtone;

import android.view.View;
import android.widget.Toast;

import com.lanberen.hlplib.task.TaskCallback;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.service.stats.FlurryStats;

class SetRingtoneCallback extends TaskCallback<Void> {
	final RingtoneFragment fragment;

	SetRingtoneCallback(RingtoneFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onComplete(Void result, Exception e) {
		super.onComplete(result, e);

		fragment.mProgressBarSet.setVisibility(View.GONE);
		fragment.mButtonSet.setVisibility(View.VISIBLE);

		if (e == null) {
			Toast.makeText(fragment.getActivity(), R.string.ringtone_set_success, Toast.LENGTH_SHORT).show();
			fragment.finishAndClearCache();
			FlurryStats.logEvent("\u0420\u0438\u043d\u0433\u0442\u043e\u043d. \u0423\u0441\u0442\u0430\u043d\u043e\u0432\u043b\u0435\u043d");
		} else {
			Toast.makeText(fragment.getActivity(), R.string.ringtone_set_error, Toast.LENGTH_LONG).show();
		}
	}
}
