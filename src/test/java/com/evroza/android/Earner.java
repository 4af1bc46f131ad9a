package com.evroza.android;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evroza.android.interfaces.ObjectListener;
import com.evroza.android.models.Campaign;
import com.evroza.android.models.Invitation;
import com.evroza.android.models.User;
import com.evroza.android.singletons.CampaignsSingleton;
import com.evroza.android.singletons.InvitationsSingleton;
import com.evroza.android.singletons.UserCampaignsSingleton;
import com.evroza.android.singletons.UsersSingleton;
import com.evroza.android.utils.QueryString;
import com.evroza.android.utils.QueryStringBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * Tests whose user has earned something, earned as users earn it through the app's own calls, so
 * that the stand-in computes the credit, view counts and club score.
 */
public abstract class Earner extends BackendTest {

    /**
     * A fresh user who has viewed n in-app campaigns today, each published for one view by a fresh
     * advertiser, so the stand-in credited n times the view price. That user is left signed in.
     */
    protected static String viewer(int n) {
        signIn();
        List<String> campaigns = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            String id = call((ObjectListener<Campaign> l) -> UserCampaignsSingleton.get().create("campaign", "SMART", l)).getId();
            call((ObjectListener<Campaign> l) -> UserCampaignsSingleton.get().updateCampaign(id, json("view_count", 1), l));
            backend.markPaid(call((ObjectListener<Campaign> l) -> UserCampaignsSingleton.get().createPayment(id, l)).getPayment().getId());
            campaigns.add(id);
        }
        String phone = signIn();
        for (String id : campaigns) {
            QueryStringBuilder view = new QueryStringBuilder();
            view.addQueryString(new QueryString("os", "ANDROID"));
            view.addQueryString(new QueryString("net_type", "WIFI"));
            assertTrue(new Outcome().run(l -> CampaignsSingleton.get().submitSmartCampaignView(id, view, l)).succeeded);
        }
        return phone;
    }

    /** A fresh user whose n invited friends have joined, which earns club score. Left signed in. */
    protected static String clubMember(int friends) {
        String phone = signIn();
        List<String> invited = new ArrayList<>();
        for (int i = 0; i < friends; i++) {
            String friend = newPhone();
            call((ObjectListener<Invitation> l) -> InvitationsSingleton.get().createInvitation(friend, l));
            invited.add(friend);
        }
        for (String friend : invited)
            signInAs(friend);
        signInAs(phone);
        return phone;
    }

    /** The signed-in user as the stand-in has them now. */
    protected static User currentUser() {
        return call((ObjectListener<User> l) -> UsersSingleton.get().getCurrentUser(l));
    }

    /** The row shown at position in a list, laid out as on a phone-sized screen. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static JSONObject json(String key, Object value) {
        try {
            return new JSONObject().put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
