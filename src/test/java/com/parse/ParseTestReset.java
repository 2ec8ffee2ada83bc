package com.parse;

/** Parse keeps static state across Robolectric tests; this drops it, as a new process would. */
public class ParseTestReset {
    public static void reset() {
        Parse.destroy();
        // requests that fail for the network are retried after 1 ms, not 1 s
        ParseRequest.setDefaultInitialRetryDelay(1);
    }
}
