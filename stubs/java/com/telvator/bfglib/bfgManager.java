// Stand-in for the publisher SDK (bfglib): its manager. There is no branding to show, so the
// branding completes at the first resume; the privacy-policy flow accepts no control.
package com.telvator.bfglib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.telvator.bfglib.bfgGdpr.bfgPolicyListener;
import com.telvator.bfglib.bfgreporting.bfgReporting;

import java.util.ArrayList;
import java.util.List;

public class bfgManager
{
    private static final String TAG = "bfgManager";
    private static final String PRIVACY_URL = "https://example.com/privacy";
    private static final String TERMS_URL = "https://example.com/terms";
    private static final String SUPPORT_URL = "https://example.com/support";

    private static bfgManager manager;

    private Activity parent;
    private boolean initialized;
    private boolean brandingPosted;
    private boolean policiesRun;
    private final List<bfgPolicyListener> policyListeners = new ArrayList<bfgPolicyListener>();

    public static synchronized bfgManager sharedInstance()
    {
        if (manager == null)
            manager = new bfgManager();
        return manager;
    }

    public static void initializeWithActivity(Activity activity, Bundle savedInstanceState)
    {
        sharedInstance().parent = activity;
        sharedInstance().initialized = true;
    }

    public static boolean isInitialized()
    {
        return sharedInstance().initialized;
    }

    public static Activity getParentViewController()
    {
        return sharedInstance().parent;
    }

    public static void activityCreated(Activity activity)
    {
        Log.d(TAG, "activityCreated " + activity.getClass().getSimpleName());
    }

    public static void resume(Activity activity)
    {
        bfgManager m = sharedInstance();
        if (m.initialized && !m.brandingPosted)
        {
            m.brandingPosted = true;
            NSNotificationCenter.defaultCenter().postOnMainLooper("BFGBRANDING_NOTIFICATION_COMPLETED", null);
        }
    }

    public static void pause(Activity activity)
    {
        Log.d(TAG, "pause " + activity.getClass().getSimpleName());
    }

    /**
     * Runs the privacy-policy flow once per process for the listeners added.
     */
    public static void start(Activity activity)
    {
        final bfgManager m = sharedInstance();
        if (m.policiesRun)
            return;
        m.policiesRun = true;
        for (bfgPolicyListener listener : new ArrayList<bfgPolicyListener>(m.policyListeners))
            listener.willShowPolicies();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                for (bfgPolicyListener listener : new ArrayList<bfgPolicyListener>(m.policyListeners))
                    listener.onPoliciesCompleted();
            }
        });
    }

    public static void stop(Activity activity)
    {
        Log.d(TAG, "stop " + activity.getClass().getSimpleName());
    }

    public static void addPolicyListener(bfgPolicyListener listener)
    {
        sharedInstance().policyListeners.add(listener);
    }

    public static void removePolicyListener(bfgPolicyListener listener)
    {
        sharedInstance().policyListeners.remove(listener);
    }

    public boolean didAcceptPolicyControl(String control)
    {
        return false;
    }

    public void setParentViewController(Activity activity)
    {
        parent = activity;
    }

    public void showView(Class<?> activityClass)
    {
        parent.startActivity(new Intent(parent, activityClass));
    }

    public void showWebBrowser(String url)
    {
        parent.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void showPrivacy()
    {
        showWebBrowser(PRIVACY_URL);
    }

    public void showTerms()
    {
        showWebBrowser(TERMS_URL);
    }

    public void showSupport()
    {
        showWebBrowser(SUPPORT_URL);
    }

    public boolean checkForInternetConnection(boolean showAlert)
    {
        ConnectivityManager cm = (ConnectivityManager) parent.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public void setUserID(long userId)
    {
        bfgReporting.sharedInstance().setUserId(userId);
    }
}
