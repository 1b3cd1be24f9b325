/*
 * Each page returns a new blank View with no background or content, so the pager supplies only
 * swiping and tab positions while the preview underneath stays visible.
 */
package com.rentenex.cameraselfie.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A tab's page: an empty, transparent view, so the camera preview behind the pager shows.
 */
public class PageFragment extends Fragment {

    public static PageFragment newInstance() {
        return new PageFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(inflater.getContext());
    }
}
