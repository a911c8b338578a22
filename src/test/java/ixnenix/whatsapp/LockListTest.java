/*
 * Robolectric tests of the lock list screen. They add names through menu item m3's dialog, refuse
 * an empty name, hint on a short click and delete on a long press, and check that a deletion is
 * still there when a new list activity opens. They also cover the back-press confirmation, the
 * menu's password-screen and share entries, the redirect when no pin is stored, and the redirect
 * to NoInternet when offline. addName and row are package-level helpers that ContactPickerTest
 * reuses.
 */
package ixnenix.whatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import whatsapp.statuslocker.R;

@RunWith(RobolectricTestRunner.class)
public class LockListTest {

    /**
     * With both values stored, the list opens instead of sending the user to the password screen.
     */
    @Before
    public void storePasswordAndPin() {
        PreferenceManager.setPassword("1234");
        PreferenceManager.setPin("55");
    }

    /**
     * Opens m3's dialog, found as the latest dialog, types the name into de1 and presses dbtn.
     */
    static void addName(Activity list, String name) {
        shadowOf(list).clickMenuItem(R.id.m3);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.de1)).setText(name);
        dialog.findViewById(R.id.dbtn).performClick();
    }

    /**
     * The row's text is the adapter item's toString, which for contact items is their details or
     * name.
     */
    static String row(ListView listView, int position) {
        return listView.getAdapter().getItem(position).toString();
    }

    @Test
    public void namesAreAddedListedAndDeletedByLongPress() {
        Activity list = Robolectric.setupActivity(LockMainActivity.class);
        ListView listView = list.findViewById(R.id.dlv);
        // An empty name is refused with a toast, and no row is added.
        addName(list, "");
        assertEquals("Plz Fill", ShadowToast.getTextOfLatestToast());
        assertEquals(0, listView.getCount());

        addName(list, "Alice");
        addName(list, "Bob");
        assertEquals(2, listView.getCount());
        // Bob, added second, sits at position 1.
        assertEquals("Bob", row(listView, 1));

        // A short click only points the user to the long press.
        listView.performItemClick(null, 0, 0);
        assertEquals("Long Press to Delete", ShadowToast.getTextOfLatestToast());
        listView.getOnItemLongClickListener().onItemLongClick(listView, null, 0, 0);
        assertEquals(1, listView.getCount());
        assertEquals("Bob", row(listView, 0));
        // A fresh list activity also shows one row, so the delete reached storage and not just the
        // adapter.
        assertEquals(1, Robolectric.setupActivity(LockMainActivity.class).<ListView>findViewById(R.id.dlv).getCount());
    }

    @Test
    public void backAsksBeforeExiting() {
        Activity list = Robolectric.setupActivity(LockMainActivity.class);
        list.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Runs the dialog's queued dismissal before isShowing and isFinishing are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(list.isFinishing());
        list.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.isFinishing());
    }

    @Test
    public void menuOpensPasswordScreenAndSharesTheStoreLink() {
        Activity list = Robolectric.setupActivity(LockMainActivity.class);
        shadowOf(list).clickMenuItem(R.id.m1);
        assertEquals(SetPasswordActivity.class.getName(), PinScreensTest.nextStarted(list));

        shadowOf(list).clickMenuItem(R.id.m2);
        Intent chooser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The real share intent sits inside the chooser, as its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("WhatsApp Status Locker\nhttps://play.google.com/store/apps/details?id=whatsapp.statuslocker",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void emptyPinSendsToPasswordScreen() {
        // Overrides the pin set in storePasswordAndPin; an empty pin counts as none.
        PreferenceManager.setPin("");
        Activity list = Robolectric.setupActivity(LockMainActivity.class);
        assertEquals(SetPasswordActivity.class.getName(), PinScreensTest.nextStarted(list));
    }

    @Test
    public void offlineOpensTheNoInternetScreen() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing both the mobile and the wifi network info makes the device look offline when
        // the list starts.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        Activity list = Robolectric.setupActivity(LockMainActivity.class);
        Intent offline = shadowOf(list).getNextStartedActivity();
        assertEquals(NoInternet.class.getName(), offline.getComponent().getClassName());

        Activity noInternet = Robolectric.buildActivity(NoInternet.class, offline).setup().get();
        // The activity is built from the intent the list started, and the check proves its layout
        // was inflated.
        assertNotNull(noInternet.findViewById(R.id.textView));
    }
}
