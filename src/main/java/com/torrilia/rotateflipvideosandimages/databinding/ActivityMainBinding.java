/*
 * Inflates activity_main with no parent and keeps only the root view, so nothing is attached yet
 * and no child views get fields; callers look up children by id on the root.
 */
package com.torrilia.rotateflipvideosandimages.databinding;

import android.view.LayoutInflater;
import android.view.View;

import com.torrilia.rotateflipvideosandimages.R;

/**
 * View binding for layout activity_main, shared by FlipImage and FlipVideo.
 */
public final class ActivityMainBinding {

    private final View rootView;

    private ActivityMainBinding(View rootView) {
        this.rootView = rootView;
    }

    public View getRoot() {
        return rootView;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        return new ActivityMainBinding(inflater.inflate(R.layout.activity_main, null, false));
    }
}
