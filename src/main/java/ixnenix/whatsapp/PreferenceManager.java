/*
 * Keeps the password, pin and a single flag in one private preferences file, behind static
 * methods. The fields are set in the Application's onCreate, which Android runs before any
 * activity, so the methods are only usable after that. commit writes synchronously, and the
 * getters return an empty string when nothing is stored.
 */
package ixnenix.whatsapp;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

@SuppressLint("CommitPrefEdits")
public class PreferenceManager extends Application {
    static SharedPreferences prefs;
    static SharedPreferences.Editor prefsEditor;

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = this.getSharedPreferences("ZAROORI", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
    }
    public static void setSingleFlag(Boolean isYes) {
        prefsEditor.putBoolean("single",isYes).commit();
    }
    public static void setPassword(String password) {
        prefsEditor.putString("pass",password).commit();
    }
    public static String getPassword() {
        return prefs.getString("pass","");
    }
    public static void setPin(String pin) {
        prefsEditor.putString("pinn",pin).commit();
    }
    public static String getPin() {
        return prefs.getString("pinn","");
    }
}
