package ru.pelraro.mymusic.screen.auth.social;

/**
 * The OK login opened from the start screen; it runs the same OK web login as OldLoginOkActivity.
 */
public class LoginOkActivity extends OldLoginOkActivity {
}
