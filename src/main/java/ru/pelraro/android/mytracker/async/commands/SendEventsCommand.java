/*
 * Runs the parent command's step and, if its result is successful, sends stored events using the
 * given criterion, setting the result's success to the send outcome.
 */
package ru.pelraro.android.mytracker.async.commands;

import android.content.Context;

import ru.pelraro.android.mytracker.TrackerParams;
import ru.pelraro.android.mytracker.database.MyTrackerDBHelper;
import ru.pelraro.android.mytracker.enums.CriterionSend;

/**
 * Команда на отправку данных
 */
public class SendEventsCommand extends EventsActionCommand {

	private CriterionSend criterion;

	public SendEventsCommand(String storeName, CriterionSend criterion,
							 MyTrackerDBHelper helper, TrackerParams params, Context context) {
		super(storeName, helper, params, context);
		this.criterion = criterion;
	}

	@Override
	protected AsyncCommandResult execute() {
		AsyncCommandResult res = super.execute();
		// If the parent step fails, the result is returned unchanged and nothing is sent.
		if (res.isSuccess()) {

			// Send events
			res.setSuccess(sendEvents(criterion));
		}
		return res;
	}
}
