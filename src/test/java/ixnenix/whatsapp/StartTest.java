/*
 * Robolectric tests of the launcher entry and of timers. When the app's accessibility service is
 * off, the launcher opens accessibility settings, shows a warning toast and its rl layout, and its
 * settings button opens the settings again. When the service is on, it starts the PIN gate and
 * finishes. Every screen, once paused, must leave no task scheduled on the main looper.
 */
package ixnenix.whatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import whatsapp.statuslocker.R;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    // The launcher's entry, found in the manifest as Android finds it
    static ActivityController<? extends Activity> launch(Application app) throws Exception {
        // The launcher is taken from the manifest's launch intent, so the test follows whichever
        // activity is marked as launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, launch).setup();
    }

    @Test
    public void serviceOffSendsUserToAccessibilitySettingsAndShowsWarning() throws Exception {
        Activity activity = launch(app).get();

        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals("Go to Setting and on WhatsApp Status Locker Accessiblity service", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl).getVisibility());
        activity.findViewById(R.id.sbtn).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void serviceOnOpensThePinGate() throws Exception {
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        // The app's service is listed second in the colon-separated list, so the check has to look
        // past the first entry.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "other/.Service:" + app.getPackageName() + "/" + ClikerrrService.class.getName());

        Activity activity = launch(app).get();

        assertEquals(FirstWhatsLock.class.getName(), PinScreensTest.nextStarted(activity));
        // The launcher finishes once it hands off to the gate.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pausedScreensKeepNoAdTimerRunning() {
        // Stored values keep the screens from redirecting while they are set up.
        PreferenceManager.setPassword("1234");
        PreferenceManager.setPin("55");
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (Class<? extends Activity> screen : Arrays.asList(SettingActivity.class, FirstWhatsLock.class,
                SetPasswordActivity.class, MainActivity.class, LockMainActivity.class, WhatsLock.class)) {
            // Each screen is created, started, resumed and then paused.
            Robolectric.buildActivity(screen).setup().pause();
            looper.idleFor(Duration.ofSeconds(7));
            // After 7 seconds of idling, a next task time of zero means nothing is left queued.
            // The screen's name is the failure message.
            assertEquals(screen.getName(), Duration.ZERO, looper.getNextScheduledTaskTime());
        }
    }
}
