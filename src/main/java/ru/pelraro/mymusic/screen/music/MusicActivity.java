/*
 * Hosts the main screen: a four-tab ViewPager (recommendations, my tracks, my music, profile)
 * under a collapsing app bar, with a floating action button whose icon and visibility follow the
 * selected tab. onCreate builds the pager and tabs, handles any launch intent action once, starts
 * push registration and loads the appwall ad. onResume counts launches, retries registration and
 * shows the theme dialog and tutorial. Tab switches log an analytics event and update the toolbar
 * title and the FAB. The static lastLaunchTime and the saved changingConfig flag together decide
 * when the launch count is reset.
 */
package ru.pelraro.mymusic.screen.music;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import ru.pelraro.android.mytarget.nativeads.NativeAppwallAd;
import ru.pelraro.android.mytarget.nativeads.banners.NativeAppwallBanner;
import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.base.AppPreferences;
import ru.pelraro.mymusic.gcm.GcmRegisterService;
import ru.pelraro.mymusic.pager.TabPagerAdapter;
import ru.pelraro.mymusic.screen.SleepTimerDialog;
import ru.pelraro.mymusic.screen.collection.CollectionFragment;
import ru.pelraro.mymusic.screen.collection.NuevoPlaylistActivity;
import ru.pelraro.mymusic.screen.collection.phonemusic.PhoneMusicActivity;
import ru.pelraro.mymusic.screen.main.MainActivityBase;
import ru.pelraro.mymusic.screen.profile.MyProfileFragment;
import ru.pelraro.mymusic.screen.recommendation.RecommendationsFragment;
import ru.pelraro.mymusic.screen.search.MusicSearchActivity;
import ru.pelraro.mymusic.screen.settings.SettingsActivity;
import ru.pelraro.mymusic.screen.settings.SettingsFragment;
import ru.pelraro.mymusic.screen.transition.TutorialFragment;
import ru.pelraro.mymusic.screen.transition.TutorialStep;
import ru.pelraro.mymusic.service.player.PlayerIntents;
import ru.pelraro.mymusic.service.player.PlayerServiceConnection;
import ru.pelraro.mymusic.service.stats.FlurryStats;
import ru.pelraro.mymusic.utils.AppLog;
import ru.pelraro.mymusic.utils.AppUtils;
import ru.pelraro.mymusic.utils.UiUtils;

public class MusicActivity extends MainActivityBase {

    public static final String TAG5 = "MusicActivity";
    /**
     * Tab positions; they must match the order of the addFragment calls in setupViewPager and the
     * order of TAB_TITLES.
     */
    public static final int TAB_RECOMMENDATIONS = 0;
    public static final int TAB_MY_TRACKS = 1;
    public static final int TAB_MY_MUSIC = 2;
    public static final int TAB_PROFILE = 3;

    /**
     * Intent actions that handleIntent acts on, once per delivered intent.
     */
    public static final String ACTION_OPEN_TRACKS = "open_tracks";
    public static final String ACTION_OPEN_PLAYLIST = "open_playlist";
    public static final String ACTION_OPEN_RECOMMENDATIONS = "open_recommendations";

    public static final String EXTRA_TRACKS = "extra_tracks";
    /**
     * Boolean extra that makes setupViewPager open My Music, or Profile when the user is logged
     * out.
     */
    public static final String EXTRA_TAB_MYMUSIC = "extra_tab_mymusic";
    public static final int REQUEST_STORAGE_PERMISSION = 122;

    /**
     * 15 * 60 * 1000 = 900000 ms: a resume after a longer gap than this counts as a new session
     * and resets the launch count.
     */
    public static final int SESSION_TIMEOUT_MS = 15 * 60 * 1000;
    /**
     * Saved-state flag telling the next instance that it was recreated by a configuration change.
     */
    private static final String KEY_CHANGING_CONFIG = "changing_config";

    public static final int REQUEST_SEARCH = 401;

    /**
     * Key under which the last logged tab event survives recreation, so a rotation does not log
     * the same tab again.
     */
    private static final String KEY_LAST_FLURRY_TAB_EVENT = AppUtils.getPrefKey(MusicActivity.class, "LAST_FLURRY_TAB_EVENT");
    /**
     * Analytics event names, indexed by tab position.
     */
    private static final String[] TAB_TITLES = {
            "Таб Рекомендации",
            "Таб Мои треки",
            "Таб Моя музыка",
            "Таб Профиль",
    };

    /**
     * True only from the onCreate of a config-change recreation until its first onPause;
     * updateLaunchCount reads it in between.
     */
    private transient boolean changingConfig;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MusicActivity.class));
    }

    /**
     * Starts this activity in a new task; cleanTop also clears the activities above an existing
     * instance.
     */
    public static void startInNewTask(Context context, boolean cleanTop) {
        Intent intent = new Intent(context, MusicActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (cleanTop) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }

    /**
     * Clears the whole task and starts this activity as its new root.
     */
    public static void restart(Context context) {
        context.startActivity(
                Intent.
                        makeRestartActivityTask(new ComponentName(context, MusicActivity.class))
        );
    }

    AppBarLayout appBar;
    ViewPager pager;
    private FloatingActionButton fab;

    /**
     * Static, so it outlives activity instances within the process. A value of 0 means there has
     * been no launch yet in this process, and that always resets the launch count.
     */
    public static long lastLaunchTime = 0;

    TabPagerAdapter pagerAdapter;
    private String lastTabEvent;
    private boolean gcmRegistered;
    private NativeAppwallAd appwallAd;
    MenuItem appwallMenuItem;

    @Override
    @SuppressLint("WrongViewCast")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateMainLayout(R.layout.ac_music);

        pager = (ViewPager) findViewById(R.id.pager);
        fab = (FloatingActionButton) findViewById(R.id.button_fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshCurrentTab();
            }
        });
        // Restored before setupViewPager, because onTabSelected compares new events against it.
        if(savedInstanceState != null) {
            lastTabEvent = savedInstanceState.getString(KEY_LAST_FLURRY_TAB_EVENT);
        }
        appBar = (AppBarLayout) findViewById(R.id.layout_app_bar);
        setupViewPager(savedInstanceState);
        handleIntent();
        if (!gcmRegistered) {
            // True only on a fresh start, not after recreation.
            final boolean autostart = savedInstanceState == null;
            if (AppUtils.checkPlayServices(this, -1, autostart)) {
                GcmRegisterService.startRegistration(this, false);
                gcmRegistered = true;
            }
        }
        // Read here so that it is set before onResume calls updateLaunchCount.
        changingConfig = savedInstanceState != null && savedInstanceState.getBoolean(KEY_CHANGING_CONFIG);
        // Must run before the options menu is built, because onCreateOptionsMenu reads appwallAd.
        loadAppwall();
        AppUtils.updateTrackerParams();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The title follows the current page; the adapter was already attached in onCreate.
        getToolbar().setTitle(pagerAdapter.getPageTitle(pager.getCurrentItem()));
        getToolbar().setNavigationIcon(null);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout layout, int offset) {
                updateToolbarAlpha(layout, offset);
            }
        });
    }

    private void updateToolbarAlpha(AppBarLayout layout, int offset) {
        // Offset runs from 0 (expanded) down to minus the scroll range (collapsed). With a range
        // of 200: offset 0 gives 1, offset -100 gives 0.5, offset -200 gives 0. The clamp keeps
        // the result in 0..1.
        float alpha = (float) offset / (float) layout.getTotalScrollRange() + 1;
        if(alpha < 0) {
            alpha = 0;
        } else if(alpha > 1) {
            alpha = 1;
        }
        getToolbar().setAlpha(alpha);
    }

    private void updateLaunchCount() {
        final long now = System.currentTimeMillis();
        // Example: paused, then resumed 20 minutes later in the same instance: changingConfig is
        // false and 1200000 > 900000, so the count resets. After a rotation, changingConfig is
        // true, so only a first launch in the process resets it.
        if (lastLaunchTime == 0 || (!changingConfig && ((now - lastLaunchTime) > SESSION_TIMEOUT_MS))) {
            AppPreferences.resetLaunchCount();
        }
        AppLog.verbose(TAG5, "LaunchCount: " + AppPreferences.getLaunchCount() + " isChangingConfig: " + changingConfig);
        lastLaunchTime = now;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // True when the activity is being destroyed for a configuration change, so the next
        // instance skips the timeout reset.
        outState.putBoolean(KEY_CHANGING_CONFIG, isChangingConfigurations());
        outState.putString(KEY_LAST_FLURRY_TAB_EVENT, lastTabEvent);
    }

    private void handleIntent() {
        Intent intent = getIntent();
        String action = intent.getAction();
        // Only intents with an action are handled. Afterwards the intent is replaced with a plain
        // main intent, so recreation does not repeat the action.
        if (action != null) {
            Bundle extras = intent.getExtras();
            switch (action) {
                // Forwards every extra unchanged to the playlist screen.
                case ACTION_OPEN_PLAYLIST: {
                    if (extras != null) {
                        Intent startIntent = new Intent(this, NuevoPlaylistActivity.class);
                        startIntent.putExtras(extras);
                        startActivity(startIntent);
                        getIntent().setAction(null);
                    }
                    break;
                }
                case ACTION_OPEN_TRACKS: {
                    if (extras != null) {
                        ArrayList tracks = extras.getParcelableArrayList(EXTRA_TRACKS);
                        if (tracks != null && !tracks.isEmpty()) {
                            // The callback needs the connection to unbind itself, so it is handed
                            // over before bind starts connecting.
                            PlayTracksCallback callback = new PlayTracksCallback(this, tracks);
                            PlayerServiceConnection conn = new PlayerServiceConnection(callback);
                            callback.setPlayer(conn);
                            conn.bind(this);
                            if (getMainLayout() != null) {
                                // Deferred through the layout's message queue instead of running
                                // inside onCreate.
                                getMainLayout().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        hidePanel();
                                    }
                                });
                            }
                        }
                    }
                    break;
                }
                case ACTION_OPEN_RECOMMENDATIONS: {
                    pager.setCurrentItem(TAB_RECOMMENDATIONS);
                    break;
                }
                default:
                    break;
            }
            setIntent(Intent.makeMainActivity(getComponentName()));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the config-change flag so a later resume of this instance applies the session
        // timeout; the pause time becomes the reference for that timeout.
        changingConfig = false;
        lastLaunchTime = System.currentTimeMillis();
    }

    public boolean ensurePermission(int requestCode, String permission) {
        // Below Android M permissions are granted at install, so this returns true without asking.
        // Otherwise it returns false while a request is pending, and the answer arrives in
        // onRequestPermissionsResult.
        boolean granted = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            }
        }
        return granted;
    }

    public void openPhoneMusic() {
        if (ensurePermission(REQUEST_STORAGE_PERMISSION, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            startActivity(new Intent(this, PhoneMusicActivity.class));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Empty results, as after an interrupted request, count as denied.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        switch (requestCode) {
            case REQUEST_STORAGE_PERMISSION: {
                // The My Music fragment receives the outcome; the offscreen page limit keeps it
                // alive.
                PermissionCallback callback = (PermissionCallback) pagerAdapter.getActiveFragment(TAB_MY_MUSIC);
                if (granted) {
                    callback.onPermissionGranted();
                    // Retries the open, which now passes the permission check.
                    openPhoneMusic();
                } else if (permissions.length == 0 || ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                    Toast.makeText(this, R.string.playlist_phone_tracks_permission_description, Toast.LENGTH_LONG).show();
                } else {
                    AppPreferences.setHidePhonePlaylist(true);
                    callback.onPermissionDenied();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateLaunchCount();
        if (!gcmRegistered && AppUtils.isGooglePlayAvailable(this)) {
            GcmRegisterService.startRegistration(this, false);
            gcmRegistered = true;
        }
        showStartupDialog();
        // Starts the main screen tutorial chain; it shows only while its flag is set.
        TutorialFragment.showIfNeeded(getSupportFragmentManager(), TutorialStep.MAIN_0_HELLO);
    }

    private void showStartupDialog() {
        // Shown once and only to logged-in users. Posting defers it, and the resumed check stops
        // it from appearing after the activity has paused.
        if (AppPreferences.shouldShowThemeDialog() && AppPreferences.isLoggedIn()) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (isActivityResumed()) {
                        // Marked as shown before it is displayed, so it never opens twice.
                        AppPreferences.setThemeDialogShown(true);
                        new ThemeSelectDialogFragment().show(getSupportFragmentManager(), ThemeSelectDialogFragment.class.getName());
                    }
                }
            });
        }
    }

    @Override
    public String getScreenName() {
        return "Главное окно";
    }

    private void setupViewPager(Bundle bundle) {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this);
        pagerAdapter.addFragment(R.string.recommendation_title, RecommendationsFragment.class, null);
        pagerAdapter.addFragment(R.string.music_playlist_my_tracks, CollectionFragment.class, null);
        pagerAdapter.addFragment(R.string.music_playlists_tab, MyMusicFragment.class, null);
        pagerAdapter.addFragment(R.string.profile_title, MyProfileFragment.class, null);
        pager.setAdapter(pagerAdapter);
        // Keeps the other three pages alive beside the current one, so all four tab fragments stay
        // reachable through getActiveFragment.
        pager.setOffscreenPageLimit(3);

        final TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
        // Creates one tab per adapter page; setupTab then swaps each text for a themed icon.
        tabs.setupWithViewPager(pager);
        tabs.setTabGravity(TabLayout.GRAVITY_FILL);
        tabs.setTabMode(TabLayout.MODE_FIXED);
        final View tabRecommended = setupTab(tabs, TAB_RECOMMENDATIONS, R.attr.mwIcTabsRecommendations);
        if (tabRecommended != null) {
            tabRecommended.setSelected(true);
        }
        setupTab(tabs, TAB_MY_TRACKS, R.attr.mwIcTabsMyTracks);

        setupTab(tabs, TAB_MY_MUSIC, R.attr.mwIcTabsMyMusic);
        setupTab(tabs, TAB_PROFILE, R.attr.mwIcTabsProfile);
        // The initial tab is logged only on a fresh start; after recreation lastTabEvent already
        // holds it.
        onTabSelected(TAB_RECOMMENDATIONS, bundle == null);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                onTabSelected(position, true);
                // A logged-out user who reaches the profile tab gets the app bar fully expanded.
                if (!AppPreferences.isLoggedIn()) {
                    if (position == TAB_PROFILE) {
                        appBar.setExpanded(true, true);
                    }
                }
                getToolbar().setTitle(pagerAdapter.getPageTitle(pager.getCurrentItem()));
            }
        });
        Intent i = getIntent();
        if (i.getBooleanExtra(EXTRA_TAB_MYMUSIC, false)) {
            // Removed so that a later recreation with the same intent does not switch tabs again.
            i.removeExtra(EXTRA_TAB_MYMUSIC);
            if (!AppPreferences.isLoggedIn()) {
                pager.setCurrentItem(MusicActivity.TAB_PROFILE, true);
            } else {
                pager.setCurrentItem(MusicActivity.TAB_MY_MUSIC, true);
            }
        }
    }

    private void onTabSelected(int position, boolean track) {
        UiUtils.hideKeyboard(this);
        if (track) {
            // Position indexes TAB_TITLES, so it must be in 0..3. An event is logged only when it
            // differs from the last one, so returning to the same tab after recreation does not
            // log it twice.
            final String eventName = TAB_TITLES[position];
            if (!TextUtils.equals(eventName, lastTabEvent)) {
                FlurryStats.logEvent(eventName);
                lastTabEvent = eventName;
            }
        }
        updateFab();
    }

    public void updateFab() {
        int imageId = getFabIcon();
        // 0 means the current tab has no FAB action.
        if (imageId > 0) {
            fab.setImageResource(imageId);
            fab.show();
        } else {
            fab.hide();
        }
    }

    public FloatingActionButton getFab() {
        return fab;
    }

    private static View setupTab(TabLayout tabs, int position, int resId) {
        TabLayout.Tab tab = tabs.getTabAt(position);
        View view;
        if (tab != null) {
            // Text is cleared so the tab shows only the icon resolved from the theme attribute.
            // The tutorial receives the same drawable under that attribute id.
            tab.setText((CharSequence) null);
            int resourceId = AppUtils.resolveAttrResourceId(tabs.getContext(), resId);
            Drawable icon = AppUtils.getDrawable(tabs.getContext(), resourceId);
            tab.setIcon(icon);
            TutorialFragment.registerDrawable(resId, icon);
        }
        view = null;
        return view;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Settings are offered only to logged-in users.
        menu.findItem(R.id.menu_settings).setVisible(AppPreferences.isLoggedIn());
        appwallMenuItem = menu.findItem(R.id.menu_appwall);
        // Banners that loaded before the menu existed make the item visible here; banners that
        // load later are shown by the listener in loadAppwall.
        final boolean hasAppwall = appwallAd.getBanners() != null && !appwallAd.getBanners().isEmpty();
        appwallMenuItem.setVisible(hasAppwall);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ok;
        switch (item.getItemId()) {
            case R.id.menu_search: {
                startActivityForResult(new Intent(this, MusicSearchActivity.class), REQUEST_SEARCH);
                ok = true;
                break;
            }
            case R.id.menu_sleep_timer: {
                ok = true;
                new SleepTimerDialog().show(getSupportFragmentManager(), "SLEEP_TIMER");
                break;
            }
            case R.id.menu_settings: {
                ok = true;
                startActivity(new Intent(this, SettingsActivity.class));
                break;
            }
            case R.id.menu_report_bug: {
                ok = true;
                SettingsFragment.showReportBugDialog(getSupportFragmentManager());
                break;
            }
            case R.id.menu_appwall: {
                ok = true;
                showAppwall();
                break;
            }
            default: {
                ok = super.onOptionsItemSelected(item);
            }
        }
        return ok;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_SEARCH: {
                // Refreshes the player after any return from search, whatever the result code.
                PlayerIntents.startRefreshNow();
                break;
            }
            default: {
            }
        }
    }

    private void loadAppwall() {
        appwallAd = new NativeAppwallAd(6750, this);
        appwallAd.setListener(new NativeAppwallAd.AppwallAdListener() {
            @Override
            public void onLoad(NativeAppwallAd ad) {
                AppLog.debug(TAG5, "MyTarget loaded banners: " + ad.getBanners());
                // Null until onCreateOptionsMenu has run.
                if (appwallMenuItem != null) {
                    appwallMenuItem.setVisible(true);
                }
            }

            @Override
            public void onNoAd(String reason, NativeAppwallAd ad) {
                AppLog.error(TAG5, "MyTarget failed to load: " + reason);
            }

            @Override
            public void onClick(NativeAppwallBanner banner, NativeAppwallAd ad) {

            }

            @Override
            public void onDismissDialog(NativeAppwallAd ad) {

            }
        });
        appwallAd.load();
    }

    private void showAppwall() {
        if (appwallAd != null) {
            // Styles the ad dialog title with the current theme's primary colors before showing
            // it.
            appwallAd.setTitle(getString(R.string.appwall_menu));
            appwallAd.setTitleBackgorundColor(AppUtils.resolveAttrData(this, R.attr.colorPrimary));
            appwallAd.setTitleSupplementaryColor(AppUtils.resolveAttrData(this, R.attr.colorPrimaryDark));
            appwallAd.show();
        } else {
            Toast.makeText(this, getString(R.string.error_mytarget_load), Toast.LENGTH_SHORT).show();
        }
    }

    public String getLastFlurryTabEvent() {
        return lastTabEvent;
    }

    final void refreshCurrentTab() {
        // FAB clicks end here: the current page's fragment reloads if it implements Refreshable,
        // and other tabs ignore the click.
        final Fragment active = pagerAdapter.getActiveFragment(pager.getCurrentItem());
        if (active != null && active instanceof Refreshable) {
            ((Refreshable) active).refresh2();
        }
    }

    /**
     * Returns 0 to hide the FAB. My Music gets the themed add icon. My Tracks gets the download
     * icon only when its fragment's updateHeaderPlaying returns a positive value. Every other tab
     * gets 0.
     */
    public int getFabIcon() {
        int resourceId = 0;
        int index = pager.getCurrentItem();
        switch (index) {
            case TAB_MY_MUSIC: {
                resourceId = AppUtils.resolveAttrResourceId(fab.getContext(), R.attr.mwIcAdd);
                break;
            }
            case TAB_MY_TRACKS: {
                CollectionFragment fr = (CollectionFragment) pagerAdapter.getActiveFragment(index);
                if (fr != null) {
                    int spinning = fr.updateHeaderPlaying();
                    if (spinning > 0) {
                        resourceId = R.drawable.dark_ic_download;
                    }
                }
                break;
            }
        }
        return resourceId;
    }
}
