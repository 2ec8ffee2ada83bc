/*
 * Static bridge between game code and the host UtilActivity. configure must run before any other
 * call, because every method dereferences the stored activity or context. Most calls post their
 * work to the UI thread with runOnUiThread. Game-services calls act only when signed in; otherwise
 * they build a failure message from a string resource and hand it to displayAlert. Login and
 * key/value data calls go straight to ParseUtils.
 */
package com.cydero.basegame;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.games.Games;
import com.cydero.utils.ParseUtils;
import com.nws.digger1.R;

import java.util.GregorianCalendar;

public class NativeUtils {
    private static String KEY_LOG = "NativeUtils";

    /**
     * Request codes passed to startActivityForResult, so the activity's result handler can tell
     * which Games screen returned.
     */
    private static final int REQUEST_ACHIEVEMENTS = 10000;
    private static final int REQUEST_LEADERBOARDS = 10001;
    private static final int REQUEST_LEADERBOARD = 10002;

    /**
     * Set only by configure; until then both are null, and any method that uses them throws
     * NullPointerException.
     */
    private static Context context = null;
    private static UtilActivity app = null;

    private static NativeUtils instance = null;

    /**
     * Records which purchase was last requested: 500, 1000, 2000 or 5000 for the packs, -1 for ad
     * removal, and 0 before any request.
     */
    public static int _flag_inapp = 0;

    /**
     * Lazily creates one instance without synchronization; every member is static, so the instance
     * carries no state of its own.
     */
    public static NativeUtils sharedInstance()
    {
        if(instance == null)
        {
            instance = new NativeUtils();
        }

        return instance;
    }

    public static void configure(Context con)
    {
        context = con;
        // The context must be a UtilActivity, or this cast throws ClassCastException.
        app = (UtilActivity) context;
    }

    public static void displayAlert(final String message)
    {

    }

    public static  boolean isSignedIn()
    {
        // Runs on the caller's thread, unlike most methods here.
        return app.getSignedIn();
    }

    public static void gameServicesSignIn()
    {
        app.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {

                // Sign-in state is read when the runnable runs on the UI thread, not when the call
                // was made.
                if(!isSignedIn())
                    app.signInGooglePlay();
            }
        });
    }

    public static void initialGCM() {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public static void gameServicesSignOut()
    {
        app.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if(isSignedIn())
                    app.signOutGooglePlay();
            }
        });
    }

    public static void submitScore(final String leaderboardID, final long score)
    {
        app.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if(isSignedIn())
                {
                    Games.Leaderboards.submitScore(app.getCustomApiClient(),leaderboardID, score);
                }
                else
                {
                    String message = context.getResources().getString(R.string.fail_submit_score_leaderboard);
                    // Placeholders are replaced in the resource text; for example, a template
                    // "Could not submit {score} to {leaderboardID}" with score 1200 and id "lb1"
                    // becomes "Could not submit 1200 to lb1".
                    message = message.replace("{score}", ""+score);
                    message = message.replace("{leaderboardID}", leaderboardID);
                    displayAlert(message);
                }
            }
        });
    }

    public static void unlockAchievement(final String achievementID)
    {
        app.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if(isSignedIn())
                {
                    Games.Achievements.unlock(app.getCustomApiClient(),achievementID);
                }
                else
                {
                    String message = context.getResources().getString(R.string.fail_unlock_achievement);
                    message = message.replace("{achievementID}", achievementID);
                    displayAlert(message);
                }
            }
        });
    }

    public static void incrementAchievement(final String achievementID, final int numSteps)
    {
        app.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if(isSignedIn())
                {
                    // Advances an incremental achievement by numSteps.
                    Games.Achievements.increment(app.getCustomApiClient(), achievementID, numSteps);
                }
                else
                {
                    String message = context.getResources().getString(R.string.fail_increment_achievement);
                    message = message.replace("{achievementID}", achievementID);
                    message = message.replace("{numSteps}", ""+numSteps);
                    displayAlert(message);
                }
            }
        });
    }

    public static void showAchievements()
    {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(isSignedIn())
                    app.startActivityForResult(Games.Achievements.getAchievementsIntent(app.getCustomApiClient()), REQUEST_ACHIEVEMENTS);
                else
                {
                    // Starts sign-in but does not reopen the achievements screen afterwards, so
                    // the game must call this method again once signed in.
                    gameServicesSignIn();
                    String message = context.getResources().getString(R.string.fail_show_achievements);
                    displayAlert(message);
                }
            }
        });
    }

    public static void showLeaderboards()
    {
        app.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                if(isSignedIn())
                    app.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(app.getCustomApiClient()),REQUEST_LEADERBOARDS);
                else
                {
                    gameServicesSignIn();
                    String message = context.getResources().getString(R.string.fail_show_leaderboards);
                    displayAlert(message);
                }
            }
        });
    }

    public static void showLeaderboard(final String leaderboardID)
    {
        app.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if(isSignedIn())
                    app.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(app.getCustomApiClient(),leaderboardID),REQUEST_LEADERBOARD);
                else
                {
                    gameServicesSignIn();
                    String message = context.getResources().getString(R.string.fail_show_leaderboard);
                    message = message.replace("{leaderboardID}", leaderboardID);
                    displayAlert(message);
                }
            }
        });
    }

    /**
     * Returns ParseUtils' login state synchronously on the caller's thread.
     */
    public static int isLogin () {
        return ParseUtils.isLogin();
    }

    public static void showFullscreen() {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                app.showInterstitial();
            }
        });
    }

    public static boolean checkOnline() {
        return app.checkOnline();
    }

    public static void rateApp() {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    context.startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("Couldn't launch the PlayStore");
                    builder.setNeutralButton(context.getResources().getString(android.R.string.ok), null);
                    builder.create().show();
                }
            }
        });
    }

    public static void shareOnFacebook(final String score, final int flag) {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public static void shareOnTwitter(final String score, final int flag) {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public static void sendAnalytics(final String screen) {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Runs directly on the caller's thread, not through runOnUiThread.
     */
    public static void killApp() {
        app.killApp();
    }

    public static void inappBilling(final int index) {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // _flag_inapp is set before billing starts, so it already holds the requested
                // amount when the purchase flow begins. An index outside 0 to 4 matches no case,
                // starts no purchase and leaves _flag_inapp unchanged.
                switch (index) {
                    case 0:
                        _flag_inapp = 500;
                        app.inappsUtils.inappBilling(ConfigUtils.INAPP_ITEM_1);
                        break;
                    case 1:
                        _flag_inapp = 1000;
                        app.inappsUtils.inappBilling(ConfigUtils.INAPP_ITEM_2);
                        break;
                    case 2:
                        _flag_inapp = 2000;
                        app.inappsUtils.inappBilling(ConfigUtils.INAPP_ITEM_3);
                        break;
                    case 3:
                        _flag_inapp = 5000;
                        app.inappsUtils.inappBilling(ConfigUtils.INAPP_ITEM_4);
                        break;
                    case 4:
                        _flag_inapp = -1;
                        app.inappsUtils.inappBilling(ConfigUtils.INAPP_ITEM_5);
                        break;
                }
            }
        });
    }

    public static void pushNotification(final String content, final int time) {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // time is in seconds; time * 1000 is computed as an int before widening, so it
                // overflows once time exceeds 2147483 (about 24.8 days). For example, 3600 gives
                // now plus 3,600,000 ms.
                long timePush = new GregorianCalendar().getTimeInMillis() + time * 1000;

                // The first character is a digit that becomes the alarm's request code, and the
                // rest is the text; "2Come back!" gives index 2 and "Come back!". An empty string
                // throws StringIndexOutOfBoundsException.
                int index = content.charAt(0) - '0';
                String contentPush = content.substring(1);

                Intent intentAlarm = new Intent(app, AlarmReciever.class);
                intentAlarm.putExtra("string_1", contentPush);
                // create the object
                AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
                //set the alarm for particular time
                alarmManager.set(AlarmManager.RTC, timePush, PendingIntent.
                        getBroadcast(app, index, intentAlarm, PendingIntent.FLAG_UPDATE_CURRENT));
            }
        });
    }

    public static void userLogin () {
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Logs in to Parse using the device id as the user identity.
                ParseUtils.userLogin(UtilActivity.getDeviceID());
            }
        });
    }

    public static void updateData(String key, String data) {
        // The data accessors forward to ParseUtils synchronously on the caller's thread.
        ParseUtils.updateData(key, data);
    }

    public static void updateData(String key, int data) {
        ParseUtils.updateData(key, data);
    }

    public static int getDataInt(String key) {
        return ParseUtils.getDataInt(key);
    }

    public static String getDataString(String key) {
        return ParseUtils.getDataString(key);
    }
}
