/*
 * Wraps MidaLor authentication, the current user's fields and contacts in static methods. Work
 * that finishes later, namely the already-authenticated login case and the contact refresh,
 * reports through Callback. getFriends reads whatever contacts the contacts manager holds at that
 * moment, and requestFriends refreshes them. A static flag set by SetInitialized gates getUserId
 * only, while the other user getters read the current user without checking it.
 */
package com.telvator.sirmatchgoogle;

import android.app.Activity;
import android.util.Log;

import co.midalor.sdk.RaveCompletionListener;
import co.midalor.sdk.RaveException;
import co.midalor.sdk.MidaLor;
import co.midalor.sdk.core.RaveContact;
import co.midalor.sdk.core.RaveUser;

import com.telvator.bfglib.bfgreporting.bfgRave;

import java.util.List;
import java.util.ListIterator;

/**
 * Static helpers over MidaLor. Scene presentation is posted to the activity's UI thread.
 */
public class RaveHelper
{
    private final static String TAG = "RaveHelper";

    /**
     * Read only by getUserId, which returns null until SetInitialized has been called.
     */
    private static boolean _isInitialized = false;

    public static boolean isLogged()
    {
        Log.d(TAG, "[Rave] isLogged");
        return MidaLor.isAuthenticated();
    }

    public static void SetInitialized()
    {
        _isInitialized = true;
    }

    public static void showLoginScene(final Activity activity)
    {
        Log.d(TAG, "[Rave] showLoginScene");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //If user is already logged in
                if (MidaLor.isAuthenticated())
                {
                    // An already authenticated user is reported as logged in, and no sign-in screen
                    // is shown.
                    Callback.onSocialLoginComplete(true);
                }
                else
                {
                    bfgRave.sharedInstance().presentSignIn(activity);
                }
            }
        });
    }

    public static void showAccountScene(final Activity activity)
    {
        Log.d(TAG,"[Rave] showAccountScene");
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                bfgRave.sharedInstance().presentProfile(activity);
            }
        });
    }

    public static void requestFriends()
    {
        Log.d(TAG,"[Rave] requestFriends");
        // The update runs asynchronously, and the outcome is delivered only through the listener
        // below.
        MidaLor.contactsManager.updateAll(new RaveCompletionListener()
        {
            public void onComplete(RaveException exception)
            {
                if(exception == null)
                {
                    // contacts were updated
                    Callback.onSocialFriendsRequestComplete(true);
                }
                else
                {
                    // handle exception
                    Log.e(TAG,"[Rave] requestFriends: " + exception);
                    Callback.onSocialFriendsRequestComplete(false);
                }
            }
        });
    }

    public static String[] getFriends()
    {
        Log.d(TAG, "[Rave] getFriends");
        //Get a list of all contacts
        List<RaveContact> raveContacts = MidaLor.contactsManager.getAll();
        int friendsCount = raveContacts.size();
        // The result is a flat array with three slots per contact in the order raveId, picture URL
        // and display name. Contacts with a null raveId are skipped, which leaves null slots at
        // the end. For example, three contacts, one without a raveId, give length 9, with indices
        // 0–5 filled and 6–8 null.
        final String[] friends = new String[friendsCount * 3];
        int i = 0;
        ListIterator<RaveContact> iterRaveContacts = raveContacts.listIterator();
        while (iterRaveContacts.hasNext())
        {
            RaveContact current = iterRaveContacts.next();
            String raveId = current.getUser().getRaveId();
            if (raveId == null)
            {
                continue;
            }
            friends[i] = raveId;
            i++;
            String pictureUrl = current.getUser().getPictureURL();
            if (pictureUrl == null)
            {
                // A missing picture becomes an empty string, but the display name is stored as
                // returned, possibly null.
                pictureUrl = "";
            }
            friends[i] = pictureUrl;
            i++;
            String displayName = current.getUser().getDisplayName();
            friends[i] = displayName;
            i++;
        }

        return friends;
    }

    public static String getUserId()
    {
        // Returns null before SetInitialized, without querying the users manager.
        return _isInitialized ? MidaLor.usersManager.getCurrent().getRaveId(): null;
    }

    public static String getUserName()
    {
        Log.d(TAG, "[Rave] getUserName");
        return MidaLor.usersManager.getCurrent().getDisplayName();
    }

    public static String getEmail()
    {
        Log.d(TAG, "[Rave] getEmail");
        return MidaLor.usersManager.getCurrent().getEmail();
    }

    public static String getAvatarUrl()
    {
        Log.d(TAG, "[Rave] getAvatarUrl");
        return MidaLor.usersManager.getCurrent().getPictureURL();
    }

    public static String getChannel()
    {
        Log.d(TAG, "[Rave] getChannel");
        String channel;
        RaveUser currentUser = MidaLor.usersManager.getCurrent();
        // Guest status is checked first, so a guest reports "guest" even with a Facebook id.
        // Otherwise a Facebook id gives "Facebook" and no id gives "BFG".
        if (currentUser.isGuest())
        {
            channel = "guest";
        }
        else
        {
            String fbId = currentUser.getFacebookId();
            if (fbId != null)
            {
                channel = "Facebook";
            }
            else
            {
                channel = "BFG";
            }
        }
        return channel;
    }

}
