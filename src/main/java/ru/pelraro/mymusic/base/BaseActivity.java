/*
 * Serves as the common base for the app's screens: it applies the stored theme and runs two
 * lifecycle managers side by side. One is a ComponentManager built in onCreate over a
 * LoaderManager and DataStore; the other is a LifeCycleManager built at construction over an
 * ApiManager and AsyncTaskManager. Each Activity callback forwards to both managers in a fixed
 * order. Their non-configuration objects travel together in one two-slot array, and their saved
 * state shares the Bundle under separate keys. While started it listens for local player
 * broadcasts, and while resumed it registers crash reporting and recreates itself if the theme
 * preference has changed.
 */
package ru.pelraro.mymusic.base;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.lanberen.hlplib.api.ApiManager;
import com.lanberen.hlplib.loader.LoaderManager;
import com.lanberen.hlplib.threading.AsyncTaskManager;
import com.lanberen.hlplib.utils.LifeCycleManager;
import com.lanberen.hlplib.utils.AndroidUtils;
import com.lanberen.hlplib.utils.ComponentManager;

import net.hockeyapp.android.CrashManager;

import ru.pelraro.android.mytracker.MRMyTracker;
import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.api.ApiProgressDialogManager;
import ru.pelraro.mymusic.api.WaitDialogProvider;
import ru.pelraro.mymusic.service.player.PlayerIntents;
import ru.pelraro.mymusic.service.player.PlayerService;
import ru.pelraro.mymusic.service.stats.FlurryStats;
import ru.pelraro.mymusic.utils.AppUtils;
import ru.pelraro.mymusic.utils.Constants;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Both keys are derived from this class, so the two managers' saved state can sit side by side
     * in one Bundle without colliding.
     */
    private static final String LIFE_CYCLE_STATE_KEY = AppUtils.getPrefKey(BaseActivity.class, "LIFE_CYCLE_MANAGER_STATE");

    private com.lanberen.hlplib.task.DataStore dataStore;
    private LoaderManager apiStore;
    private ComponentManager lifeCycleManager;
    private static final String HANDLER_STATE_KEY = AppUtils.getPrefKey(BaseActivity.class, "HANDLER_LIFE_CYCLE_MANAGER_STATE");
    /**
     * These three managers are built at construction, unlike dataStore, apiStore and
     * lifeCycleManager, which stay null until onCreate runs.
     */
    private final ApiManager mApiManager = new ApiManager(new ApiProgressDialogManager());
    private final AsyncTaskManager mAsyncTaskManager = new AsyncTaskManager();
    /**
     * Forwards start requests from the handler manager back to this activity, so work it owns
     * launches screens through the activity's own startActivity calls.
     */
    private final LifeCycleManager mLifeCycleManager = new LifeCycleManager(new LifeCycleManager.LifeCycleManagerListener() {
        @Override
        public void onStartActivity(Intent intent) {
            startActivity(intent);
        }

        @Override
        public void onStartActivityForResult(Intent intent, int requestCode) {
            startActivityForResult(intent, requestCode);
        }
    }, mApiManager, mAsyncTaskManager);
    private BroadcastReceiver receiver;
    private Toolbar toolbar;
    /**
     * True only between onResume and onPause; it is read through isActivityResumed.
     */
    private boolean resumed;
    /**
     * The theme applied at creation, kept so onPostResume can detect a later change to the
     * preference.
     */
    private ThemeName themeSettings;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so the window and views are built with it.
        themeSettings = AppPreferences.getTheme();
        setTheme(themeSettings.getThemeResId());
        super.onCreate(savedInstanceState);
        apiStore = new LoaderManager(new WaitDialogProvider());
        dataStore = new com.lanberen.hlplib.task.DataStore();
        lifeCycleManager = new ComponentManager(new ActivityLauncher(this), apiStore, dataStore);
        lifeCycleManager.attach(this);
        // Two slots are retained: the component manager's and the handler manager's.
        final Object[] retained = (Object[]) getLastCustomNonConfigurationInstance();
        // Slot 0 belongs to the component manager and slot 1 to the handler manager, matching
        // onRetainCustomNonConfigurationInstance; on a cold start retained is null and both
        // managers receive null.
        lifeCycleManager.restoreNonConfigurationInstance(retained == null ? null : retained[0]);
        // Each manager is attached first, then given its retained object, then its Bundle state.
        lifeCycleManager.restoreState(LIFE_CYCLE_STATE_KEY, savedInstanceState);
        mLifeCycleManager.onAttach(this);
        mLifeCycleManager.onRestoreNonConfigurationInstance(retained == null ? null : retained[1]);
        mLifeCycleManager.onRestoreInstanceState(HANDLER_STATE_KEY, savedInstanceState);
        // A null Bundle means a fresh start, so the screen is logged once and not again after
        // rotation or state restore.
        if (savedInstanceState == null) {
            FlurryStats.logEvent(getScreenName());
        }


    }

    @Override
    protected void onDestroy() {
        // Each manager is destroyed while still attached, then detached, all before the platform
        // teardown in super.
        lifeCycleManager.destroy();
        lifeCycleManager.detach();
        mLifeCycleManager.onDestroy();
        mLifeCycleManager.onDetach();
        super.onDestroy();
    }

    public abstract String getScreenName();

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after a subclass's onCreate has set the content view, so the toolbar can be found
        // and installed as the action bar.
        getToolbar();
    }

    @Override
    public final Object onRetainCustomNonConfigurationInstance() {
        // The order of this array must stay in step with the indices read in onCreate.
        return new Object[]{lifeCycleManager.retainNonConfigurationInstance(), mLifeCycleManager.onRetainNonConfigurationInstance()};
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        lifeCycleManager.saveState(LIFE_CYCLE_STATE_KEY, outState);
        mLifeCycleManager.onSaveInstanceState(HANDLER_STATE_KEY, outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A fresh receiver is built on every start and dropped in onStop, so it only hears
        // broadcasts while the activity is visible.
        receiver = new PlayerBroadcastReceiver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
                AndroidUtils.createIntentFilter(new String[]{PlayerIntents.ACTION_LISTEN_LIMIT_REACHED,
                        PlayerService.ACTION_SUSPENDED, PlayerService.ACTION_MRIM_DISABLED}));
        MRMyTracker.onStartActivity(this);
    }

    @Override
    protected void onStop() {
        // Unregisters the same instance created in onStart; clearing the field leaves no stale
        // receiver behind across a stop.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        receiver = null;
        MRMyTracker.onStopActivity(this);
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        lifeCycleManager.resume();
        mLifeCycleManager.onResume();
        // crash reporting registration, sent to Constants' crash report URL; HockeySDK rejects an app
        // id that is not 32 hex digits
        CrashManager.register(this, Constants.getCrashReportsUrl(), "00000000000000000000000000000000", MusicApp.getCrashListener());
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (themeSettings != AppPreferences.getTheme()) {
            // Posting defers the recreate until the current resume pass finishes; after recreation
            // onCreate reads the new theme, so this check then matches.
            new Handler(Looper.getMainLooper()).post(new RecreateTask(this));
        }
    }

    @Override
    public void onPause() {
        lifeCycleManager.pause();
        mLifeCycleManager.onPause();
        resumed = false;
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The component manager sees each result first, and only results it does not consume reach
        // the default handling.
        if (!lifeCycleManager.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public LoaderManager getApiStore() {
        return apiStore;
    }

    public ApiManager getApiManager() {
        return mApiManager;
    }

    public AsyncTaskManager getAsyncTaskManager() {
        return mAsyncTaskManager;
    }

    public com.lanberen.hlplib.task.DataStore getDataStore() {
        return dataStore;
    }

    public Toolbar getToolbar() {
        // The toolbar is looked up lazily and cached; if the layout has no R.id.toolbar this
        // returns null and searches again on the next call.
        if (toolbar == null) {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            if (toolbar != null) {
                setSupportActionBar(toolbar);
            }
        }
        return toolbar;
    }

    public void addFragmentIfAbsent(int containerId, Class fragmentClass, Bundle args) {
        try {
            FragmentManager fm = getSupportFragmentManager();
            Fragment fragment = fm.findFragmentById(containerId);
            // After a configuration change the fragment manager has already restored the fragment
            // in this container, so nothing new is added and args apply only to a fresh instance.
            if (fragment == null) {
                // Reflection needs an accessible no-arg constructor; either failure is rethrown
                // unchecked.
                fragment = (Fragment) fragmentClass.newInstance();
                fragment.setArguments(args);
                fm.beginTransaction().replace(containerId, fragment).commit();
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (InstantiationException e) {
            throw new RuntimeException(e);
        }
    }

    public void setContentWithFragment(int contentId, int containerId, Class fragmentClass, Bundle args) {
        setContentView(contentId);
        addFragmentIfAbsent(containerId, fragmentClass, args);
    }

    public boolean isActivityResumed() {
        return resumed;
    }

}
