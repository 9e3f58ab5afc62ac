package ru.pelraro.mymusic.screen.auth.social;

/**
 * The VK login that the app's buttons open: the VK web login of LoginVkActivity; "import_only" only
 * runs the VK music import and returns RESULT_OK.
 */
public class NewVkActivity extends LoginVkActivity {
}
