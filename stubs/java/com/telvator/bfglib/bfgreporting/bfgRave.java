// Stand-in for the publisher SDK (bfglib): its bridge to the Rave account service (co.midalor).
// Sign-in uses the device's first account; the delegate hears each outcome.
package com.telvator.bfglib.bfgreporting;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;

import co.midalor.sdk.MidaLor;

public class bfgRave
{
    public interface bfgRaveDelegate
    {
        void bfgRaveUserLoginError(Exception error);

        void bfgRaveSignInCOPPAResult(boolean success);

        void bfgRaveSignInCancelled();

        void bfgRaveSignInSucceeded();

        void bfgRaveUserDidLogin(LoginDetails loginDetails);

        void bfgRaveUserDidLogout();

        void bfgRaveProfileFailedWithError(Exception error);

        void bfgRaveProfileSucceeded();

        void bfgRaveProfileCanceled();

        void bfgRaveChangeDisplayNameDidSucceed();

        void bfgRaveChangeDisplayNameDidFailWithError(Exception error);

        void bfgRaveSignInFailedWithError(Exception error);
    }

    public static class LoginDetails
    {
    }

    private static bfgRave rave;

    private bfgRaveDelegate delegate;

    public static synchronized bfgRave sharedInstance()
    {
        if (rave == null)
            rave = new bfgRave();
        return rave;
    }

    public void setDelegate(bfgRaveDelegate delegate)
    {
        this.delegate = delegate;
    }

    public void presentSignIn(Activity activity)
    {
        Account[] accounts = AccountManager.get(activity).getAccounts();
        if (accounts.length == 0)
        {
            delegate.bfgRaveSignInCancelled();
            return;
        }
        MidaLor.signIn(accounts[0].name);
        delegate.bfgRaveSignInSucceeded();
    }

    public void presentProfile(Activity activity)
    {
        if (MidaLor.isAuthenticated())
        {
            MidaLor.logOut();
            delegate.bfgRaveUserDidLogout();
        }
        else
        {
            delegate.bfgRaveProfileCanceled();
        }
    }

    public boolean isRaveInitialized()
    {
        return MidaLor.isInitialized();
    }

    public String currentRaveId()
    {
        return MidaLor.getCurrentUser().getRaveId();
    }

    public boolean isCurrentAuthenticated()
    {
        return MidaLor.isAuthenticated();
    }
}
