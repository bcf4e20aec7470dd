/*
 * Fills and clears the answering screen for one of three phone skins chosen by variant (1, 0 or
 * any other value). Each skin has its own AnsweringView class, found under R.id.view_answering.
 * getContentLayout gives the layout to use, and bindCallerInfo puts the caller's photo, name and
 * number into that view and keeps the screen. getTimerView looks up the timer text in the kept
 * screen, and release drops the view's bitmap references under its lock. bindCallerInfo must come
 * before getTimerView, because screen stays null until then.
 */
package app.brileto;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.widget.TextView;

import com.drarilia.fakecallpro.incomingcallsimulator.R;
import com.drarilia.fakecallpro.incomingcallsimulator.brileto.AnsweringScreen;
import com.drarilia.fakecallpro.incomingcallsimulator.brileto.samsungS5.AnsweringView;
import screenui.AnsweringUi;

public final class AnsweringScreenBinder implements AnsweringUi {

    /**
     * Selects the skin in every switch; it is fixed at construction, so one binder always serves
     * the same layout.
     */
    public final int variant;
    public AnsweringScreen screen;

    public AnsweringScreenBinder(int variant) {
        this.variant = variant;
    }

    @Override
    public final int getContentLayout() {
        // Raw layout resource ids; each must hold a view_answering of the class that the matching
        // branch of bindCallerInfo and release expects.
        switch (variant) {
            case 1: return 2131427365; // S6
            case 0: return 2131427363; // S5
            default: return 2131427361; // S3
        }
    }

    @Override
    public final void bindCallerInfo(AnsweringScreen screen, Bitmap photo, String name, String number) {
        // Stored for getTimerView, so that method is usable only after bindCallerInfo.
        this.screen = screen;

        switch (variant) {
            case 1: { // S6
                com.drarilia.fakecallpro.incomingcallsimulator.brileto.samsungS6.AnsweringView view = screen.findViewById(R.id.view_answering);
                Resources res = view.resources;

                // Draw the photo into the avatar mask
                if (photo != null) {
                    // The photo is drawn in place into backgroundBitmap with SRC_IN, so it shows
                    // only where that bitmap already has non-transparent pixels, and a second call
                    // draws over the first photo. A Canvas can only wrap backgroundBitmap if that
                    // bitmap is mutable.
                    Canvas canvas = new Canvas(view.backgroundBitmap);
                    Paint paint = new Paint();
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

                    // Cover-fit: scale to the bitmap's width, and if that leaves the photo too
                    // short, scale to its height instead, so it covers the whole bitmap and the
                    // overflow is cropped evenly. Example: a 300x300 bitmap and a 400x200 photo
                    // give dh 150 < 300, so dh becomes 300 and dw 600, then l = -150 and t = 0,
                    // cutting 150 px off each side. A photo of zero width or height throws
                    // ArithmeticException here.
                    int dw = view.backgroundBitmap.getWidth();
                    int dh = photo.getHeight() * dw / photo.getWidth();
                    int min = view.backgroundBitmap.getHeight();
                    if (dh < min) {
                        dh = min;
                        dw = photo.getWidth() * dh / photo.getHeight();
                    }

                    int l = (view.backgroundBitmap.getWidth() - dw) >> 1;
                    int t = (view.backgroundBitmap.getHeight() - dh) >> 1;
                    int r = l + dw - 1;
                    int b = t + dh - 1;

                    // A null source rectangle means the whole photo is scaled into the destination
                    // rectangle.
                    canvas.drawBitmap(photo, null, new Rect(l, t, r, b), paint);

                    // The avatar square's side is a resource integer times view.scale, and the
                    // square sits at the top, centred horizontally: screenWidth 1080 and side 400
                    // give left 340 and a rect spanning 340..740.
                    int avatarSize = (int) (res.getInteger(2131296385) * view.scale);
                    int centerX = (view.screenWidth - avatarSize) >> 1;
                    view.avatarRect.set(centerX, 0, centerX + avatarSize, avatarSize);
                    // avatarBitmap and backgroundBitmap now refer to the same Bitmap object, so
                    // the avatar shows the pixels just drawn.
                    view.avatarBitmap = view.backgroundBitmap;
                } else {
                    // Without a photo only the avatar is dropped; backgroundBitmap keeps whatever
                    // was drawn into it earlier.
                    view.avatarBitmap = null;
                }

                // The name goes into phoneNumberView, and the number is appended after a resource
                // string in labelView.
                view.phoneNumberView.setText(name);
                String label = res.getString(2131623998) + " " + number;
                view.labelView.setText(label);
                // postInvalidate only schedules a redraw and may be called from a thread other
                // than the UI thread.
                view.postInvalidate();
                break;
            }

            case 0: { // S5
                AnsweringView view = screen.findViewById(R.id.view_answering);
                // The Bitmap itself is kept; a null photo is stored too, and photoRect is then
                // left unchanged.
                view.photo = photo;

                if (photo != null) {
                    // h is the photo's height at the full rect's width with its aspect ratio kept,
                    // and photoRect then extends upward from its fixed bottom. Example: width 720
                    // and a 480x640 photo give h = 960, so top = bottom - 960.
                    int w = view.photoRectFull.width();
                    int h = photo.getHeight() * w / photo.getWidth();
                    view.photoRect.top = view.photoRect.bottom - h;
                }

                view.nameText.setText(name);
                view.numberText.setText(number);
                view.postInvalidate();
                break;
            }

            default: { // S3
                com.drarilia.fakecallpro.incomingcallsimulator.brileto.samsungS3.AnsweringView view = screen.findViewById(R.id.view_answering);
                view.photo = photo;

                if (photo != null) {
                    // Same sizing as S5, but scaled to the width of backgroundRect.
                    int w = view.backgroundRect.width();
                    int h = photo.getHeight() * w / photo.getWidth();
                    view.photoRect.top = view.photoRect.bottom - h;
                }

                view.nameText.setText(name);
                view.numberText.setText(number);
                view.postInvalidate();
                break;
            }
        }
    }

    @Override
    public final TextView getTimerView() {
        // All three layouts use the same id, looked up in the screen from the last bindCallerInfo.
        switch (variant) {
            case 1: return screen.findViewById(R.id.text_incoming);    // S6
            case 0: return screen.findViewById(R.id.text_incoming);    // S5
            default: return screen.findViewById(R.id.text_incoming);   // S3
        }
    }

    @Override
    public final void release(AnsweringScreen screen) {
        switch (variant) {
            case 1: { // S6
                com.drarilia.fakecallpro.incomingcallsimulator.brileto.samsungS6.AnsweringView view = screen.findViewById(R.id.view_answering);
                // A null view is tolerated here, unlike in bindCallerInfo; release also uses its
                // screen argument rather than the stored one.
                if (view != null) {
                    // Clearing inside view.lock makes the three fields change together for any
                    // code that synchronizes on the same lock. The references are only dropped;
                    // nothing here recycles the bitmaps.
                    synchronized (view.lock) {
                        view.avatarBitmap = null;
                        view.backgroundBitmap = null;
                        view.shadowBitmap = null;
                    }
                }
                break;
            }

            case 0: { // S5
                AnsweringView view = screen.findViewById(R.id.view_answering);
                if (view != null) {
                    // Unlike S6, the S5 view holds the photo as a separate field, so it is cleared
                    // alongside the decoration bitmaps.
                    synchronized (view.lock) {
                        view.photo = null;
                        view.background = null;
                        view.iconTop = null;
                        view.bandBitmap = null;
                        view.bottomShade = null;
                    }
                }
                break;
            }

            default: { // S3
                com.drarilia.fakecallpro.incomingcallsimulator.brileto.samsungS3.AnsweringView view = screen.findViewById(R.id.view_answering);
                if (view != null) {
                    synchronized (view.lock) {
                        view.photo = null;
                        view.background = null;
                        view.bottomShade = null;
                        view.iconTop = null;
                        view.bandBitmap = null;
                    }
                }
                break;
            }
        }
    }
}
