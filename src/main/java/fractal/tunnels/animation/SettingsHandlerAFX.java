/*
 * Copies user preferences into static fields that the rendering and audio code read directly.
 * onChangeFT, which valuesOnCreate also runs, parses the stored tunnel parameters and stores each
 * one through a setter that reruns setDefaultValues_ft, which turns a sentinel fallback back into
 * the real default. valuesOnChange reacts to preference edits according to the static
 * currentActivity code and notifies the cast presentation when casting. setchannel updates the
 * channel and, when music was requested, switches the radio and logs an analytics event.
 */
package fractal.tunnels.animation;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.PreferenceManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import fractal.tunnels.chromecast.FirstScreenPresentation;
import fractal.tunnels.contexts.GLActivity;
import fractal.tunnels.contexts.MainMenuActivity;

public class SettingsHandlerAFX {

    private final Context context;
    public boolean startMusic;
    private final FirebaseAnalytics mFirebaseAnalytics;

    public SettingsHandlerAFX(Context context, boolean startMusic) {
        this.context = context;
        this.startMusic = startMusic;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

    }

    public void valuesOnCreate() {
        onChangeFT(PreferenceManager.getDefaultSharedPreferences(context));
    }

    public static final String PREFERENCES = "net.example.android.glwallpaperexample";
    /**
     * Timestamps of the two latest valuesOnChange calls, used to drop a call made within 100 ms of
     * the previous one.
     */
    private long timeCalled, timeCalledLastTime;
    /**
     * Code for the foreground screen, set outside this class; valuesOnChange only acts on 9, 10
     * and 11.
     */
    public static int currentActivity;
    public static final String PREFERENCE_GYROSCOPE = "gyroscope";

    public static int channel = 18;
    public static String radioLink = "http://203.0.113.10:8193/stream";
    public static final String PREFERENCE_channel = "channel";
    public static final String PREFERENCE_channelint = "channelint";
    public static final String PREFERENCE_myMix = "myMix";
    public static final String PREFERENCE_FULL = "PREFERENCE_FULL";

    public static boolean myMix = false;
    public static boolean mic = false;
    public static boolean cast = false;
    public static final String PREFERENCE_MIC = "mic_in_the_hood";
    private static final String PREFERENCE_micsens = "micsens";
    /**
     * Microphone sensitivity; setDefaultValues_ft treats 100 as unset and turns it into 400.
     */
    public static int micsens = 400;
    /**
     * Raised by setmicsens when the value actually changes; nothing in this class clears it.
     */
    public static boolean micsensChange = false;
    private static final String PREFERENCE_detail_ft = "detail_ft";
    private static final String PREFERENCE_radius_ft = "radius_ft";
    private static final String PREFERENCE_texture_ft = "texture_ft";
    private static final String PREFERENCE_mcolors_ft = "mcolors_ft";
    private static final String PREFERENCE_fog_ft = "fog_ft";
    private static final String PREFERENCE_fade_ft = "fade_ft";
    private static final String PREFERENCE_cycleLength_ft = "cycleLength_ft";
    private static final String PREFERENCE_t1 = "t1";
    private static final String PREFERENCE_t2 = "t2";
    private static final String PREFERENCE_t3 = "t3";
    private static final String PREFERENCE_t4 = "t4";
    private static final String PREFERENCE_t5 = "t5";
    private static final String PREFERENCE_t6 = "t6";
    private static final String PREFERENCE_t7 = "t7";
    private static final String PREFERENCE_t8 = "t8";
    private static final String PREFERENCE_t9 = "t9";
    private static final String PREFERENCE_t10 = "t10";
    /**
     * Tunnel parameters with their real defaults; onChangeFT falls back to a sentinel for each,
     * and setDefaultValues_ft maps that sentinel back to the value shown here.
     */
    static int detail_ft = 2;
    static int radius_ft = 1000;
    static int texture_ft = 100;
    static int mcolors_ft = 3;
    static int fog_ft = 3;
    static int fade_ft = 25;
    static int cycleLength_ft = 1500;
    /**
     * onChangeFT overwrites these with the stored value, or with 100 when the key is missing;
     * unlike the tunnel parameters, 100 is not mapped back.
     */
    public static int t1 = 11;
    public static int t2 = 17;
    public static int t3 = 20;
    public static int t4 = 14;
    public static int t5 = 0;
    public static int t6 = 18;
    public static int t7 = 7;
    public static int t8 = 9;
    public static int t9 = 21;
    public static int t10 = 3;

    public static final String PREFERENCE_VISUALIZE = "visualize";
    public static final String PREFERENCE_FREEC = "freec";
    public static final String PREFERENCE_RADIO_BACKGROUND = "radio_bg5";
    public static final String PREFERENCE_RADIO_CHOSEN = "radio_chosen_in_the_hood";
    public static final String PREFERENCE_GL = "sfebsed2";
    public static final String PREFERENCE_ALLOW = "PREFERENCE_ALLOW";
    public static final String PREFERENCE_OVERLAY = "hsdveoverlay2";
    public static boolean musicAllowed = true;

    public void valuesOnChange(SharedPreferences sharedPreferences) {

        timeCalledLastTime = timeCalled;
        timeCalled = System.currentTimeMillis();

        // Debounce: calls at 1000 and 1050 ms are 50 ms apart, so the second returns without
        // reading anything; the very first call always passes because timeCalled starts at 0.
        if (timeCalled - timeCalledLastTime < 100) {
            return;
        }

        // Each case writes back the value it has just read, so the key gets stored even when only
        // the default was returned.
        SharedPreferences.Editor editor = sharedPreferences.edit();

        switch (currentActivity) {
            case 9:
            case 10:
                GLActivity.enableGyroscope = sharedPreferences.getBoolean(PREFERENCE_GYROSCOPE, false);
                editor.putBoolean(PREFERENCE_GYROSCOPE, GLActivity.enableGyroscope);
                editor.apply();
                break;
            case 11:
                // Microphone settings are applied only when the paid or adMic flag is set;
                // otherwise case 11 changes nothing.
                if(MainMenuActivity.paid || MainMenuActivity.adMic){
                mic = sharedPreferences.getBoolean(PREFERENCE_MIC, false);
                editor.putBoolean(PREFERENCE_MIC, mic);
                editor.apply();

                // Sensitivity is stored as a string; a missing key gives 100, which the sentinel
                // mapping turns into 400, and a non-numeric string throws NumberFormatException.
                setmicsens(Integer.parseInt(sharedPreferences.getString(PREFERENCE_micsens, "100")));}
                break;
        }


        // Runs after every call that passes the debounce, whatever the activity code.
        if (cast) {
            FirstScreenPresentation.gyroChange();
        }

    }


    /**
     * The sentinels match the fallbacks in onChangeFT, so a missing preference parses to its
     * sentinel and is replaced here, e.g. radius "10000" -> 1000. Every setter calls this, so all
     * fields are checked each time, and a stored value that happens to equal a sentinel is
     * replaced as well.
     */
    private void setDefaultValues_ft() {
        if (detail_ft == 100) {
            detail_ft = 2; // signal that the value was not set
        }
        if (texture_ft == 99) {
            texture_ft = 100; // signal that the value was not set
        }
        if (mcolors_ft == 10) {
            mcolors_ft = 3; // signal that the value was not set
        }
        if (radius_ft == 10000) {
            radius_ft = 1000; // signal that the value was not set
        }
        if (fog_ft == 100) {
            fog_ft = 3; // signal that the value was not set
        }
        if (fade_ft == 10) {
            fade_ft = 25; // signal that the value was not set
        }
        if (cycleLength_ft == 10) {
            cycleLength_ft = 1500; // signal that the value was not set
        }
        if (micsens == 100) {
            micsens = 400; // signal that the value was not set
        }
    }

    /**
     * The comparison runs before the sentinel mapping: with 400 current and 100 passed in,
     * micsensChange is set, 100 is stored, and then 400 is restored.
     */
    private void setmicsens(int micsens)
    {
        if(SettingsHandlerAFX.micsens != micsens) micsensChange = true;
        SettingsHandlerAFX.micsens = micsens;
        setDefaultValues_ft();
    }
    /**
     * The t setters only store the value and do no sentinel mapping.
     */
    private void t1(int t1) {
        SettingsHandlerAFX.t1 = t1;
    }

    private void t2(int t2) {
        SettingsHandlerAFX.t2 = t2;
    }

    private void t3(int t3) {
        SettingsHandlerAFX.t3 = t3;
    }

    private void t4(int t4) {
        SettingsHandlerAFX.t4 = t4;
    }

    private void t5(int t5) {
        SettingsHandlerAFX.t5 = t5;
    }

    private void t6(int t6) {
        SettingsHandlerAFX.t6 = t6;
    }

    private void t7(int t7) {
        SettingsHandlerAFX.t7 = t7;
    }

    private void t8(int t8) {
        SettingsHandlerAFX.t8 = t8;
    }

    private void t9(int t9) {
        SettingsHandlerAFX.t9 = t9;
    }

    private void t10(int t10) {
        SettingsHandlerAFX.t10 = t10;
    }

    private void setradius_ft(int radius_ft) {
        SettingsHandlerAFX.radius_ft = radius_ft;
        setDefaultValues_ft();
    }

    private void setfog_ft(int fog_ft) {
        SettingsHandlerAFX.fog_ft = fog_ft;
        setDefaultValues_ft();
    }

    private void setdetail_ft(int detail_ft) {
        SettingsHandlerAFX.detail_ft = detail_ft;
        setDefaultValues_ft();
    }

    private void settexture_ft(int texture_ft) {
        SettingsHandlerAFX.texture_ft = texture_ft;
        setDefaultValues_ft();
    }

    private void setFade_ft(int fade_ft) {
        SettingsHandlerAFX.fade_ft = fade_ft;
        setDefaultValues_ft();
    }

    private void setCycleLength_ft(int cycleLength_ft) {
        SettingsHandlerAFX.cycleLength_ft = cycleLength_ft;
        setDefaultValues_ft();
    }

    private void setMusicColors_ft(int mcolors_ft) {
        SettingsHandlerAFX.mcolors_ft = mcolors_ft;
        setDefaultValues_ft();
    }

    /**
     * All values are parsed before the first setter runs, so a non-numeric preference throws
     * NumberFormatException before any static field changes. Of all the values, only myMix is
     * written back to the preferences.
     */
    public void onChangeFT(SharedPreferences sharedPreferences) {
        myMix = sharedPreferences.getBoolean(PREFERENCE_myMix, false);
        int d_ft = Integer.parseInt(sharedPreferences.getString(PREFERENCE_detail_ft, "100"));
        int r_ft = Integer.parseInt(sharedPreferences.getString(PREFERENCE_radius_ft, "10000"));
        int t_ft = Integer.parseInt(sharedPreferences.getString(PREFERENCE_texture_ft, "99"));
        int mc_ft = Integer.parseInt(sharedPreferences.getString(PREFERENCE_mcolors_ft, "10"));
        int f_ft = Integer.parseInt(sharedPreferences.getString(PREFERENCE_fog_ft, "100"));
        int fa_ft = Integer.parseInt(sharedPreferences.getString(PREFERENCE_fade_ft, "10"));
        int cl_ft = Integer.parseInt(sharedPreferences.getString(PREFERENCE_cycleLength_ft, "10"));
        int t1 = Integer.parseInt(sharedPreferences.getString(PREFERENCE_t1, "100"));
        int t2 = Integer.parseInt(sharedPreferences.getString(PREFERENCE_t2, "100"));
        int t3 = Integer.parseInt(sharedPreferences.getString(PREFERENCE_t3, "100"));
        int t4 = Integer.parseInt(sharedPreferences.getString(PREFERENCE_t4, "100"));
        int t5 = Integer.parseInt(sharedPreferences.getString(PREFERENCE_t5, "100"));
        int t6 = Integer.parseInt(sharedPreferences.getString(PREFERENCE_t6, "100"));
        int t7 = Integer.parseInt(sharedPreferences.getString(PREFERENCE_t7, "100"));
        int t8 = Integer.parseInt(sharedPreferences.getString(PREFERENCE_t8, "100"));
        int t9 = Integer.parseInt(sharedPreferences.getString(PREFERENCE_t9, "100"));
        int t10 = Integer.parseInt(sharedPreferences.getString(PREFERENCE_t10, "100"));
        setdetail_ft(d_ft);
        setradius_ft(r_ft);
        settexture_ft(t_ft);
        setMusicColors_ft(mc_ft);
        setfog_ft(f_ft);
        setFade_ft(fa_ft);
        setCycleLength_ft(cl_ft);
        t1(t1);
        t2(t2);
        t3(t3);
        t4(t4);
        t5(t5);
        t6(t6);
        t7(t7);
        t8(t8);
        t9(t9);
        t10(t10);

        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putBoolean(PREFERENCE_myMix, myMix);
        editor.apply();

    }

    /**
     * radioLink is set to the same stream for every channel number.
     */
    public static void chooseChannel(int i) {
            radioLink = "http://uk5.internet-radio.com:8306";
    }

    /**
     * The static channel is updated even when startMusic is false; only the radio switch and the
     * analytics event depend on startMusic. The event is logged even when no radio handler exists,
     * with the channel as its item id, e.g. 18 -> "18".
     */
    public void setchannel(int i) {
        channel = i;
        chooseChannel(channel);
        if (startMusic) {
            if (MainMenuActivity.musicHandlerRadio != null) {
                MainMenuActivity.musicHandlerRadio.changeChannel();
            }
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "" + channel);
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Channel change");
            if(mFirebaseAnalytics!=null) mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        }

    }

}
