/*
 * Shows the static no-connection layout that other screens open when NetworkUtils finds no mobile
 * or Wi-Fi link.
 */
package ixnenix.whatsapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import whatsapp.statuslocker.R;

public class NoInternet extends AppCompatActivity {

    TextView statusText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nonet);
        statusText = findViewById(R.id.textView);
    }
}
