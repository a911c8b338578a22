/*
 * A PIN screen in front of LockMainActivity. A four-digit PIN typed into PinLockView is compared
 * with the stored password: a match opens LockMainActivity, and any other PIN just closes this
 * screen. When no password is stored, the screen forwards straight to LockMainActivity, both on
 * creation and on every resume. A self-restarting six-second CountDownTimer shows an interstitial
 * ad each time it fires while active is true. onPause and onDestroy cancel the timer and clear the
 * flag, and onResume restarts it.
 */
package ixnenix.whatsapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import whatsapp.statuslocker.R;

public class FirstWhatsLock extends AppCompatActivity {
    private PinLockView pinLockView;
    private IndicatorDots indicatorDots;
    private InterstitialAd interstitialAd;
    private PinLockListener pinListener = new PinLockListener() {
        @Override
        public void onComplete(String pin) {
            Log.d("PinLockView", "Pin complete");
            // An exact, case-sensitive comparison. A wrong PIN finishes the activity with no retry
            // and no message.
            if(PreferenceManager.getPassword().equals(pin)){
                Intent i = new Intent(FirstWhatsLock.this,LockMainActivity.class);
                startActivity(i);
                finish();
            }else{
                finish();
            }
        }

        @Override
        public void onEmpty() {
            Log.d("PinLockView", "Pin empty");
        }

        @Override
        public void onPinChange(int pinLength, String intermediatePin) {
            Log.d("PinLockView", "Pin changed, new length " + pinLength);
        }

    };

    /**
     * Read by the timer's onFinish. It is false between onPause and onResume, so no ad is shown
     * while the screen is hidden.
     */
    boolean active = true;
    CountDownTimer adTimer = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.main_pinlock);


        // The banner is loaded only when there is connectivity; load exceptions are logged and
        // ignored.
        if (NetworkUtils.hasInternetConnection(getApplicationContext())) {

            AdView adView = findViewById(R.id.adViewf);
            try{
                adView.loadAd(new AdRequest.Builder().build());
            }catch (Exception e){
                Log.d("My AD ERROR",""+e);
            }


        }
        // finish() does not end onCreate, so the rest of the setup below still runs on an activity
        // that is already finishing.
        if(PreferenceManager.getPassword().equals("")){
            Intent i = new Intent(FirstWhatsLock.this,LockMainActivity.class);
            startActivity(i);
            finish();
        }

        pinLockView = findViewById(R.id.pin_lock_view);
        indicatorDots = findViewById(R.id.indicator_dots);
        pinLockView.attachIndicatorDots(indicatorDots);
        pinLockView.setPinLockListener(pinListener);
        // onComplete fires only after four digits, so the password comparison always receives a
        // four-character PIN.
        pinLockView.setPinLength(4);

        pinLockView.setTextColor(ContextCompat.getColor(this, R.color.white));
        indicatorDots.setIndicatorType(2);

        TextView forgotPassword = findViewById(R.id.fp);
        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showForgotPasswordHelp();
            }
        });

        setupInterstitialAd();
        startAdTimer();
    }
    @Override
    protected void onResume() {
        super.onResume();

        if(PreferenceManager.getPassword().equals("")){
            Intent i = new Intent(FirstWhatsLock.this,LockMainActivity.class);
            startActivity(i);
            finish();
        }

        active = true;
        startAdTimer();
    }
    /**
     * The message points to the outgoing-call path in CallBroadcastReceiver, which shows the
     * password when the dialed number equals the stored PIN.
     */
    void showForgotPasswordHelp(){
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Forgot Password Help")
                .setMessage("Now Dial Your Pin Number and Get Password")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        cancelTimer();
        active = false;

    }

    private void setupInterstitialAd() {

        interstitialAd = new InterstitialAd(this);
        // The ad unit id
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));

        interstitialAd.loadAd(new AdRequest.Builder().build());

        // Reloading after each close keeps an ad ready for the next timer tick or back press.
        interstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });


    }

    public void showInterstitialAd() {
        // If no ad has loaded yet, nothing happens; callers never wait for one.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }

    }

    void startAdTimer() {

        // Cancelling first keeps a single timer running, since both onCreate and onResume call
        // this.
        cancelTimer();
        adTimer = new CountDownTimer(6000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                if (active) {
                    showInterstitialAd();
                }
                // Restarting from onFinish makes the timer repeat: while active, ads are attempted
                // at 6 s, 12 s, 18 s and so on.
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
        active = false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes the activity first; the ad is still shown if one is loaded.
        showInterstitialAd();

    }
}
