/*
 * Shrinks a picture file by power-of-two sampling and saves it as a JPEG in the app's cache
 * directory.
 */
package zendevo.xiaotan.com.data.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PicUtils {

    private static final int MAX_SIDE = 1280;

    /**
     * Scales the picture down to at most 1280 px a side and writes it as JPEG of the given quality
     * to the cache directory under the given name. Returns the written file's path, or "" when
     * the picture cannot be read or written.
     */
    public static String compressBitmap(String path, int quality, String name) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the size. The sample size then doubles until the longer side
        // fits: for 4000x3000, a sample size of 2 gives 2000, still too big, and 4 gives 1000, so
        // the picture decodes as 1000x750.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // An unreadable file ends up here with a null bitmap.
        if (bitmap == null) {
            return "";
        }
        // The same name always maps to the same file, so a later call overwrites it.
        File out = new File(AppDelegate.getAppContext().getCacheDir(), name + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
            return out.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            // The bitmap is recycled whether or not the write worked; only the path leaves this
            // method.
            bitmap.recycle();
        }
    }
}
