// Stand-in for the Google Play services client (sign-in service), which no registry here serves.
// There is no account service here: connect() signs the player in locally, disconnect() signs out.
// The client holds the signed-in player's Play Games data, kept by the Games stand-in.
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GoogleApiClient {
    public final Map<String, Long> scores = new HashMap<String, Long>();
    public final Map<String, Integer> steps = new HashMap<String, Integer>();
    public final Set<String> unlocked = new HashSet<String>();
    private boolean connected = false;

    public void connect() {
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder addApi(Object api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
