/*
 * Shows the welcome screen layout and wires its login, VK and register buttons to
 * OpenLoginClickListener, NewVkClickListener and RegisterClickListener. Each listener holds this
 * fragment so it can reach the activity.
 */
package ru.pelraro.mymusic.screen.auth;

import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.pelraro.mymusic.R;
import ru.pelraro.mymusic.base.BaseFragment;

public class WelcomeFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fr_auth_welcome, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        NestedScrollView nestedScrollView = (NestedScrollView) view.findViewById(R.id.scroll);
        // The scroll view is optional in the layout; when present, fill viewport lets short
        // content stretch to the screen height.
        if (nestedScrollView != null) {
            nestedScrollView.setFillViewport(true);
        }

        // These lookups are not null-checked, so the inflated layout must contain all three button
        // ids.
        view.findViewById(R.id.button_login).setOnClickListener(new OpenLoginClickListener(this));
        view.findViewById(R.id.button_vk).setOnClickListener(new NewVkClickListener(this));
        view.findViewById(R.id.button_register).setOnClickListener(new RegisterClickListener(this));
    }
}
