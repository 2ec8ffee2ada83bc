/*
 * Tests the Parse-backed player account. The first login on a device stores a UserDevice record
 * linking the device id to a userID and a UserMaster record with starting values. Later starts on
 * the same device log into the same player, while a new device gets a new one. Failed lookups make
 * login fail (isLogin -1) without creating a second player. restart imitates a new process on the
 * same files, and restartFailing does so with an HTTP interceptor that fails the lookups of one
 * class.
 */
package com.cydero.basegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import com.cydero.utils.ParseUtils;
import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseTestReset;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.UUID;

import okhttp3.OkHttpClient;
import okio.Buffer;

public class PlayerAccountTest extends AppTestBase {
    private static ParseObject onServer(String className, String key, Object value) throws ParseException {
        // A blocking query straight to the Parse server; getFirst throws a ParseException when
        // nothing matches.
        return ParseQuery.getQuery(className).whereEqualTo(key, value).getFirst();
    }

    /** Updates coins and userData as the game does; both show at once and reach the server. */
    private static void updateAndCheck() throws ParseException {
        NativeUtils.updateData("coins", 1500);
        NativeUtils.updateData("userData", "level=3");
        waitFor("local data", () -> NativeUtils.getDataInt("coins") == 1500
                && "level=3".equals(NativeUtils.getDataString("userData")));
        // The userID finds this player's UserMaster record on the server.
        String userId = NativeUtils.getDataString("userID");
        waitFor("server data", () -> {
            try {
                ParseObject master = onServer("UserMaster", "userID", userId);
                return master.getInt("coins") == 1500 && "level=3".equals(master.getString("userData"));
            } catch (ParseException e) {
                // A record not yet saved, or a failed query, counts as not yet done, so waitFor
                // keeps polling.
                return false;
            }
        });
    }

    /** Logs in through NativeUtils as the game does, and waits for the login to fail. */
    private static void loginFails(String what) {
        NativeUtils.userLogin();
        waitFor(what, () -> NativeUtils.isLogin() == -1);
    }

    /** A later start of the app: a new process on the same device's files. */
    private void restart() {
        newProcess();
        // After the reset, onCreate brings Parse up again; files on disk are kept, so records
        // pinned locally by earlier starts are still there.
        RuntimeEnvironment.getApplication().onCreate();
        Robolectric.setupActivity(UtilActivity.class);
    }

    @Test
    public void firstLoginCreatesPlayer() throws Exception {
        String device = newDeviceId();
        start(device);
        // isLogin reads 0 before any login attempt, 1 after success, and -1 after a failure.
        assertEquals(0, NativeUtils.isLogin());
        login();
        assertEquals(1000, NativeUtils.getDataInt("coins"));

        String userId = onServer("UserDevice", "deviceID", device).getString("userID");
        ParseObject master = onServer("UserMaster", "userID", userId);
        // The userName is the first 8 characters of the userID, the block before the first hyphen;
        // UUID.fromString also fails if the userID is not a UUID.
        assertEquals(UUID.fromString(userId).toString().substring(0, 8), master.getString("userName"));
        assertEquals(1000, master.getInt("coins"));
        assertEquals(0, master.getInt("scores"));
        assertEquals("", master.getString("userData"));
        assertEquals(0, master.getInt("removeAds"));
        assertEquals("", master.getString("token"));
        // The player's record is created with public write access.
        assertTrue(master.getACL().getPublicWriteAccess());

        updateAndCheck();
    }

    @Test
    public void laterStartLogsIntoSamePlayer() throws Exception {
        String device = newDeviceId();
        start(device);
        login();
        String userId = NativeUtils.getDataString("userID");

        // restart keeps the device id, since it does not call start, so both later logins find the
        // same player.
        restart();
        login();
        assertEquals(userId, NativeUtils.getDataString("userID"));
        restart();
        login();
        assertEquals(userId, NativeUtils.getDataString("userID"));
        updateAndCheck();

        // A new device id logs into a different player.
        start(newDeviceId());
        login();
        assertNotEquals(userId, NativeUtils.getDataString("userID"));
    }

    /** A later start whose Parse queries (not saves) of className fail as when the network drops. */
    private static void restartFailing(String className) {
        ParseTestReset.reset();
        Parse.initialize(new Parse.Configuration.Builder(RuntimeEnvironment.getApplication())
                .applicationId(ParseApp.PARSE_APP_ID).clientKey(ParseApp.PARSE_CLIENT_KEY).enableLocalDataStore()
                .clientBuilder(new OkHttpClient.Builder().addInterceptor(chain -> {
                    Buffer body = new Buffer();
                    // The body is read to tell lookups from saves: only requests to the class's
                    // path whose body contains "where" fail.
                    chain.request().body().writeTo(body);
                    if (chain.request().url().encodedPath().endsWith("/" + className) && body.readUtf8().contains("where")) {
                        // Thrown as a dropped network would fail; ParseTestReset sets the retry
                        // delay to 1 ms, so the failure comes quickly.
                        throw new IOException("network down");
                    }
                    return chain.proceed(chain.request());
                })).build());
    }

    @Test
    public void failedQueriesFailLoginAndKeepPlayer() throws Exception {
        String device = newDeviceId();
        start(device);
        // Device lookups fail first; then player lookups fail, on a first login and again on a
        // later one.
        restartFailing("UserDevice");
        loginFails("login fails on a failed device lookup");
        restartFailing("UserMaster");
        loginFails("first login fails on a failed player lookup");
        loginFails("later login fails on a failed player lookup");

        restart();
        String userId = onServer("UserDevice", "deviceID", device).getString("userID");
        // Exactly one UserMaster exists for the device's userID, so the failed attempts created no
        // second player.
        assertEquals(1, ParseQuery.getQuery("UserMaster").whereEqualTo("userID", userId).count());
        login();
        assertEquals(userId, NativeUtils.getDataString("userID"));

        ParseUtils._parseObject.unpin(); // the device keeps its device record but not the player's
        restart();
        // Without the local player record the first login fails; a second login then succeeds with
        // the same userID.
        loginFails("login fails without the local player");
        login();
        assertEquals(userId, NativeUtils.getDataString("userID"));
    }

    @Test
    public void offlineWithoutRecordFailsLogin() {
        UtilActivity activity = start(newDeviceId());
        // Before any login, coins read -1 and userData reads empty.
        assertEquals(-1, NativeUtils.getDataInt("coins"));
        assertEquals("", NativeUtils.getDataString("userData"));

        // Offline with no stored record, the login can only fail.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        loginFails("offline login");
    }
}
