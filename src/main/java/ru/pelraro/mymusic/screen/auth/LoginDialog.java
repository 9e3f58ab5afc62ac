/*
 * Shows an email and password form in an AlertDialog. The positive button is created without a
 * listener and gets SubmitClickListener2 on the first onResume. EmailTextWatcher2 toggles a domain
 * spinner, and getEmail and getPassword give the listener the entered values. The fragment is
 * retained, so view fields are bound on each dialog creation and rebound away in onDestroyView.
 */
package ru.pelraro.mymusic.screen.auth;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.base.LifeCycleFragment;
import ru.pelraro.mymusic.utils.AppUtils;
import ru.pelraro.mymusic.utils.Constants;

public class LoginDialog extends LifeCycleFragment {

    EditText emailField;
    EditText passwordField;
    View emailContainer;
    Spinner emailSpinner;

    public static void openPasswordReminder(Context context) {
        context.startActivity(
                Intent.createChooser(
                        new Intent(Intent.ACTION_VIEW, Uri.parse("https://account.example/passremind")),
                        null
                )
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
        final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.auth_dialog_title);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.fr_auth_login, null);

        // Looked up by the same id as emailField; ShowKeyboardRunnable uses it as the keyboard
        // target.
        emailContainer = dialogView.findViewById(R.id.edit_email);

        setupViews(dialogView, savedInstanceState);

        builder.setView(dialogView);
        // onResume replaces this button's own click listener, which bypasses AlertDialog's handler
        // that dismisses after every button press; the dialog stays open until
        // SubmitClickListener2 closes it.
        builder.setPositiveButton(R.string.auth_enter, null);
        builder.setNegativeButton(R.string.cancel, new KeyboardHideClickListener(this));

        return builder.create();
    }

    @Override
    public void onResume() {
        super.onResume();

        // DialogFragment shows the dialog in onStart, which runs before onResume, so the button
        // exists here.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) getDialog();
        Button positiveButton = dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE);

        // The tag marks that the listener is installed, so later resumes neither add it again nor
        // reopen the keyboard.
        if (positiveButton.getTag() == null) {

            positiveButton.setOnClickListener(new SubmitClickListener2(this));
            positiveButton.setTag(Boolean.TRUE);

            // Posted rather than run directly, so it runs in a later main-loop pass after the
            // dialog is attached.
            passwordField.post(new ShowKeyboardRunnable(this));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // With no focused view there is no window token and nothing to hide.
        View focus = getActivity().getCurrentFocus();
        if (focus != null) {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    @Override
    public void onDestroyView() {
        // Rebinds with a null root before the view goes away, since the retained fragment outlives
        // the dialog's views.
        bindViews(null);
        super.onDestroyView();
    }

    private void setupViews(View view, Bundle savedInstanceState) {
        bindViews(view);
        emailField.addTextChangedListener(new EmailTextWatcher2(this));

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, Constants.EMAIL_DOMAINS);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        emailSpinner.setAdapter(adapter);

        view.findViewById(R.id.text_forgot_password).setOnClickListener(new ForgotPasswordClickListener(this));
    }

    private void bindViews(View view) {
        emailField = (EditText) AppUtils.findOptionalView(view, R.id.edit_email);
        passwordField = (EditText) AppUtils.findOptionalView(view, R.id.edit_password);
        emailSpinner = (Spinner) AppUtils.findOptionalView(view, R.id.spinner_email);
    }

    final String getEmail() {
        String emailText = emailField.getText().toString();

        if (TextUtils.isEmpty(emailText)) {
            return null;
        } else if (emailText.contains("@")) {
            return emailText;
        } else {
            return emailText + emailSpinner.getSelectedItem();
        }
    }

    final String getPassword() {
        return passwordField.getText().toString();
    }
}
