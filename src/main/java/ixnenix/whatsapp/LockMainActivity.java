/*
 * Main screen listing the names whose statuses are locked. The names live in the reg table of
 * lock.db, which this activity creates, adds to through a dialog, deletes from on long press, and
 * reloads into a ContactAdapter through refreshList. ClikerrrService reads the same table. Without
 * connectivity the screen is replaced by NoInternet, and unless both password and PIN are set it
 * forwards to SetPasswordActivity. Like FirstWhatsLock, it runs a self-restarting six-second ad
 * timer gated by the active flag, which onPause clears and onResume sets.
 */
package ixnenix.whatsapp;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import whatsapp.statuslocker.R;

public class LockMainActivity extends AppCompatActivity {
    ListView listView;
    FloatingActionButton addButton;
    /**
     * Opened in onCreate and kept for the activity's lifetime; refreshList and all the listeners
     * use it.
     */
    SQLiteDatabase database;
    private InterstitialAd interstitialAd;
    /**
     * Holds the list rows in display order, so a row position indexes straight into it to find
     * that row's database id.
     */
    ArrayList<RegEntry> entries = new ArrayList<>();
    boolean active = true;
    CountDownTimer adTimer = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_lock_activity);

        database = openOrCreateDatabase("lock.db",SQLiteDatabase.CREATE_IF_NECESSARY,null);
        // Column 0 is id and column 1 is name. refreshList and ClikerrrService read the table by
        // these indexes.
        database.execSQL("create table if not exists reg(id integer primary key autoincrement,name text)");

        listView = findViewById(R.id.dlv);
        addButton = findViewById(R.id.fab);



        if (NetworkUtils.hasInternetConnection(getApplicationContext())) {

            AdView adView = findViewById(R.id.adViewf);
            try{
                adView.loadAd(new AdRequest.Builder().build());
            }catch (Exception e){
                Log.d("My AD ERROR",""+e);
            }


        } else {
            Intent i = new Intent(LockMainActivity.this,NoInternet.class);
            startActivity(i);
            finish();
            // Returning here skips the rest of onCreate, so the list, listeners, ads and timer are
            // never set up on a finishing activity.
            return;
        }

        // This branch has no return, so setup continues after finish(), and the list and timer are
        // still started.
        if(PreferenceManager.getPassword().equals("") || PreferenceManager.getPin().equals("")){
            Intent i = new Intent(LockMainActivity.this,SetPasswordActivity.class);
            startActivity(i);
            finish();
        }

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LockMainActivity.this, MainActivity.class);
                startActivity(i);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Toast.makeText(LockMainActivity.this,"Long Press to Delete",Toast.LENGTH_SHORT).show();
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Deletes the row whose id sits at the pressed position, then reloads the list so
                // positions and entries stay aligned.
                database.execSQL("delete from reg where id='"+entries.get(position).getId()+"'");
                refreshList();
                return false;
            }
        });

        refreshList();
        setupInterstitialAd();
        startAdTimer();
    }
    private void showAddContactDialog(){
        final Dialog dialog = new Dialog(this);
        dialog.setTitle("Add Contacts");
        dialog.setContentView(R.layout.add_dialog);
        final EditText nameInput = dialog.findViewById(R.id.de1);
        Button btn = dialog.findViewById(R.id.dbtn);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name =nameInput.getText().toString();
                // Empty input only shows a toast and the dialog stays open. Duplicate names are
                // accepted, because name has no unique constraint.
                if(name.equals("")){
                    Toast.makeText(LockMainActivity.this,"Plz Fill",Toast.LENGTH_SHORT).show();
                }else{
                    // The name is passed as a bound argument, so its text is never parsed as SQL.
                    database.execSQL("insert into reg(name) values(?)", new Object[]{name});
                    Toast.makeText(LockMainActivity.this,"Successfully Added",Toast.LENGTH_SHORT).show();
                    refreshList();
                    dialog.dismiss();
                }

            }
        });

        dialog.show();
    }
    public void refreshList(){
        // Cleared first so each refresh rebuilds the list from the table instead of appending to
        // it.
        entries.clear();
        Cursor cursor = database.rawQuery("select * from reg",null);
        // An empty table still gives a cursor with no rows, which produces an empty list instead
        // of the toast branch.
        if(cursor!=null){
            listView.setVisibility(View.VISIBLE);
            while(cursor.moveToNext()){
                RegEntry entry = new RegEntry();
                entry.setId(cursor.getString(0));
                entry.setName(cursor.getString(1));
                entries.add(entry);
            }
            cursor.close();

            // A new adapter is built on every refresh rather than notifying an existing one.
            ContactAdapter adapter = new ContactAdapter(LockMainActivity.this,entries);
            listView.setAdapter(adapter);

        }else{

            Toast.makeText(this,"Pick Whatsapp Contact",Toast.LENGTH_SHORT).show();

        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // m1 opens password setup, m3 the add dialog and m2 a share chooser. An ad is attempted
        // first for m1 and m2 only.
        if(item.getItemId()==R.id.m1) {
           showInterstitialAd();
            Intent i = new Intent(LockMainActivity.this, SetPasswordActivity.class);
            startActivity(i);
        }else if(item.getItemId()==R.id.m3){
            showAddContactDialog();

        }else if(item.getItemId()==R.id.m2){
            showInterstitialAd();
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.app_name) + "\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
            startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.app_name)));
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // An ad is attempted before the exit prompt. super is never called, so only the "Yes"
        // button finishes the activity.
        showInterstitialAd();
        AlertDialog.Builder dlg = new AlertDialog.Builder(LockMainActivity.this);
        // With setCancelable(false), the dialog can only be closed through its buttons.
        dlg.setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                       finish();
                    }
                })
                .setNegativeButton("No",  new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = dlg.create();
        alertDialog.show();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        cancelTimer();
        active = false;

    }

    private void setupInterstitialAd() {

        interstitialAd = new InterstitialAd(this);

        // The ad unit ID.
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));

        interstitialAd.loadAd(new AdRequest.Builder().build());

        interstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                // Loads the next ad as soon as one is closed, so showInterstitialAd usually has
                // one ready.
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

    }

    /**
     * Displays the interstitial ad if one is ready to show.
     */
    public void showInterstitialAd() {

        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }

    }

    void startAdTimer() {

        // Cancels any earlier timer so onCreate and onResume together never leave two timers
        // running.
        cancelTimer();
        adTimer = new CountDownTimer(6000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                if (active) {
                    showInterstitialAd();
                }
                // The timer restarts itself, firing every six seconds until cancelTimer is called.
                // The ad itself depends on active.
                adTimer.start();
            }
        };
        adTimer.start();
    }

    void cancelTimer() {
        if (adTimer != null) {
            adTimer.cancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        cancelTimer();
        // Stops the ad cycle while the screen is hidden; onResume sets active again and starts a
        // fresh timer.
        active = false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        active = true;
        startAdTimer();
    }

}
