/*
 * Runs many kinds of posted work through a single Runnable, so posting code passes a kind number
 * and two objects instead of defining a class per job. The kinds resume coroutine continuations,
 * run Glide work under StrictMode, deliver collected signals, save a cropped bitmap, schedule
 * work, start select clauses, push constraint state, step activity recreation, chain a serial
 * executor, settle a constraint-tracking worker and deliver a typeface. Each branch casts target
 * and payload to fixed types, so a kind must be posted with matching objects or run() throws
 * ClassCastException. Kind numbers outside 0 to 14 fall to the default branch.
 */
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
import android.view.Surface;

import androidx.work.impl.workers.ConstraintTrackingWorker;

import constraints.ConstraintController;

import eu.janmuller.android.simplecropimage.BackgroundJob;
import eu.janmuller.android.simplecropimage.CropImage;
import eu.janmuller.android.simplecropimage.MonitoredActivity;

import executor.GlideThreadFactory;

import function.Consumer;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CancellationException;

import com.google.common.util.concurrent.ListenableFuture;

import kotlin.ResultKt;
import kotlin.Unit;

import kotlinx.coroutines.CancellableContinuationImpl;

import model.WorkSpec;

import org.json.JSONObject;

import scheduling.DelayedScheduler;

import screenui.ScreenController;

import signals.SignalsHolder;
import signals.SignalsListener;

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

	/**
	 * Untyped on purpose; each kind gives these two fields its own meaning.
	 */
	public final int kind; public final Object target; public final Object payload;
	/**
	 * The marker overload fills the same fields but ignores its boolean.
	 */
	public DispatchTask(int k, Object t, Object p) { this.kind=k; this.target=t; this.payload=p; }
	// Takes the payload before the target.
	public DispatchTask(int k, Object p, Object t, boolean marker) { this.kind=k; this.payload=p; this.target=t; }
	@Override public void run() {
		switch (kind) {
			// Kind 0 resumes the continuation on the current thread with the HandlerContext as its
			// value, without dispatching again.
			case 0: {
 ((CancellableContinuationImpl) target).resumeUndispatched((HandlerContext) payload);
				break; }
			case 1: {
 // Kind 1 runs a Glide request; when the factory forbids network use, a policy that kills the
 // process on network access is set on this thread first and is never reset.
 GlideThreadFactory factory = (GlideThreadFactory) payload;
                        if (factory.preventNetworkOperations) {
                            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectNetwork()
                                    .penaltyDeath()
                                    .build());
                        }
                        // A throwable from the request does not leave run(); it is logged only
                        // when the GlideExecutor tag is loggable at ERROR.
                        try {
                            ((Runnable) target).run();
                        } catch (Throwable e) {
                            if (Log.isLoggable("GlideExecutor", Log.ERROR)) {
                                Log.e("GlideExecutor", "Request threw uncaught throwable", e);
                            }
                        }
				break; }
			case 2: {
 HashMap map = ((SignalsHolder) payload).signals;

                        int size = map.size();
                        SignalsListener callback = (SignalsListener) target;
                        // Kind 2 turns an empty map into an empty string rather than "{}"; a map
                        // holding a→1 yields {"a":1}.
                        if (size > 0) {
                            callback.onSignalsCollected(new JSONObject(map).toString());
                        } else {
                            callback.onSignalsCollected("");
                        }
				break; }
			case 3: {
 // Kind 3 writes the cropped bitmap to the save URI and finishes the crop activity with a result.
 CropImage activity = (CropImage) payload;
        Bundle extra = null;
        Bitmap croppedImage = (Bitmap) target;
        // With no save URI the bitmap is recycled and the activity finishes without setting a
        // result.
        if (activity.mSaveUri != null) {
            OutputStream outputStream = null;
            try {
                outputStream = activity.mContentResolver.openOutputStream(activity.mSaveUri);
                Log.e("CropImage","Saving bitmap to: " + activity.mSaveUri.toString());
                // openOutputStream may return null; then nothing is written, yet the result below
                // is still RESULT_OK.
                if (outputStream != null) {
                    // Quality 90 applies to lossy formats; PNG ignores it.
                    croppedImage.compress(activity.mOutputFormat, 90, outputStream);
                    Log.e("CropImage","File saved");
                }
            } catch (IOException e) {
                Log.e("CropImage","Cannot open file: " + activity.mSaveUri, e);
                // An open or write failure cancels the result and finishes before any intent is
                // built.
                activity.setResult(Activity.RESULT_CANCELED);
                activity.finish();
                return;
            } finally {
                // The stream is closed on both paths; a failure while closing is ignored.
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
            activity.finish();
            return;
        }
        // The save URI string becomes the intent action and is repeated as the image-path extra.
        Intent intent = new Intent(activity.mSaveUri.toString());
        if (extra != null) {
            intent.putExtras(extra);
        }
        intent.putExtra("image-path", activity.mSaveUri.toString());
        int degrees = 0;
        // Maps the display rotation constant to degrees, for example ROTATION_270 gives 270; any
        // other value leaves 0.
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
          case Surface.ROTATION_0:
            degrees = 0;
            break;
          case Surface.ROTATION_90:
            degrees = 90;
            break;
          case Surface.ROTATION_180:
            degrees = 180;
            break;
          case Surface.ROTATION_270:
            degrees = 270;
            break;
        }
        intent.putExtra("orientation_in_degrees", degrees);
        activity.setResult(Activity.RESULT_OK, intent);
        // The bitmap is recycled after the result is set, so it cannot be drawn once this kind has
        // run.
        croppedImage.recycle();
        activity.finish();
				break; }
			case 4: {
 // Kind 4 detaches the background job from the activity's lifecycle listeners.
 BackgroundJob item = (BackgroundJob) target;

                        MonitoredActivity owner = (MonitoredActivity) payload;
                        owner.removeLifeCycleListener(item);
				break; }
			case 5: {

						CancellableContinuationImpl continuation = (CancellableContinuationImpl) target;

                        try {
                            // Kind 5: get() blocks until the future completes, and its value
                            // resumes the continuation as a success.
                            Object result = ((ListenableFuture) payload).get();
                            continuation.resumeWith(result);
                        } catch (Throwable e) {
                            // Execution failures wrap the real error, so the cause is used; a
                            // future failing with IOException resumes the continuation with that
                            // IOException.
                            Throwable cause = e.getCause();
                            if (cause == null) {
                                cause = e;
                            }
                            // Cancellation goes to cancel. Every other failure resumes the continuation
                            // with a failed result of the cause.
                            if (e instanceof CancellationException) {
                                continuation.cancel(cause);
                            } else {
                                continuation.resumeWith(ResultKt.createFailure(cause));
                            }
                        }
				break; }
			case 6: {
 // Kind 6 logs the work id, then hands the spec to the wrapped scheduler.
 Logger logger = Logger.get();
                        String tag = DelayedScheduler.TAG;
                        WorkSpec spec = (WorkSpec) target;
                        logger.debug(tag, "Scheduling work " + spec.id);

                        ((DelayedScheduler) payload).scheduler.schedule(spec);
				break; }
			case 7: {
 // Kind 7 starts one select clause.
 final kotlinx.coroutines.selects.SelectBuilderImpl select = (kotlinx.coroutines.selects.SelectBuilderImpl) target;
                        // The body runs only when trySelect() returns true. A failure while starting
                        // resumes select with it and is then rethrown.
                        if (select.trySelect()) {
                            kotlinx.coroutines.flow.SuspendLambda lambda = (kotlinx.coroutines.flow.SuspendLambda) payload;
                            try {
                                // Creates the lambda's continuation bound to select, intercepts it
                                // for its dispatcher and resumes it with Unit, which starts the
                                // body.
                                kotlinx.coroutines.internal.DispatchedContinuationKt.resumeCancellableWith(com.bumptech.glide.Intrinsics.intercepted(lambda.create(select)), Unit.INSTANCE, null);
                            } catch (Throwable th) {
                                select.resumeWith(ResultKt.createFailure(th));
                                throw th;
                            }
                        }
				break; }
			case 8: {
 // Kind 8 pushes the tracker's state to every controller in the list.
 ArrayList controllers = (ArrayList) target;
                       ConstraintTracker tracker = (ConstraintTracker) payload;

                        // The size is read once, so the list must not change during the loop.
                        int size = controllers.size();
                        for (int i = 0; i < size; i++) {
                            ConstraintController controller = (ConstraintController) controllers.get(i);
                            // The value is stored before updateCallback runs, so the callback sees
                            // the new state.
                            controller.currentValue = tracker.currentState;
                            controller.updateCallback(controller.callback, controller.currentValue);
                        }
				break; }
			case 9: {
 // Kind 9 records the payload as the callbacks' token.
 RecreationCallbacks callbacks = (RecreationCallbacks) target;
        callbacks.token = payload;
				break; }
			case 10: {
 // Kind 10 unregisters the recreation callbacks from the application.
 Application application = (Application) target;
        application.unregisterActivityLifecycleCallbacks((RecreationCallbacks) payload);
				break; }
			case 11: {

                        try {
                            // Kind 11 prefers the stop method that takes a reason string and falls
                            // back to the three-argument one when that lookup is null.
                            if (ActivityRecreator.performStopWithReason != null) {
                                ActivityRecreator.performStopWithReason.invoke(target, payload, false, "AppCompat recreation");
                            } else {
                                ActivityRecreator.performStop.invoke(target, payload, false);
                            }
                        } catch (RuntimeException e) {
                            // Only a plain RuntimeException whose message starts with "Unable to
                            // stop" is rethrown; other runtime exceptions are dropped, and other
                            // throwables are logged.
                            if (e.getClass() == RuntimeException.class && e.getMessage() != null && e.getMessage().startsWith("Unable to stop")) {
                                throw e;
                            }
                        } catch (Throwable e) {
                            Log.e("ActivityRecreator", "Exception while invoking performStopActivity", e);
                        }
				break; }
			case 12: {
 // Kind 12: scheduleNext runs in finally, so the next queued task starts even when this one
 // throws.
 SerialExecutor executor = (SerialExecutor) target;
                        try {
                            ((Runnable) payload).run();
                        } finally {
                            executor.scheduleNext();
                        }
				break; }
			case 13: {

        // mAreConstraintsUnmet is checked and mFuture completed while holding mLock, so both happen as
        // one step with respect to other holders of mLock.
        synchronized (((ConstraintTrackingWorker) payload).mLock) {
            // Kind 13: with unmet constraints the worker completes with a retry result; otherwise
            // its future follows the inner future in target.
            if (((ConstraintTrackingWorker) payload).mAreConstraintsUnmet) {
                ((ConstraintTrackingWorker) payload).mFuture.set(new RetryResult());
            } else {
                ((ConstraintTrackingWorker) payload).mFuture.setFuture(((ListenableFuture) target));
            }
        }
				break; }
			case 14: {
 // The receiver is read at run time, so one cleared after posting drops the typeface.
 TypefaceReceiver receiver = ((ScreenController) target).typefaceReceiver;
                        // When typefaceReceiver is null the typeface is dropped.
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
