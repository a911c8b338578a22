/*
 * Robolectric tests of the PIN gate FirstWhatsLock and of the status PIN screen WhatsLock. They
 * drive both by clicking keypad keys. The gate goes straight to the list when no password is
 * stored. It opens the list on the right PIN and closes on a wrong one, logging no part of the
 * PIN. WhatsLock closes on a wrong PIN and clears the stored single flag. Both screens open the
 * same forgot-password help dialog, and the static helpers here are reused by the other test
 * classes.
 */
package ixnenix.whatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import whatsapp.statuslocker.R;

@RunWith(RobolectricTestRunner.class)
public class PinScreensTest {

    // Presses the pad's keys as a user does
    static void enterPin(Activity activity, String pin) {
        // Presses every key whose label equals the digit. The delete key never matches a single
        // digit, and a digit with no key is skipped.
        ViewGroup pad = activity.findViewById(R.id.pin_lock_view);
        for (char digit : pin.toCharArray()) {
            for (int i = 0; i < pad.getChildCount(); i++) {
                TextView key = (TextView) pad.getChildAt(i);
                if (key.getText().toString().equals(String.valueOf(digit))) {
                    key.performClick();
                }
            }
        }
    }

    static String nextStarted(Activity activity) {
        // When nothing was started, getNextStartedActivity gives null and this throws.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    static void assertHelpDialogOpensFrom(Activity activity) {
        activity.findViewById(R.id.fp).performClick();
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        // android.R.id.message is the message view of an alert dialog.
        assertEquals("Now Dial Your Pin Number and Get Password",
                ((TextView) help.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void gateWithoutPasswordGoesToTheList() {
        // With no password stored, the gate skips the pad.
        Activity gate = Robolectric.setupActivity(FirstWhatsLock.class);
        assertEquals(LockMainActivity.class.getName(), nextStarted(gate));
    }

    @Test
    public void gateOpensTheListOnTheRightPinAndClosesOnAWrongOne() {
        PreferenceManager.setPassword("1234");
        Activity gate = Robolectric.setupActivity(FirstWhatsLock.class);
        enterPin(gate, "1234");
        assertEquals(LockMainActivity.class.getName(), nextStarted(gate));
        assertTrue(gate.isFinishing());
        // "123" is the start of the PIN, so no log line may hold the PIN or the digits typed so
        // far.
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            assertFalse(log.msg, log.msg.contains("123"));
        }

        Activity wrong = Robolectric.setupActivity(FirstWhatsLock.class);
        enterPin(wrong, "4321");
        assertTrue(wrong.isFinishing());
        // A wrong PIN closes the gate without starting anything.
        assertNull(shadowOf(wrong).getNextStartedActivity());
    }

    @Test
    public void gateShowsForgotPasswordHelp() {
        PreferenceManager.setPassword("1234");
        assertHelpDialogOpensFrom(Robolectric.setupActivity(FirstWhatsLock.class));
    }

    @Test
    public void statusPinScreenClosesOnAWrongPinAndClearsTheFlag() {
        PreferenceManager.setPassword("1234");
        PreferenceManager.setSingleFlag(true);
        Activity lock = Robolectric.setupActivity(WhatsLock.class);
        // Three digits do not complete a four-digit PIN, so the screen stays open. The fourth
        // digit makes it 1239, which is wrong.
        enterPin(lock, "123");
        assertFalse(lock.isFinishing());
        enterPin(lock, "9");
        assertTrue(lock.isFinishing());
        // The preference is read with a default of true, so a missing key fails the check as well
        // as a true one.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("ZAROORI", Context.MODE_PRIVATE).getBoolean("single", true));
    }

    @Test
    public void statusPinScreenShowsForgotPasswordHelp() {
        // No password is stored here, and the help still opens.
        assertHelpDialogOpensFrom(Robolectric.setupActivity(WhatsLock.class));
    }
}
