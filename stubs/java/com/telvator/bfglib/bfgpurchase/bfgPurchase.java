// Stand-in for the publisher SDK's billing (bfglib), the app store as the SDK wraps it. The store
// lists the products in store.json beside this class. Every purchase goes unpaid unless a test's
// own call to setPaying(true) makes the store pay; answers are posted on the main looper.
package com.telvator.bfglib.bfgpurchase;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.telvator.bfglib.NSNotificationCenter;
import com.telvator.bfglib.bfgManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class bfgPurchase
{
    private static bfgPurchase purchase;

    private Activity activity;
    private boolean paying;
    private Set<String> consumables = new HashSet<String>();
    private final Hashtable<String, Hashtable<String, Object>> products = new Hashtable<String, Hashtable<String, Object>>();
    private final Set<String> owned = new HashSet<String>();
    private String pending;

    public static synchronized bfgPurchase sharedInstance()
    {
        if (purchase == null)
            purchase = new bfgPurchase();
        return purchase;
    }

    /**
     * Only a test's own call makes the store pay.
     */
    public void setPaying(boolean paying)
    {
        this.paying = paying;
    }

    public void setupService(Activity activity)
    {
        this.activity = activity;
        post("NOTIFICATION_BILLING_INITIALIZE_SUCCEEDED", null);
    }

    public boolean startUsingService()
    {
        return activity != null;
    }

    public void resumeUsingService()
    {
    }

    public void stopUsingService()
    {
    }

    public void cleanupService()
    {
        activity = null;
    }

    public void defineConsumableSKUs(Set<String> skus)
    {
        consumables = new HashSet<String>(skus);
    }

    public boolean acquireProductInformation(List<String> skus)
    {
        if (!bfgManager.sharedInstance().checkForInternetConnection(false))
        {
            post("NOTIFICATION_PURCHASE_PRODUCTINFORMATION_FAILED", null);
            return false;
        }
        try
        {
            JSONObject store = readStore();
            for (String sku : skus)
            {
                JSONObject product = store.optJSONObject(sku);
                if (product == null)
                    continue;
                Hashtable<String, Object> info = new Hashtable<String, Object>();
                for (Iterator<String> keys = product.keys(); keys.hasNext(); )
                {
                    String key = keys.next();
                    info.put(key, product.get(key));
                }
                products.put(sku, info);
            }
        }
        catch (IOException | JSONException e)
        {
            post("NOTIFICATION_PURCHASE_PRODUCTINFORMATION_FAILED", null);
            return false;
        }
        post("NOTIFICATION_PURCHASE_PRODUCTINFORMATION", null);
        return true;
    }

    private JSONObject readStore() throws IOException, JSONException
    {
        try (InputStream in = bfgPurchase.class.getResourceAsStream("store.json"))
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; )
                bytes.write(buffer, 0, n);
            return new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        }
    }

    public Hashtable<String, Object> productInformation(String sku)
    {
        return products.get(sku);
    }

    public boolean canStartPurchase(String sku)
    {
        return activity != null && products.containsKey(sku) && pending == null;
    }

    public boolean beginPurchase(String sku)
    {
        if (!canStartPurchase(sku))
            return false;
        pending = sku;
        answer(sku);
        return true;
    }

    public void completePurchase(String sku)
    {
        answer(sku);
    }

    private void answer(final String sku)
    {
        final boolean paid = paying;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                pending = null;
                if (paid)
                    owned.add(sku);
                NSNotificationCenter.defaultCenter().postNotification(paid ? "NOTIFICATION_PURCHASE_SUCCEEDED" : "NOTIFICATION_PURCHASE_FAILED", sku);
            }
        });
    }

    public void finishPurchase(String sku)
    {
        if (!owned.contains(sku))
            throw new IllegalStateException("Not bought: " + sku);
    }

    public void consumePurchase(String sku)
    {
        if (consumables.contains(sku) && owned.remove(sku))
            post("NOTIFICATION_PURCHASE_CONSUMPTION_SUCCEEDED", sku);
        else
            post("NOTIFICATION_PURCHASE_CONSUMPTION_FAILED", sku);
    }

    public void restorePurchase(List<String> skus)
    {
        for (String sku : skus)
            if (owned.contains(sku))
                post("NOTIFICATION_RESTORE_SUCCEEDED", sku);
        post("NOTIFICATION_RESTORE_COMPLETED", null);
    }

    public void restorePurchase()
    {
        restorePurchase(new ArrayList<String>(owned));
    }

    /**
     * The stand-in opens no purchase screen, so no result is its own.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        return false;
    }

    private void post(String name, Object object)
    {
        NSNotificationCenter.defaultCenter().postOnMainLooper(name, object);
    }
}
