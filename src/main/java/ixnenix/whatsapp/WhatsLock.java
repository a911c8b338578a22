/*
 * Full-screen four-digit pin pad that compares the entered digits with the stored password. A
 * match sets the single flag to true, finishes and ends the process; a mismatch sets the flag to
 * false and only finishes. onCreate wires the pad, its indicator dots and a forgot-password
 * dialog. A banner loads only when a connection exists, and the six-second interstitial loop used
 * by the other screens runs while this screen is in front.
 */
package ixnenix.whatsapp;

import android.content.DialogInterface;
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

public class WhatsLock extends AppCompatActivity {
    private PinLockView pinLockView;
    private IndicatorDots indicatorDots;
    private InterstitialAd interstitialAd;

    /**
     * onComplete receives the four entered digits and compares them with getPassword, so only a
     * four-character stored password can ever equal them.
     */
    private PinLockListener pinListener=new PinLockListener()
    {
        @Override
        public void onComplete(String pin) {
            Log.d("PinLockView", "Pin complete");
            if(PreferenceManager.getPassword().equals(pin))
            {
                // showInterstitial starts an ad only if one has loaded. System.exit(0) then ends
                // the whole process, so the flag must be written before it, and commit writes it
                // synchronously.
                showInterstitial();
                PreferenceManager.setSingleFlag(true);
                finish();
                System.exit(0);
            }
            else {
                showInterstitial();
                // On a wrong pin the flag is cleared and the screen closes without ending the
                // process.
                PreferenceManager.setSingleFlag(false);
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
    //ads
    boolean adEnabled=true;
    CountDownTimer adTimer=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView. The fullscreen flag hides the
        // status bar for the pad.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main_pinlock);
        // There is no redirect to NoInternet here; without a connection the banner is left
        // unloaded and the pad still works.
        if(NetworkUtils.hasInternetConnection(getApplicationContext())==true) {
            AdView mAdView = findViewById(R.id.adViewf);
            try {
                mAdView.loadAd(new AdRequest.Builder().build());
            } catch (Exception ex) {
                Log.d("My AD ERROR", "" + ex);
            }
        }
        pinLockView = findViewById(R.id.pin_lock_view);
        indicatorDots = findViewById(R.id.indicator_dots);
        pinLockView.attachIndicatorDots(indicatorDots);
        pinLockView.setPinLockListener(pinListener);
        TextView forgotPassword=findViewById(R.id.fp);
        forgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showForgotPasswordHelp();
            }
        });
        // A pin length of 4 decides when onComplete fires and how many indicator dots fill.
        pinLockView.setPinLength(4);
        pinLockView.setTextColor(ContextCompat.getColor(this, R.color.white));
        indicatorDots.setIndicatorType(2);
        loadInterstitialAd();
        startAdTimer();

    }

    /**
     * Shows a dialog with recovery text and a single dismiss button; it changes no stored value.
     */
    void showForgotPasswordHelp()
    {
        new AlertDialog.Builder(this)
                .setTitle("Forgot Password Help")
                .setMessage("Now Dial Your Pin Number and Get Password")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        // Loads the first ad now and another after each close.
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
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
    void startAdTimer()
    {
        // Cancels any earlier loop, so onResume after onCreate keeps a single timer.
        stopAdTimer();
        // 6000 ms countdown with empty 1000 ms ticks. onFinish shows an ad if adEnabled is set and
        // restarts itself.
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
    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity before the interstitial is requested, so an ad
        // appears only if one has already loaded.
        super.onBackPressed();
        showInterstitial();
    }
}
