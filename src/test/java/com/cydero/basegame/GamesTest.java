/*
 * Tests the Play Games calls made through NativeUtils. While signed in, scores keep each board's
 * highest value, increments add up, and the show calls start screens for result with request codes
 * 10000, 10001 and 10002 that carry this progress. While signed out, progress calls leave no
 * trace, and a show call signs in instead of opening a screen. The failure messages are checked
 * for placeholders that nothing fills.
 */
package com.cydero.basegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Resources;

import com.nws.digger1.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class GamesTest extends AppTestBase {
    @Test
    public void signInAndOut() {
        start(newDeviceId());
        // Sign-in takes effect at once here, so isSignedIn can be checked on the next line.
        NativeUtils.gameServicesSignIn();
        assertTrue(NativeUtils.isSignedIn());
        NativeUtils.gameServicesSignOut();
        assertFalse(NativeUtils.isSignedIn());
    }

    @Test
    public void progressShowsOnTheScreens() {
        ShadowActivity activity = shadowOf(start(newDeviceId()));
        NativeUtils.gameServicesSignIn();
        NativeUtils.submitScore("board_a", 120);
        // A lower score after 120 leaves 120 as the board's score.
        NativeUtils.submitScore("board_a", 90);
        NativeUtils.unlockAchievement("ach_1");
        NativeUtils.incrementAchievement("ach_2", 3);
        // Two increments of 3 sum to 6 steps for ach_2.
        NativeUtils.incrementAchievement("ach_2", 3);

        NativeUtils.showAchievements();
        ShadowActivity.IntentForResult screen = activity.getNextStartedActivityForResult();
        // Request codes: 10000 for achievements, 10001 for all leaderboards, 10002 for one
        // leaderboard.
        assertEquals(10000, screen.requestCode);
        assertEquals(List.of("ach_1"), screen.intent.getStringArrayListExtra("unlocked"));
        assertEquals(Map.of("ach_2", 6), screen.intent.getSerializableExtra("steps"));

        NativeUtils.showLeaderboards();
        screen = activity.getNextStartedActivityForResult();
        assertEquals(10001, screen.requestCode);
        assertEquals(Map.of("board_a", 120L), screen.intent.getSerializableExtra("scores"));

        NativeUtils.showLeaderboard("board_a");
        screen = activity.getNextStartedActivityForResult();
        assertEquals(10002, screen.requestCode);
        assertEquals(120L, screen.intent.getLongExtra("score", 0));
    }

    @Test
    public void signedOutReachesNothingAndShowSignsIn() {
        ShadowActivity activity = shadowOf(start(newDeviceId()));
        // Made while signed out, so the screens opened later show no scores, unlocks or steps.
        NativeUtils.submitScore("board_a", 120);
        NativeUtils.unlockAchievement("ach_1");
        NativeUtils.incrementAchievement("ach_2", 3);

        // Signed out, the first showLeaderboards opens nothing but signs in; the second call then
        // opens the screen.
        NativeUtils.showLeaderboards();
        assertNull(activity.getNextStartedActivityForResult());
        assertTrue(NativeUtils.isSignedIn());
        NativeUtils.showLeaderboards();
        assertEquals(Collections.emptyMap(), activity.getNextStartedActivityForResult().intent.getSerializableExtra("scores"));
        NativeUtils.showAchievements();
        ShadowActivity.IntentForResult screen = activity.getNextStartedActivityForResult();
        assertEquals(List.of(), screen.intent.getStringArrayListExtra("unlocked"));
        assertEquals(Collections.emptyMap(), screen.intent.getSerializableExtra("steps"));

        // the failure messages have a value for each placeholder that NativeUtils replaces
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // The four messages are joined and every known placeholder is removed; any brace left
        // would be a placeholder that NativeUtils does not fill.
        assertFalse((res.getString(R.string.fail_submit_score_leaderboard) + res.getString(R.string.fail_unlock_achievement)
                + res.getString(R.string.fail_increment_achievement) + res.getString(R.string.fail_show_leaderboard))
                .replaceAll("\\{(score|leaderboardID|achievementID|numSteps)\\}", "").contains("{"));
    }
}
