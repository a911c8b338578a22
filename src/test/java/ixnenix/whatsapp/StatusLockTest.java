/*
 * Robolectric tests of the accessibility service ClikerrrService. Setup stores "Alice" in table
 * reg of lock.db, connects the service, and sends a window change to the com.whatsapp status
 * playback screen. A TextView with id com.whatsapp:id/name then reports a name. A stored name,
 * whatever its case, starts WhatsLock. Other names start nothing and must leave no lock.db
 * connection open. A custom shadow keeps the service info that the service sets when it connects.
 */
package ixnenix.whatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Application;
import android.content.ComponentName;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDebug;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAccessibilityRecord;
import org.robolectric.shadows.ShadowAccessibilityService;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StatusLockTest.ShadowConnectedService.class)
public class StatusLockTest {

    // The system's part: a connected service holds its info, which Robolectric gives no service
    @Implements(AccessibilityService.class)
    public static class ShadowConnectedService extends ShadowAccessibilityService {
        /**
         * Starts with an empty info, so getServiceInfo never gives null before the service sets
         * its own.
         */
        private AccessibilityServiceInfo info = new AccessibilityServiceInfo();

        @Implementation
        protected AccessibilityServiceInfo getServiceInfo() {
            return info;
        }

        @Implementation
        protected void setServiceInfo(AccessibilityServiceInfo info) {
            this.info = info;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private ClikerrrService service;

    @Before
    public void connectServiceOnStatusScreen() {
        // Makes the package manager know the status playback activity that the window event below
        // names.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.whatsapp", "com.whatsapp.statusplayback.StatusPlaybackActivity"));
        SQLiteDatabase database = app.openOrCreateDatabase("lock.db", SQLiteDatabase.CREATE_IF_NECESSARY, null);
        // Creates the table only if the app has not already done so, then stores the one locked
        // name.
        database.execSQL("create table if not exists reg(id integer primary key autoincrement,name text)");
        database.execSQL("insert into reg(name) values(?)", new Object[]{"Alice"});

        service = Robolectric.setupService(ClikerrrService.class);
        // setupService does not connect the service, so connecting is done by hand.
        service.onServiceConnected();
        AccessibilityEvent window = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        window.setPackageName("com.whatsapp");
        window.setClassName("com.whatsapp.statusplayback.StatusPlaybackActivity");
        // Marks the status screen as the current window before any name is shown.
        service.onAccessibilityEvent(window);
    }

    /**
     * Builds a TextView node with the name view's id and text, and attaches it as the event's
     * source through the shadow, because a node cannot be set as the source through the public
     * API.
     */
    private void showName(String name) {
        AccessibilityNodeInfo nameView = AccessibilityNodeInfo.obtain();
        nameView.setClassName("android.widget.TextView");
        nameView.setViewIdResourceName("com.whatsapp:id/name");
        nameView.setText(name);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED);
        ((ShadowAccessibilityRecord) Shadow.extract(event)).setSourceNode(nameView);
        service.onAccessibilityEvent(event);
    }

    @Test
    public void storedNameOnTheStatusScreenOpensThePinScreen() {
        // Connecting limited the service to the com.whatsapp package.
        assertEquals("com.whatsapp", service.getServiceInfo().packageNames[0]);
        // Lower-case "alice" matches the stored "Alice", so the name lookup ignores case.
        showName("alice");
        assertEquals(WhatsLock.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private static long openLockDatabases() {
        // Counts the open connections whose database name ends in lock.db.
        return SQLiteDebug.getDatabaseInfo().dbStats.stream().filter(db -> db.dbName.endsWith("lock.db")).count();
    }

    @Test
    public void nameNotStoredOpensNothingAndLeavesNoDatabaseOpen() {
        long open = openLockDatabases();
        showName("Bob");
        showName("Carol");
        assertNull(shadowOf(app).getNextStartedActivity());
        // The count is the same before and after, so each lookup closes the database it opened.
        assertEquals(open, openLockDatabases());
    }
}
