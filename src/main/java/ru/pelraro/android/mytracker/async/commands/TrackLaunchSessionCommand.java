/*
 * Records a launch event and a session event and then sends events under the time-interval
 * criterion, once the parent command's step succeeds.
 */
package ru.pelraro.android.mytracker.async.commands;

import android.content.Context;

import ru.pelraro.android.mytracker.TrackerParams;
import ru.pelraro.android.mytracker.database.MyTrackerDBHelper;
import ru.pelraro.android.mytracker.enums.CriterionSend;
import ru.pelraro.android.mytracker.factories.EventsFactory;
import ru.pelraro.android.mytracker.models.events.Event;
import ru.pelraro.android.mytracker.models.events.SessionEvent;

/**
 * Команда на отправку событий запуска и сессии приложения
 */
public class TrackLaunchSessionCommand extends EventsActionCommand {

	private final long lastStopTimestamp;
	private final Event launchEvent;
	private final SessionEvent sessionEvent;

	public TrackLaunchSessionCommand(String storeName, MyTrackerDBHelper helper, TrackerParams params,
									 long lastStopTimestamp, Context context) {
		super(storeName, helper, params, context);
		this.lastStopTimestamp = lastStopTimestamp;
		// Both events are built when the command is created, not when it later runs on the worker
		// thread.
		this.launchEvent = EventsFactory.getStandardEvent("launch");
		this.sessionEvent = EventsFactory.getSessionEvent();
	}

	@Override
	protected AsyncCommandResult execute() {
		AsyncCommandResult res = super.execute();
		if (res.isSuccess()) {

			// Insert launch event
			boolean success = insertEvent(launchEvent);

			// Insert session event
			if (success) {
				// The session insert is passed the last stop timestamp given to the constructor
				// and runs only if the launch insert succeeded.
				success = insertEvent(sessionEvent, lastStopTimestamp);
			}

			// Send
			res.setSuccess(success ? sendEvents(CriterionSend.TIME_INTERVAL) : success);
		}
		return res;
	}
}
