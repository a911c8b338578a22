/*
 * Robolectric tests of the contact picker, reached as a user reaches it, through the lock list's
 * floating button. The setup seeds a contacts provider with two com.whatsapp contacts and one
 * com.google contact. The tests expect only the com.whatsapp contacts, in name order, shown as
 * "Name: …\nNumber: …" rows. They also check that a long press stores the name in table reg of
 * lock.db and returns to the list, that opening without the contacts permission asks for it and
 * loads once it is granted, and that search narrows the rows.
 */
package ixnenix.whatsapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.providers.contacts.ContactsProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import whatsapp.statuslocker.R;

@RunWith(RobolectricTestRunner.class)
public class ContactPickerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Writes a raw contact carrying the account type, then a phone row keyed by the same contact
     * id. Carol is filed under com.google, and the expected counts leave her out.
     */
    private void addContact(int contactId, String accountType, String name, String number) {
        ContentValues raw = new ContentValues();
        raw.put(ContactsContract.RawContacts.CONTACT_ID, contactId);
        raw.put(ContactsContract.RawContacts.ACCOUNT_TYPE, accountType);
        raw.put(ContactsContract.RawContacts.DISPLAY_NAME_PRIMARY, name);
        app.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, raw);
        ContentValues phone = new ContentValues();
        phone.put(ContactsContract.CommonDataKinds.Phone.CONTACT_ID, contactId);
        phone.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        phone.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, name);
        app.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phone);
    }

    @Before
    public void contacts() {
        // Registers ContactsProvider under the contacts authority, so the resolver's inserts reach
        // a provider the picker can query.
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        addContact(1, "com.whatsapp", "Bob", "111");
        addContact(2, "com.google", "Carol", "333");
        addContact(3, "com.whatsapp", "Alice", "222");
        // The list screen is the way in, and with no pin stored it sends the user to the password
        // screen instead, as LockListTest shows.
        PreferenceManager.setPassword("1234");
        PreferenceManager.setPin("55");
    }

    // The contact picker, opened as the list screen's button opens it
    private Activity openPicker() {
        Activity list = Robolectric.setupActivity(LockMainActivity.class);
        list.findViewById(R.id.fab).performClick();
        // Builds the picker from the very intent the list started, so it gets whatever that intent
        // carries.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
    }

    /**
     * Depth-first search that returns the first view of the given type, or null when there is
     * none. The SearchView is found by its type under the decor view because it is not looked up
     * by id.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private String lockedNames() {
        // group_concat joins names with commas, so one locked name comes back as just that name.
        // An empty table gives a single row holding null.
        Cursor cursor = app.openOrCreateDatabase("lock.db", 0, null).rawQuery("select group_concat(name) from reg", null);
        cursor.moveToFirst();
        return cursor.getString(0);
    }

    @Test
    public void listsTheMessengerContactsAndLocksOneByLongPress() {
        // Granted before opening, so the picker loads at once instead of asking.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        Activity picker = openPicker();
        ListView list = picker.findViewById(R.id.dlv);
        assertEquals("All Contacts: 2", ((TextView) picker.findViewById(R.id.dtv)).getText().toString());
        assertEquals(2, list.getCount());
        assertEquals("Name: Alice\nNumber: 222", LockListTest.row(list, 0));
        assertEquals("Name: Bob\nNumber: 111", LockListTest.row(list, 1));

        // Position 1 is Bob, the second row in name order. The view is null, so the listener must
        // not need it.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        assertEquals("Bob", lockedNames());
        assertEquals(LockMainActivity.class.getName(), PinScreensTest.nextStarted(picker));
    }

    @Test
    public void asksForContactsAndLoadsThemWhenGranted() {
        // A com.whatsapp raw contact with no name or phone row. The picker must not fail on it,
        // and it is not counted in the final 2.
        ContentValues noNumber = new ContentValues();
        noNumber.put(ContactsContract.RawContacts.CONTACT_ID, 4);
        noNumber.put(ContactsContract.RawContacts.ACCOUNT_TYPE, "com.whatsapp");
        app.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, noNumber);
        Activity picker = openPicker();
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(picker).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(0, picker.<ListView>findViewById(R.id.dlv).getCount());
        // Runs the work posted to the main thread before the search item is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        picker.findViewById(R.id.action_search).performClick();
        // This query is set before any contacts are loaded. The count of 2 after the grant shows
        // that the fresh load is not narrowed by it.
        find(picker.getWindow().getDecorView(), SearchView.class).setQuery("BO", false);

        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // A grant result of 0 equals PackageManager.PERMISSION_GRANTED.
        picker.onRequestPermissionsResult(76, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{0});
        assertEquals(2, picker.<ListView>findViewById(R.id.dlv).getCount());
    }

    @Test
    public void searchNarrowsTheListAndLongPressLocksTheRowShown() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        Activity picker = openPicker();
        shadowOf(Looper.getMainLooper()).idle();
        picker.findViewById(R.id.action_search).performClick();
        SearchView search = find(picker.getWindow().getDecorView(), SearchView.class);
        // Upper-case "BO" still matches Bob, because ContactAdapter.filter lowercases both the
        // query and the names.
        search.setQuery("BO", false);
        ListView list = picker.findViewById(R.id.dlv);
        assertEquals(1, list.getCount());

        // In the narrowed list, position 0 is Bob rather than Alice. Storing "Bob" therefore shows
        // that the long press reads the row from the filtered list.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertEquals("Bob", lockedNames());
        // Clearing the query restores both rows.
        search.setQuery("", false);
        assertEquals(2, list.getCount());
    }
}
