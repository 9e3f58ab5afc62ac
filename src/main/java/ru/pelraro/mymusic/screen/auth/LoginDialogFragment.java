/*
 * Builds the email and password login dialog and connects its buttons to listener classes.
 * PositiveClickListener reads getEmail and getPassword. NegativeClickListener hides the keyboard,
 * and ForgotListener calls startPasswordChange. View fields are filled while the dialog is created
 * and reset in onDestroyView, while the fragment object itself is retained. The positive button's
 * handler is attached in onResume, because the dialog's buttons exist only after the dialog is
 * shown.
 */
package ru.pelraro.mymusic.screen.auth;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.lanberen.hlplib.utils.Utils;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.base.BaseDialogFragment;
import ru.pelraro.mymusic.utils.Constants;

public class LoginDialogFragment extends BaseDialogFragment {
    EditText mEmailEdit;
    EditText mPasswordEdit;
    Spinner mEmailSpinner;
    /**
     * Found once in onCreateDialog rather than in setViews, this is the view the keyboard is
     * requested for in onResume.
     */
    View mEditEmail;

    /**
     * Wraps the view intent in a chooser with no title, so the user picks which app opens the
     * page.
     */
    public static void startPasswordChange(final Context context) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://touch.pelraro.ru/passremind"));
        context.startActivity(Intent.createChooser(intent, null));
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment object across configuration changes, which is why onDestroyView has
        // to reassign the view fields.
        setRetainInstance(true);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.auth_login_dialog_title);

        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.l_login_dialog, null);
        mEditEmail = view.findViewById(R.id.auth_login_dialog_edit_email);
        onCustomViewCreated(view, savedInstanceState);

        builder.setView(view);
        // AlertDialog dismisses itself after a button click even with a null listener. onResume
        // replaces the button's own click listener, so a click with bad input leaves the dialog
        // open.
        builder.setPositiveButton(R.string.auth_login_dialog_login, null);
        builder.setNegativeButton(android.R.string.cancel, new NegativeClickListener(this));

        return builder.create();
    }

    @Override
    public void onResume() {
        super.onResume();

        final AlertDialog dialog = (AlertDialog) getDialog();
        final Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

        // The tag marks that this setup already ran, so later resumes of the same dialog neither
        // add the listener again nor request the keyboard again.
        if (positiveButton.getTag() == null) {
            positiveButton.setOnClickListener(new PositiveClickListener(this));
            positiveButton.setTag(true);

            mPasswordEdit.post(new Runnable() {
                @Override
                public void run() {
                    final InputMethodManager manager =
                            (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.showSoftInput(mEditEmail, 1);
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hides the keyboard for whichever view has focus when the fragment pauses; with no
        // focused view there is nothing to hide.
        final View focusedView = getActivity().getCurrentFocus();
        if (focusedView != null) {
            final InputMethodManager manager =
                    (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
    }

    @Override
    public void onDestroyView() {
        // Called before super.onDestroyView, so the three fields are reassigned from a null view
        // while the dialog still exists.
        setViews(null);
        super.onDestroyView();
    }

    private void onCustomViewCreated(final View view, final Bundle savedInstanceState) {
        setViews(view);

        mEmailEdit.addTextChangedListener(new EmailTextWatcher(this));

        final ArrayAdapter<String> adapter =
                new ArrayAdapter<>(getActivity(),
                        android.R.layout.simple_spinner_item, Constants.MAIL_DOMAINS);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mEmailSpinner.setAdapter(adapter);

        final View forgotBtn = view.findViewById(R.id.auth_login_dialog_forgot_password_btn);
        forgotBtn.setOnClickListener(new ForgotListener(this));
    }

    private void setViews(final View view) {
        mEmailEdit = Utils.findViewById(view, R.id.auth_login_dialog_edit_email);
        mPasswordEdit = Utils.findViewById(view, R.id.auth_login_dialog_edit_password);
        mEmailSpinner = Utils.findViewById(view, R.id.auth_login_dialog_spinner);
    }

    /**
     * Returns null for an empty field. Input with no '@' gets the spinner's selected item appended
     * as text, so the user can type just the name. Input containing '@' is returned as typed, and
     * the spinner is ignored.
     */
    final String getEmail() {
        String mailName;

        mailName = mEmailEdit.getText().toString();
        if (TextUtils.isEmpty(mailName)) {
            mailName = null;
        } else {
            if (!mailName.contains("@")) {
                mailName += mEmailSpinner.getSelectedItem();
            }
        }

        return mailName;
    }

    final String getPassword() {
        return mPasswordEdit.getText().toString();
    }
}
