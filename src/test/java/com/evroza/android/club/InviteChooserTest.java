/*
 * Drives the invite-method drawer on the main screen's club page. The first test opens the drawer
 * from the get-score button and checks the score. It then picks the link option, checks the shown
 * link (which ends in the user id), and copies it to the clipboard with a toast. The drawer is
 * then reopened and the SMS option starts `InviteFriendsActivity`. The second test dismisses the
 * drawer while the user request it started is still waiting, then lets that request finish.
 * `chooser` finds the drawer among the club page's child fragments, and `openClub` builds the
 * activity shared through `main`.
 */
package com.evroza.android.club;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evroza.android.Earner;
import com.evroza.android.R;
import com.evroza.android.activities.InviteFriendsActivity;
import com.evroza.android.activities.MainActivity;
import com.evroza.android.fragments.FriendInvitationMethodChooserBottomDrawerFragment;
import com.evroza.android.fragments.PosterClubFragment;
import com.evroza.android.utils.UserController;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InviteChooserTest extends Earner {
    /**
     * Set by `openClub` and closed after each test.
     */
    private ActivityController<MainActivity> main;

    @After
    public void close() {
        closeScreen(main);
    }

    @Test
    public void theInviteLinkIsCopiedOrTheSmsInviteOpened() {
        clubMember(1);
        Fragment club = openClub();
        club.getView().findViewById(R.id.get_score).performClick();
        // The drawer fragment can exist before its view or layout is shown, so all three
        // conditions are polled together.
        await(() -> chooser(club) != null && chooser(club).getView() != null
                && chooser(club).getView().findViewById(R.id.layout).getVisibility() == View.VISIBLE);
        View drawer = chooser(club).getView();
        assertEquals("10", ((TextView) drawer.findViewById(R.id.score)).getText().toString());

        drawer.findViewById(R.id.link).performClick();
        // Picking the link option hides the choice layout.
        assertEquals(View.GONE, drawer.findViewById(R.id.layout).getVisibility());
        String link = "https://invitations.example/" + UserController.getInstance().getUserId();
        assertEquals(link, ((TextView) drawer.findViewById(R.id.invite_link)).getText().toString());
        drawer.findViewById(R.id.copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.get().getSystemService(Context.CLIPBOARD_SERVICE);
        // `contains` is used rather than `equals`, so the copied text may hold more than the link.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains(link));
        assertEquals("لینک دعوت کپی شد", ShadowToast.getTextOfLatestToast());

        // Opened again, the other way: on to the SMS invitations.
        awaitRequests();
        chooser(club).dismiss();
        club.getView().findViewById(R.id.get_score).performClick();
        await(() -> chooser(club) != null && chooser(club).getView() != null
                && chooser(club).getView().findViewById(R.id.layout).getVisibility() == View.VISIBLE);
        chooser(club).getView().findViewById(R.id.sms).performClick();
        // Robolectric records started activities rather than launching them, so the test reads the
        // next recorded intent and checks its target class.
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(InviteFriendsActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void theUserAnsweredAfterTheDrawerClosedChangesNothing() {
        clubMember(1);
        Fragment club = openClub();
        awaitRequests();
        // The test waits until exactly one request is waiting, then dismisses the drawer and idles
        // the looper before `release`. The user answer therefore arrives after the drawer has
        // closed. The test passes if nothing throws while that late answer is handled.
        backend.hold("GET /v1/users/*");
        club.getView().findViewById(R.id.get_score).performClick();
        await(() -> backend.waiting() == 1);
        chooser(club).dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        backend.release();
        awaitRequests();
    }

    /** The club page of a new main screen. */
    private Fragment openClub() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        ((ViewGroup) main.get().findViewById(R.id.bottombar)).getChildAt(0).performClick();
        return main.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PosterClubFragment).findFirst().get();
    }

    private static FriendInvitationMethodChooserBottomDrawerFragment chooser(Fragment club) {
        // Only an added drawer is returned, so one that has been dismissed but is still listed is
        // skipped. The method returns null when no drawer is found.
        for (Fragment f : club.getChildFragmentManager().getFragments())
            if (f instanceof FriendInvitationMethodChooserBottomDrawerFragment && f.isAdded())
                return (FriendInvitationMethodChooserBottomDrawerFragment) f;
        return null;
    }
}
