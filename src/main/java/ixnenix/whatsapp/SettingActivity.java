/*
 * Sends the user to the system accessibility settings until the app's ClikerrrService is enabled,
 * then moves on to FirstWhatsLock. Both onCreate and onResume run the check. Returning from the
 * settings screen with the service on forwards immediately. Returning with it off reveals a
 * warning layout and a button that reopens the settings. The six-second interstitial loop shared
 * by the other screens also runs here.
 */
package ixnenix.whatsapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import whatsapp.statuslocker.R;

public class SettingActivity extends AppCompatActivity {

    Button accessibilityButton;
    static public String logTag = "my";
    TextView statusText;
    RelativeLayout warningLayout;
    //ads
    private InterstitialAd interstitialAd;
    boolean adEnabled=true;
    CountDownTimer adTimer=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        statusText = findViewById(R.id.stv);
        accessibilityButton = findViewById(R.id.sbtn);
        warningLayout=findViewById(R.id.rl);
        loadInterstitialAd();
        // The ad loop starts before the check, and onDestroy cancels it when the check forwards
        // and finishes at once.
        startAdTimer();
        // When onCreate calls finish(), Android skips onResume and goes to onDestroy, so the
        // forward does not happen twice.
        if (isAccessibilityServiceEnabled()) {
            startActivity(new Intent(getApplicationContext(), FirstWhatsLock.class));
            finish();
        }
        else {
            startActivity(new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS));
            Toast.makeText(getBaseContext(), "Go to Setting and on " + NetworkUtils.appName+" Accessiblity service", Toast.LENGTH_LONG).show();
        }
        accessibilityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS));
                Toast.makeText(getBaseContext(), "Go to Setting and on " + NetworkUtils.appName+" Accessiblity service", Toast.LENGTH_LONG).show();
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        adEnabled=true;
        startAdTimer();
        // The check reruns each time the screen returns, for example from the accessibility
        // settings; while the service is still off, the warning becomes visible.
        if(isAccessibilityServiceEnabled()==false)
            warningLayout.setVisibility(View.VISIBLE);
        else if(isAccessibilityServiceEnabled()==true) {
            startActivity(new Intent(getApplicationContext(), FirstWhatsLock.class));
            finish();
        }
    }
    public boolean isAccessibilityServiceEnabled() {
        // Built as package name, slash, canonical class name, the form in which the system lists
        // enabled services, for example "pkg/ixnenix.whatsapp.ClikerrrService".
        final String ACCESSIBILITY_SERVICE_NAME = getPackageName() + "/" + ClikerrrService.class.getCanonicalName();
        // Stays 0, treated as disabled, when the ACCESSIBILITY_ENABLED setting does not exist.
        int accessibilityEnabled = 0;
        try {
            accessibilityEnabled = Settings.Secure.getInt(getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
            Log.d(logTag, "Error finding setting, default accessibility to not found: " + e.getMessage());
        }
        TextUtils.SimpleStringSplitter colonSplitter = new TextUtils.SimpleStringSplitter(':');
        // The colon-separated list of enabled services is scanned only when accessibility is on.
        // Entries are compared ignoring case, and a null list or no match returns false. Example:
        // "a.b/a.b.Svc:pkg/ixnenix.whatsapp.ClikerrrService" matches on its second entry.
        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                colonSplitter.setString(settingValue);
                while (colonSplitter.hasNext()) {
                    String accessibilityService = colonSplitter.next();

                    if (accessibilityService.equalsIgnoreCase(ACCESSIBILITY_SERVICE_NAME)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    /**
     * Requests a new ad after every close, so later cycles have one ready.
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
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
    void startAdTimer()
    {
        // Cancels the previous loop, so onResume after onCreate leaves only one timer.
        stopAdTimer();
        // Six-second countdown whose onFinish shows an ad when adEnabled is set and then restarts
        // the timer.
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
    protected void onDestroy() {
        super.onDestroy();
        stopAdTimer();
        adEnabled=false;
    }
}
