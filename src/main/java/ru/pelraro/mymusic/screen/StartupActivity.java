/*
 * Login and welcome screen. Already logged-in users are forwarded to MusicActivity at once.
 * Everyone else gets a paged welcome carousel with a parallax background, login buttons, and a
 * privacy policy link, while app configuration loads in the background. Account login asks for
 * GET_ACCOUNTS at runtime. The permission callback only records flags, and onResume then shows
 * either the account chooser or the plain LoginDialog and clears the pending flag.
 */
package ru.pelraro.mymusic.screen;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.request.audio.AppsConfigRequest;
import ru.pelraro.mymusic.base.AppPreferences;
import ru.pelraro.mymusic.base.BaseActivity;
import ru.pelraro.mymusic.screen.auth.ChooseAccountDialog;
import ru.pelraro.mymusic.screen.auth.LoginDialog;
import ru.pelraro.mymusic.screen.music.MusicActivity;
import ru.pelraro.mymusic.utils.AppUtils;
import ru.pelraro.mymusic.utils.AuthProviderUtils;

public class StartupActivity extends BaseActivity {
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_TEXT = "text";
    private static final int PERMISSION_REQUEST_ACCOUNTS = 121;
    static final String TAG = StartupActivity.class.getSimpleName();
    /**
     * Three title string resources, in welcome page order; WELCOME_TEXTS below holds the matching
     * texts in the same order.
     */
    static int[] WELCOME_TITLES = {
            R.string.welcome_page1_title,
            R.string.welcome_page2_title,
            R.string.welcome_page3_title
    };
    static int[] WELCOME_TEXTS = {
            R.string.welcome_page1_text,
            R.string.welcome_page2_text,
            R.string.welcome_page3_text
    };
    /**
     * Horizontal background translation in pixels: the negated background margin dimension, set in
     * onCreate.
     */
    float parallaxOffset;
    /**
     * Set by the permission callback and consumed and cleared in onResume, which decides which
     * login dialog to show.
     */
    private boolean permissionResultPending;
    private boolean accountPermissionGranted;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A logged-in user leaves immediately, so no layout is set and no config request is
        // started.
        if (AppPreferences.isLoggedIn()) {
            MusicActivity.start(this);
            finish();
        } else {
            setContentView(R.layout.ac_login);
            // FLAG_TRANSLUCENT_STATUS is available only from KitKat, so older versions keep an
            // opaque status bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            // Must be assigned before initViews, which reads it to place the background. For
            // example, a 24px margin gives -24.
            parallaxOffset = -getResources().getDimension(R.dimen.login_screen_background_margin);
            initViews();
            // Runs on every creation, including recreation.
            getApiStore().startLoader(new AppsConfigRequest(), new StartupConfigCallback(this));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (permissionResultPending) {
            // Granted with no accounts, and any denial, both fall back to the plain LoginDialog.
            if (accountPermissionGranted && !AuthProviderUtils.getAccounts(this).isEmpty()) {
                showLoginDialog(true);
            } else {
                new LoginDialog()
                        .show(getSupportFragmentManager(), LoginDialog.class.getName());
            }
            // Cleared so that later resumes, for example after returning from another screen, do
            // not reopen a dialog.
            permissionResultPending = false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty grantResults array, which happens when the request is interrupted, counts as
        // denied.
        boolean res = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        switch (requestCode) {
            case PERMISSION_REQUEST_ACCOUNTS: {
                // Only flags are stored here; the dialog is shown from onResume, once the activity
                // is resumed again.
                permissionResultPending = true;
                accountPermissionGranted = res;
                break;
            }
        }
    }

    public void requestAccountsThenLogin() {
        // false means a permission request was just issued, so nothing is shown now and the flow
        // continues through onRequestPermissionsResult and onResume.
        if (ensurePermission(PERMISSION_REQUEST_ACCOUNTS, Manifest.permission.GET_ACCOUNTS)) {
            if (!AuthProviderUtils.getAccounts(this).isEmpty()) {
                showLoginDialog(true);
            } else {
                new LoginDialog()
                        .show(getSupportFragmentManager(), LoginDialog.class.getName());
            }
        }
    }

    public void showLoginDialog(boolean hasLoginButton) {
        ChooseAccountDialog dialog = new ChooseAccountDialog();
        Bundle args = new Bundle();
        args.putBoolean("has_login_button", hasLoginButton);
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(), ChooseAccountDialog.class.getName());
        // Records that the account chooser was shown at startup, whichever path led here.
        AppPreferences.setAccountsShownAtStartup(true);
    }

    public boolean ensurePermission(int permissionRequestAccounts, String permission) {
        // Runtime permissions exist only from Marshmallow; earlier versions, or a permission
        // already granted, return true so the caller goes on at once.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) &&
                (ContextCompat.checkSelfPermission(this, permission) !=
                        PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{permission},
                    permissionRequestAccounts);
            return false;
        }
        return true;
    }

    @Override
    public String getScreenName() {
        return "Авторизация";
    }

    private void initViews() {
        NestedScrollView scroll = (NestedScrollView) findViewById(R.id.scroll);
        if (scroll != null) {
            scroll.setFillViewport(true);
        }
        findViewById(R.id.button_login).setOnClickListener(new StartupActionClickListener(this));
        findViewById(R.id.button_vk).setOnClickListener(new NewVkClickListener(this));
        findViewById(R.id.button_vk_1).setOnClickListener(new NewVkClickListener(this));
        findViewById(R.id.button_ok).setOnClickListener(new LoginOkClickListener(this));
        findViewById(R.id.button_register).setOnClickListener(new RegisterClickListener(this));
        findViewById(R.id.button_other).setOnClickListener(new SloganSwitchClickListener(this));
        ViewPager pager = (ViewPager) findViewById(R.id.slogans);
        FragmentPagerAdapter adapter = new StartupPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.slogans_tabs);
        tabLayout.setupWithViewPager(pager);
        // Turns the tabs into page indicators: one tab per adapter page, with its text cleared and
        // the same icon set on each.
        for (int i = 0; i < adapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setText((CharSequence) null);
            tab.setIcon(R.drawable.ic_welcome_tab);
        }
        View background = findViewById(R.id.image_background);
        // View.setOnScrollChangeListener exists only from Marshmallow, so older versions move the
        // background from page-change callbacks instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pager.setOnScrollChangeListener(new ScrollTranslationListener(this, background));
        } else {
            pager.addOnPageChangeListener(new SlogansPageListener(this, background));
        }
        // Initial background position, 2px further than the offset. For example, an offset of -24
        // gives -26.
        background.setTranslationX(parallaxOffset - 2);
        TextView privacyPolicy = (TextView) findViewById(R.id.text_policy);
        privacyPolicy.setText(buildPrivacyPolicyText());
        privacyPolicy.setOnClickListener(v -> openPrivacyPolicy(v));
    }

    void openPrivacyPolicy(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.login_privacy_policy_url)));
        startActivity(intent);
    }

    private SpannableStringBuilder buildPrivacyPolicyText() {
        SpannableStringBuilder str = new SpannableStringBuilder(getString(R.string.login_privacy_policy_1));
        String link = getString(R.string.login_privacy_policy_2);
        str.append(link);
        int colorAccent = AppUtils.resolveAttrData(this, R.attr.colorAccent);
        // The colour span covers only the appended link part. For example, a 30-character prefix
        // and a 14-character link give a span from 30 to 44. EXCLUSIVE_EXCLUSIVE keeps text
        // inserted at either edge uncoloured.
        str.setSpan(new ForegroundColorSpan(colorAccent), str.length() - link.length(), str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return str;
    }
}
