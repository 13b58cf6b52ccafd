/*
 * Robolectric tests, with native graphics, of the engine, device, overlay, lifecycle, preference,
 * link, dialog and wake-lock calls that MainActivity offers as static methods. Each test first
 * goes through Game.start or Game.fresh, so the singletons and the recorded Callback calls start
 * out empty. The tests then check results through Robolectric shadows, and they read native
 * callbacks back as strings through Game.received.
 */
package com.telvator.sirmatchgoogle;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EngineTest
{
    /**
     * The 3×5 PNG gives pixel i an alpha of i×17 over one colour, so pixel 0 is fully transparent
     * and pixel 14 has alpha 238.
     */
    @Test
    public void aTextureIsUploadedPaddedToPowerOfTwoSidesWithItsAlpha() throws Exception
    {
        Game.start();
        int[] colors = new int[3 * 5];
        for (int i = 0; i < colors.length; i++)
            colors[i] = (i * 17) << 24 | 0x336699;
        String path = Callback.getFullFilePath("textures/tile.png");
        // The parent folders of the game's file path may not exist yet, hence mkdirs before
        // writing.
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path))
        {
            // PNG keeps the alpha channel exactly, so the values read back match those written.
            Bitmap.createBitmap(colors, 3, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        assertEquals(1, MainActivity.loadTexture(path));
        // 3 pads to 4 and 5 to 8, while the real sides stay 3 and 5.
        assertEquals(Arrays.asList(4, 8, 3, 5), Arrays.asList(MainActivity.getWidth(), MainActivity.getHeight(),
                MainActivity.getRealWidth(), MainActivity.getRealHeight()));
        byte[] alpha = MainActivity.getAlpha(path);
        assertEquals(15, alpha.length);
        assertEquals(0, alpha[0]);
        // 14×17 = 238, which as a byte is -18, so the expected value goes through the same cast.
        assertEquals((byte) (14 * 17), alpha[14]);
    }

    @Test
    public void anUndecodableFileLoadsNoTexture() throws Exception
    {
        Game.start();
        String path = Callback.getFullFilePath("broken.png");
        try (FileOutputStream out = new FileOutputStream(path))
        {
            // Text bytes can't be decoded, so the load answers 0 and the alpha query answers null.
            out.write("not an image".getBytes());
        }

        assertEquals(0, MainActivity.loadTexture(path));
        assertNull(MainActivity.getAlpha(path));
    }

    @Test
    public void theDeviceAnswers() throws Exception
    {
        // The device id is set before launch; for it the test expects getAuthBfgUDID to answer the
        // fixed forty-character value below.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "abc");
        MainActivity game = Game.start().get();

        // Version code 1 and the package name make up the expected expansion file name.
        assertEquals(new File(game.getObbDir(), "main.1.com.telvator.sirmatchgoogle.obb").getPath(), MainActivity.getObbFilePath());
        assertEquals("phone", MainActivity.getParadigm());
        assertEquals("portrait", MainActivity.getOrientation());
        // Game.start prepares one gibibyte free: 1 << 30 bytes from hasFreeSpace, and 1024 from
        // getFreeSpace, the same amount counted in mebibytes.
        assertEquals(1L << 30, MainActivity.hasFreeSpace());
        assertEquals(1024, MainActivity.getFreeSpace());
        assertTrue(MainActivity.hasFreeMemory());
        assertEquals("en", MainActivity.getLang());
        assertEquals("google", MainActivity.getPlatform());
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", MainActivity.getAuthBfgUDID());
        assertEquals("", MainActivity.getBfgudid());
        int fullscreen = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // Only the fullscreen bit is compared, since other window flags may also be set.
        assertEquals(fullscreen, game.getWindow().getAttributes().flags & fullscreen);
    }

    @Test
    public void theOverlayShowsAtItsRectangleAndHidesOnPause() throws Exception
    {
        // After fresh the helper's activity is null again, so this Show returns early and the
        // overlay found after launch is still hidden.
        Game.fresh();
        MainActivity.CCSShow(1, 2, 3, 4);
        ActivityController<MainActivity> controller = Game.start();
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        // The overlay was added to the content view last, so it is the final child.
        View overlay = content.getChildAt(content.getChildCount() - 1);
        assertEquals(View.GONE, overlay.getVisibility());

        MainActivity.CCSShow(10, 20, 300, 200);
        // runOnUiThread runs at once when called on the UI thread, so the new layout params are in
        // place without idling.
        FrameLayout.LayoutParams at = (FrameLayout.LayoutParams) overlay.getLayoutParams();
        assertEquals(Arrays.asList(10, 20, 300, 200), Arrays.asList(at.leftMargin, at.topMargin, at.width, at.height));
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // Idling lets the pending layout pass run, so the views have their sizes before drawing.
        Game.idle();
        Bitmap screen = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
        content.draw(new Canvas(screen));
        // (160, 120) lies inside the rectangle from (10, 20) to (310, 220).
        int pixel = screen.getPixel(160, 120);
        assertEquals(0xFF, Color.alpha(pixel));
        // The 0xD0 grey sums to 3×208 = 624, above the 384 threshold that dark content would fall
        // under.
        assertTrue(Color.red(pixel) + Color.green(pixel) + Color.blue(pixel) >= 3 * 0x80);
        MainActivity.CCSHide();
        assertEquals(View.GONE, overlay.getVisibility());
        MainActivity.CCSShow(10, 20, 300, 200);
        // Pausing hides an overlay that is showing.
        controller.pause();
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void losingFocusAndRunningLowOnMemoryReachTheGame() throws Exception
    {
        MainActivity game = Game.start().get();
        game.onWindowFocusChanged(false);
        game.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE);
        game.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        game.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE);

        // One focus loss gives one beforeLoseFocus; of the three trim levels sent, only two are
        // expected to reach cleanResource.
        assertEquals(Arrays.asList("beforeLoseFocus()", "cleanResource()", "cleanResource()"), Game.received());
    }

    @Test
    public void preferencesAreSavedReadAndRemovedByAnEmptyValue() throws Exception
    {
        Game.start();
        // A key that was never saved reads as an empty string.
        assertEquals("", MainActivity.readPreferences("music"));
        MainActivity.savePreferences("music", "off");
        assertEquals("off", MainActivity.readPreferences("music"));
        // Saving an empty value removes the key from the SMLPreferences file instead of storing an
        // empty string.
        MainActivity.savePreferences("music", "");
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("SMLPreferences", 0).contains("music"));
    }

    @Test
    public void webPagesMailAndTheStoreOpenTheirScreens() throws Exception
    {
        ShadowActivity game = shadowOf(Game.start().get());
        MainActivity.openURL("https://example.com/news");
        MainActivity.showPrivacy();
        MainActivity.showTerms();
        MainActivity.showSupport();
        MainActivity.openAppStore();
        MainActivity.sendEmail("help@example.com", "Bug", "Details");
        MainActivity.goHome();

        // getNextStartedActivity takes the most recent intent first, so the checks run in reverse
        // call order: home, mail, store, support, terms, privacy, link.
        assertEquals(Intent.CATEGORY_HOME, game.getNextStartedActivity().getCategories().iterator().next());
        // The mail intent arrives wrapped in a chooser, so it is read from the chooser's
        // EXTRA_INTENT.
        Intent mail = game.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("help@example.com", mail.getData().getSchemeSpecificPart());
        assertEquals("Bug", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The store page is started through the application context, so it is read from the
        // application's shadow and not from the activity's.
        assertEquals("https://play.google.com/store/apps/details?id=com.telvator.sirmatchgoogle",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        assertEquals("https://example.com/support", game.getNextStartedActivity().getDataString());
        assertEquals("https://example.com/terms", game.getNextStartedActivity().getDataString());
        assertEquals("https://example.com/privacy", game.getNextStartedActivity().getDataString());
        // peek checks the last remaining intent without taking it, and the next line then takes
        // it.
        assertEquals(Intent.ACTION_VIEW, game.peekNextStartedActivity().getAction());
        assertEquals("https://example.com/news", game.getNextStartedActivity().getDataString());
    }

    @Test
    public void aSystemMessageShowsAndTheWakeLockIsHeldThenReleased() throws Exception
    {
        Game.start();
        MainActivity.showSystemMessage("Update", "A new level is out", "", "", "");
        assertEquals("A new level is out", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals("Update", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        MainActivity.sleepLock(true);
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        MainActivity.sleepLock(false);
        // A second release after a single acquire must not throw, and the lock stays released.
        MainActivity.sleepLock(false);
        assertFalse(lock.isHeld());
    }
}
