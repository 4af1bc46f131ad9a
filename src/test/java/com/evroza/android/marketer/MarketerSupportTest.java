/*
 * Exercises the marketer support tab: creating tickets in a bottom drawer, reading a ticket's
 * thread and replying in it. Each result is checked in the views and in the backend's stored
 * support_tickets. closeBeforeTheAnswer holds one backend route, fires a request and dismisses its
 * drawer before releasing the answer, so that answer reaches a closed drawer. openCreate, type,
 * message and ticketsOf are helpers the tests share.
 */
package com.evroza.android.marketer;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evroza.android.R;
import com.evroza.android.activities.MarketingActivity;
import com.evroza.android.fragments.CreateTicketBottomDrawerFragment;
import com.evroza.android.fragments.MarketerSupportFragment;
import com.evroza.android.fragments.MarketerSupportTicketBottomDrawerFragment;
import com.evroza.android.fragments.MarketerTutorialsFragment;
import com.evroza.android.singletons.MarketerSupportTicketsSingleton;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MarketerSupportTest extends MarketerAreaTest {

    @Test
    public void aMarketerOpensATicketAndRepliesInItsThread() {
        String id = marketerId(newMarketer(""));
        MarketingActivity activity = openArea();
        MarketerSupportFragment support = tab(activity, 2, MarketerSupportFragment.class);

        CreateTicketBottomDrawerFragment create = openCreate(support);
        type(create, R.id.title, "تسویه انجام نشد");
        type(create, R.id.content, "درخواست برداشت هنوز پرداخت نشده است");
        ((Spinner) create.getView().findViewById(R.id.department)).setSelection(1);
        ((Spinner) create.getView().findViewById(R.id.priority)).setSelection(2);
        // Department 1 and priority 2 are stored as the second department's id and as HIGH.
        click(create.getView().findViewById(R.id.create_dr));
        // The drawer dismisses itself once the ticket is created.
        await(() -> drawer(support, CreateTicketBottomDrawerFragment.class) == null);
        JsonObject stored = ticketsOf(id).get(0);
        assertEquals("HIGH", stored.get("priority").getAsString());
        assertEquals("000000000000000000000402", stored.getAsJsonObject("for").get("_id").getAsString());

        // Back on the page, the list is loaded again.
        tab(activity, 3, MarketerTutorialsFragment.class);
        tab(activity, 2, MarketerSupportFragment.class);
        RecyclerView tickets = support.getView().findViewById(R.id.tickets);
        // The list fills asynchronously, so its single row is awaited.
        await(() -> tickets.getChildCount() == 1);
        assertEquals("تسویه انجام نشد", ((TextView) tickets.getChildAt(0).findViewById(R.id.title)).getText().toString());

        click(tickets.getChildAt(0));
        // Tapping a row opens that ticket's thread in a drawer.
        MarketerSupportTicketBottomDrawerFragment thread = awaitDrawer(support, MarketerSupportTicketBottomDrawerFragment.class);
        RecyclerView messages = thread.getView().findViewById(R.id.items);
        await(() -> messages.getAdapter() != null && messages.getChildCount() == 1);
        assertEquals("تسویه انجام نشد", ((TextView) thread.getView().findViewById(R.id.title)).getText().toString());
        // The ticket's content is the thread's first message.
        assertEquals("درخواست برداشت هنوز پرداخت نشده است", message(messages, 0));

        // An empty reply is not sent.
        click(thread.getView().findViewById(R.id.send));
        // No loading dialog means no request was sent.
        assertNull(thread.getChildFragmentManager().findFragmentByTag("loading"));
        type(thread, R.id.answer, "شماره پیگیری را بفرستید");
        click(thread.getView().findViewById(R.id.send));
        // A sent reply is appended as the second message, the field is cleared, and the backend
        // stores it as the ticket's first answer.
        await(() -> messages.getChildCount() == 2);
        assertEquals("شماره پیگیری را بفرستید", message(messages, 1));
        assertEquals("", ((EditText) thread.getView().findViewById(R.id.answer)).getText().toString());
        assertEquals("شماره پیگیری را بفرستید",
                ticketsOf(id).get(0).getAsJsonArray("answers").get(0).getAsJsonObject().get("content").getAsString());
        // Requests are drained before the dismiss, so none answers a closed drawer here.
        awaitRequests();
        thread.dismiss();
        idle();
    }

    @Test
    public void aTicketNeedsATitleAndContentAndTheFirstChoicesAreLowPriorityAndTheFirstDepartment() {
        String id = marketerId(newMarketer(""));
        MarketerSupportFragment support = tab(openArea(), 2, MarketerSupportFragment.class);
        CreateTicketBottomDrawerFragment create = openCreate(support);
        // The drawer is one fragment, shown again and again: it may still hold the last ticket's form.
        type(create, R.id.title, "");
        type(create, R.id.content, "");
        ((Spinner) create.getView().findViewById(R.id.department)).setSelection(0);
        ((Spinner) create.getView().findViewById(R.id.priority)).setSelection(0);

        // Validation checks the title first and then the content, each with its own toast; nothing
        // is stored until both are filled.
        click(create.getView().findViewById(R.id.create_dr));
        assertEquals("لطفا عنوان را وارد کنید", ShadowToast.getTextOfLatestToast());
        type(create, R.id.title, "سوال");
        click(create.getView().findViewById(R.id.create_dr));
        assertEquals("لطفا متن درخواست را وارد کنید", ShadowToast.getTextOfLatestToast());
        assertTrue(ticketsOf(id).isEmpty());

        type(create, R.id.content, "کد بازاریابی کجاست؟");
        click(create.getView().findViewById(R.id.create_dr));
        await(() -> drawer(support, CreateTicketBottomDrawerFragment.class) == null);
        JsonObject stored = ticketsOf(id).get(0);
        // Index 0 of each spinner gives LOW and the first department's id.
        assertEquals("LOW", stored.get("priority").getAsString());
        assertEquals("000000000000000000000401", stored.getAsJsonObject("for").get("_id").getAsString());
    }

    /** Departments, a ticket, and an answer to it that come after their drawer was closed change nothing. */
    @Test
    public void answersAfterTheirDrawerClosedChangeNothing() throws Exception {
        newMarketer("");
        MarketingActivity activity = openArea();
        MarketerSupportFragment support = tab(activity, 2, MarketerSupportFragment.class);
        // Opening the create drawer asks for the departments, and the drawer only exists after the
        // tap, so it is passed as a supplier.
        closeBeforeTheAnswer("GET /v1/support_ticket_departments", support.getView().findViewById(R.id.create_ticket),
                () -> drawer(support, CreateTicketBottomDrawerFragment.class));

        JSONObject ticket = new JSONObject().put("title", "سوال").put("content", "کد بازاریابی کجاست؟").put("priority", "LOW").put("for", "000000000000000000000401");
        // The ticket is made straight through the singleton; its outcome isn't checked, because
        // the list below shows it.
        new Outcome().run(l -> MarketerSupportTicketsSingleton.get().createTicket(ticket, l));
        tab(activity, 3, MarketerTutorialsFragment.class);
        tab(activity, 2, MarketerSupportFragment.class);
        RecyclerView tickets = support.getView().findViewById(R.id.tickets);
        await(() -> tickets.getChildCount() == 1);
        // Opening the thread asks for the ticket, and the drawer is closed before that answer
        // comes.
        closeBeforeTheAnswer("GET /v1/marketers/*/support_tickets/*", tickets.getChildAt(0),
                () -> drawer(support, MarketerSupportTicketBottomDrawerFragment.class));

        click(tickets.getChildAt(0));
        MarketerSupportTicketBottomDrawerFragment thread = awaitDrawer(support, MarketerSupportTicketBottomDrawerFragment.class);
        // The thread's own load is let through before the reply is held.
        awaitRequests();
        type(thread, R.id.answer, "شماره پیگیری را بفرستید");
        // The reply's POST is held, and the thread is closed before it is answered.
        closeBeforeTheAnswer("POST /v1/support_tickets/*/answers", thread.getView().findViewById(R.id.send), () -> thread);
    }

    /** Holds the route's answers, taps the view, closes the drawer once the request is out, then lets the answer come. */
    private static void closeBeforeTheAnswer(String route, View tap, Supplier<DialogFragment> drawer) {
        // Earlier requests are drained, so the one waiting request is the one the tap sends.
        awaitRequests();
        backend.hold(route);
        click(tap);
        await(() -> backend.waiting() == 1);
        // Dismiss and idle first, so the drawer is gone by the time release lets the answer
        // through.
        drawer.get().dismiss();
        idle();
        backend.release();
        awaitRequests();
    }

    /** Opens the new-ticket drawer and waits for its departments. */
    private static CreateTicketBottomDrawerFragment openCreate(MarketerSupportFragment support) {
        click(support.getView().findViewById(R.id.create_ticket));
        CreateTicketBottomDrawerFragment create = awaitDrawer(support, CreateTicketBottomDrawerFragment.class);
        Spinner departments = create.getView().findViewById(R.id.department);
        await(() -> departments.getAdapter() != null);
        // The backend offers two departments, and the spinner gets its adapter once they load.
        assertEquals(2, departments.getAdapter().getCount());
        return create;
    }

    /**
     * Sets the field's text directly, without keystrokes.
     */
    private static void type(Fragment fragment, int id, String text) {
        ((EditText) fragment.getView().findViewById(id)).setText(text);
    }

    private static String message(RecyclerView messages, int index) {
        // findViewHolderForAdapterPosition returns null for a row that isn't laid out, so the row
        // must be on screen.
        RecyclerView.ViewHolder holder = messages.findViewHolderForAdapterPosition(index);
        return ((TextView) holder.itemView.findViewById(R.id.content)).getText().toString();
    }

    private static List<JsonObject> ticketsOf(String marketerId) {
        List<JsonObject> out = new ArrayList<>();
        // Keeps the stored tickets whose marketer field equals this id, in stored order.
        for (JsonElement e : backend.stored("support_tickets"))
            if (marketerId.equals(e.getAsJsonObject().get("marketer").getAsString()))
                out.add(e.getAsJsonObject());
        return out;
    }
}
