/*
 * Loads campaigns and per-user campaign statistics, and posts poster view events, converting JSON
 * replies to models with Gson. Each method builds a relative path, sometimes from UserController's
 * user id, and passes it with an optional body and a listener pair to JSONObjectRequest or
 * JSONArrayRequest. Server errors go through ErrorResponseParserSingleton. QueryStringBuilder is
 * used two ways: its pairs become JSON body fields in submitSmartCampaignView, and a URL suffix in
 * getCampaign5DayStats.
 */
package com.evroza.android.singletons;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evroza.android.interfaces.ActionsListener;
import com.evroza.android.interfaces.ArrayListListener;
import com.evroza.android.interfaces.ObjectListener;
import com.evroza.android.models.Campaign;
import com.evroza.android.models.ErrorResponse;
import com.evroza.android.models.PosterCampaignStat;
import com.evroza.android.models.campaign.stats.DailyStat;
import com.evroza.android.utils.JSONArrayRequest;
import com.evroza.android.utils.JSONObjectRequest;
import com.evroza.android.utils.QueryString;
import com.evroza.android.utils.QueryStringBuilder;
import com.evroza.android.utils.UserController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CampaignsSingleton {
    private static CampaignsSingleton singleton;
    /**
     * Shared by every response handler here that maps a reply onto a model.
     */
    private Gson gson = new Gson();

    private CampaignsSingleton(){
    }

    public static synchronized CampaignsSingleton get(){
        if (singleton == null)
            singleton = new CampaignsSingleton();
        return singleton;
    }

    /**
     * Maps the whole reply object onto Campaign; campaignId goes into the path without encoding.
     */
    public void getById(String campaignId, final ObjectListener<Campaign> listener){
        JSONObjectRequest request = new JSONObjectRequest(
                Request.Method.GET,
                String.format("/v1/campaigns/%s", campaignId),
                null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Campaign campaign = gson.fromJson(response.toString(),
                                Campaign.class);
                        listener.onAvailable(campaign);
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onError(ErrorResponseParserSingleton.get().parse(error));
                    }
                }
        );
    }

    /**
     * Posts a view event for one poster campaign, with the caller's key/value pairs sent as the
     * body.
     */
    public void submitSmartCampaignView(String campaignId,
                                        QueryStringBuilder queryStringBuilder,
                                        final ActionsListener listener){
        JSONObject requestBody = new JSONObject();
        try {
            // Each pair held by the builder becomes a JSON body field, not part of the URL. With
            // duplicate keys the last value wins, because JSONObject.put replaces an existing
            // entry.
            for (QueryString queryString : queryStringBuilder.getQueryStrings())
                requestBody.put(queryString.getKey(), queryString.getValue());
        } catch (JSONException e) {
            e.printStackTrace();
            listener.onError(new ErrorResponse());
        }

        JSONObjectRequest request = new JSONObjectRequest(
                Request.Method.POST,
                String.format("/v1/campaigns/poster/%s/views", campaignId),
                requestBody,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The reply content is ignored; any reply delivered to onResponse counts
                        // as success.
                        listener.onSuccess();
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onError(ErrorResponseParserSingleton.get().parse(error));
                    }
                }
        );
    }


    /**
     * The caller supplies the complete body, so its layout is not checked here. The lambdas give
     * the same success and error handling as the anonymous listeners in the other methods.
     */
    public void submitBannerCampaignViews(JSONObject requestBody, final ActionsListener listener){
        JSONObjectRequest request = new JSONObjectRequest(
                Request.Method.POST,
                "/v1/campaigns/poster/banner/views",
                requestBody,
                response -> listener.onSuccess(),
                error -> listener.onError(ErrorResponseParserSingleton.get().parse(error))
        );
    }

    /**
     * Asks for daily statistics of one campaign for the current user, with per_page set to 5.
     */
    public void getCampaign5DayStats(String campaignId,  final ArrayListListener<DailyStat> listener){
        QueryStringBuilder queryStringBuilder = new QueryStringBuilder();
        queryStringBuilder.addQueryString(
           new QueryString("per_page", "5")
        );
        JSONArrayRequest request = new JSONArrayRequest(
                Request.Method.GET,
                String.format("/v1/users/%s/campaigns/%s/daily_stats%s",
                        UserController.getInstance().getUserId(),
                        campaignId,
                        queryStringBuilder.generate()
                        ),
                null,
                new com.android.volley.Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        // The TypeToken supplies ArrayList<DailyStat> as Gson's target type, so
                        // the elements are DailyStat objects.
                        ArrayList<DailyStat> result = gson.fromJson(response.toString(),
                                new TypeToken<ArrayList<DailyStat>>(){}.getType());
                        listener.onAvailable(result);
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onError(ErrorResponseParserSingleton.get().parse(error));
                    }
                }
        );
    }

    /**
     * Fetches one summary object for the campaign, scoped to the current user by the user id in
     * the path.
     */
    public void getPosterCampaignStat(String campaignId, final ObjectListener<PosterCampaignStat> listener){
        JSONObjectRequest request = new JSONObjectRequest(
                Request.Method.GET,
                String.format("/v1/users/%s/campaigns/%s/stats",
                        UserController.getInstance().getUserId(),
                        campaignId
                ),
                null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        PosterCampaignStat result = gson.fromJson(response.toString(),
                                PosterCampaignStat.class);
                        listener.onAvailable(result);
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        listener.onError(ErrorResponseParserSingleton.get().parse(error));
                    }
                }
        );
    }
}
