package ru.pelraro.mymusic.screen.settings;

import android.support.v4.app.DialogFragment;

/**
 * Dialog shown by the settings screen in its child fragment manager, tagged with this class name.
 */
public class SettingsDialogFragment extends DialogFragment {
}
