/*
 * Shows a dialog where a switch picks between two app themes, with a preview image that follows
 * the switch. onDialogViewCreated binds the switch, image and two title labels to the dialog's
 * views, and onDestroyView clears those references. OK stores the chosen theme only if it differs
 * from the saved one and sets mRecreateActivity, which onDetach reads once the dialog is gone to
 * rebuild the host activity. Both buttons log an event.
 */
package ru.pelraro.mymusic.screen.music;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.lanberen.hlplib.utils.Utils;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.base.BaseDialogFragment;
import ru.pelraro.mymusic.base.PreferenceTheme.AppTheme;
import ru.pelraro.mymusic.base.Preferences;
import ru.pelraro.mymusic.service.stats.FlurryStats;

public class SelectThemeDialogFragment extends BaseDialogFragment {

    /**
     * Set only by OK when the stored theme actually changed; read once in onDetach.
     */
    boolean mRecreateActivity;

    @Override
    public void onDetach() {
        super.onDetach();

        // The host activity is recreated only after a real theme change, so a Cancel or an
        // unchanged OK leaves it alone.
        if (mRecreateActivity) {
            getActivity().recreate();
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(R.layout.dialog_select_theme);

        builder.setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The switch is null before onDialogViewCreated binds it or after onDestroyView
                // clears it, and then nothing is saved or logged.
                if (mThemeSwitch != null) {
                    // A checked switch selects the VALUES entry at index 1, an unchecked one the
                    // entry at index 0.
                    AppTheme appTheme = AppTheme.VALUES[mThemeSwitch.isChecked() ? 1 : 0];
                    if (Preferences.getTheme() != appTheme) {
                        Preferences.setTheme(appTheme);
                        mRecreateActivity = true;
                    }
                    switch (appTheme) {
                        case DARKNESS:
                            FlurryStats.logEvent("Диалог выбора темы.Тёмная");
                            break;
                        case LIGHTNESS:
                            FlurryStats.logEvent("Диалог выбора темы.Светлая");
                            break;
                    }
                }
            }
        });

        builder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                FlurryStats.logEvent("Диалог выбора темы.Отмена");
            }
        });

        AlertDialog alertDialog = builder.create();
        // Touching outside does not close the dialog, so it ends through its buttons or back.
        alertDialog.setCanceledOnTouchOutside(false);
        // 350 dp is converted to pixels for the window width, and the height wraps the content.
        int width = (int) Utils.dpToPx(getActivity(), 350);
        alertDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

        return alertDialog;
    }

    SwitchCompat mThemeSwitch;

    ImageView mCoverImage;

    @Override
    public void onDialogViewCreated() {
        super.onDialogViewCreated();
        Dialog dialog = getDialog();
        mThemeSwitch = (SwitchCompat) dialog.findViewById(R.id.theme_switcher);
        mCoverImage = (ImageView) dialog.findViewById(R.id.cover_image);

        // The listener is attached before the initial setChecked below, so that call also swaps
        // the preview when it changes the state.
        mThemeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                mCoverImage.setImageResource(b ? R.drawable.back_from_player_dark : R.drawable.back_from_player);
            }
        });

        // Checked stands for the dark theme, matching the saved preference when the dialog opens.
        mThemeSwitch.setChecked(Preferences.getTheme() == AppTheme.DARKNESS);

        // The two titles work as shortcuts: light unchecks the switch and dark checks it, and
        // either also updates the preview.
        dialog.findViewById(R.id.title_light).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mThemeSwitch.setChecked(false);
            }
        });

        dialog.findViewById(R.id.title_dark).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mThemeSwitch.setChecked(true);
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Clearing these keeps no views after the dialog's view is gone, and the null check in the
        // OK handler depends on it.
        mThemeSwitch = null;
        mCoverImage = null;
        super.onDestroyView();
    }
}
