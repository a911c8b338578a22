/*
 * Stand-in for the PIN pad library com.andrognito.pinlockview, which no registry serves here:
 * what PinLockView reports to its listener, with only the members this app calls.
 */
package com.andrognito.pinlockview;

public interface PinLockListener {
    void onComplete(String pin);

    void onEmpty();

    void onPinChange(int pinLength, String intermediatePin);
}
