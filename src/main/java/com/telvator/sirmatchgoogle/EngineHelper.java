/*
 * Decodes image files for the native engine, either uploading them into the GL texture currently
 * bound or pulling out their alpha, and answers device queries on screen size class, orientation,
 * expansion file path and free storage. loadTexture records the padded and real sides of the last
 * image in fields the four getters read, so those getters mean something only after a successful
 * load, and the next load overwrites them. Each query reads the activity given at construction.
 */
package com.telvator.sirmatchgoogle;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;

/**
 * Texture loading and device facts for the native engine.
 */
public class EngineHelper
{
    private final static String TAG = "EngineHelper";

    private final Activity activity;

    /**
     * Padded sides of the last uploaded image; a failed decode leaves the previous values in
     * place.
     */
    private int width = 0;
    private int height = 0;
    /**
     * Sides of the last decoded image before padding.
     */
    private int realWidth = 0;
    private int realHeight = 0;

    public EngineHelper(Activity activity)
    {
        this.activity = activity;
    }

    /**
     * Uploads the image to the texture the game has bound, padded to power-of-two sides.
     * Answers 1 when uploaded, 0 when the file can't be decoded.
     */
    public int loadTexture(String file)
    {
        Bitmap image = BitmapFactory.decodeFile(file);
        if (image == null)
        {
            Log.e(TAG, "loadTexture: can't decode " + file);
            return 0;
        }
        realWidth = image.getWidth();
        realHeight = image.getHeight();
        width = powerOfTwo(realWidth);
        height = powerOfTwo(realHeight);

        // A transparent canvas of the padded size with the image drawn at the top-left corner: a
        // 3×5 image gives a 4×8 texture whose extra column and three extra rows stay transparent.
        Bitmap texture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(texture).drawBitmap(image, 0, 0, null);
        // Loads level 0 of the texture bound to GL_TEXTURE_2D, so a GL context must be current on
        // this thread with the target texture bound.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, texture, 0);
        // GL holds its own copy after the upload, so both bitmaps are recycled at once to free
        // their pixel memory.
        texture.recycle();
        image.recycle();
        return 1;
    }

    /**
     * The image's alpha, one byte a pixel, row by row; null when the file can't be decoded.
     */
    public byte[] getAlpha(String file)
    {
        Bitmap image = BitmapFactory.decodeFile(file);
        if (image == null)
        {
            Log.e(TAG, "getAlpha: can't decode " + file);
            return null;
        }
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        byte[] alpha = new byte[pixels.length];
        for (int i = 0; i < pixels.length; i++)
            alpha[i] = (byte) (pixels[i] >>> 24);
        image.recycle();
        return alpha;
    }

    private static int powerOfTwo(int size)
    {
        // Smallest power of two not below size: 3 gives 4, 5 gives 8, 8 stays 8, and 0 or 1 give
        // 1.
        int side = 1;
        while (side < size)
            side <<= 1;
        return side;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    public int getRealWidth()
    {
        return realWidth;
    }

    public int getRealHeight()
    {
        return realHeight;
    }

    /**
     * The main expansion file: obb folder / main.versionCode.package.obb.
     */
    public String getObbFilePath()
    {
        int versionCode = 0;
        try
        {
            // If the lookup fails the name carries 0, as in main.0.<package>.obb.
            versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            Log.e(TAG, "getObbFilePath: " + e.getMessage());
        }
        return new File(activity.getObbDir(), "main." + versionCode + "." + activity.getPackageName() + ".obb").getPath();
    }

    public String getParadigm()
    {
        // Keeps only the size class; large and extra-large screens count as tablets, while small,
        // normal and undefined count as phones.
        int size = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "tablet" : "phone";
    }

    public String getOrientation()
    {
        int orientation = activity.getResources().getConfiguration().orientation;
        // Every value other than landscape, undefined included, reports portrait.
        return orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait";
    }

    /**
     * Bytes available on the data partition.
     */
    public long hasFreeSpace()
    {
        // Counts only the blocks available to apps, not those the system keeps back.
        return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
    }
}
