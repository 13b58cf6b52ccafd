// Stand-in for the Facebook SDK's share dialog: sends the link through the system's send screen,
// for result under REQUEST_CODE, which the registered CallbackManager answers.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog
{
    public static final int REQUEST_CODE = 0x5a1e;

    public ShareDialog(Activity activity)
    {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback)
    {
        callbackManager.registerCallback(REQUEST_CODE, callback);
    }

    public static boolean canShow(Class<?> contentType)
    {
        return contentType == ShareLinkContent.class;
    }

    public static void show(Activity activity, ShareLinkContent content)
    {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, content.getContentTitle());
        send.putExtra(Intent.EXTRA_TEXT, String.valueOf(content.getContentUrl()));
        activity.startActivityForResult(send, REQUEST_CODE);
    }
}
