/*
 * Fragment for one startup slogan page: it inflates the page layout and fills its title and text
 * views from int arguments.
 */
package ru.pelraro.mymusic.screen;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.pelraro.mymusic.R;

public class WelcomeSloganFragment extends Fragment {

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fr_welcome_slogan_page, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments must be set with the keys title and text, as StartupPagerAdapter does.
        // setText(int) treats the values as string resource ids.
        Bundle args = getArguments();

        ((TextView) view.findViewById(R.id.title)).setText(args.getInt("title"));
        ((TextView) view.findViewById(R.id.text)).setText(args.getInt("text"));

    }

}
