/*
 * Holds one application Context in a static field so code without a Context can reach it; init or
 * initIfNotInited must run before getApplicationContext, which throws otherwise.
 */
package com.dravazo.damaitv.utils;

import android.content.Context;

/**
 * {@link Context}持有类
 *
 */
public final class ContextProvider {

    private static Context sContext;

    /**
     * Keeps the first non-null context stored; later calls change nothing.
     */
    public static void initIfNotInited(Context context) {
        if (sContext == null) {
            init(context);
        }
    }

    /**
     * Unlike initIfNotInited, replaces any stored context.
     */
    public static void init(Context context) {

        if (context == null) {
            throw new NullPointerException("Can not use null initlialized application context");
        }
        sContext = context;
    }

    public static Context getApplicationContext() {
        if (sContext != null)
            return sContext;
        else
            throw new NullPointerException("Global application uninitialized");
    }

    private ContextProvider() {

    }

}
