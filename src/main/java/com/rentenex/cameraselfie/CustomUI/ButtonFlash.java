/*
 * An image button that cycles through three flash states, shows the matching icon and passes each
 * new state to one optional listener; the icon always comes from IMAGES at index state - 1.
 */
package com.rentenex.cameraselfie.CustomUI;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.rentenex.cameraselfie.R;

/**
 * Flash states, as MainActivity.setFlashMode reads them: 1 on, 2 off, 3 auto. It starts off.
 * A tap moves to the next state, 3 wraps to 1.
 */
public class ButtonFlash extends ImageView implements View.OnClickListener {
    private static final int[] IMAGES = {R.drawable.flash_on, R.drawable.flash_off, R.drawable.flash_auto};
    /**
     * Starts at 2, off, so the constructor shows IMAGES[1].
     */
    private int state = 2;
    private FlashStateListener listener;

    public interface FlashStateListener {
        void onStateChanged(int state);
    }

    public ButtonFlash(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(IMAGES[state - 1]);
        setOnClickListener(this);
    }

    public int getState() {
        return state;
    }

    public void setOnStateChangeListener(FlashStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Steps from 1 to 2 to 3 and back to 1: from 3, 3 % 3 + 1 gives 1, and from 2, 2 % 3 + 1
        // gives 3; the icon changes before the listener hears of it.
        state = state % 3 + 1;
        setImageResource(IMAGES[state - 1]);
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }
}
