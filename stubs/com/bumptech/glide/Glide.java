// Stand-in for the Glide image loader (com.bumptech.glide.Glide with its request manager and
// builder): it decodes a file path, file:// or content:// address into an ImageView, fit-centred.
package com.bumptech.glide;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Entry point of the image loader. */
public final class Glide
{
    public static RequestManager with(Activity activity)
    {
        return new RequestManager(activity);
    }

    /** Starts requests for one activity. */
    public static final class RequestManager
    {
        private final Activity activity;

        RequestManager(Activity activity)
        {
            this.activity = activity;
        }

        public RequestBuilder load(String url)
        {
            return new RequestBuilder(activity, url);
        }
    }

    /** One image request. */
    public static final class RequestBuilder
    {
        private final Activity activity;
        private final String url;
        private ImageView.ScaleType scaleType;

        RequestBuilder(Activity activity, String url)
        {
            this.activity = activity;
            this.url = url;
        }

        public RequestBuilder fitCenter()
        {
            scaleType = ImageView.ScaleType.FIT_CENTER;
            return this;
        }

        /** Decodes the image into the view; a missing or unreadable image leaves the view as it is. */
        public void into(ImageView view)
        {
            // Real Glide clears the view for a null model; here it is left alone.
            if (url == null)
            {
                return;
            }
            Uri uri = Uri.parse(url);
            // Decodes here, on the caller's thread; real Glide loads in the background.
            try (InputStream in = uri.getScheme() == null ? new FileInputStream(url)
                    : activity.getContentResolver().openInputStream(uri))
            {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null)
                {
                    if (scaleType != null)
                    {
                        // Sets the view's scale type; real fitCenter transforms the bitmap
                        // instead.
                        view.setScaleType(scaleType);
                    }
                    view.setImageBitmap(bitmap);
                }
            }
            catch (IOException e)
            {
                // Unreadable: nothing to show.
            }
        }
    }
}
