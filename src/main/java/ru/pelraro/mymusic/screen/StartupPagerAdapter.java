/*
 * Fragment pager adapter for the startup slogans. It builds a new WelcomeSloganFragment for each
 * page, with the title and text resource ids taken from StartupActivity's arrays at that position.
 */
package ru.pelraro.mymusic.screen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class StartupPagerAdapter extends FragmentPagerAdapter {

    public StartupPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        WelcomeSloganFragment fragment = new WelcomeSloganFragment();
        Bundle args = new Bundle(2);
        args.putInt("title", StartupActivity.WELCOME_TITLES[position]);
        args.putInt("text", StartupActivity.WELCOME_TEXTS[position]);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        // The count is fixed at three, so both arrays need at least three entries; getPageTitle
        // gives every page an empty title.
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }
}
