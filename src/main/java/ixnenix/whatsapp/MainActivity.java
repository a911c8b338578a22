/*
 * Shows the device's contacts that belong to the WhatsApp account type in a searchable list, and a
 * long press stores the chosen name in the local lock.db database before moving on to
 * LockMainActivity. onCreate opens the database, loads a banner ad or opens NoInternet, then asks
 * for contact access. loadContacts runs either right away or from the permission callback, and it
 * fills the contacts list that the adapter and the long-press handler both read. A self-restarting
 * six-second timer tries to show an interstitial ad, and the lifecycle methods stop it while the
 * screen is paused or destroyed.
 */
package ixnenix.whatsapp;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import whatsapp.statuslocker.R;

public class MainActivity extends AppCompatActivity {

    TextView countText;
    /**
     * Filled only by loadContacts; the long-press handler reads names from here by the position of
     * the pressed row.
     */
    ArrayList<ContactItem> contacts  = new ArrayList<>();
    /**
     * Number of raw contact rows the query returned. It can exceed the number of list entries,
     * because rows with no phone data are skipped.
     */
    int contactCount;
    ListView contactList;
    SQLiteDatabase lockDatabase;
    ContactAdapter contactAdapter;
    /**
     * Rebuilt on every loadContacts call as newline-prefixed "name,phone" lines. Being static, it
     * stays readable from other classes after this activity is gone. Example: two contacts give
     * "\nAnn,111\nBob,222".
     */
    public static String contactsText;
    //ads
    private InterstitialAd interstitialAd;
    /**
     * Gate checked by the timer on each six-second cycle; onPause and onDestroy clear it and
     * onResume sets it again.
     */
    boolean adEnabled=true;
    CountDownTimer adTimer=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Opens the same lock.db file on each launch and creates it if it is absent; the
        // long-press handler writes to its reg table.
        lockDatabase = openOrCreateDatabase("lock.db", SQLiteDatabase.CREATE_IF_NECESSARY,null);
        contactList = findViewById(R.id.dlv);
        countText = findViewById(R.id.dtv);
        // finish() does not end onCreate, so when there is no connection the rest of this method
        // still runs after NoInternet has been started.
        if(NetworkUtils.hasInternetConnection(getApplicationContext())==true) {
            AdView mAdView = findViewById(R.id.adViewf);
            try {
                mAdView.loadAd(new AdRequest.Builder().build());
            } catch (Exception ex) {
                Log.d("My AD ERROR", "" + ex);
            }
        }
        else
        {
            startActivity(new Intent(getApplicationContext(),NoInternet.class));
            finish();
        }
        // Contacts load now if access was already granted. Otherwise they load later from
        // onRequestPermissionsResult, and the list stays empty if access is refused.
        checkContactPermission();
        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Toast.makeText(MainActivity.this, "Long Press To Add Contacts", Toast.LENGTH_SHORT).show();
            }
        });
        contactList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Takes the name from the contacts list by row position and inserts it as a bound
                // argument, so quotes in a name need no escaping. It then replaces this screen
                // with LockMainActivity.
                String name=contacts.get(position).getName();
                lockDatabase.execSQL("insert into reg(name) values(?)", new Object[]{name});
                Toast.makeText(MainActivity.this,"Successfully Contact Locked",Toast.LENGTH_SHORT).show();
                Intent intent=new Intent(MainActivity.this,LockMainActivity.class);
                startActivity(intent);
                finish();
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        loadInterstitialAd();
        startAdTimer();
    }

    /**
     * Below Android M the permission is granted at install time, so this check passes. On M and
     * later, request code 76 is the value onRequestPermissionsResult matches against.
     */
    private void checkContactPermission() {
        if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        }
        else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 76);
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if (requestCode == 76) {
            // The results array is empty when the request is interrupted, so its length is checked
            // before the first entry is read.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadContacts();
            }
        }
    }
    public void loadContacts()
    {
        // Clearing both collections first keeps a repeated load from appending duplicate entries.
        contacts.clear();
        contactsText="";
        ContentResolver cr = getContentResolver();
        // Selects raw contacts whose account type is com.whatsapp, sorted by display name
        // ascending. For each row it returns only the row's own id and the id of the aggregate
        // contact it belongs to.
        Cursor rawContacts = cr.query(ContactsContract.RawContacts.CONTENT_URI, new String[]{ContactsContract.RawContacts._ID, ContactsContract.RawContacts.CONTACT_ID}, ContactsContract.RawContacts.ACCOUNT_TYPE + "= ?", new String[]{"com.whatsapp"}, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        ArrayList<String> numberList = new ArrayList<>();
        if (rawContacts != null) {
            contactCount=rawContacts.getCount();
            if (rawContacts.getCount() > 0 && rawContacts.moveToFirst()) {
                do {
                    String contactId = rawContacts.getString(rawContacts.getColumnIndex(ContactsContract.RawContacts.CONTACT_ID));
                    if (contactId != null) {
                        // A second query per raw contact fetches the phone rows for its aggregate
                        // contact id. Only the first row is used, so a contact with several
                        // numbers appears once, with whichever number the provider returns first.
                        Cursor phoneValue = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.Contacts.DISPLAY_NAME}, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId}, null);
                        if (phoneValue != null) {
                            // A contact with no phone rows is skipped. Inside a do-while, continue
                            // jumps to the moveToNext condition, so the loop still advances.
                            if (!phoneValue.moveToFirst()) {
                                phoneValue.close();
                                continue;
                            }
                            String name = phoneValue.getString(phoneValue.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                            String phone = phoneValue.getString(phoneValue.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            phoneValue.close();
                            numberList.add(phone);
                            ContactItem contact=new ContactItem();
                            // The details text is two lines, for example "Name: Ann\nNumber: 111".
                            contact.setDetails("Name: "+name+"\n"+"Number: "+phone);
                            contact.setNumber(phone);
                            contact.setName(name);
                            contacts.add(contact);
                            contactsText+="\n"+name+","+phone;
                        }
                    }
                } while (rawContacts.moveToNext());
            }
            rawContacts.close();
        }
        // The adapter is recreated on each load, so the search listener always filters the latest
        // list.
        countText.setText("All Contacts: " + contactCount);
        contactAdapter = new ContactAdapter(MainActivity.this, contacts);
        contactList.setAdapter(contactAdapter);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mymenu, menu);
        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submission to the SearchView's default handling;
                // filtering already happens on every keystroke.
                return false;
            }
            @Override
            public boolean onQueryTextChange(String query) {
                // contactAdapter stays null until loadContacts has run, for example while
                // permission is pending or refused, so typing then changes nothing.
                if (contactAdapter != null)
                    contactAdapter.filter(query.trim());
                contactList.invalidate();
                return true;
            }
        });
        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The search item expands its action view by itself, so selecting it is only reported as
        // handled.
        if (item.getItemId() == R.id.action_search) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * After each close the listener requests a fresh ad, so showInterstitial can have one ready
     * for a later timer cycle.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener()
        {
            @Override
            public void onAdClosed() {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }
    public void showInterstitial() {
        // Does nothing when no ad has finished loading yet.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
    void startAdTimer()
    {
        // Cancelling any earlier timer first keeps onResume from adding a second loop on top of
        // the one started in onCreate.
        stopAdTimer();
        // Counts down 6000 ms with 1000 ms ticks that do nothing. onFinish restarts the same
        // timer, so it repeats every six seconds until cancelled.
        adTimer=new CountDownTimer(6000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {}

            @Override
            public void onFinish() {
                if(adEnabled==true) {
                    showInterstitial();
                }
                adTimer.start();
            }
        };
        adTimer.start();
    }
    void stopAdTimer()
    {
        if(adTimer!=null)
            adTimer.cancel();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling ends the loop, and clearing the flag keeps the ad gate closed until onResume
        // opens it again.
        stopAdTimer();
        adEnabled=false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        adEnabled=true;
        startAdTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopAdTimer();
        adEnabled=false;
    }
}
