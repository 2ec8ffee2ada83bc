/*
 * Sets up Parse once when the application process starts, enabling the local datastore and a
 * default ACL that gives public read and write access to newly created objects. Extends
 * MultiDexApplication so multidex support is installed.
 */
package com.cydero.basegame;

import android.support.multidex.MultiDexApplication;

import com.parse.Parse;
import com.parse.ParseACL;

public class ParseApp extends MultiDexApplication {

    public static String PARSE_APP_ID;
    public static String PARSE_CLIENT_KEY;

    @Override
    public void onCreate() {
        super.onCreate();

        PARSE_APP_ID = "YOUR_PARSE_APP_ID";
        PARSE_CLIENT_KEY = "YOUR_PARSE_CLIENT_KEY";

        // Parse requires the local datastore to be enabled before initialize is called.
        Parse.enableLocalDatastore(ParseApp.this);
        Parse.initialize(this, PARSE_APP_ID, PARSE_CLIENT_KEY);

        ParseACL defaultACL = new ParseACL();

        // Give public read and write access
        defaultACL.setPublicReadAccess(true);
        defaultACL.setPublicWriteAccess(true);

        // Passing true also grants the current user read and write access on each new object's
        // ACL.
        ParseACL.setDefaultACL(defaultACL, true);
    }
}
