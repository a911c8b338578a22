/*
 * Stand-in for the PIN pad library com.andrognito.pinlockview, which no registry serves here:
 * the dots that show how many digits of the PIN are in. Type 0 shows a hollow dot for each
 * place still to fill; any other type shows the filled ones alone.
 */
package com.andrognito.pinlockview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class IndicatorDots extends TextView {
    private int indicatorType;
    private int pinLength;

    public IndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setIndicatorType(int type) {
        indicatorType = type;
        updateDots(0);
    }

    void setPinLength(int length) {
        pinLength = length;
        updateDots(0);
    }

    void updateDots(int filled) {
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < pinLength; i++) {
            if (i < filled) {
                dots.append('\u25CF');
            } else if (indicatorType == 0) {
                dots.append('\u25CB');
            }
        }
        // Here the dots are characters in one TextView; the library's IndicatorDots is a
        // LinearLayout of dot views.
        setText(dots);
    }
}
