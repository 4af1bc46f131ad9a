package com.evroza.android;

import android.os.Looper;

import com.evroza.android.interfaces.ActionsListener;
import com.evroza.android.interfaces.ObjectListener;
import com.evroza.android.models.ErrorResponse;
import com.evroza.android.singletons.AuthSingleton;
import com.evroza.android.singletons.MarketerTutorialsSingleton;
import com.evroza.android.utils.AppController;
import com.evroza.android.utils.Server;
import com.evroza.backend.StubBackend;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import androidx.work.Configuration;

import com.android.volley.RequestQueue;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that reach the backend stand-in through the app's own code: one stand-in on
 * loopback for the whole run, the app's addresses pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
    protected static StubBackend backend;
    private static final AtomicInteger phones = new AtomicInteger();
    /** The running test's requests that are out: each test counts its own queue's afresh. */
    private static AtomicInteger requestsInFlight;

    @Before
    public void pointAtBackend() {
        if (backend == null)
            backend = StubBackend.start();
        Server.API_BASE_URL = Server.PUBLIC_BASE_URL = Server.PAYMENTS_BASE_URL = backend.url();
        MarketerTutorialsSingleton.FEED_URL = backend.url() + "/feed";
        // Robolectric starts no content provider, so WorkManager is set up here, afresh for each
        // test, running its work on the calling thread over an in-memory database.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(RuntimeEnvironment.getApplication(),
                new Configuration.Builder().setExecutor(Runnable::run).setTaskExecutor(Runnable::run).build(),
                new WorkManagerTaskExecutor(Runnable::run), true));
        AtomicInteger inFlight = requestsInFlight = new AtomicInteger();
        RequestQueue queue = ReflectionHelpers.callInstanceMethod(AppController.getInstance(), "getRequestQueue");
        queue.addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) inFlight.incrementAndGet();
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) inFlight.decrementAndGet();
        });
    }

    /** No test leaves a request out, to be answered into a later test. */
    @After
    public void awaitLastRequests() {
        awaitRequests();
    }

    /** Waits until every request the app has queued has been answered and its answer handled. */
    protected static void awaitRequests() {
        await(() -> requestsInFlight.get() == 0);
    }

    /** Closes a screen as the system does, once the requests it may still be waiting on are answered. */
    protected static void closeScreen(ActivityController<?> screen) {
        awaitRequests();
        screen.pause().stop().destroy();
    }

    /** Runs the main looper (where Volley delivers) until done holds, for at most 10 s. */
    protected static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** A phone number no other test has used. */
    protected static String newPhone() {
        return String.format("0912%07d", phones.incrementAndGet() + (int) (ProcessHandle.current().pid() % 1000) * 1000);
    }

    /** Result of a call that reports through an ActionsListener. */
    public static class Outcome implements ActionsListener {
        public boolean done, succeeded;
        public ErrorResponse error;

        @Override
        public void onSuccess() {
            done = succeeded = true;
        }

        @Override
        public void onError(ErrorResponse error) {
            this.error = error;
            done = true;
        }

        /** Makes the call with this as its listener and waits for its answer. */
        public Outcome run(Consumer<ActionsListener> call) {
            call.accept(this);
            BackendTest.await(() -> done);
            return this;
        }
    }

    /** Makes a call that answers through an ObjectListener and waits for what it delivers. */
    protected static <T> T call(Consumer<ObjectListener<T>> call) {
        List<T> got = new ArrayList<>();
        call.accept(new ObjectListener<T>() {
            @Override
            public void onAvailable(T object) {
                got.add(object);
            }

            @Override
            public void onError(ErrorResponse error) {
                throw new AssertionError(error.getStatusCode() + " " + error.getMessage());
            }
        });
        await(() -> !got.isEmpty());
        return got.get(0);
    }

    /** Signs a new user in through AuthSingleton with the code the stand-in sent. */
    protected static String signIn() {
        String phone = newPhone();
        signInAs(phone);
        return phone;
    }

    /** Signs in as phone through AuthSingleton with a newly sent code. */
    protected static void signInAs(String phone) {
        new Outcome().run(listener -> AuthSingleton.get().requestOtp(phone, listener));
        assertTrue(new Outcome().run(listener -> AuthSingleton.get().signIn(phone, backend.lastOtp(phone), listener)).succeeded);
    }

    /**
     * Robolectric starts no content provider; Picasso takes its context from its own (see the
     * manifest). Picasso is a singleton made from that context: made afresh for this test's app.
     */
    @Before
    public void startPicasso() {
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
        Robolectric.buildContentProvider(PicassoProvider.class).create("com.evroza.android.com.squareup.picasso");
    }
}
