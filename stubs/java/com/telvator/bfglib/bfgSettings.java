// Stand-in for the publisher SDK (bfglib): its settings, and the JSON reader the game uses.
package com.telvator.bfglib;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Hashtable;
import java.util.Iterator;

public class bfgSettings
{
    public static void initializeWithContext(Context appContext)
    {
        // The stand-in has no settings file to read.
    }

    /**
     * The JSON object's entries, or fallback for null or broken JSON.
     */
    public static Hashtable<String, Object> readFromJSON(String json, Hashtable<String, Object> fallback)
    {
        if (json == null)
            return fallback;
        try
        {
            JSONObject object = new JSONObject(json);
            Hashtable<String, Object> map = new Hashtable<String, Object>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); )
            {
                String key = keys.next();
                map.put(key, object.get(key));
            }
            return map;
        }
        catch (JSONException e)
        {
            return fallback;
        }
    }
}
