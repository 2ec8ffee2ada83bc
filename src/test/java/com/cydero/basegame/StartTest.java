/*
 * Checks that one start joins the parts: the application is ParseApp, the network reads online, an
 * interstitial is already loaded, billing is bound to this test's service, and analytics holds the
 * activity.
 */
package com.cydero.basegame;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends AppTestBase {
    @Test
    public void appComesUpJoinedToItsParts() {
        UtilActivity activity = start(newDeviceId());

        assertTrue(activity.getApplication() instanceof ParseApp);
        assertTrue(NativeUtils.checkOnline());
        assertTrue(activity.adsUtils.mInterstitial.isReady());
        assertSame(billing, activity.inappsUtils.mservice);
        assertSame(activity, activity.analyticsUtils.app);
    }
}
