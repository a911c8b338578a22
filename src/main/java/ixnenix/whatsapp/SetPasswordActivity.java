/*
 * Lets the user create a password and pin, or change them, storing both through PreferenceManager
 * and then opening LockMainActivity. onCreate picks one of two layouts depending on whether a
 * password is already stored. It also wires a button that opens the system accessibility settings,
 * asks for outgoing call access, and sets validating handlers on the save and change buttons. The
 * same six-second interstitial loop as the other screens runs alongside; it is stopped in onPause
 * and onDestroy and restarted in onResume.
 */
package ixnenix.whatsapp;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import whatsapp.statuslocker.R;

public class SetPasswordActivity extends AppCompatActivity {
    Button savePasswordButton,changePasswordButton;
    EditText passwordInput,confirmPasswordInput,pinInput,currentPasswordInput,newPasswordInput,confirmNewPasswordInput,newPinInput;
    LinearLayout setupLayout,changeLayout;
    /**
     * Filled from the inputs each time a button is pressed; these fields hold nothing that carries
     * over between presses.
     */
    String password,confirmPassword,currentPassword,newPassword,confirmNewPassword,pin,newPin;
    //ads
    private InterstitialAd interstitialAd;
    Button accessibilityButton;
    boolean adEnabled=true;
    CountDownTimer adTimer=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_password);
        savePasswordButton = findViewById(R.id.btn);
        changePasswordButton = findViewById(R.id.btnn);
        passwordInput = findViewById(R.id.e1);
        confirmPasswordInput = findViewById(R.id.e2);
        pinInput = findViewById(R.id.e3);
        currentPasswordInput = findViewById(R.id.e11);
        newPasswordInput = findViewById(R.id.e22);
        confirmNewPasswordInput = findViewById(R.id.e33);
        newPinInput = findViewById(R.id.e34);
        setupLayout=findViewById(R.id.l1);
        changeLayout=findViewById(R.id.l2);
        accessibilityButton=findViewById(R.id.sbtn);
        // finish() does not stop the rest of onCreate, so the layouts and handlers are still set
        // up after NoInternet starts.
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
        // An empty stored password, which getPassword also returns when nothing has been saved,
        // means first setup. Any stored value selects the change layout instead.
        if(PreferenceManager.getPassword().equals(""))
            setupLayout.setVisibility(View.VISIBLE);
        else
            changeLayout.setVisibility(View.VISIBLE);
        accessibilityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS));
                Toast.makeText(getBaseContext(), "Go to Setting and on " + NetworkUtils.appName+" Accessiblity service", Toast.LENGTH_LONG).show();
            }
        });
        // Asks for PROCESS_OUTGOING_CALLS with request code 76; below Android M it is granted at
        // install time.
        requestOutgoingCallPermission();
        savePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                password=passwordInput.getText().toString();
                confirmPassword=confirmPasswordInput.getText().toString();
                pin=pinInput.getText().toString();
                // Checks run in order and stop at the first failure: empty password, then
                // confirmation not equal, then empty pin. An empty confirmation with a typed
                // password fails the equality check. Example: "abc" and "abd" give the mismatch
                // toast, and nothing is saved.
                if(password.equals(""))
                {
                    Toast.makeText(SetPasswordActivity.this,"Plz Type",Toast.LENGTH_SHORT).show();
                }
                else if(!confirmPassword.equals(password))
                {
                    Toast.makeText(SetPasswordActivity.this,"Plz Type both password same",Toast.LENGTH_SHORT).show();
                }
                else if(pin.equals(""))
                    Toast.makeText(SetPasswordActivity.this,"Plz Type Pin",Toast.LENGTH_SHORT).show();
                else
                {
                    // Saves the password and then the pin, each committed at once, then replaces
                    // this screen with LockMainActivity. The pin is not checked for digits or
                    // length here, so any non-empty text is stored.
                    PreferenceManager.setPassword(password);
                    PreferenceManager.setPin(pin);
                    Toast.makeText(SetPasswordActivity.this,"Suucessfully Password Set",Toast.LENGTH_SHORT).show();
                    Intent intent=new Intent(SetPasswordActivity.this,LockMainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
        loadInterstitialAd();
        startAdTimer();
        changePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPassword=currentPasswordInput.getText().toString();
                newPassword=newPasswordInput.getText().toString();
                confirmNewPassword=confirmNewPasswordInput.getText().toString();
                newPin=newPinInput.getText().toString();
                // The current password must be non-empty and equal the stored one before any new
                // value is looked at. After that come the new password, the new pin and the
                // confirmation. Example: correct current password, new "abc", pin "1234", confirm
                // "abd" passes the first four checks and stops at the mismatch toast.
                if(currentPassword.equals(""))
                {
                    Toast.makeText(SetPasswordActivity.this,"Plz Type",Toast.LENGTH_SHORT).show();
                }
                else if(!currentPassword.equals(PreferenceManager.getPassword()))
                {
                    Toast.makeText(SetPasswordActivity.this,"Plz Type Valid Current Password",Toast.LENGTH_SHORT).show();
                }
                else if(newPassword.equals(""))
                    Toast.makeText(SetPasswordActivity.this,"Plz Type new Password",Toast.LENGTH_SHORT).show();
                else if (newPin.equals(""))
                    Toast.makeText(SetPasswordActivity.this,"Plz Type new Pin",Toast.LENGTH_SHORT).show();
                else if(!newPassword.equals(confirmNewPassword))
                {
                    Toast.makeText(SetPasswordActivity.this,"Plz Type both password same",Toast.LENGTH_SHORT).show();
                }

                else
                {
                    // Overwrites both stored values, so the old password is no longer kept in
                    // preferences.
                    PreferenceManager.setPassword(newPassword);
                    PreferenceManager.setPin(newPin);
                    Toast.makeText(SetPasswordActivity.this,"Suucessfully Password Set",Toast.LENGTH_SHORT).show();
                    Intent intent=new Intent(SetPasswordActivity.this,LockMainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    private void requestOutgoingCallPermission() {
        if (ContextCompat.checkSelfPermission(SetPasswordActivity.this, Manifest.permission.PROCESS_OUTGOING_CALLS) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                this.requestPermissions(new String[]{Manifest.permission.PROCESS_OUTGOING_CALLS}, 76);
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Matches the request code used in requestOutgoingCallPermission.
        if (requestCode == 76) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            }
        }
    }
    /**
     * A new ad is requested after each close, so a later timer cycle can show one again.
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
        // When no ad has finished loading, this call does nothing.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
    void startAdTimer()
    {
        // Cancels any running timer first, so onResume after onCreate does not leave two loops
        // running.
        stopAdTimer();
        // 6000 ms countdown with idle 1000 ms ticks. onFinish shows an ad if adEnabled is set and
        // restarts the same timer, so it repeats every six seconds.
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
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopAdTimer();
        adEnabled=false;
    }
    void stopAdTimer()
    {
        if(adTimer!=null)
            adTimer.cancel();
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Stopping the loop and clearing adEnabled keeps ads off while another screen, such as the
        // accessibility settings, is in front.
        stopAdTimer();
        adEnabled=false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables and restarts the loop whenever this screen returns to the foreground.
        adEnabled=true;
        startAdTimer();
    }
}
