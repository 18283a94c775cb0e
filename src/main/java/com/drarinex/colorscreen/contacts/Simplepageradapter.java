/*
 * Gives the ViewPager two pages: a new Keypad at position 0 and a new All_Contacts at every other
 * position. FragmentPagerAdapter calls getItem only when no fragment exists yet for a position,
 * and null titles leave tab labels empty.
 */
package com.drarinex.colorscreen.contacts;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class Simplepageradapter extends FragmentPagerAdapter {
    public Context mcontext;

    public Simplepageradapter(Navigation_Activity context, FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new Keypad();

        } else {
            return new All_Contacts();
        }
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return null;
    }
}
