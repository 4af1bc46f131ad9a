/*
 * Tests the marketer tutorials tab, which lists the articles of a feed and opens one in a drawer.
 * A one-shot task in MarketerTutorialsSingleton fetches the feed. freshTask clears that task by
 * reflection. FEED_URL is pointed at a local socket: either one that holds its answer until the
 * page is open, or one already closed, to test a late feed and a failed one.
 */
package com.evroza.android.marketer;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evroza.android.R;
import com.evroza.android.fragments.MarketerTutorialBottomDrawerFragment;
import com.evroza.android.fragments.MarketerTutorialsFragment;
import com.evroza.android.singletons.MarketerTutorialsSingleton;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MarketerTutorialsTest extends MarketerAreaTest {

    @Test
    public void theFeedsArticlesAreListedAndOneIsRead() {
        newMarketer("");
        MarketerTutorialsFragment tutorials = tab(openArea(), 3, MarketerTutorialsFragment.class);
        RecyclerView list = tutorials.getView().findViewById(R.id.tutorials);
        // The feed holds three articles, and the list fills asynchronously.
        await(() -> list.getChildCount() == 3);
        assertEquals("اولین قدم های بازاریابی", title(list, 0));
        assertEquals("برداشت درآمد", title(list, 2));

        // The second row opens its article in a drawer with a title and content.
        click(list.getChildAt(1));
        MarketerTutorialBottomDrawerFragment article = awaitDrawer(tutorials, MarketerTutorialBottomDrawerFragment.class);
        assertEquals("درآمد بازاریابی چقدر و به چه صورت است", ((TextView) article.getView().findViewById(R.id.title)).getText().toString());
        assertEquals("از هر بازدید زیرمجموعه های شما سهمی به اعتبار شما افزوده می شود.",
                ((TextView) article.getView().findViewById(R.id.content)).getText().toString().trim());
        // Requests are drained before the drawer is dismissed.
        awaitRequests();
        article.dismiss();
        idle();
    }

    /**
     * The task is one-shot per process and the main screen may have started it already: a page
     * opened while the feed is still on its way, or before it was asked for, opens at once, without
     * waiting for it, and lists it when it comes.
     */
    @Test
    public void aPageOpenedBeforeTheFeedCameOpensAtOnceAndListsItWhenItComes() throws Exception {
        newMarketer("");
        // With true the task runs before the page opens; with false the page is left to start it.
        for (boolean started : new boolean[]{true, false}) {
            // A fresh process; the feed answers only once the page is open (or after 10 s).
            freshTask();
            // Port 0 picks a free port; the backlog is 1 because one request is expected.
            try (ServerSocket gate = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
                MarketerTutorialsSingleton.FEED_URL = "http://127.0.0.1:" + gate.getLocalPort() + "/feed";
                CountDownLatch opened = new CountDownLatch(1);
                AtomicBoolean answeredOnceOpen = new AtomicBoolean();
                // The thread is a daemon, so it doesn't keep the JVM alive; its result records
                // whether the page opened before the 10 s timeout.
                Thread feed = new Thread(() -> answeredOnceOpen.set(answerOnceOpened(gate, opened)));
                feed.setDaemon(true);
                feed.start();
                if (started)
                    MarketerTutorialsSingleton.getInstance().execute();

                MarketerTutorialsFragment tutorials = tab(openArea(), 3, MarketerTutorialsFragment.class);
                RecyclerView list = tutorials.getView().findViewById(R.id.tutorials);
                // The feed is still held, so the page is open with no adapter yet.
                assertNull(list.getAdapter());
                // Lets the held answer go.
                opened.countDown();
                await(() -> list.getChildCount() == 3);
                feed.join();
                // True only if the answer waited for the page and not for the timeout.
                assertTrue(answeredOnceOpen.get());
            }
        }
    }

    @Test
    public void aFeedThatCannotBeFetchedIsReported() throws Exception {
        newMarketer("");
        freshTask();
        // The socket is closed at once, so its port refuses the connection and the fetch fails.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            MarketerTutorialsSingleton.FEED_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/feed";
        }
        tab(openArea(), 3, MarketerTutorialsFragment.class);
        await(() -> "خطا در دریافت اطلاعات".equals(ShadowToast.getTextOfLatestToast()));
        // Clears the failed task, so later tests don't reuse it.
        freshTask();
    }

    /** Forgets the one-shot task, as a new process would. */
    private static void freshTask() throws ReflectiveOperationException {
        // Sets the private static singleton field to null.
        Field singleton = MarketerTutorialsSingleton.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    /**
     * Answers one request for the feed with the stand-in's, once opened is counted down (true), or
     * after 10 s (false).
     */
    private static boolean answerOnceOpened(ServerSocket gate, CountDownLatch opened) {
        try (Socket s = gate.accept()) {
            BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            while (!request.readLine().isEmpty()) ;
            boolean open = opened.await(10, TimeUnit.SECONDS);
            // The body is the backend's own /feed.
            byte[] body = new URL(backend.url() + "/feed").openStream().readAllBytes();
            OutputStream out = s.getOutputStream();
            // Content-Length and Connection: close let the client read exactly the body and then
            // end.
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/atom+xml\r\nContent-Length: " + body.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(body);
            return open;
        } catch (IOException | InterruptedException e) {
            // The thread then ends with answeredOnceOpen still false.
            throw new RuntimeException(e);
        }
    }

    private static String title(RecyclerView list, int index) {
        // Title of the row at this adapter position; the row must be laid out, or the holder is
        // null.
        return ((TextView) list.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.title)).getText().toString();
    }
}
