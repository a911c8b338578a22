/*
 * Listens for telephony broadcasts. When the number dialed for an outgoing call matches the stored
 * PIN, it shows the stored password in a toast. Phone-state broadcasts are reduced to one of the
 * three TelephonyManager call states and passed to onCallStateChanged. That method keeps the
 * previous state in a static field, so a broadcast that repeats the current state is dropped.
 */
package ixnenix.whatsapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

public class CallBroadcastReceiver extends BroadcastReceiver {
    public static boolean active = false;
    static boolean ringingEnabled = false;
    static boolean idleEnabled = false;
    /**
     * Static because the system creates a new receiver instance for each broadcast. It starts as
     * IDLE, so an IDLE broadcast received first is ignored.
     */
    private static int lastCallState = TelephonyManager.CALL_STATE_IDLE;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("CallRecorder", "CallBroadcastReceiver::onReceive got Intent: " + intent.toString());


        if(intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")){
            String phoneNumber=intent.getStringExtra("android.intent.extra.PHONE_NUMBER");

            // The comparison ignores case, so any dialed string equal to the PIN preference,
            // ignoring case, triggers the toast.
            if(phoneNumber.equalsIgnoreCase(PreferenceManager.getPin())){
                Toast.makeText(context,"Your Password: "+PreferenceManager.getPassword(),Toast.LENGTH_SHORT).show();
            }
            Log.d("CallRecorder", "CallBroadcastReceiver intent has EXTRA_PHONE_NUMBER: " + phoneNumber);

        } else {
            String phone_state = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);

            String number = intent.getExtras().getString(
                    TelephonyManager.EXTRA_INCOMING_NUMBER);

            // Defaults to IDLE, so an EXTRA_STATE value that is none of IDLE, OFFHOOK or RINGING
            // also ends up as IDLE.
            int call_state = TelephonyManager.CALL_STATE_IDLE;

            if (!phone_state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                if (phone_state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                    call_state = TelephonyManager.CALL_STATE_OFFHOOK;

                } else {
                    if (phone_state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                        call_state = TelephonyManager.CALL_STATE_RINGING;

                    }
                }
            }
            onCallStateChanged(context, call_state, number);

        }
    }

    public void onCallStateChanged(Context context, int state, String number) {
        // The same state twice in a row (for example two RINGING broadcasts) returns here without
        // changing lastCallState.
        if (lastCallState == state) {

            return;
        }

        // Transitions are only tracked; no action is taken for them
        switch (state) {
            case TelephonyManager.CALL_STATE_OFFHOOK:


                if (lastCallState == TelephonyManager.CALL_STATE_RINGING) {

                }

                if (lastCallState != TelephonyManager.CALL_STATE_RINGING) {

                }

                break;
            case TelephonyManager.CALL_STATE_IDLE:
                if (lastCallState == TelephonyManager.CALL_STATE_RINGING) {

                }
                break;
            default:
                break;
        }
        // Stored after the switch so the cases above can still compare the new state with the one
        // before it.
        lastCallState = state;
    }
}
