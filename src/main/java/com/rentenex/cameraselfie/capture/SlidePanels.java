/*
 * Keeps an open flag so that hiding only animates panels that were shown, while showing always
 * replays the slide-in and marks them open. Panels become visible before their slide-in starts and
 * become GONE only when each slide-out ends, so they stay drawn for the whole animation. Each
 * start is preceded by clearAnimation, which cancels any slide still running on that panel.
 */
package com.rentenex.cameraselfie.capture;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.rentenex.cameraselfie.R;

/**
 * Shows and hides two panels that slide in and out together. Each panel takes half the height
 * that the two share.
 */
public class SlidePanels {
    Activity activity;
    View topPanel;
    View bottomPanel;
    /**
     * False from construction until showPanels; hidePanels sets it back to false as soon as the
     * slide-outs start, not when they end.
     */
    boolean open;

    /**
     * The panels must already have layout params, since their heights are written into them
     * directly here.
     */
    public SlidePanels(Activity activity, View topPanel, View bottomPanel, int sharedHeight) {
        this.activity = activity;
        this.topPanel = topPanel;
        this.bottomPanel = bottomPanel;
        this.open = false;
        // Each panel gets half the height, e.g. 840 gives 420 each. Integer division drops an odd
        // pixel.
        this.topPanel.getLayoutParams().height = sharedHeight / 2;
        this.bottomPanel.getLayoutParams().height = sharedHeight / 2;
    }


    public void showPanels() {
        Animation animTop = AnimationUtils.loadAnimation(activity,
                R.anim.slide_in_top);
        Animation animBottom = AnimationUtils.loadAnimation(activity,
                R.anim.slide_in_bottom);

        // Visibility is set first so the panels are drawn while they slide in, including after a
        // hide that left them GONE.
        this.bottomPanel.setVisibility(View.VISIBLE);
        this.topPanel.setVisibility(View.VISIBLE);
        this.topPanel.clearAnimation();
        this.topPanel.startAnimation(animTop);
        this.bottomPanel.clearAnimation();
        this.bottomPanel.startAnimation(animBottom);

        this.open = true;
    }

    public void hidePanels() {
        if (this.open) {
            Animation animTop = AnimationUtils.loadAnimation(activity,
                    R.anim.slide_out_top);
            Animation animBottom = AnimationUtils.loadAnimation(activity,
                    R.anim.slide_out_bottom);
            // Each listener hides only its own panel, so one panel can vanish before the other if
            // their animations differ in length.
            animBottom.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    bottomPanel.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            animTop.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    topPanel.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            this.topPanel.clearAnimation();
            this.topPanel.startAnimation(animTop);
            this.bottomPanel.clearAnimation();
            this.bottomPanel.startAnimation(animBottom);

            this.open = false;
        }
    }
}
