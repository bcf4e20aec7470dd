// Stands in for simple-crop-image's CropImage: crops the image in extra "image-path" to aspectX:aspectY and saves it.
package eu.janmuller.android.simplecropimage;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.runtime.DispatchTask;

import java.io.File;

/**
 * Shows the image with Save (button1) and Cancel (button2). Save crops the largest centred
 * aspectX:aspectY area and writes it, as JPEG, to a new file in getFilesDir(); the result carries
 * its file Uri in "image-path". Cancel, or an image that cannot be read, returns RESULT_CANCELED.
 */
public class CropImage extends MonitoredActivity {
    /** Longest side the image is decoded at. */
    private static final int MAX_SIDE = 1024;
    /** Where the crop is saved. */
    public Uri mSaveUri;
    public ContentResolver mContentResolver;
    public Bitmap.CompressFormat mOutputFormat = Bitmap.CompressFormat.JPEG;
    private Bitmap bitmap;
    private int aspectX;
    private int aspectY;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        mContentResolver = getContentResolver();
        Bundle extras = getIntent().getExtras();
        String path = extras == null ? null : extras.getString("image-path");
        bitmap = path == null ? null : decode(path);
        if (bitmap == null) {
            finish();
            return;
        }
        // Only aspectX and aspectY are read; the library also honours extras such as outputX,
        // outputY, scale and circleCrop.
        aspectX = extras.getInt("aspectX");
        aspectY = extras.getInt("aspectY");
        mSaveUri = Uri.fromFile(new File(getFilesDir(), "crop_" + System.currentTimeMillis() + ".jpg"));

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(this);
        image.setImageBitmap(bitmap);
        root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout buttons = new LinearLayout(this);
        buttons.addView(button(android.R.id.button1, android.R.string.ok), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(button(android.R.id.button2, android.R.string.cancel), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons);
        setContentView(root);
    }

    private Button button(int id, int text) {
        Button button = new Button(this);
        button.setId(id);
        button.setText(text);
        button.setOnClickListener(v -> {
            if (id == android.R.id.button1) {
                save();
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        return button;
    }

    /** Decodes path, subsampled by powers of two until its longer side is at most MAX_SIDE. */
    private static Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(path, options);
    }

    /** Crops the centred area and saves it on a background thread through DispatchTask kind 3. */
    private void save() {
        findViewById(android.R.id.button1).setEnabled(false);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (aspectX > 0 && aspectY > 0) {
            if ((long) w * aspectY > (long) h * aspectX) {
                w = h * aspectX / aspectY;
            } else {
                h = w * aspectY / aspectX;
            }
        }
        int left = (bitmap.getWidth() - w) / 2;
        int top = (bitmap.getHeight() - h) / 2;
        // The library lets the user move and resize the crop box; this stub always takes the fixed
        // centred area.
        Bitmap cropped = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(cropped).drawBitmap(bitmap, new Rect(left, top, left + w, top + h), new Rect(0, 0, w, h), null);
        new Thread(new BackgroundJob(this, new DispatchTask(3, cropped, this), handler)).start();
    }
}
