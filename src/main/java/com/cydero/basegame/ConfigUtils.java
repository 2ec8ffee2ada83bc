/*
 * Holds compile-time settings: switches for the ad and game-services integrations, ids for the
 * Parse service, and the five in-app product ids.
 */
package com.cydero.basegame;

public class ConfigUtils {
    //**//ordinary setting
    //ad buddiz
    public static final boolean USE_ADBUDDIZ = true;
    public static final boolean TEST_ADBUDDIZ = false;
    //admob
    public static final boolean USE_AD_MOB = true;

    public static final boolean USE_GOOGLE_PLAY_GAME_SERVICES = true;

    public static final String MOPUB_ID = "YOUR_MOPUB_ID";

    public static final String PARSE_APP_ID = "YOUR_PARSE_APP_ID";
    public static final String PARSE_CLIENT_KEY = "YOUR_PARSE_CLIENT_KEY";

    /**
     * NativeUtils.inappBilling maps indexes 0 to 3 onto these pack ids and index 4 onto the
     * ad-removal item.
     */
    public static final String INAPP_ITEM_1 = "com.bigi.diggertreasurerush.pack1";
    public static final String INAPP_ITEM_2 = "com.bigi.diggertreasurerush.pack2";
    public static final String INAPP_ITEM_3 = "com.bigi.diggertreasurerush.pack3";
    public static final String INAPP_ITEM_4 = "com.bigi.diggertreasurerush.pack4";
    public static final String INAPP_ITEM_5 = "com.bigi.diggertreasurerush.packremovead";
}
