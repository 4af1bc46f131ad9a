/*
 * Tests the screen that lists phone contacts who are not yet users and invites them by SMS.
 * `Contacts` is registered as the contacts provider before each test, and its static rows, gate
 * and read flag are reset then. The tests cover the contact filtering, the SMS intent and the
 * stored invitation, and the permission rationale for both granting and refusing. They also check
 * that a number with spaces still matches, that contacts are read off the main thread, and that a
 * refused invitation leaves the list unchanged. `shown` turns the visible rows into "name phone"
 * strings for comparison.
 */
package com.evroza.android.club;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.evroza.android.Earner;
import com.evroza.android.R;
import com.evroza.android.activities.InviteFriendsActivity;
import com.evroza.android.interfaces.ArrayListListener;
import com.evroza.android.models.Contact;
import com.evroza.android.models.ErrorResponse;
import com.evroza.android.singletons.InvitationsSingleton;
import com.evroza.android.utils.UserController;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InviteContactsTest extends Earner {
    private ActivityController<InviteFriendsActivity> invite;

    /** The phone's contacts as a contacts provider gives them: one row per number, by name. */
    public static class Contacts extends ContentProvider {
        /**
         * Each row is {name, number}. The list is static, so it outlives a test and is cleared in
         * `registerContacts`.
         */
        static final List<String[]> rows = new ArrayList<>();
        /** When set, a read waits for it (at most 5 s); read tells that one has finished. */
        static CountDownLatch gate;
        /**
         * Volatile because `query` can run on another thread while the test thread reads the flag.
         */
        static volatile boolean read;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            try {
                // `await` with a timeout returns false once 5 s pass, and the query then goes on.
                // A gate that is never counted down only delays the read. An interrupt is rethrown
                // unchecked.
                if (gate != null) gate.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // A copy is sorted by name, so the cursor is in name order whatever order rows were
            // added, and `rows` itself is left unsorted.
            List<String[]> sorted = new ArrayList<>(rows);
            sorted.sort(Comparator.comparing(r -> r[0]));
            // Columns follow the caller's projection. `CONTACT_ID` is the row's index after
            // sorting, name and number come from the row, and any other column is null. For
            // example, rows added as Bahar then Amir give Amir id 0 and Bahar id 1.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < sorted.size(); i++) {
                List<Object> row = new ArrayList<>();
                for (String column : projection)
                    row.add(column.equals(ContactsContract.CommonDataKinds.Phone.CONTACT_ID) ? i
                            : column.equals(ContactsContract.Contacts.DISPLAY_NAME) ? sorted.get(i)[0]
                            : column.equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? sorted.get(i)[1] : null);
                cursor.addRow(row);
            }
            // Set only once the cursor is complete, just before it is returned.
            read = true;
            return cursor;
        }

        /**
         * The provider is read-only: `getType` and `insert` return null, and `delete` and `update`
         * report 0 rows.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Before
    public void registerContacts() {
        // Static provider state is reset so that rows, a gate or the read flag from an earlier
        // test cannot leak in.
        Contacts.rows.clear();
        Contacts.gate = null;
        Contacts.read = false;
        // Registering under the contacts authority routes the screen's contact queries to
        // `Contacts`.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    @After
    public void close() {
        // `invite` stays null in the test that never opens the screen.
        if (invite != null)
            closeScreen(invite);
    }

    @Test
    public void contactsWhoAreNotUsersAreListedAndATapSendsTheInvitationBySms() {
        String user = signIn(), friend = newPhone(), other = newPhone();
        clubMember(0);
        // The rows cover several cases. Bahar has the friend's number with a space, Amir has the
        // signed-in user's number in +98 form, Cyrus has a landline-style number, and Dara repeats
        // the friend's number. Elham has the other number in +98 form.
        Contacts.rows.addAll(Arrays.asList(
                new String[]{"Bahar", friend.substring(0, 4) + " " + friend.substring(4)},
                new String[]{"Amir", "+98" + user.substring(1)},
                new String[]{"Cyrus", "021 8888 7777"},
                new String[]{"Dara", friend},
                new String[]{"Elham", "+98 " + other.substring(1)}));
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);

        invite = Robolectric.buildActivity(InviteFriendsActivity.class).setup();
        RecyclerView list = invite.get().findViewById(R.id.recycler);
        await(() -> list.getVisibility() == View.VISIBLE);
        // Only Bahar and Elham are listed, each with a number that has no spaces or +98. Amir is
        // left out, Cyrus is left out, and the friend appears once under Bahar, who sorts before
        // Dara.
        assertEquals(Arrays.asList("Bahar " + friend, "Elham " + other), shown(list));

        row(list, 0).performClick();
        // After the tap the list shrinks to Elham alone.
        await(() -> shown(list).size() == 1);
        Intent sms = shadowOf(invite.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals(Uri.parse("smsto:" + friend), sms.getData());
        assertTrue(sms.getStringExtra("sms_body").contains("https://play.google.com/store/apps/details?id=ir.posterapp.android"));
        List<String> invited = new ArrayList<>();
        // Only the current user's invitations are collected. Exactly one, for the friend, must
        // exist even though two contacts share that number.
        for (JsonElement i : backend.stored("invitations"))
            if (i.getAsJsonObject().get("user").getAsString().equals(UserController.getInstance().getUserId()))
                invited.add(i.getAsJsonObject().get("phone").getAsString());
        assertEquals(Arrays.asList(friend), invited);

        // Until the friend joins, the next visit lists them again, and inviting again sends the SMS anew.
        closeScreen(invite);
        invite = Robolectric.buildActivity(InviteFriendsActivity.class).setup();
        RecyclerView again = invite.get().findViewById(R.id.recycler);
        await(() -> again.getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("Bahar " + friend, "Elham " + other), shown(again));
        row(again, 0).performClick();
        await(() -> shown(again).size() == 1);
        assertEquals(Uri.parse("smsto:" + friend), shadowOf(invite.get()).getNextStartedActivity().getData());
    }

    @Test
    public void withoutThePermissionItIsExplainedAskedForAndTheContactsReadOnceGranted() {
        String friend = newPhone();
        clubMember(0);
        Contacts.rows.add(new String[]{"Bahar", friend});

        invite = Robolectric.buildActivity(InviteFriendsActivity.class).setup();
        // Without the permission, the rationale dialog is already showing once `setup` returns.
        AlertDialog why = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(why.isShowing());
        why.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the positive button's work run so the permission request is made.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(invite.get()).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Robolectric records the request without answering it, so the test grants the permission
        // and delivers the result itself. A grant result of 0 is
        // `PackageManager.PERMISSION_GRANTED`.
        invite.get().onRequestPermissionsResult(shadowOf(invite.get()).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_CONTACTS}, new int[]{0});
        RecyclerView list = invite.get().findViewById(R.id.recycler);
        await(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("Bahar " + friend), shown(list));

        // Refused, it is explained again, and "exit" closes the screen.
        closeScreen(invite);
        // The permission is denied before the new screen is built, so the rationale shows again
        // and its negative button finishes the activity.
        shadowOf((Application) RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
        invite = Robolectric.buildActivity(InviteFriendsActivity.class).setup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(invite.get().isFinishing());
    }

    @Test
    public void aContactWhoseNumberHoldsSpacesIsFoundAmongTheNonUsers() {
        signIn();
        String friend = newPhone();
        Contact spaced = new Contact("Bahar", friend.substring(0, 4) + " " + friend.substring(4));
        List<List<Contact>> got = new ArrayList<>();
        // The singleton is called directly, with no screen. The answer must equal a list holding
        // just the spaced contact, showing that spaces in a number do not stop it being found.
        InvitationsSingleton.get().getNonPosterContacts(new ArrayList<>(Arrays.asList(spaced)), new ArrayListListener<Contact>() {
            @Override
            public void onAvailable(ArrayList<Contact> items) {
                // The callback can fire later on another path, so results are collected and
                // awaited rather than checked inline.
                got.add(items);
            }

            @Override
            public void onError(ErrorResponse error) {
                // Any error fails the test with the error's message.
                throw new AssertionError(error.getMessage());
            }
        });
        await(() -> !got.isEmpty());
        assertEquals(Arrays.asList(spaced), got.get(0));
    }

    /** "name phone" of each listed contact. */
    private static List<String> shown(RecyclerView list) {
        // The row count comes from the adapter, and each row's name and phone text are joined with
        // a single space.
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            shown.add(((TextView) row(list, i).findViewById(R.id.name)).getText() + " " + ((TextView) row(list, i).findViewById(R.id.phone)).getText());
        return shown;
    }

    @Test
    public void theContactsAreReadOffTheMainThreadAndAFailedInvitationSaysSo() {
        String friend = newPhone();
        clubMember(0);
        Contacts.rows.add(new String[]{"Bahar", friend});
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The gate holds the query open. `setup` runs on the main thread, so if the query ran
        // there too, `setup` would block until the 5 s timeout and `read` would already be true.
        // The false flag and the visible spinner show the read happens elsewhere.
        Contacts.gate = new CountDownLatch(1);
        invite = Robolectric.buildActivity(InviteFriendsActivity.class).setup();
        // The screen is up, its spinner turning, while the contacts are still being read.
        assertFalse(Contacts.read);
        assertEquals(View.VISIBLE, invite.get().findViewById(R.id.loading).getVisibility());
        // Opening the gate lets the read finish, after which the list becomes visible.
        Contacts.gate.countDown();
        RecyclerView list = invite.get().findViewById(R.id.recycler);
        await(() -> list.getVisibility() == View.VISIBLE);

        // An expired session: the invitation is refused.
        UserController.getInstance().setAccessToken("expired");
        row(list, 0).performClick();
        awaitRequests();
        assertNull(invite.get().getSupportFragmentManager().findFragmentByTag("loading"));
        assertEquals("Sign in first", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Bahar " + friend), shown(list));
    }
}
