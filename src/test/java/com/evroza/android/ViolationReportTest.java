/*
 * Drives the ad screen's violation drawer end to end and checks what reaches the backend.
 * openReport sets up a viewer and a location, opens the named ad from the main screen, taps its
 * violation view and waits until the drawer fragment has a view. myReports then keeps only the
 * backend's stored violation reports whose user is the signed-in user, so reports left by other
 * tests sharing the backend don't count.
 */
package com.evroza.android;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.evroza.android.activities.ViewCampaignActivity;
import com.evroza.android.fragments.ViolationReportBottomDrawerFragment;
import com.evroza.android.utils.UserController;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ViolationReportTest extends EarningTest {

    /** The stand-in's reports sent by the signed-in user. */
    private static List<JsonObject> myReports() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : backend.stored("violation_reports"))
            if (e.getAsJsonObject().get("user").getAsString().equals(UserController.getInstance().getUserId()))
                out.add(e.getAsJsonObject());
        return out;
    }

    /** Opens the shoes ad from home and its violation drawer. */
    private ViolationReportBottomDrawerFragment openReport() throws Exception {
        viewer("MALE", 1370);
        locate(newSpot());
        startMain();
        ViewCampaignActivity ad = openAd("حراج تابستانه کفش");
        View violation = ad.findViewById(R.id.violation);
        // Waits for a click listener to be attached, because performClick on a view with none has
        // no effect and the drawer would never open.
        await(violation::hasOnClickListeners);
        violation.performClick();
        // Both checks are needed: the fragment can be in the manager before its view exists, and
        // the tests call requireView, which throws while the view is null.
        await(() -> drawerOf(ad) != null && drawerOf(ad).getView() != null);
        return drawerOf(ad);
    }

    private static ViolationReportBottomDrawerFragment drawerOf(ViewCampaignActivity ad) {
        // Returns the first violation drawer among the activity's fragments, or null while none is
        // added.
        for (androidx.fragment.app.Fragment f : ad.getSupportFragmentManager().getFragments())
            if (f instanceof ViolationReportBottomDrawerFragment)
                return (ViolationReportBottomDrawerFragment) f;
        return null;
    }

    @Test
    public void aReportFromTheAdScreenReachesTheStandInWithTheAdAndTheText() throws Exception {
        ViolationReportBottomDrawerFragment report = openReport();
        ((EditText) report.requireView().findViewById(R.id.description)).setText("تبلیغ گمراه کننده");
        report.requireView().findViewById(R.id.send).performClick();

        // The drawer removing itself marks the end of the send, so the toast and the stored report
        // are checked only after it.
        await(() -> !report.isAdded());
        assertEquals("گزارش شما ثبت شد", ShadowToast.getTextOfLatestToast());
        List<JsonObject> sent = myReports();
        assertEquals(1, sent.size());
        // The report must carry the campaign id of the ad that was opened, not just any campaign.
        assertEquals("000000000000000000000801", sent.get(0).get("campaign").getAsString());
        assertEquals("تبلیغ گمراه کننده", sent.get(0).get("description").getAsString());
    }

    @Test
    public void aBlankReportIsNotSent() throws Exception {
        ViolationReportBottomDrawerFragment report = openReport();
        ((EditText) report.requireView().findViewById(R.id.description)).setText("   ");
        report.requireView().findViewById(R.id.send).performClick();

        assertEquals("لطفا توضیحات تخلف را وارد کنید", ShadowToast.getTextOfLatestToast());
        // Lets any request that might have gone out finish before checking the store; without it,
        // the empty check could pass only because a request was still in flight.
        awaitRequests();
        assertTrue(myReports().isEmpty());
        // A blank report leaves the drawer open, so it is dismissed and the main looper drained to
        // tear the fragment down before the test ends.
        assertTrue(report.isAdded());
        report.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
