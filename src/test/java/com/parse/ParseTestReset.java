package com.parse;

/** Parse keeps static state across Robolectric tests; this drops it, as a new process would. */
public class ParseTestReset {
    public static void reset() {
        Parse.destroy();
    }
}
