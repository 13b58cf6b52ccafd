// The start: runs the game's Java side under Robolectric, doing only the device's and the
// launcher's part. Run it with: mvn -q test -Dtest=GameStart
package host;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameStart
{
    public static final long ONE_GIB = 1L << 30;

    /**
     * The device's part: the installed package has a signature, the data folder has free bytes,
     * and a gibibyte of memory is available.
     */
    public static void prepareDevice(long freeBytes)
    {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] { new Signature("30820001") };
        long blocks = freeBytes / 4096;
        ShadowStatFs.registerStats(Environment.getDataDirectory(), (int) blocks, (int) blocks, (int) blocks);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = ONE_GIB;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    }

    /**
     * The launcher's part: starts the launcher activity, runs the main looper, then starts and
     * resumes the activity it asks for. Answers that activity's controller, or null when it asks
     * for none.
     */
    public static ActivityController<? extends Activity> launch() throws ClassNotFoundException
    {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> startClass = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity start = Robolectric.buildActivity(startClass, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(start).getNextStartedActivity();
        shadowOf(start).clearNextStartedActivities();
        if (next == null)
            return null;
        Class<? extends Activity> nextClass = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> game = Robolectric.buildActivity(nextClass, next).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return game;
    }

    @Test
    public void start() throws ClassNotFoundException
    {
        prepareDevice(ONE_GIB);
        ActivityController<? extends Activity> game = launch();
        System.out.println("started: " + (game == null ? "nothing" : game.get().getClass().getSimpleName()));
        printDialogs();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        System.out.println("after 8 s:");
        printDialogs();
        System.out.println("the game received: " + ShadowCallback.received);
    }

    private static void printDialogs()
    {
        for (Dialog dialog : ShadowDialog.getShownDialogs())
        {
            String title = dialog instanceof AlertDialog ? " \"" + shadowOf((AlertDialog) dialog).getTitle() + "\"" : "";
            System.out.println("  dialog " + dialog.getClass().getSimpleName() + title + (dialog.isShowing() ? " showing" : " hidden"));
        }
    }
}
