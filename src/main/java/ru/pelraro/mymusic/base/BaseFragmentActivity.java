/*
 * Deprecated activity base that fills its content area with the fragment class a subclass returns,
 * using the launching intent's extras as that fragment's arguments. It turns on the toolbar's up
 * button after creation finishes.
 */
package ru.pelraro.mymusic.base;

import android.os.Bundle;
import android.support.v7.app.ActionBar;

import ru.pelraro.mymusic.screen.main.MainMenuActivity;
import ru.pelraro.mymusic.utils.MwUtils;

@Deprecated
public abstract class BaseFragmentActivity extends MainMenuActivity {

    public static String EXTRA_FROM_EXTERNAL_TASK = MwUtils.formatExtra(BaseFragmentActivity.class, "external_task");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentFragment(true, getFragmentClass(), getIntent().getExtras());

        // Runs after the content fragment is set; an empty hook for subclasses.
        setToolbarOptions(savedInstanceState);
    }

    protected void setToolbarOptions(Bundle savedInstanceState) {

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        // The support action bar can be null, so the up button is set only when one exists.
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);
    }

    protected abstract Class getFragmentClass();
}
