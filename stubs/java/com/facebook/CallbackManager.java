// Stand-in for the Facebook SDK: hands an activity result to the callback registered for its
// request code: RESULT_OK to onSuccess, RESULT_CANCELED to onCancel, anything else to onError.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.Sharer;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager
{
    public static class Factory
    {
        public static CallbackManager create()
        {
            return new CallbackManager();
        }
    }

    private final Map<Integer, FacebookCallback<Sharer.Result>> callbacks = new HashMap<Integer, FacebookCallback<Sharer.Result>>();

    public void registerCallback(int requestCode, FacebookCallback<Sharer.Result> callback)
    {
        callbacks.put(requestCode, callback);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        FacebookCallback<Sharer.Result> callback = callbacks.get(requestCode);
        if (callback == null)
            return false;
        if (resultCode == Activity.RESULT_OK)
            callback.onSuccess(new Sharer.Result());
        else if (resultCode == Activity.RESULT_CANCELED)
            callback.onCancel();
        else
            callback.onError(new FacebookException("Share failed with result " + resultCode));
        return true;
    }
}
