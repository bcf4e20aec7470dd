package app.runtime;

import activity.ActivityRecreator;
import activity.RecreationCallbacks;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;

import androidx.work.impl.workers.ConstraintTrackingWorker;

import constraints.ConstraintController;

import eu.janmuller.android.simplecropimage.CropImage;
import eu.janmuller.android.simplecropimage.j_2;

import executor.GlideThreadFactory;

import function.Consumer;

import future.ListenableFuture;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CancellationException;

import kotlinx.coroutines.flow.S_2;
import kotlinx.coroutines.k_2;

import lang.Unit;

import model.WorkSpec;

import org.json.JSONObject;

import scheduling.DelayedScheduler;

import signals.SignalsHolder;
import signals.SignalsListener;

import text.StringHelper;

import trackers.ConstraintTracker;

import utils.SerialExecutor;

import widget.TypefaceReceiver;

import work.Logger;
import work.RetryResult;

/**
 * One runnable for several kinds of posted work; {@link #kind} selects the body,
 * {@link #target} and {@link #payload} are its two arguments.
 */
public final class DispatchTask implements Runnable {

	public final int kind; public final Object target; public final Object payload;
	public DispatchTask(int k, Object t, Object p) { this.kind=k; this.target=t; this.payload=p; }
	// Takes the payload before the target.
	public DispatchTask(int k, Object p, Object t, boolean marker) { this.kind=k; this.payload=p; this.target=t; }
	@Override public void run() {
		// Values 0 to 14 select a body. Any other value treats target as a Consumer of payload.
		switch (kind) {
			case 0: {
 ((k_2) target).x((ViewHost) payload);
				break; }
			case 1: {
 GlideThreadFactory factory = (GlideThreadFactory) payload;
                        if (factory.preventNetworkOperations) {
                            // The policy is set on the thread running the request and stays there
                            // afterwards. Network access from the request then crashes the
                            // process.
                            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectNetwork()
                                    .penaltyDeath()
                                    .build());
                        }
                        // Every throwable from the request is swallowed, and it is logged only
                        // when the tag is loggable at ERROR (6).
                        try {
                            ((Runnable) target).run();
                        } catch (Throwable e) {
                            if (Log.isLoggable("GlideExecutor", 6)) {
                                Log.e("GlideExecutor", "Request threw uncaught throwable", e);
                            }
                        }
				break; }
			case 2: {
 HashMap map = ((SignalsHolder) payload).signals;

                        int size = map.size();
                        SignalsListener callback = (SignalsListener) target;
                        // An empty map is reported as an empty string, not as "{}".
                        if (size > 0) {
                            callback.onSignalsCollected(new JSONObject(map).toString());
                        } else {
                            callback.onSignalsCollected("");
                        }
				break; }
			case 3: {
 CropImage icicle = (CropImage) payload;
        Bundle extra = null;
        Bitmap croppedImage = (Bitmap) target;
        // Without an output URI no result is set before finishing.
        if (icicle.c != null) {
            OutputStream outputStream = null;
            try {
                outputStream = icicle.m.openOutputStream(icicle.c);
                Log.e("CropImage","Saving bitmap to: " + icicle.c.toString());
                if (outputStream != null) {
                    croppedImage.compress(icicle.b, 90, outputStream);
                    Log.e("CropImage","File saved");
                }
            } catch (IOException e) {
                // When the stream cannot be opened the activity finishes with RESULT_CANCELED and
                // skips the result intent.
                Log.e("CropImage","Cannot open file: " + icicle.c, e);
                icicle.setResult(Activity.RESULT_CANCELED);
                icicle.finish();
                return;
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Throwable ignored) {}
                }
            }
            extra = new Bundle();
        } else {
            Log.e("CropImage","not defined image url");
            croppedImage.recycle();
            icicle.finish();
            return;
        }
        // The output URI string is used both as the intent action and as the "image-path" extra.
        Intent intent = new Intent(icicle.c.toString());
        if (extra != null) {
            intent.putExtras(extra);
        }
        intent.putExtra("image-path", icicle.c.toString());
        int j = 0;
        // Maps the display rotation index to degrees, e.g. 3 gives 270. Any other value leaves 0.
        switch (icicle.getWindowManager().getDefaultDisplay().getRotation()) {
          case 0:
            j = 0;
            break;
          case 1:
            j = 90;
            break;
          case 2:
            j = 180;
            break;
          case 3:
            j = 270;
            break;
        }
        intent.putExtra("orientation_in_degrees", j);
        icicle.setResult(Activity.RESULT_OK, intent);
        // Recycled only after compress has read the pixels; the bitmap must not be used after
        // this.
        croppedImage.recycle();
        icicle.finish();
				break; }
			case 4: {
 eu.janmuller.android.simplecropimage.c_2 item = (eu.janmuller.android.simplecropimage.c_2) target;

                        j_2 owner = (j_2) payload;
                        owner.g(item);
				break; }
			case 5: {

						k_2 continuation = (k_2) target;

                        try {
                            // get() blocks until the future completes.
                            Object result = ((ListenableFuture) payload).get();
                            continuation.resumeWith(result);
                        } catch (Throwable e) {
                            // A failure with a wrapped cause is unwrapped. One with no cause is
                            // used as it is.
                            Throwable cause = e.getCause();
                            if (cause == null) {
                                cause = e;
                            }
                            // Cancellation goes to j. Every other failure resumes the continuation
                            // with c_2.e of the cause.
                            if (e instanceof CancellationException) {
                                continuation.j(cause);
                            } else {
                                continuation.resumeWith(com.bumptech.glide.c_2.e(cause));
                            }
                        }
				break; }
			case 6: {
 Logger logger = Logger.get();
                        String tag = DelayedScheduler.TAG;
                        WorkSpec spec = (WorkSpec) target;
                        String s = spec.id;
                        logger.debug(tag, StringHelper.concat("Scheduling work ", s));

                        ((DelayedScheduler) payload).scheduler.schedule(spec);
				break; }
			case 7: {
 final kotlinx.coroutines.selects.c_2 select = (kotlinx.coroutines.selects.c_2) target;
                        // The body runs only when y() returns true. A failure while starting
                        // resumes select with it and is then rethrown.
                        if (select.y()) {
                            kotlinx.coroutines.flow.j_2 flowPreview = (kotlinx.coroutines.flow.j_2) payload;
                            try {
                                kotlinx.coroutines.internal.a_2.b(com.bumptech.glide.e_2.v(flowPreview.create(select)), Unit.INSTANCE, null);
                            } catch (Throwable th) {
                                select.resumeWith(com.bumptech.glide.c_2.e(th));
                                throw th;
                            }
                        }
				break; }
			case 8: {
 ArrayList collector = (ArrayList) target;
                       ConstraintTracker assetResolver = (ConstraintTracker) payload;

                        // Each controller receives the tracker's state as read at that moment,
                        // then is notified with it.
                        int size = collector.size();
                        for (int i = 0; i < size; i++) {
                            ConstraintController helper = (ConstraintController) collector.get(i);
                            helper.currentValue = assetResolver.currentState;
                            helper.updateCallback(helper.callback, helper.currentValue);
                        }
				break; }
			case 9: {
 RecreationCallbacks x = (RecreationCallbacks) target;
        x.token = payload;
				break; }
			case 10: {
 Application application = (Application) target;
        application.unregisterActivityLifecycleCallbacks((RecreationCallbacks) payload);
				break; }
			case 11: {

                        try {
                            // The overload taking a reason is preferred when present.
                            if (ActivityRecreator.performStopWithReason != null) {
                                ActivityRecreator.performStopWithReason.invoke(target, payload, false, "AppCompat recreation");
                            } else {
                                ActivityRecreator.performStop.invoke(target, payload, false);
                            }
                        } catch (RuntimeException e) {
                            // Only an exception of exactly RuntimeException whose message starts
                            // with "Unable to stop" is rethrown. Subclasses are dropped without
                            // logging.
                            if (e.getClass() == RuntimeException.class && e.getMessage() != null && e.getMessage().startsWith("Unable to stop")) {
                                throw e;
                            }
                        } catch (Throwable e) {
                            Log.e("ActivityRecreator", "Exception while invoking performStopActivity", e);
                        }
				break; }
			case 12: {
 SerialExecutor executor = (SerialExecutor) target;
                        // scheduleNext runs in finally, so the next queued task starts even if
                        // this one throws.
                        try {
                            ((Runnable) payload).run();
                        } finally {
                            executor.scheduleNext();
                        }
				break; }
			case 13: {

        // c is checked and d completed while holding b, so both happen as one step with respect to
        // other holders of b.
        synchronized (((ConstraintTrackingWorker) payload).b) {
            if (((ConstraintTrackingWorker) payload).c) {
                ((ConstraintTrackingWorker) payload).d.j(new RetryResult());
            } else {
                ((ConstraintTrackingWorker) payload).d.l(((ListenableFuture) target));
            }
        }
				break; }
			case 14: {
 TypefaceReceiver receiver = (TypefaceReceiver) ((S_2) target).b;
                        // When S_2.b is null the typeface is dropped.
                        if (receiver != null) {
                            receiver.applyTypeface((Typeface) payload);
                        }
				break; }
			default: {
 ((Consumer) target).accept(payload);
				break; }
		}
	}
}
