/*
 * Shows an alert dialog whose switch toggles the app theme, with the checked state meaning
 * ThemeName.DARKNESS. The switch starts from the stored theme, and the two theme images turn it
 * off or on. Apply and Cancel go to listeners that receive this fragment. When themeChanged is
 * true at detach, the host activity is recreated.
 */
package ru.pelraro.mymusic.screen.music;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.base.AppPreferences;
import ru.pelraro.mymusic.base.LifeCycleFragment;
import ru.pelraro.mymusic.base.ThemeName;
import com.lanberen.hlplib.utils.AndroidUtils;

/**
 * Dialog for choosing the app theme
 */
public class ThemeSelectDialogFragment extends LifeCycleFragment {

    SwitchCompat themeSwitch;
    ImageView coverImage;

    /**
     * Package-private so the dialog listeners can set it; in this class it is read only in
     * onDetach.
     */
    boolean themeChanged;


    public ThemeSelectDialogFragment() {
        super();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (themeChanged) {
            // recreate() rebuilds the activity so its views are created again.
            getActivity().recreate();
        }
    }

    @android.support.annotation.NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        builder.setView(R.layout.fr_select_theme_dialog);

        builder.setPositiveButton(R.string.apply, new ThemeDialogOkListener(this));
        builder.setNegativeButton(R.string.cancel, new ThemeDialogCancelListener(this));

        android.support.v7.app.AlertDialog dialog = builder.create();
        // Taps outside do not dismiss the dialog, so it closes through its buttons or the back
        // key.
        dialog.setCanceledOnTouchOutside(false);

        // 350 dp converted to pixels for the current screen density.
        int dlgWidth = (int) AndroidUtils.dipToPx(getActivity(), 350.0F);
        dialog.getWindow().setLayout(dlgWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        return dialog;
    }

    @Override
    public void loadData() {
        super.loadData();

        Dialog dialog = getDialog();

        themeSwitch = (SwitchCompat) dialog.findViewById(R.id.switch_theme);
        coverImage = (ImageView) dialog.findViewById(R.id.image_cover);

        // The listener is attached before setChecked. So when the stored theme is DARKNESS and the
        // layout leaves the switch unchecked, the listener fires once during loading.
        themeSwitch.setOnCheckedChangeListener(new ThemeSwitchListener(this));
        themeSwitch.setChecked(AppPreferences.getTheme() == ThemeName.DARKNESS);

        dialog.findViewById(R.id.image_lightness).setOnClickListener(new SwitchOffClickListener(this));
        dialog.findViewById(R.id.image_darkness).setOnClickListener(new SwitchOnClickListener(this));
    }

    @Override
    public void onDestroyView() {
        // The views are found again in loadData, so dropping them here keeps the fragment from
        // holding a destroyed view tree.
        themeSwitch = null;
        coverImage = null;

        super.onDestroyView();
    }

}
