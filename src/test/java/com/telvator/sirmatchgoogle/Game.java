/*
 * fresh snapshots every non-final static field of the listed classes on its first call, writes
 * those values back on each call, and then empties the recorded Callback calls. start runs fresh,
 * prepares a device with a gibibyte free and launches through GameStart. idle runs due main-looper
 * work, and received and log return the recorded native calls and the log messages that the tests
 * check.
 */
package com.telvator.sirmatchgoogle;

import android.app.Activity;
import android.os.Looper;

import host.GameStart;
import host.ShadowCallback;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the game as a fresh process would: Robolectric keeps static fields between the tests of
 * one sandbox, so the singletons go back to the values they had when their classes were loaded.
 */
final class Game
{
    /**
     * The classes are named as strings and loaded by reflection; a name that isn't on the test
     * classpath makes fresh throw.
     */
    private static final String[] SINGLETONS = {
            "com.telvator.sirmatchgoogle.MainActivity", "com.telvator.sirmatchgoogle.StartActivity",
            "com.telvator.sirmatchgoogle.SMLPurchaseController", "com.telvator.sirmatchgoogle.RaveHelper",
            "com.telvator.sirmatchgoogle.RaveReporter", "com.telvator.sirmatchgoogle.CCSHelper",
            "com.telvator.bfglib.NSNotificationCenter", "com.telvator.bfglib.bfgManager",
            "com.telvator.bfglib.bfgpurchase.bfgPurchase", "com.telvator.bfglib.bfgreporting.bfgReporting",
            "com.telvator.bfglib.bfgreporting.bfgRave", "co.midalor.sdk.MidaLor",
            "com.google.android.gms.games.Games", "com.facebook.FacebookSdk", "com.vungle.publisher.VunglePub" };
    /**
     * Fields and their values from the first snapshot; the map is itself static, so it lasts
     * across the tests of one sandbox.
     */
    private static final Map<Field, Object> loaded = new HashMap<Field, Object>();

    static void fresh() throws ReflectiveOperationException
    {
        // The snapshot is taken only once; Class.forName also runs each class's static initialiser
        // if it hasn't run yet.
        if (loaded.isEmpty())
            for (String name : SINGLETONS)
                for (Field field : Class.forName(name).getDeclaredFields())
                    if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()))
                    {
                        field.setAccessible(true);
                        loaded.put(field, field.get(null));
                    }
        for (Map.Entry<Field, Object> entry : loaded.entrySet())
            entry.getKey().set(null, entry.getValue());
        ShadowCallback.received.clear();
    }

    /** A fresh launch on a device with a gibibyte free: the game's controller. */
    static ActivityController<MainActivity> start() throws Exception
    {
        fresh();
        // Free space is prepared before launch because the launch checks it; LaunchTest shows 50
        // MiB being refused.
        GameStart.prepareDevice(GameStart.ONE_GIB);
        @SuppressWarnings("unchecked")
        ActivityController<MainActivity> game = (ActivityController<MainActivity>) GameStart.launch();
        return game;
    }

    static void idle()
    {
        // Runs the tasks already due on the main looper without moving the clock on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> received()
    {
        return ShadowCallback.received;
    }

    /** The messages written to the log under tag. */
    static List<String> log(String tag)
    {
        List<String> messages = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            messages.add(item.msg);
        return messages;
    }
}
