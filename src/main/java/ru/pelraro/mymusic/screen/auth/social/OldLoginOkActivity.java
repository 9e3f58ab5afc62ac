package ru.pelraro.mymusic.screen.auth.social;

import android.os.Bundle;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.base.BaseActivity;

/**
 * Hosts OkLoginFragment, the OK web login. With importOnlyKey set only the OK music import runs
 * and RESULT_OK is returned.
 */
public class OldLoginOkActivity extends BaseActivity {

    public static final String importOnlyKey = "import_only";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = new Bundle(1);
        args.putBoolean(importOnlyKey, getIntent().getBooleanExtra(importOnlyKey, false));
        setContentWithFragment(R.layout.content_toolbar, R.id.content, OkLoginFragment.class, args);
    }

    @Override
    public String getScreenName() {
        return "SSO c OK";
    }
}
