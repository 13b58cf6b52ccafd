// Stand-in for Google Play services (a sign-in service, not served): the signed-in player is the
// device's Google account. connect() answers on the main looper.
package com.google.android.gms.common.api;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient
{
    public interface ConnectionCallbacks
    {
        void onConnected(Bundle bundle);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener
    {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder
    {
        private final Context context;
        private ConnectionCallbacks callbacks;
        private OnConnectionFailedListener failedListener;

        public Builder(Context context)
        {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks)
        {
            this.callbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener)
        {
            this.failedListener = listener;
            return this;
        }

        /**
         * This stub ignores the API here and the scope in addScope; the real builder records both
         * for the connection.
         */
        public Builder addApi(String api)
        {
            return this;
        }

        public Builder addScope(String scope)
        {
            return this;
        }

        public GoogleApiClient build()
        {
            return new GoogleApiClient(this);
        }
    }

    private static final String ACCOUNT_TYPE = "com.google";

    private final Builder config;
    private boolean connecting;
    private String accountName;

    private GoogleApiClient(Builder config)
    {
        this.config = config;
    }

    public void connect()
    {
        connecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (!connecting)
                    return;
                connecting = false;
                Account[] accounts = AccountManager.get(config.context).getAccountsByType(ACCOUNT_TYPE);
                if (accounts.length > 0)
                {
                    accountName = accounts[0].name;
                    config.callbacks.onConnected(null);
                }
                else
                {
                    Intent choose = AccountManager.newChooseAccountIntent(null, null, new String[] { ACCOUNT_TYPE }, null, null, null, null);
                    config.failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, choose));
                }
            }
        });
    }

    public void disconnect()
    {
        connecting = false;
        accountName = null;
    }

    public boolean isConnected()
    {
        return accountName != null;
    }

    public boolean isConnecting()
    {
        return connecting;
    }

    /**
     * The signed-in account's name, null while disconnected.
     */
    public String getAccountName()
    {
        return accountName;
    }
}
