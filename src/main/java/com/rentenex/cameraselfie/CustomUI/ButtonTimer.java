/*
 * An image button that cycles through three timer states, shows the matching icon and passes each
 * new state to one optional listener; getState lets a caller read the current state whenever it
 * needs it.
 */
package com.rentenex.cameraselfie.CustomUI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.rentenex.cameraselfie.R;

/**
 * Timer states, as the capture button reads them: 1 off, 2 three seconds, 3 five seconds. It starts off.
 * A tap moves to the next state, 3 wraps to 1.
 */
public class ButtonTimer extends ImageView implements View.OnClickListener {
    private static final int[] IMAGES = {R.drawable.timer_off, R.drawable.timer_3, R.drawable.timer_5};
    /**
     * Starts at 1, so the constructor shows IMAGES[0], the timer_off icon.
     */
    private int state = 1;
    private TimerStateListener listener;

    public interface TimerStateListener {
        void onStateChanged(int state);
    }

    public ButtonTimer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(IMAGES[state - 1]);
        setOnClickListener(this);
    }

    public int getState() {
        return state;
    }

    public void setOnStateChangeListener(TimerStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // From 3 this gives 3 % 3 + 1 = 1, so a third tap returns to off; the listener is told
        // only after the icon has changed.
        state = state % 3 + 1;
        setImageResource(IMAGES[state - 1]);
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }
}
