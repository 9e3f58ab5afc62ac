/*
 * Stores one event and then sends events according to a criterion, once the parent command's step
 * succeeds.
 */
package ru.pelraro.android.mytracker.async.commands;

import android.content.Context;

import ru.pelraro.android.mytracker.TrackerParams;
import ru.pelraro.android.mytracker.database.MyTrackerDBHelper;
import ru.pelraro.android.mytracker.enums.CriterionSend;
import ru.pelraro.android.mytracker.models.events.Event;

/**
 * Вставка события в бд и отправка событий
 */
public class TrackEventCommand extends EventsActionCommand {

	private Event event;
	private CriterionSend criterion;

	public TrackEventCommand(String storeName, Event event, CriterionSend criterion,
							 MyTrackerDBHelper helper, TrackerParams params, Context context) {
		super(storeName, helper, params, context);
		this.event = event;
		this.criterion = criterion;
	}

	@Override
	protected AsyncCommandResult execute() {
		AsyncCommandResult res = super.execute();
		// A failed parent step skips both the insert and the send.
		if (res.isSuccess()) {

			// Insert event
			boolean success = insertEvent(event);

			// Send events
			res.setSuccess(success ? sendEvents(criterion) : success);
		}
		return res;
	}

}
