/*
 * Runs the game's calls in the order that each needs: login must finish before data updates and
 * purchases, and games sign-in must come before scores and achievements, which are dropped when
 * signed out. Each step waits where Parse answers later and prints what it gave.
 */
package com.cydero.basegame;

import static org.robolectric.Shadows.shadowOf;

import com.cydero.utils.ParseUtils;

import org.junit.Test;

/**
 * The start: brings the app up under Robolectric as Android does, then makes the calls that the game makes
 * on NativeUtils and prints what each gave. Run it with the README's start command (the Parse server up).
 */
public class StartApp extends AppTestBase {
    @Test
    public void run() {
        UtilActivity activity = start(newDeviceId());
        System.out.println("started: " + activity.getApplication().getClass().getSimpleName()
                + " / " + activity.getClass().getSimpleName() + ", device " + UtilActivity.getDeviceID()
                + ", online " + NativeUtils.checkOnline());

        login();
        System.out.println("userLogin: isLogin " + NativeUtils.isLogin() + ", coins " + NativeUtils.getDataInt("coins")
                + ", userName " + NativeUtils.getDataString(ParseUtils.COL_MASTER_USER_NAME));
        NativeUtils.updateData("userData", "level=3");
        waitFor("userData", () -> "level=3".equals(NativeUtils.getDataString("userData")));
        System.out.println("updateData: userData " + NativeUtils.getDataString("userData"));

        NativeUtils.gameServicesSignIn();
        NativeUtils.submitScore("board_a", 120);
        NativeUtils.unlockAchievement("ach_1");
        NativeUtils.incrementAchievement("ach_2", 3);
        // The extras printed are the ones the leaderboard screen carries, such as the score of
        // board_a.
        NativeUtils.showLeaderboard("board_a");
        System.out.println("signed in " + NativeUtils.isSignedIn() + ", leaderboard screen shows "
                + shadowOf(activity).getNextStartedActivityForResult().intent.getExtras());

        NativeUtils.showFullscreen();
        System.out.println("showFullscreen: ads shown " + activity.adsUtils.mInterstitial.getShownCount()
                + ", next ad ready " + activity.adsUtils.mInterstitial.isReady());

        // Pack 0 adds 500 to the starting 1000 coins, hence the wait for 1500.
        billing.markPaid(ConfigUtils.INAPP_ITEM_1);
        buy(activity, 0);
        waitFor("coins", () -> NativeUtils.getDataInt("coins") == 1500);
        System.out.println("inappBilling(0), paid: coins " + NativeUtils.getDataInt("coins"));

        // The leading 3 becomes the alarm's request code and 60 is the delay in seconds.
        NativeUtils.pushNotification("3Come back and dig", 60);
        System.out.println("pushNotification: alarms " + shadowOf(activity.getSystemService(android.app.AlarmManager.class))
                .getScheduledAlarms().size());
    }
}
