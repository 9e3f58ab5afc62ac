/*
 * Confirms a registration with an SMS code inside an alert dialog. onCreate reads the registration
 * id, email, password and phone from the arguments and, on first creation only, starts
 * SendCodeRequest. Pressing OK checks that a code was typed and starts ConfirmCodeRequest;
 * requestCode resends the code, and register starts PasswordAuthRequest with the stored email and
 * password. All requests run as loaders through getApiHelper, and listener classes in this package
 * react to their results.
 */
package ru.pelraro.mymusic.screen.auth;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.request.auth.PasswordAuthRequest;
import ru.pelraro.mymusic.api.request.signup.ConfirmCodeRequest;
import ru.pelraro.mymusic.api.request.signup.SendCodeRequest;
import ru.pelraro.mymusic.base.LifeCycleFragment;
import ru.pelraro.mymusic.utils.AppUtils;
import ru.pelraro.mymusic.widget.HelperTextView;

public class SmsCodeDialogFragment extends LifeCycleFragment implements View.OnClickListener {
	
	/**
	 * Argument keys built by AppUtils.getPrefKey; callers must put all four into the arguments
	 * Bundle.
	 */
	public static final String ARG_REG_ID = AppUtils.getPrefKey(SmsCodeDialogFragment.class, "REG_ID");
	public static final String ARG_EMAIL = AppUtils.getPrefKey(SmsCodeDialogFragment.class, "EMAIL");
	public static final String ARG_PASSWORD = AppUtils.getPrefKey(SmsCodeDialogFragment.class, "PASSWORD");
	public static final String ARG_PHONE = AppUtils.getPrefKey(SmsCodeDialogFragment.class, "PHONE");
	
	private String regId;
	/**
	 * Package-private, unlike the other values, so other classes in this package can read the
	 * email.
	 */
	String email;
	private String password;
	private String phone;
	
	EditText codeInput;
	HelperTextView codeHelper;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// getArguments must be non-null; a key that is missing leaves its field null.
		regId = args.getString(ARG_REG_ID);
		email = args.getString(ARG_EMAIL);
		password = args.getString(ARG_PASSWORD);
		phone = args.getString(ARG_PHONE);
		
		// Skipped on recreation, so rotating the screen does not send a second SMS.
		if (savedInstanceState == null) {
			getApiHelper().startLoader(new SendCodeRequest(regId, phone, email), new RegisterErrorListener(this));
		}
	}
	
	/**
	 * Replaces the OK button's click handler after the dialog is shown. AlertDialog's own handler
	 * dismisses on every click, while onClick here keeps the dialog open when the code is empty.
	 */
	@Override
	public void onResume() {
		super.onResume();
		((AlertDialog)getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(this);
	}
	
	@SuppressLint("InflateParams")
    @Override
	public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
		b.setTitle(R.string.auth_register_title);
		View view = LayoutInflater.from(b.getContext()).inflate(R.layout.fr_auth_sms_code, null);
		
		setupViews(view, savedInstanceState);
		
		b.setView(view);
		// A null listener here only creates the button; onResume attaches the real handler.
		b.setPositiveButton(android.R.string.ok, null);
		b.setNegativeButton(R.string.cancel, null);
		
		return b.create();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Rebinds the view fields against a null root once the view is destroyed.
		bindViews(null);
	}
	
	private void setupViews(View rootView, Bundle savedInstanceState) {
		bindViews(rootView);
		
		// The "request code" view starts a resend through RetryClickListener.
		rootView.findViewById(R.id.text_request_code).setOnClickListener(new RetryClickListener(this));
	}
	
	private void bindViews(View rootView) {
		//noinspection ConstantConditions
		codeInput = (EditText) AppUtils.findOptionalView(rootView, R.id.edit_code);
		codeHelper = (HelperTextView) AppUtils.findOptionalView(rootView, R.id.helper_code);
	}
	
	@Override
	public void onClick(View v) {
		// A code made only of spaces trims to "" and gets the same empty-code error as no input.
		String code = readCode();
		if (TextUtils.isEmpty(code)) {
			codeHelper.setErrorText(R.string.auth_error_code_empty);
		} else {
			verifyCode(code);
		}
	}
	
	/**
	 * Does nothing while the api helper already holds a SendCodeRequest, so repeated taps do not
	 * send several SMS; dismissOnFail decides whether a failure closes the dialog.
	 */
	void requestCode(boolean dismissOnFail) {
		if (!getApiHelper().hasType(SendCodeRequest.class)) {
			getApiHelper().startLoader(new SendCodeRequest(regId, phone, email), new ResendErrorListener(this, dismissOnFail), true);
		}
	}
	
	private void verifyCode(String code) {
		// The registration id and email go with the code; LoginRequestListener handles the result.
		getApiHelper().startLoader(new ConfirmCodeRequest(regId, code, email), new LoginRequestListener(this), true);
	}
	
	final void register() {
		// Signs in with the email and password from the arguments; LoginSuccessListener handles
		// the result.
		getApiHelper().startLoader(new PasswordAuthRequest(email, password), new LoginSuccessListener(this), true);
	}
	
	private String readCode() {
		return codeInput.getText().toString().trim();
	}
}
