/*
 * Deprecated activity that, when created, shows the class a subclass returns from getTaskClass
 * together with the launching intent's extras. It then calls the empty onActivityReady hook, and
 * after creation it turns on the action bar's up arrow.
 */
package ru.pelraro.mymusic.base;

import android.os.Bundle;

import ru.pelraro.mymusic.screen.main.MainActivityBase;
import ru.pelraro.mymusic.utils.AppUtils;

@Deprecated
public abstract class ExternalTaskActivity extends MainActivityBase {
    public static String EXTERNAL_TASK = AppUtils.getPrefKey(ExternalTaskActivity.class, "external_task");

    protected abstract Class getTaskClass();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showContent(true, getTaskClass(), getIntent().getExtras());
        onActivityReady(savedInstanceState);
    }

    protected void onActivityReady(Bundle savedInstanceState) {
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        // Runs only when the theme supplies an action bar; without one this step is skipped.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
}
