/*
 * Stand-in for the PIN pad library com.andrognito.pinlockview, which no registry serves here:
 * a keypad of digit keys and a delete key, with only the members this app calls.
 */
package com.andrognito.pinlockview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;

public class PinLockView extends GridLayout {
    private static final String DELETE_KEY = "Del";
    private String pin = "";
    private int pinLength = 4;
    private PinLockListener pinLockListener;
    private IndicatorDots indicatorDots;

    public PinLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(3);
        for (final String key : new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "0", DELETE_KEY}) {
            Button button = new Button(context);
            button.setText(key);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pressKey(key);
                }
            });
            addView(button);
        }
    }

    private void pressKey(String key) {
        if (key.equals(DELETE_KEY)) {
            if (pin.isEmpty()) {
                return;
            }
            pin = pin.substring(0, pin.length() - 1);
        } else if (pin.length() < pinLength) {
            pin += key;
        } else {
            return;
        }
        if (indicatorDots != null) {
            indicatorDots.updateDots(pin.length());
        }
        if (pinLockListener == null) {
            return;
        }
        // Here onPinChange fires on every key, the last digit and a delete to empty included. The
        // library reports those two cases only through onComplete and onEmpty.
        pinLockListener.onPinChange(pin.length(), pin);
        if (pin.isEmpty()) {
            pinLockListener.onEmpty();
        } else if (pin.length() == pinLength) {
            pinLockListener.onComplete(pin);
        }
    }

    public void attachIndicatorDots(IndicatorDots dots) {
        indicatorDots = dots;
        dots.setPinLength(pinLength);
    }

    public void setPinLockListener(PinLockListener listener) {
        pinLockListener = listener;
    }

    public void setPinLength(int length) {
        pinLength = length;
        if (indicatorDots != null) {
            indicatorDots.setPinLength(length);
        }
    }

    public void setTextColor(int color) {
        for (int i = 0; i < getChildCount(); i++) {
            ((Button) getChildAt(i)).setTextColor(color);
        }
    }
}
