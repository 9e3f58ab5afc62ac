/*
 * Drives sign-in, registration and logout through the real screens against a MusicServer that is
 * started before each test and stopped after it. Each test clicks buttons or dialog buttons and
 * then polls with waitFor for the asynchronous outcome: the login state in AppPreferences, a
 * toast, a fragment found by its tag, or the calls the server recorded. Private helpers build the
 * entry paths. openLoginDialog gives the mail login dialog, pickDeviceAccount gives the
 * device-account chooser, and openRegisterForm gives a filled registration form. waitForSmsDialog
 * waits until the server has issued a code for PHONE before it fetches the SMS dialog.
 */
package ru.pelraro.mymusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.pelraro.mymusic.TestHost.waitFor;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.Preference;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.preference.PreferenceFragment;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import ru.pelraro.mymusic.api.model.AuthInfo;
import ru.pelraro.mymusic.base.AppPreferences;
import ru.pelraro.mymusic.base.AuthType;
import ru.pelraro.mymusic.screen.StartupActivity;
import ru.pelraro.mymusic.screen.auth.ChooseAccountDialog;
import ru.pelraro.mymusic.screen.auth.LoginDialog;
import ru.pelraro.mymusic.screen.auth.MrimDisabledDialog;
import ru.pelraro.mymusic.screen.auth.RegisterActivity;
import ru.pelraro.mymusic.screen.auth.SmsCodeDialogFragment;
import ru.pelraro.mymusic.screen.music.MusicActivity;
import ru.pelraro.mymusic.screen.settings.SettingsActivity;
import server.MusicServer;

/** Sign-in, registration and logout from the launcher against the server stand-in (jobs 4, 5, 7, 12). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AuthTest {

    /**
     * The account type "ru.pelraro" is also the token type that pickDeviceAccount stores and
     * refusedDeviceTokenIsDroppedAndAppRestarts peeks, so the app looks tokens up under that same
     * type.
     */
    private static final Account DEVICE_ACCOUNT = new Account("anna@pelraro.ru", "ru.pelraro");
    /**
     * The registration form is given "+" + PHONE, while the server's SMS code is looked up by
     * these bare digits.
     */
    private static final String PHONE = "79161234567";
    private MusicServer server;

    @Before
    public void startServer() throws Exception {
        TestHost.setUpGraphics();
        // Each test gets its own server. The @After method stops it even when the test fails, so a
        // failing test does not leave the server running into the next test.
        server = TestHost.startServer();
    }

    @After
    public void stopServer() {
        TestHost.stopServer(server);
    }

    @Test
    public void logInWithMailAndPassword() throws Exception {
        StartupActivity activity = Robolectric.buildActivity(StartupActivity.class).setup().get();
        AlertDialog dialog = openLoginDialog(activity);
        ((EditText) dialog.findViewById(R.id.edit_email)).setText("anna@example.ru");
        ((EditText) dialog.findViewById(R.id.edit_password)).setText("secret1");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Saving the login and finishing the activity can happen at different moments, so each is
        // waited for on its own before the next intent is read.
        waitFor(AppPreferences::isLoggedIn);
        assertEquals("anna@example.ru", AppPreferences.getAuthEmail());
        waitFor(activity::isFinishing);
        assertEquals(MusicActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginRefusals() throws Exception {
        StartupActivity activity = Robolectric.buildActivity(StartupActivity.class).setup().get();
        AlertDialog dialog = openLoginDialog(activity);
        EditText email = (EditText) dialog.findViewById(R.id.edit_email);
        EditText password = (EditText) dialog.findViewById(R.id.edit_password);
        // An empty field is refused before anything is sent.
        email.setText("anna@example.ru");
        // Only the e-mail is filled in, so the click must be refused locally with a toast. The
        // check on the server's calls shows no token request was sent.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(activity.getString(R.string.auth_fields_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(server.getCalls().toString().contains("/oauth/token"));

        // The toast record is cleared so the waitFor below sees only the toast from the wrong
        // password, not the one from the empty field.
        ShadowToast.reset();
        password.setText("wrong");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.auth_error_login_failed), ShadowToast.getTextOfLatestToast());

        // A mail login the service has switched off gets its own dialog.
        email.setText("old@example.ru");
        password.setText("secret4");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(MrimDisabledDialog.class.getName()) != null);
        assertFalse(AppPreferences.isLoggedIn());
    }

    @Test
    public void logInWithDeviceAccount() throws Exception {
        // The mail app holds a token of the service for the account; here one the server issued for anna.
        String token;
        // The token is fetched straight from the server's /oauth/token with a password grant. The
        // \A delimiter makes Scanner return the whole response body as one token, which is then
        // parsed as JSON.
        try (Scanner in = new Scanner(new URL(server.getBaseUrl()
                + "/oauth/token?grant_type=password&username=anna@example.ru&password=secret1").openStream(), "UTF-8")) {
            token = new JSONObject(in.useDelimiter("\\A").next()).getString("access_token");
        }
        StartupActivity activity = pickDeviceAccount(token);
        waitFor(AppPreferences::isLoggedIn);
        assertEquals("1001", AppPreferences.getAuthUid());
        waitFor(activity::isFinishing);
        assertEquals(MusicActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedDeviceTokenIsDroppedAndAppRestarts() throws Exception {
        // The server does not accept "stale", so the device-account login must fail.
        StartupActivity activity = pickDeviceAccount("stale");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.auth_error_login_failed), ShadowToast.getTextOfLatestToast());
        // peekAuthToken returning null shows the app removed the refused token from
        // AccountManager, so a restart does not try it again.
        assertEquals(null, AccountManager.get(activity).peekAuthToken(DEVICE_ACCOUNT, "ru.pelraro"));
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartupActivity.class.getName(), restart.getComponent().getClassName());
        assertFalse(AppPreferences.isLoggedIn());
    }

    @Test
    public void accountsPermissionAnswerPicksTheDialog() {
        // Refused: the mail login dialog, once the activity resumes.
        ActivityController<StartupActivity> refused = Robolectric.buildActivity(StartupActivity.class).setup();
        // GET_ACCOUNTS has not been granted at this point, so the click asks for it. The request
        // code is kept and later reused for the second activity.
        refused.get().findViewById(R.id.button_login).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(refused.get()).getLastRequestedPermission();
        assertEquals(Manifest.permission.GET_ACCOUNTS, request.requestedPermissions[0]);
        refused.get().onRequestPermissionsResult(request.requestCode, new String[]{Manifest.permission.GET_ACCOUNTS}, new int[]{PackageManager.PERMISSION_DENIED});
        // The result was handed to the activity directly. The pause and resume cycle supplies the
        // resume at which the dialog appears, and the dialog is then found by its class name as
        // the tag.
        refused.pause().resume();
        assertNotNull(refused.get().getSupportFragmentManager().findFragmentByTag(LoginDialog.class.getName()));

        // Granted with an account on the device: the account chooser.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(DEVICE_ACCOUNT);
        ActivityController<StartupActivity> granted = Robolectric.buildActivity(StartupActivity.class).setup();
        granted.get().findViewById(R.id.button_login).performClick();
        // The permission is granted in the shadow before the result arrives, so any check the app
        // makes then sees it as granted. The first activity's request code is reused, which relies
        // on the launcher asking with the same code each time.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        granted.get().onRequestPermissionsResult(request.requestCode, new String[]{Manifest.permission.GET_ACCOUNTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        granted.pause().resume();
        assertNotNull(granted.get().getSupportFragmentManager().findFragmentByTag(ChooseAccountDialog.class.getName()));
    }

    @Test
    public void registerWithSmsCode() throws Exception {
        FragmentActivity activity = openRegisterForm();
        ((EditText) activity.findViewById(R.id.edit_email)).setText("ivan.petrov");
        activity.findViewById(R.id.button_register).performClick();

        AlertDialog dialog = waitForSmsDialog(activity);
        ((EditText) dialog.findViewById(R.id.edit_code)).setText(server.getSmsCode(PHONE));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(AppPreferences::isLoggedIn);
        assertEquals("ivan.petrov@pelraro.ru", AppPreferences.getAuthEmail());
        waitFor(activity::isFinishing);
        assertEquals(MusicActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registerErrorsShowAtTheirFields() throws Exception {
        FragmentActivity activity = openRegisterForm();
        // The server refuses a taken address; the form shows it under the e-mail field.
        ((EditText) activity.findViewById(R.id.edit_email)).setText("anna@example.ru");
        activity.findViewById(R.id.button_register).performClick();
        TextView emailHelper = (TextView) activity.findViewById(R.id.helper_email);
        waitFor(() -> emailHelper.getText().length() > 0);
        assertEquals(activity.getString(R.string.auth_error_email_exists), emailHelper.getText().toString());

        // A wrong SMS code is shown under the code field and does not log in.
        ((EditText) activity.findViewById(R.id.edit_email)).setText("ivan.petrov");
        activity.findViewById(R.id.button_register).performClick();
        AlertDialog dialog = waitForSmsDialog(activity);
        ((EditText) dialog.findViewById(R.id.edit_code)).setText(server.getSmsCode(PHONE).equals("111111") ? "222222" : "111111");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TextView codeHelper = (TextView) dialog.findViewById(R.id.helper_code);
        waitFor(() -> codeHelper.getText().length() > 0);
        assertEquals(activity.getString(R.string.auth_error_code_invalid), codeHelper.getText().toString());
        // A wrong code leaves the user logged out, while the error is shown in helper_code inside
        // the dialog.
        assertFalse(AppPreferences.isLoggedIn());
    }

    @Test
    public void logoutReturnsToStartup() throws Exception {
        AuthInfo info = new AuthInfo();
        info.uid = "1001";
        info.accessToken = "access";
        info.refreshToken = "refresh";
        info.expiresIn = 3600;
        // Stores an e-mail login and a GCM token so logout has state to clear and a device to
        // unregister on the server.
        AppPreferences.saveAuthWithEmail(info, "anna@example.ru", AuthType.MW);
        AppPreferences.setGcmToken("push-1");
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragment settings = (PreferenceFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
        Preference logout = settings.findPreference(activity.getString(R.string.preference_key_logout));
        // The preference's click listener is called directly instead of clicking a row of the
        // preference list.
        logout.getOnPreferenceClickListener().onPreferenceClick(logout);

        // These checks run right after the click with no wait, so clearing the local login, e-mail
        // and GCM token happens synchronously. Only the unregister call to the server is waited
        // for.
        assertFalse(AppPreferences.isLoggedIn());
        assertEquals(null, AppPreferences.getAuthEmail());
        assertEquals(null, AppPreferences.getGcmToken());
        // The device is taken off the server's push list.
        waitFor(() -> server.getCalls().toString().contains("mobile.unregister"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartupActivity.class.getName(), next.getComponent().getClassName());
        // The restart intent must carry FLAG_ACTIVITY_CLEAR_TASK. The bit test holds whatever
        // other flags are set.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // Launching that intent must show the launcher's buttons and not forward to MusicActivity,
        // since no login is saved any more.
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class, next).setup().get();
        assertFalse(startup.isFinishing());
        assertNotNull(startup.findViewById(R.id.button_login));
    }

    /** A mail account holding the token on the device, then button_login and a click on the account the chooser lists. */
    private static StartupActivity pickDeviceAccount(String token) {
        // The permission is granted before the click so no permission request gets in the way. The
        // account and its token are stored before the activity exists, so the chooser lists them
        // at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        shadowOf(accounts).addAccount(DEVICE_ACCOUNT);
        accounts.setAuthToken(DEVICE_ACCOUNT, "ru.pelraro", token);
        StartupActivity activity = Robolectric.buildActivity(StartupActivity.class).setup().get();
        activity.findViewById(R.id.button_login).performClick();
        ShadowLooper.idleMainLooper();
        ChooseAccountDialog chooser = (ChooseAccountDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(ChooseAccountDialog.class.getName());
        ListView list = ((AlertDialog) chooser.getDialog()).getListView();
        // Exactly one entry, shown by the account's name.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(DEVICE_ACCOUNT.name, list.getAdapter().getItem(0).toString());
        // The list drops clicks within 500 ms of uptime 0 (device uptime is always past that).
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // Position 0 and id 0 select the single account. The caller then waits for either a login
        // or a toast.
        list.performItemClick(list.getChildAt(0), 0, 0);
        return activity;
    }

    /** button_register, then the form filled but for the e-mail, the agreement checked. */
    private static FragmentActivity openRegisterForm() {
        StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
        // The register button starts RegisterActivity. That started intent is captured and used to
        // build the form, as Android would.
        startup.findViewById(R.id.button_register).performClick();
        Intent register = shadowOf(startup).getNextStartedActivity();
        FragmentActivity activity = Robolectric.buildActivity(RegisterActivity.class, register).setup().get();
        ((EditText) activity.findViewById(R.id.edit_first_name)).setText("Ivan");
        ((EditText) activity.findViewById(R.id.edit_last_name)).setText("Petrov");
        activity.findViewById(R.id.button_birthday).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so 2 sets 15 March 1990.
        date.updateDate(1990, 2, 15);
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the date chosen in the dialog reach the form before the gender dialog is
        // opened.
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.button_gender).performClick();
        ListView genders = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Takes the first gender in the list. The e-mail is filled in later by each test.
        genders.performItemClick(genders.getChildAt(0), 0, 0);
        ((EditText) activity.findViewById(R.id.edit_password)).setText("Zebra2024x");
        ((EditText) activity.findViewById(R.id.edit_phone)).setText("+" + PHONE);
        ((CheckBox) activity.findViewById(R.id.checkbox_agreement)).setChecked(true);
        return activity;
    }

    private AlertDialog waitForSmsDialog(FragmentActivity activity) throws Exception {
        waitFor(() -> server.getSmsCode(PHONE) != null);
        // The SMS dialog is looked up by its simple class name, unlike LoginDialog and
        // ChooseAccountDialog, which use their full class name as the tag.
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(SmsCodeDialogFragment.class.getSimpleName())).getDialog();
    }

    /** button_login with the accounts permission granted and no accounts on the device: the mail login dialog. */
    private static AlertDialog openLoginDialog(StartupActivity activity) {
        // The permission is granted but no account is added, so the click must lead to the mail
        // login dialog and not to the chooser. Idling lets the dialog fragment attach before it is
        // looked up.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        activity.findViewById(R.id.button_login).performClick();
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(LoginDialog.class.getName())).getDialog();
    }
}
