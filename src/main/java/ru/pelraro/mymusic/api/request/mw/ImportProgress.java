/*
 * Polls the progress of a music import from an external service; instances come from the vk() and
 * ok() factories, since the constructor is protected. The reply becomes a Response holding whether
 * a task exists, its Status, and the imported and total counts. Each value defaults to false or 0
 * when absent.
 */
package ru.pelraro.mymusic.api.request.mw;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ru.pelraro.mymusic.api.RequestGet;

public class ImportProgress extends MwRequest implements RequestGet {
	private final String mService;

	protected ImportProgress(String service) {
		mService = service;
	}

	@Override
	protected String getApiMethod(Context context) {
		return "audio.import_process";
	}

	@Override
	protected void setUrlParameters(Context context, Map parameters) {
		super.setUrlParameters(context, parameters);
		parameters.put("resource", mService);
	}

	@Override
	protected Response parseResponse(String data) throws JSONException {
		final JSONObject root = new JSONObject(data);

		final boolean taskExists = root.optInt("task_exists") == 1;
		// The status text must match a lowercase constant name exactly.
		final Status status = parseStatus(root.optString("status"));
		int total = root.optInt("total");
		int imported = root.optInt("imported");
		return new Response(taskExists, status, imported, total);
	}

	@NonNull
	private Status parseStatus(String status) {
		// Any text that is not a constant name, including a missing field, falls back to nothing
		// instead of throwing.
		try {
			return Status.valueOf(status);
		} catch (IllegalArgumentException e) {
			return Status.nothing;
		}
	}

	public static ImportProgress vk() {
		return new ImportProgress("vk");
	}

	public static ImportProgress ok() {
		return new ImportProgress("ok");
	}

	public static final class Response {
		public final boolean taskExists;
		public final Status status;
		public final int imported;
		public final int total;

		/**
		 * The argument order is imported before total.
		 */
		public Response(boolean taskExists, Status status, int imported, int total) {
			this.taskExists = taskExists;
			this.status = status;
			this.imported = imported;
			this.total = total;
		}
	}

	public enum Status {
		nothing, pending, progress, done;

		/**
		 * Cached copy of values(), so callers avoid the new array each values() call creates.
		 */
		public static final Status[] VALUES = values();
	}
}
