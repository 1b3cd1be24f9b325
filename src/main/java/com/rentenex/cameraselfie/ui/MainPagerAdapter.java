/*
 * Supplies three pager tabs titled VIDEO, PHOTO and SQUARE, with the count taken from the titles
 * array. Each page is a PageFragment.newInstance() built without a position, so the pages differ
 * only by their title.
 */
package com.rentenex.cameraselfie.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class MainPagerAdapter extends FragmentPagerAdapter {

    private final String[] titles = new String[] {"VIDEO", "PHOTO", "SQUARE"};


    public MainPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Fragment getItem(int position) {
        return PageFragment.newInstance();
    }
}
