/*
 * Shows a no-title dialog where the user types feedback and a reply address, then mails both
 * through MailSender. onCreateView inflates the layout, applies optional title and hint resources
 * from the arguments and wires the send and cancel buttons. onViewCreated then focuses the text
 * and prefills the address. The address comes from the stored auth email if valid. Otherwise it
 * comes from the first device account with a valid address name, which on API 23+ needs
 * READ_CONTACTS and may only arrive later through onRequestPermissionsResult. The email field is
 * shared by these paths and by onSendClicked.
 */
package ru.pelraro.mymusic.screen.music;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.LinkedList;
import java.util.List;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.base.AppPreferences;
import ru.pelraro.mymusic.utils.AppUtils;
import ru.pelraro.mymusic.utils.MailSender;
import ru.pelraro.mymusic.utils.UiUtils;

public class FeedbackDialogFragment extends DialogFragment {

    /**
     * Optional string resource ids for the title and hint; a missing key reads as 0, which keeps
     * the layout's own text.
     */
    public static final String TITLE_KEY = "title";
    public static final String HINT_KEY = "hint";
    /**
     * Optional subject; when absent the subject is SUBJECT_PREFIX followed by the stored auth
     * email.
     */
    public static final String MAIL_SUBJECT_KEY = "mail_subject";
    public static final String SUBJECT_PREFIX = "[Android][Moosic] User feedback: ";
    /**
     * Lets onRequestPermissionsResult recognise the READ_CONTACTS request made by
     * ensureContactsPermission.
     */
    private static final int PERMISSION_REQUEST_CODE = 24;

    /**
     * Reply address found while prefilling or read from the field on send; null until one is set.
     */
    private String email;
    private EditText emailField;

    /**
     * With addSupport true the recipients become one comma-separated string, the android address
     * then the support address. The same flag is also passed on as MailSender's last argument. The
     * uid parameter receives whatever the caller passes, which in onSendClicked is the reply
     * address.
     */
    public static void sendFeedback(String subject, String message, String uid, boolean addSupport) {
        MailSender.getInstance().send(
                subject,
                message,
                uid,
                "sender@feedback.example",
                "android@feedback.example" + (addSupport ? ",support@feedback.example" : ""),
                addSupport
        );
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the system title bar, since the layout supplies its own text_title view; theme 0
        // keeps the default.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Hide keyboard
        if (getActivity() != null) {
            // Only a focused view gives a window token to hide the keyboard from, so with no
            // activity or no focus nothing happens.
            View focused = getActivity().getCurrentFocus();
            if (focused != null) {
                InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(focused.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Show keyboard
        view.post(() -> focusFeedbackText(view));
        // Focusing is posted so it runs after this callback returns. prefillEmail can run at once
        // because onCreateView has already set emailField.
        prefillEmail();
    }

    static void focusFeedbackText(View view) {
        UiUtils.showKeyboard(view.findViewById(R.id.edit_feedback));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_feedback, container, false);
        EditText input = (EditText) view.findViewById(R.id.edit_feedback);
        TextView title = (TextView) view.findViewById(R.id.text_title);
        emailField = (EditText) view.findViewById(R.id.edit_email);

        String fallbackSubject = SUBJECT_PREFIX + AppPreferences.getAuthEmail();

        // Change UI data if set in arguments
        Bundle arguments = getArguments();
        if (arguments != null) {
            int titleId = arguments.getInt(TITLE_KEY);
            if (titleId != 0) {
                title.setText(titleId);
            }
            int hintId = arguments.getInt(HINT_KEY);
            if (hintId != 0) {
                input.setHint(hintId);
            }
        }
        view.findViewById(R.id.button_positive).setOnClickListener(vv -> onSendClicked(input, fallbackSubject, vv));
        view.findViewById(R.id.button_negative).setOnClickListener(this::onCancelClicked);
        return view;
    }

    /**
     * The message is trimmed, so whitespace-only text counts as empty; the address is used as
     * typed and must pass isValidEmail. Only when both pass is the mail sent with the support copy
     * and the dialog dismissed. Otherwise a toast names the problem and the dialog stays open.
     */
    final void onSendClicked(EditText input, String fallbackSubject, View vv) {
        String message = input.getText().toString().trim();
        if (!TextUtils.isEmpty(message)) {
            email = emailField.getText().toString();
            if (!TextUtils.isEmpty(email) && AppUtils.isValidEmail(email)) {
                sendFeedback(getArguments() != null ? getArguments().getString(MAIL_SUBJECT_KEY, fallbackSubject) : fallbackSubject, message, email, true);
                dismiss();
            } else {
                Toast.makeText(vv.getContext(), R.string.toast_feedback_wrong_email, Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(vv.getContext(), R.string.toast_feedback_empty, Toast.LENGTH_SHORT).show();
        }
    }

    final void onCancelClicked(View vv) {
        // Hide keyboard
        UiUtils.hideKeyboard(getActivity());
        dismiss();
    }


    private void prefillEmail() {

        // This local shadows the field. If lookup depends on a permission that must first be
        // requested, the field is filled later by onRequestPermissionsResult.
        String email = AppPreferences.getAuthEmail();
        if (!TextUtils.isEmpty(email) && AppUtils.isValidEmail(email)) {
            this.email = email;
        } else {
            if (ensureContactsPermission()) {
                this.email = findAccountEmail();
            }
        }
        if (!TextUtils.isEmpty(this.email)) {
            emailField.setText(this.email);
        }
    }

    /**
     * Returns the first account name, in AccountManager order, that passes isValidEmail, or null
     * when there are no accounts or none match.
     */
    public String findAccountEmail() {
        AccountManager accountManager = AccountManager.get(getContext());
        Account[] accounts = accountManager.getAccounts();
        List<String> validEmails = new LinkedList<>();

        for (Account account : accounts) {
            if (AppUtils.isValidEmail(account.name)) {
                validEmails.add(account.name);
            }
        }

        return !validEmails.isEmpty()
                && validEmails.get(0) != null
                ? validEmails.get(0)
                : null;
    }

    /**
     * Below API 23 there is no runtime permission check, so it returns true. Otherwise it returns
     * true only if READ_CONTACTS is held; if not, it starts an asynchronous request and returns
     * false at once.
     */
    public boolean ensureContactsPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || getActivity().checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            requestPermissions(new String[] {Manifest.permission.READ_CONTACTS}, PERMISSION_REQUEST_CODE);
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The result arrays are empty when the request was interrupted
        if (requestCode == PERMISSION_REQUEST_CODE
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Only the first result is checked because one permission was requested. The lookup
            // may still return null.
            email = findAccountEmail();
            emailField.setText(email);
        }
    }
}
