/*
 * Base class for the Robolectric tests. start brings the app up with network permissions, a fresh
 * device id and a new billing service bound to the Play Store's bind intent, then sets up
 * UtilActivity and drains the main looper. waitFor polls conditions that Parse fulfils on
 * background threads, and buy and login drive purchases and logins through NativeUtils as the game
 * does. After each test, newProcess clears Parse's static state and ParseUtils' login fields, so
 * no test sees the login of an earlier one.
 */
package com.cydero.basegame;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.android.vending.billing.InAppBillingService;
import com.cydero.utils.ParseUtils;
import com.parse.ParseTestReset;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;
import java.util.function.BooleanSupplier;

/** Starts the app as Android does: ParseApp from the manifest, the Play Store's billing service, UtilActivity. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected InAppBillingService billing;

    protected UtilActivity start(String deviceId) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
        // Set before the activity starts, so getDeviceID reads this id; a random id per start
        // gives a device that the Parse server has never seen.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
        // A new billing service for each start, so paid and owned marks never carry over;
        // bindService for the bind intent of the Play Store package hands this instance over.
        billing = new InAppBillingService(app);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", InAppBillingService.class.getName()), billing);
        UtilActivity activity = Robolectric.setupActivity(UtilActivity.class);
        // Drains the work posted during onCreate, such as the billing service connection, before
        // the test goes on.
        idle();
        return activity;
    }

    protected static String newDeviceId() {
        return UUID.randomUUID().toString();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper, where Parse's callbacks come, until done holds (20 s at most). */
    protected static void waitFor(String what, BooleanSupplier done) {
        // Parse answers on other threads: each pass drains the main looper and sleeps 50 ms, and
        // after 20 s the loop stops. The final check also passes a condition that came true on the
        // last pass.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue(what, done.getAsBoolean());
    }

    /** Buys pack index as the game does; the Play Store's purchase screen answers. */
    protected void buy(UtilActivity activity, int index) {
        NativeUtils.inappBilling(index);
        // Must follow inappBilling, since the screen answers for the last buy intent; its result
        // goes back with the request code the activity used.
        Instrumentation.ActivityResult screen = billing.purchaseScreen();
        shadowOf(activity).callOnActivityResult(shadowOf(activity).getLastIntentSenderRequest().requestCode,
                screen.getResultCode(), screen.getResultData());
    }

    /** Logs in through NativeUtils as the game does, and waits for the player's record. */
    protected static void login() {
        NativeUtils.userLogin();
        waitFor("login", () -> NativeUtils.isLogin() == 1);
    }

    @After
    public void newProcess() {
        // Without this, a login state left from the previous test could satisfy the next test's
        // isLogin wait.
        ParseTestReset.reset();
        ParseUtils._isLogin = 0;
        ParseUtils._parseObject = null;
        ParseUtils._userObjectId = "";
    }
}
