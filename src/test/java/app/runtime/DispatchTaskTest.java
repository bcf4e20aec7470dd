/*
 * Tests DispatchTask, which runs a different action for each integer kind given to its
 * constructor. It covers the helpers those kinds drive: coroutine resumption from handlers,
 * futures and selects, Glide thread creation, signal serialisation, image cropping, work
 * scheduling, constraint updates and activity recreation. It also tests handler callback removal,
 * serial execution and the uncaught-exception pre-handler. Observed values land in the static got
 * list, cleared before each test, and tests that change static fields restore them in finally
 * blocks.
 */
package app.runtime;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import activity.ActivityRecreator;
import activity.RecreationCallbacks;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;
import androidx.work.impl.workers.ConstraintTrackingWorker;
import constraints.ConstraintController;
import eu.janmuller.android.simplecropimage.CropImage;
import executor.GlideThreadFactory;
import future.SettableFuture;
import com.google.common.util.concurrent.ListenableFuture;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import javax.imageio.ImageIO;
import kotlinx.coroutines.CancellableContinuationImpl;
import kotlin.Result;
import kotlin.Unit;
import model.WorkSpec;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import scheduling.DelayedScheduler;
import signals.SignalsHolder;
import trackers.ConstraintTracker;
import utils.SerialExecutor;

@RunWith(RobolectricTestRunner.class)
public class DispatchTaskTest {
    /**
     * The list is static so that the static stop and preHandler methods, called reflectively, can
     * record into it too.
     */
    private static final List<Object> got = new ArrayList<>();

    @Before
    public void clear() {
        got.clear();
    }

    /** A future that fails or succeeds when run. */
    static final class Task extends FutureTask<Object> implements ListenableFuture<Object> {
        Task(java.util.concurrent.Callable<Object> c) { super(c); }
        @Override public void addListener(Runnable r, Executor e) { }
    }

    private static Result.Failure failure(Object o) { return (Result.Failure) o; }

    @Test
    public void coroutineKindsResumeInPlaceFromFuturesAndSelects() throws Exception {
        HandlerContext host = new HandlerContext(new Handler(Looper.getMainLooper()));
        // Kind 0 with a continuation on the same HandlerContext resumes it at once with Unit.
        new DispatchTask(0, new CancellableContinuationImpl(host, got::add), host).run();
        assertEquals(List.of(Unit.INSTANCE), got);
        // A different HandlerContext instance counts as another dispatcher: the resume is posted
        // to the main looper and appears only after idle(), so got grows from 1 to 2.
        new DispatchTask(0, new CancellableContinuationImpl(new HandlerContext(new Handler(Looper.getMainLooper())), got::add), host).run();
        assertEquals(1, got.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, got.size());

        got.clear();
        SettableFuture done = new SettableFuture();
        done.set("v");
        new DispatchTask(5, new CancellableContinuationImpl(null, got::add), done).run();
        Task failed = new Task(() -> { throw new IOException("io"); });
        failed.run();
        // FutureTask.run stores the IOException, and the continuation receives it unwrapped inside
        // a Result.Failure, not as an ExecutionException.
        new DispatchTask(5, new CancellableContinuationImpl(null, got::add), failed).run();
        Task cancelled = new Task(() -> "x");
        cancelled.cancel(false);
        CancellableContinuationImpl cont = new CancellableContinuationImpl(null, got::add);
        // A cancelled future both cancels the continuation and resumes it with a
        // CancellationException failure.
        new DispatchTask(5, cont, cancelled).run();
        assertEquals("v", got.get(0));
        assertTrue(failure(got.get(1)).exception instanceof IOException);
        assertTrue(cont.cancelled);
        assertTrue(failure(got.get(2)).exception instanceof CancellationException);

        got.clear();
        kotlinx.coroutines.selects.SelectBuilderImpl select = new kotlinx.coroutines.selects.SelectBuilderImpl(null, got::add);
        DispatchTask timeout = new DispatchTask(7, select, new kotlinx.coroutines.flow.SuspendLambda(() -> "timeout"));
        // Running the timeout twice delivers "timeout" only once, since the select takes a single
        // result.
        timeout.run();
        timeout.run();
        assertEquals(List.of("timeout"), got);
        kotlinx.coroutines.selects.SelectBuilderImpl broken = new kotlinx.coroutines.selects.SelectBuilderImpl(null, got::add);
        RuntimeException boom = new RuntimeException("boom");
        DispatchTask failing = new DispatchTask(7, broken, new kotlinx.coroutines.flow.SuspendLambda(() -> { throw boom; }));
        // The thrown exception comes out of run and also reaches the select as a failure; it sits
        // at index 1 because "timeout" is already in got.
        assertSame(boom, assertThrows(RuntimeException.class, failing::run));
        assertSame(boom, failure(got.get(1)).exception);
    }

    @Test
    public void callbackRemoverDisposeDropsThePost() {
        HandlerContext host = new HandlerContext(new Handler(Looper.getMainLooper()));
        Runnable r = () -> got.add("ran");
        host.handler.postDelayed(r, 100);
        // dispose removes r from the handler, so idling a full second past its 100 ms delay runs
        // nothing.
        new CallbackRemover(host, r).dispose();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(got.isEmpty());
    }

    @Test
    public void glideThreadsKeepTheNetworkPolicyAndSwallowThrowables() throws Exception {
        // Lets the GlideExecutor tag log at ERROR, so the two thread failures are captured and
        // counted below.
        ShadowLog.setLoggable("GlideExecutor", Log.ERROR);
        // Builds a policy that detects network use and kills the process for it; its string form
        // is compared with each thread's own policy.
        String death = new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyDeath().build().toString();
        for (boolean prevent : new boolean[] {true, false}) {
            Thread t = new GlideThreadFactory("test", prevent).newThread(() -> {
                got.add(StrictMode.getThreadPolicy().toString());
                throw new IllegalStateException("request");
            });
            // got ends with only the two policy strings, so the thrown exceptions never reach this
            // handler; they are logged under GlideExecutor instead.
            t.setUncaughtExceptionHandler((th, e) -> got.add(e));
            t.start();
            t.join();
        }
        assertEquals(death, got.get(0));
        assertNotEquals(death, got.get(1));
        assertEquals(2, got.size());
        assertEquals(2, ShadowLog.getLogsForTag("GlideExecutor").size());

        got.clear();
        SignalsHolder holder = new SignalsHolder();
        signals.SignalsListener listener = got::add;
        // Kind 2 hands the listener the holder's signals as a JSON string: empty while no signal
        // is stored, {"placement":"signal"} after one is put.
        new DispatchTask(2, listener, holder).run();
        holder.signals.put("placement", "signal");
        new DispatchTask(2, listener, holder).run();
        assertEquals(List.of("", "{\"placement\":\"signal\"}"), got);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void cropSavesACentredSquareOrCancels() throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        image.getParentFile().mkdirs();
        // A 40 x 20 image with a 1:1 aspect and scaling should come back as a square whose side is
        // the shorter edge, 20.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", image);
        Intent intent = new Intent().putExtra("image-path", image.getPath()).putExtra("scale", true)
                .putExtra("aspectX", 1).putExtra("aspectY", 1);
        ActivityController<CropImage> controller = Robolectric.buildActivity(CropImage.class, intent).setup();
        CropImage crop = controller.get();
        crop.findViewById(android.R.id.button1).performClick();
        // The loop polls at most 1000 times with 10 ms sleeps, about 10 s, idling the main looper
        // each round until no crop job is left.
        for (int i = 0; i < 1000 && !crop.jobs.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(crop.jobs.isEmpty() && crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Uri saved = Uri.parse(shadowOf(crop).getResultIntent().getStringExtra("image-path"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getPath(), size);
        assertEquals(Arrays.asList(20, 20), Arrays.asList(size.outWidth, size.outHeight));
        // The cropped file is written into the app's files directory.
        assertEquals(crop.getFilesDir(), new File(saved.getPath()).getParentFile());

        CropImage noOutput = Robolectric.buildActivity(CropImage.class, intent).setup().get();
        // Kind 3 saves the given bitmap to mSaveUri; with no URI, the activity finishes as
        // RESULT_CANCELED and sets no result intent.
        noOutput.mSaveUri = null;
        new DispatchTask(3, android.graphics.Bitmap.createBitmap(2, 2, android.graphics.Bitmap.Config.ARGB_8888), noOutput).run();
        assertTrue(noOutput.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(noOutput).getResultCode());
        assertNull(shadowOf(noOutput).getResultIntent());
        CropImage unwritable = Robolectric.buildActivity(CropImage.class, intent).setup().get();
        // A URI naming the files directory itself cannot be written as a file, so the save also
        // ends in RESULT_CANCELED.
        unwritable.mSaveUri = Uri.fromFile(unwritable.getFilesDir());
        new DispatchTask(3, android.graphics.Bitmap.createBitmap(2, 2, android.graphics.Bitmap.Config.ARGB_8888), unwritable).run();
        assertTrue(unwritable.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unwritable).getResultCode());
        // Without an image-path extra, the activity finishes during setup.
        assertTrue(Robolectric.buildActivity(CropImage.class, new Intent()).setup().get().isFinishing());
    }

    @Test
    public void workKindsScheduleNotifyRunSeriallyAndRetry() throws Exception {
        WorkSpec spec = new WorkSpec("w1");
        // Kind 6 passes the spec to the wrapped scheduler and logs a line naming the work id.
        new DispatchTask(6, spec, new DelayedScheduler(specs -> got.addAll(Arrays.asList(specs)))).run();
        assertEquals(List.of(spec), got);
        assertEquals("Scheduling work w1", ShadowLog.getLogsForTag(DelayedScheduler.TAG).get(0).msg);

        got.clear();
        ConstraintTracker tracker = new ConstraintTracker();
        tracker.currentState = true;
        ArrayList<ConstraintController> controllers = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            ConstraintController c = new ConstraintController();
            c.callback = got::add;
            controllers.add(c);
        }
        new DispatchTask(8, controllers, tracker).run();
        tracker.currentState = null;
        new DispatchTask(8, controllers, tracker).run();
        // Kind 8 reports the tracker's current state to every controller callback, and a null
        // state is reported as false, giving true, true, false, false.
        assertEquals(List.of(true, true, false, false), got);

        got.clear();
        List<Runnable> queued = new ArrayList<>();
        // queued::add is the backing executor, so each handed-over task waits in the list until it
        // is run by hand.
        SerialExecutor serial = new SerialExecutor(queued::add);
        serial.execute(() -> { throw new IllegalStateException("first"); });
        serial.execute(() -> got.add("second"));
        // The second task waits inside SerialExecutor until the first has run.
        assertEquals(1, queued.size());
        assertThrows(IllegalStateException.class, () -> queued.get(0).run());
        // Even though the first task throws, the next one is handed over, so a failure does not
        // stall the queue.
        assertEquals(2, queued.size());
        queued.get(1).run();
        assertEquals(List.of("second"), got);

        ConstraintTrackingWorker unmet = new ConstraintTrackingWorker();
        unmet.mAreConstraintsUnmet = true;
        // Kind 13 with unmet constraints completes the worker's future with a retry result
        // straight away.
        new DispatchTask(13, new SettableFuture(), unmet).run();
        assertEquals(new work.RetryResult(), unmet.mFuture.get());
        ConstraintTrackingWorker met = new ConstraintTrackingWorker();
        SettableFuture delegate = new SettableFuture();
        new DispatchTask(13, delegate, met).run();
        // With constraints met, the worker's future follows the delegate and stays pending until
        // the delegate is set.
        assertFalse(met.mFuture.isDone());
        delegate.set("success");
        assertEquals("success", met.mFuture.get());
    }

    /** Stands for ActivityThread.performStopActivity in the recreation test. */
    public static void stop(Object token, boolean saveState, String reason) {
        // The "throw" token makes this method fail like a failed stop, which sends the recreator
        // down its error path.
        if (token.equals("throw")) {
            throw new IllegalStateException("Unable to stop activity");
        }
        got.add(token + "/" + reason);
    }

    public static void stop(Object token, boolean saveState) {
        // This overload matches the two-argument fallback and marks the call with "none" in place
        // of a reason.
        got.add(token + "/none");
    }

    @Test
    public void recreationKindsTrackTokenAndStopReflectively() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RecreationCallbacks callbacks = new RecreationCallbacks();
        // Kind 9 stores the token on the callbacks.
        new DispatchTask(9, callbacks, "token").run();
        assertEquals("token", callbacks.token);
        app.registerActivityLifecycleCallbacks(callbacks);
        // Kind 10 unregisters the callbacks from the application, checked through its private
        // callback list.
        new DispatchTask(10, app, callbacks).run();
        List<?> registered = ReflectionHelpers.getField(app, "mActivityLifecycleCallbacks");
        assertFalse(registered.contains(callbacks));

        // The stop methods are static fields shared by all tests, so they are saved here and
        // restored in finally.
        java.lang.reflect.Method withReason = ActivityRecreator.performStopWithReason;
        java.lang.reflect.Method plain = ActivityRecreator.performStop;
        try {
            // Kind 11 invokes these methods reflectively, so pointing them at this class's stop
            // methods records each call.
            ActivityRecreator.performStopWithReason = getClass().getMethod("stop", Object.class, boolean.class, String.class);
            ActivityRecreator.performStop = getClass().getMethod("stop", Object.class, boolean.class);
            new DispatchTask(11, null, "a").run();
            new DispatchTask(11, null, "throw").run();
            // Without the method that takes a reason, kind 11 falls back to the two-argument one,
            // giving "b/none".
            ActivityRecreator.performStopWithReason = null;
            new DispatchTask(11, null, "b").run();
            // String.length does not take these arguments, so the call for "c" fails and records
            // nothing.
            ActivityRecreator.performStop = String.class.getMethod("length");
            new DispatchTask(11, null, "c").run();
        } finally {
            ActivityRecreator.performStopWithReason = withReason;
            ActivityRecreator.performStop = plain;
        }
        // Only "a" and "b" are recorded; the failures for "throw" and "c" leave a single
        // ActivityRecreator log between them.
        assertEquals(List.of("a/AppCompat recreation", "b/none"), got);
        assertEquals(1, ShadowLog.getLogsForTag("ActivityRecreator").size());
    }
    /** The pre-handler an API 26/27 platform would give back. */
    public static Thread.UncaughtExceptionHandler preHandler() {
        // This method is invoked reflectively through _preHandler, and the handler it returns
        // records each exception message it receives.
        return (t, e) -> got.add(e.getMessage());
    }

    @Test
    public void preHandlerForwardsOnApi26And27Only() throws Exception {
        UncaughtPreHandler handler = new UncaughtPreHandler();
        // SDK_INT is static and shared, so its value is saved and restored in finally.
        int sdk = android.os.Build.VERSION.SDK_INT;
        try {
            // At the runner's own SDK level, nothing is forwarded and _preHandler is left as the
            // handler itself.
            handler.handleException(null, new Exception("35"));
            assertSame(handler, ReflectionHelpers.getField(handler, "_preHandler"));
            ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", 26);
            // On SDK 26 the lookup leaves _preHandler null here, so nothing is forwarded either.
            handler.handleException(null, new Exception("lookup"));
            assertNull(ReflectionHelpers.getField(handler, "_preHandler"));
            // With _preHandler set to the preHandler method, "26" and "27" are forwarded but "28"
            // is not.
            ReflectionHelpers.setField(handler, "_preHandler", getClass().getMethod("preHandler"));
            handler.handleException(null, new Exception("26"));
            ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", 27);
            handler.handleException(null, new Exception("27"));
            ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", 28);
            handler.handleException(null, new Exception("28"));
        } finally {
            ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals(List.of("26", "27"), got);
    }

    @Test
    public void typefaceAndConsumerKindsDeliverTheirValue() {
        screenui.ScreenController binder = new screenui.ScreenController(6);
        // Kind 14 delivers nothing while no typeface receiver is set, so DEFAULT never appears in
        // got.
        new DispatchTask(14, binder, android.graphics.Typeface.DEFAULT).run();
        binder.typefaceReceiver = got::add;
        new DispatchTask(14, binder, android.graphics.Typeface.MONOSPACE).run();
        function.Consumer<Object> consumer = got::add;
        // Kind 99 hands "value" straight to the consumer, and the four-argument constructor with
        // kind -1 does the same for "other".
        new DispatchTask(99, consumer, "value").run();
        new DispatchTask(-1, "other", consumer, true).run();
        assertEquals(List.of(android.graphics.Typeface.MONOSPACE, "value", "other"), got);
    }
}
