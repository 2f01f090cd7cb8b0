package com.ss.union.game.sdk.common.util;

import android.content.Context;

/**
 * Reads the app's own resources by name. A resource that is absent or can't be read gives the
 * default.
 */
public class ResourceUtils {

    private static Context context;

    /**
     * Called once by the game before it uses the SDK.
     */
    public static void init(Context context) {
        ResourceUtils.context = context.getApplicationContext();
    }

    public static String getString(String name, String defaultValue) {
        try {
            return context.getResources().getString(getId(name, "string"));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static int getInteger(String name, int defaultValue) {
        try {
            return context.getResources().getInteger(getId(name, "integer"));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static String[] getStringArray(String name, String[] defaultValue) {
        try {
            return context.getResources().getStringArray(getId(name, "array"));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    private static int getId(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
