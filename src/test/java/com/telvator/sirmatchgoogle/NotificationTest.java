/*
 * Tests local and push notifications through Robolectric's alarm and notification shadows.
 * Scheduled alarms are fired by passing their saved intent straight to AlarmReceiver, and push
 * broadcasts are sent to the app and then polled for. Texts reach updateLocalNotification as
 * Base64. The tests check replacement by id, which ids gaining focus clears, the push prompt,
 * campaign reporting, and the picture and text layouts of pushes.
 */
package com.telvator.sirmatchgoogle;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest
{
    private final Application app = RuntimeEnvironment.getApplication();

    private static String base64(String text)
    {
        // UTF-8 bytes with DEFAULT flags, whose output ends in a line break; the game must decode
        // that form.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
    }

    private ShadowAlarmManager alarms()
    {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private ShadowNotificationManager notifications()
    {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** The alarm fires: AlarmReceiver gets its broadcast. */
    private void fire(ShadowAlarmManager.ScheduledAlarm alarm)
    {
        // Delivers the alarm's saved intent to AlarmReceiver directly, as the system would when
        // the alarm goes off.
        new AlarmReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
    }

    @Test
    public void aLocalNotificationIsScheduledWithItsTextAndPostedWhenItFires() throws Exception
    {
        Game.start();
        long now = System.currentTimeMillis();
        // Id 7 is scheduled twice, so the 60-second alarm replaces the one-hour one; id 8 carries
        // text that isn't Base64 and is expected to schedule nothing, which leaves one alarm.
        MainActivity.updateLocalNotification(base64("Your lives are full"), 3600, 7);
        MainActivity.updateLocalNotification(base64("Come back!"), 60, 7);
        MainActivity.updateLocalNotification("not base64 ***", 60, 8);

        assertEquals(1, alarms().getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // 60 seconds is 60000 ms past now; the 5-second slack covers the time between reading now
        // and scheduling.
        assertTrue(Math.abs(alarm.triggerAtTime - now - 60000) < 5000);
        fire(alarm);

        Notification posted = notifications().getNotification(7);
        // The title is the app's name, while the decoded message becomes the text.
        assertEquals(app.getString(R.string.app_name), posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back!", posted.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(Notification.FLAG_AUTO_CANCEL, posted.flags & Notification.FLAG_AUTO_CANCEL);
        // Tapping opens StartActivity, the entry that AlarmReceiver's launch intent resolves to.
        assertEquals(StartActivity.class.getName(), shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

        // Thirty days is 2,592,000 s; the check below writes 30 × 86400000L because 2,592,000,000
        // ms is past the int range.
        MainActivity.updateLocalNotification(base64("See you in a month"), 30 * 86400, 9);
        for (ShadowAlarmManager.ScheduledAlarm later : alarms().getScheduledAlarms())
            if (shadowOf(later.operation).getSavedIntent().getIntExtra("id", 0) == 9)
                assertTrue(Math.abs(later.triggerAtTime - now - 30 * 86400000L) < 5000);
    }

    @Test
    public void gainingFocusClearsTheGamesFiveIdsAndKeepsOthers() throws Exception
    {
        MainActivity game = Game.start().get();
        MainActivity.updateLocalNotification(base64("a"), 60, 10000);
        MainActivity.updateLocalNotification(base64("b"), 60, 10004);
        MainActivity.updateLocalNotification(base64("c"), 60, 10005);
        // A fired alarm stays in the shadow's list, so all three are still scheduled when focus
        // arrives.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms())
            fire(alarm);

        game.onWindowFocusChanged(true);

        // 10000 and 10004 fall in the set that gaining focus clears and 10005 doesn't, so only
        // 10005's alarm and notification are left.
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertNull(notifications().getNotification(10000));
        assertNull(notifications().getNotification(10004));
        assertNotNull(notifications().getNotification(10005));
    }

    @Test
    public void thePushPromptReturnsUntilOkIsPressed() throws Exception
    {
        Game.start();
        MainActivity.tryRegisterPushNotifications("Get notified?");
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Get notified?", shadowOf(prompt).getMessage());
        // Declining records nothing, so the next call shows a new prompt.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Game.idle();

        MainActivity.tryRegisterPushNotifications("Get notified?");
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again != prompt && again.isShowing());
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Game.idle();
        // After OK a third call shows no new dialog, and the flag is stored as 1.
        MainActivity.tryRegisterPushNotifications("Get notified?");

        assertEquals(again, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, app.getSharedPreferences("SMLPreferences", 0).getInt("isPlayhavenPushNotificationsRegistered", 0));
    }

    @Test
    public void aPushThatOpensTheGameIsReported() throws Exception
    {
        // newIntent hands a push-opened intent to the running activity; its campaign is expected
        // in the push manager's log.
        Game.start().newIntent(new Intent().putExtra("campaign", "spring"));

        assertEquals(Arrays.asList("reportPush campaign=spring"), Game.log("bfgPushManager"));
    }

    @Test
    public void aPushShowsItsDownloadedPictureOrElseItsText() throws Exception
    {
        File picture = new File(app.getFilesDir(), "push.png");
        try (FileOutputStream out = new FileOutputStream(picture))
        {
            Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Four cases: a readable local picture, a file URL that doesn't exist, a string that isn't
        // a URL, and no URL; only the first should get the picture layout.
        String[][] pushes = { { "picture", picture.toURI().toString() }, { "missing", "file:/nowhere.png" },
                { "malformed", "nowhere" }, { "none", "" } };
        for (int shown = 0; shown < pushes.length; shown++)
        {
            // The C2DM receive action, aimed at this package, reaches the app's push receiver with
            // title, message, image and campaign extras.
            app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                    .putExtra("title", pushes[shown][0]).putExtra("message", "Half price").putExtra("imageUrl", pushes[shown][1])
                    .putExtra("campaign", "sale"));
            Game.idle();
            // The notification may be posted later, so the loop polls for up to 1000 × 10 ms until
            // the count passes shown before sending the next push.
            for (int wait = 0; notifications().size() == shown && wait < 1000; wait++)
                Thread.sleep(10);
        }

        Map<String, Notification> shown = new HashMap<String, Notification>();
        for (Notification notification : notifications().getAllNotifications())
            shown.put(notification.extras.getString(Notification.EXTRA_TITLE), notification);
        Notification withPicture = shown.get("picture");
        // The big-picture style holds the decoded 8×4 bitmap, with the message as its summary.
        assertEquals(8, ((Bitmap) withPicture.extras.getParcelable(Notification.EXTRA_PICTURE)).getWidth());
        assertEquals("Half price", withPicture.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
        assertNotNull(withPicture.getLargeIcon());
        assertEquals(R.drawable.icon_transparent, withPicture.getSmallIcon().getResId());
        assertEquals(Notification.FLAG_AUTO_CANCEL, withPicture.flags & Notification.FLAG_AUTO_CANCEL);
        Intent open = shadowOf(withPicture.contentIntent).getSavedIntent();
        // Tapping opens StartActivity with the push's campaign carried along.
        assertEquals(StartActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("sale", open.getStringExtra("campaign"));
        for (String text : Arrays.asList("missing", "malformed", "none"))
            assertEquals("Half price", shown.get(text).extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // Across the four pushes exactly two messages are expected under the push library's tag.
        assertEquals(2, Game.log("Upsight").size());
    }
}
