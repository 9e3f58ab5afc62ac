/*
 * Shows a text message in a small popup activity that closes when its button is tapped. The static
 * showMessage methods start it with the text as an intent extra, and onCreate puts that text into
 * the layout. While the popup exists, any local broadcast with KILL_ACTION reaches KillReceiver.
 * The receiver is registered in onCreate and unregistered in onDestroy.
 */
package ru.pelraro.mymusic.screen.auth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import ru.pelraro.mymusic.R;

public class ConfirmPermissionPopupActivity extends FragmentActivity {
	
	private static final String MESSAGE_KEY = "message";
	
	/**
	 * Action that other components send through LocalBroadcastManager to close an open popup.
	 */
	public static final String KILL_ACTION = "kill";
	
	/**
	 * One receiver instance per activity, so the object unregistered in onDestroy is the same one
	 * registered in onCreate.
	 */
	private BroadcastReceiver killReceiver = new KillReceiver(this);
	
	public static void showMessage(Context context, int messageRes) {
		// getText keeps any styling in the string resource, because the text is passed on as a
		// CharSequence.
		showMessage(context, context.getText(messageRes));
	}
	
	public static void showMessage(Context context, CharSequence message) {
		context.startActivity(new Intent(context, ConfirmPermissionPopupActivity.class)
									  .putExtra(MESSAGE_KEY, message));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.ac_popup);
		
		TextView message = (TextView) findViewById(R.id.message);
		View closeButton = findViewById(R.id.close_button);
		
		// Reads the extra as a CharSequence, matching how showMessage stored it.
		message.setText(getIntent().getCharSequenceExtra(MESSAGE_KEY));
		closeButton.setOnClickListener(new FinishClickListener(this));
		
		LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(KILL_ACTION);
		// Registration stays active until onDestroy, so a kill broadcast also closes a popup that
		// is not in front.
		broadcastManager.registerReceiver(killReceiver, filter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
		broadcastManager.unregisterReceiver(killReceiver);
	}
}
