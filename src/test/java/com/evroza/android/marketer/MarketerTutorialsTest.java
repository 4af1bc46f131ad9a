package com.evroza.android.marketer;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evroza.android.R;
import com.evroza.android.fragments.MarketerTutorialBottomDrawerFragment;
import com.evroza.android.fragments.MarketerTutorialsFragment;
import com.evroza.android.singletons.MarketerTutorialsSingleton;

import org.junit.Test;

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
import java.util.Arrays;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MarketerTutorialsTest extends MarketerAreaTest {

    @Test
    public void theFeedsArticlesAreListedAndOneIsRead() {
        newMarketer("");
        MarketerTutorialsFragment tutorials = tab(openArea(), 3, MarketerTutorialsFragment.class);
        RecyclerView list = tutorials.getView().findViewById(R.id.tutorials);
        await(() -> list.getChildCount() == 3);
        assertEquals("اولین قدم های بازاریابی", title(list, 0));
        assertEquals("برداشت درآمد", title(list, 2));

        click(list.getChildAt(1));
        MarketerTutorialBottomDrawerFragment article = awaitDrawer(tutorials, MarketerTutorialBottomDrawerFragment.class);
        assertEquals("درآمد بازاریابی چقدر و به چه صورت است", ((TextView) article.getView().findViewById(R.id.title)).getText().toString());
        assertEquals("از هر بازدید زیرمجموعه های شما سهمی به اعتبار شما افزوده می شود.",
                ((TextView) article.getView().findViewById(R.id.content)).getText().toString().trim());
        awaitRequests();
        article.dismiss();
        idle();
    }

    /**
     * The task is one-shot per process and the main screen may have started it already: a page
     * opened while the feed is still on its way waits for it instead of starting the task again.
     */
    @Test
    public void aPageOpenedWhileTheFeedLoadsWaitsForIt() throws Exception {
        newMarketer("");
        // A fresh process, whose main screen has started the task; the feed answers only once the
        // main thread waits for it.
        Field singleton = MarketerTutorialsSingleton.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        Thread main = Thread.currentThread();
        try (ServerSocket gate = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            MarketerTutorialsSingleton.FEED_URL = "http://127.0.0.1:" + gate.getLocalPort() + "/feed";
            AtomicBoolean awaited = new AtomicBoolean();
            Thread feed = new Thread(() -> awaited.set(answerWhenAwaited(gate, main)));
            feed.setDaemon(true);
            feed.start();
            MarketerTutorialsSingleton.getInstance().execute();

            MarketerTutorialsFragment tutorials = tab(openArea(), 3, MarketerTutorialsFragment.class);
            RecyclerView list = tutorials.getView().findViewById(R.id.tutorials);
            await(() -> list.getChildCount() == 3);
            feed.join();
            assertTrue(awaited.get());
        }
    }

    /**
     * Answers one request for the feed with the stand-in's, once main waits in a FutureTask's get()
     * (true), or after 60 s (false).
     */
    private static boolean answerWhenAwaited(ServerSocket gate, Thread main) {
        try (Socket s = gate.accept()) {
            BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            while (!request.readLine().isEmpty()) ;
            long end = System.currentTimeMillis() + 60000;
            boolean awaited;
            while (!(awaited = main.getState() == Thread.State.WAITING && Arrays.stream(main.getStackTrace())
                    .anyMatch(e -> e.getClassName().equals(FutureTask.class.getName()) && e.getMethodName().equals("get")))
                    && System.currentTimeMillis() < end)
                Thread.sleep(5);
            byte[] body = new URL(backend.url() + "/feed").openStream().readAllBytes();
            OutputStream out = s.getOutputStream();
            out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/atom+xml\r\nContent-Length: " + body.length
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(body);
            return awaited;
        } catch (IOException | InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private static String title(RecyclerView list, int index) {
        return ((TextView) list.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.title)).getText().toString();
    }
}
