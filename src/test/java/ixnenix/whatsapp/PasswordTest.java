/*
 * Robolectric tests of SetPasswordActivity and of the call receiver. With no password stored, the
 * first-setup form l1 shows and asks for the outgoing-calls permission. With one stored, the
 * change form l2 shows. Each form's checks are driven in turn: every failing entry must toast its
 * own message and leave the stored values alone, and a valid entry saves through
 * PreferenceManager. Other tests open accessibility settings, dial the recovery pin to get the
 * password toasted, and confirm that phone-state broadcasts reach CallBroadcastReceiver without a
 * toast.
 */
package ixnenix.whatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import whatsapp.statuslocker.R;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
    private final Application app = RuntimeEnvironment.getApplication();

    // Fills the fields in order, presses the button, and gives back the toast it made
    static String submit(Activity activity, int button, int[] fields, String... values) {
        // Values pair with fields by index, so there must be at least as many values as fields.
        for (int i = 0; i < fields.length; i++) {
            ((EditText) activity.findViewById(fields[i])).setText(values[i]);
        }
        activity.findViewById(button).performClick();
        // This is the latest toast of the whole test. If the press shows none, an earlier message
        // comes back, which is why each expected message differs from the one before.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void firstPasswordChecksEachFieldThenSavesAndOpensTheList() {
        Activity activity = Robolectric.setupActivity(SetPasswordActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.l1).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.l2).getVisibility());
        assertEquals(Manifest.permission.PROCESS_OUTGOING_CALLS,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Drops the starts made while opening, so the later null check sees only what the failing
        // submissions started.
        shadowOf(activity).clearNextStartedActivities();
        int[] fields = {R.id.e1, R.id.e2, R.id.e3};

        // Fields are password, confirmation and pin. Empty passwords are checked first, then a
        // mismatch, then an empty pin.
        assertEquals("Plz Type", submit(activity, R.id.btn, fields, "", "", "55"));
        assertEquals("Plz Type both password same", submit(activity, R.id.btn, fields, "1234", "1243", "55"));
        assertEquals("Plz Type Pin", submit(activity, R.id.btn, fields, "1234", "1234", ""));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Suucessfully Password Set", submit(activity, R.id.btn, fields, "1234", "1234", "55"));

        assertEquals("1234", PreferenceManager.getPassword());
        assertEquals("55", PreferenceManager.getPin());
        assertEquals(LockMainActivity.class.getName(), PinScreensTest.nextStarted(activity));
    }

    @Test
    public void changePasswordChecksEachFieldThenSaves() {
        PreferenceManager.setPassword("1234");
        PreferenceManager.setPin("55");
        Activity activity = Robolectric.setupActivity(SetPasswordActivity.class);
        // A stored password switches the screen to the change form.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.l2).getVisibility());
        int[] fields = {R.id.e11, R.id.e22, R.id.e33, R.id.e34};

        // Fields are current password, new password, confirmation and new pin. An empty current
        // password fails first, then a wrong one, then an empty new password, then an empty pin,
        // then a mismatch.
        assertEquals("Plz Type", submit(activity, R.id.btnn, fields, "", "5678", "5678", "66"));
        assertEquals("Plz Type Valid Current Password", submit(activity, R.id.btnn, fields, "9999", "5678", "5678", "66"));
        assertEquals("Plz Type new Password", submit(activity, R.id.btnn, fields, "1234", "", "", "66"));
        assertEquals("Plz Type new Pin", submit(activity, R.id.btnn, fields, "1234", "5678", "5678", ""));
        assertEquals("Plz Type both password same", submit(activity, R.id.btnn, fields, "1234", "5678", "5687", "66"));
        // The failed attempts left the stored password as it was.
        assertEquals("1234", PreferenceManager.getPassword());
        assertEquals("Suucessfully Password Set", submit(activity, R.id.btnn, fields, "1234", "5678", "5678", "66"));

        assertEquals("5678", PreferenceManager.getPassword());
        assertEquals("66", PreferenceManager.getPin());
    }

    @Test
    public void settingsButtonOpensAccessibilitySettings() {
        Activity activity = Robolectric.setupActivity(SetPasswordActivity.class);
        activity.findViewById(R.id.sbtn).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    /**
     * Sends the outgoing-call broadcast with the dialed number, then idles so the receiver's toast
     * is posted.
     */
    private void dial(String number) {
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dialingTheRecoveryPinToastsThePassword() {
        PreferenceManager.setPassword("1234");
        PreferenceManager.setPin("55");
        // A number other than the pin gives no toast, and the null shows that no toast appeared in
        // this test at all.
        dial("5550100");
        assertNull(ShadowToast.getTextOfLatestToast());
        // Dialing exactly the stored pin shows the stored password.
        dial("55");
        assertEquals("Your Password: 1234", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneStateChangesAreTaken() {
        Intent phoneState = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // The manifest must route phone-state broadcasts to CallBroadcastReceiver as the first
        // match.
        assertEquals(CallBroadcastReceiver.class.getName(),
                app.getPackageManager().queryBroadcastReceivers(phoneState, 0).get(0).activityInfo.name);
        for (String state : new String[]{TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_IDLE}) {
            // putExtra overwrites the state on the same intent, so the receiver sees ringing, then
            // offhook, then idle.
            app.sendBroadcast(phoneState.putExtra(TelephonyManager.EXTRA_STATE, state));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
