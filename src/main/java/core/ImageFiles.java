/*
 * Static helpers for photo files and resource bitmaps. One deletes a file, one copies a picked
 * image into private storage, and one decodes a resource scaled to a target size.
 */
package core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** App helpers for photo files and resource bitmaps. */
public final class ImageFiles
{
    /** Deletes the file at the path. */
    public static void delete(String path)
    {
        new File(path).delete();
    }

    /** Copies a picked image into the app's files directory and returns the copy's path. */
    public static String copyPickedImage(Context context, Uri uri) throws IOException
    {
        // The copy goes to the private files directory under a timestamped name, so each pick
        // makes a new file.
        File file = new File(context.getFilesDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file))
        {
            // A null stream becomes an IOException for the caller; the try closes both streams
            // either way.
            if (in == null)
                throw new IOException("no stream for " + uri);
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) > 0)
                out.write(buf, 0, len);
        }
        return file.getAbsolutePath();
    }

    /** Decodes a drawable resource so that its longer side is size pixels; null when it can't be decoded. */
    public static Bitmap decodeResource(Resources res, int id, int size)
    {
        Bitmap bitmap = BitmapFactory.decodeResource(res, id);
        // A missing resource or a non-positive size returns the decode unscaled.
        if (bitmap == null || size <= 0)
            return bitmap;
        // The longer side sets the scale: 400x200 at size 100 gives 0.25 and a 100x50 result.
        // Math.max keeps a very thin side at 1 pixel, so 1000x1 gives 100x1.
        float scale = (float) size / Math.max(bitmap.getWidth(), bitmap.getHeight());
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }
}
