/*
 * Hosts PlaylistEditFragment inside the content_toolbar layout and hands it the intent extras
 * unchanged, so a playlist sent under the "playlist" extra reaches the fragment. Leaving by back
 * or by the toolbar's up button first hides the soft keyboard.
 */
package ru.pelraro.mymusic.screen.collection;

import android.os.Bundle;
import android.view.MenuItem;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.base.BaseActivity;
import ru.pelraro.mymusic.utils.UiUtils;

public class NewPlaylistActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithFragment(R.layout.content_toolbar, R.id.content, PlaylistEditFragment.class, getIntent().getExtras());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

    }

    @Override
    public String getScreenName() {
        return "Новый плейлист";
    }

    @Override
    public void onBackPressed() {
        UiUtils.hideKeyboard(this);
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // Up closes with RESULT_CANCELED, no result data and no exit animation, so a caller's
            // onActivityResult gets no playlist from this path.
            case android.R.id.home:
                UiUtils.hideKeyboard(this);
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(0, 0);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }
}
