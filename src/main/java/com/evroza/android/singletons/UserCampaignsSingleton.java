/*
 * Sends the current user's campaign requests with Volley and turns the JSON replies into Campaign
 * objects using one shared Gson. Each method builds a path from the user id and the given ids,
 * sends the request, and reports back only through the supplied listener. A parsed reply goes to
 * onAvailable or onSuccess, and a Volley failure is passed through ErrorResponseParserSingleton
 * before onError. The JSON calls are built with the JSONObjectRequest or
 * JSONArrayRequestWithHeaders constructors alone. The two multipart uploads are added explicitly
 * to AppController's queue with a five minute timeout and no retries.
 */
package com.evroza.android.singletons;

import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evroza.android.interfaces.ActionsListener;
import com.evroza.android.interfaces.ArrayListListenerWithHeaders;
import com.evroza.android.interfaces.ObjectListener;
import com.evroza.android.models.Campaign;
import com.evroza.android.models.ErrorResponse;
import com.evroza.android.utils.AppController;
import com.evroza.android.utils.JSONArrayRequestWithHeaders;
import com.evroza.android.utils.JSONObjectRequest;
import com.evroza.android.utils.MultipartRequest;
import com.evroza.android.utils.UserController;
import com.evroza.android.utils.models.DataPart;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.me.hardill.volley.multipart.MultipartRequest.FilePart;
import uk.me.hardill.volley.multipart.MultipartRequest.FormPart;

/**
 * Wraps the /v1/users/{user}/campaigns endpoints. Every path embeds
 * UserController.getInstance().getUserId() as read at call time, so results belong to whichever
 * user is current when the method runs.
 */
public class UserCampaignsSingleton {

    // Singleton instance
    private static UserCampaignsSingleton singleton;

    // GSON
    private Gson gson = new Gson();

    /**
     * Private, so get() is the only way to obtain an instance.
     */
    private UserCampaignsSingleton() {
    }

    /**
     * Creates the single instance on first use; synchronized so that two threads calling it first
     * at the same time cannot each build one.
     */
    public static synchronized UserCampaignsSingleton get() {
        if (singleton == null) {
            singleton = new UserCampaignsSingleton();
        }
        return singleton;
    }

    /**
     * Fetches one page of the user's campaigns, with page formatted as text, so page 3 gives
     * ?page=3. The callback expects one object holding the campaign list under data and a headers
     * object under headers.
     */
    public void getMyCampaigns(int page, final ArrayListListenerWithHeaders<Campaign> listener) {
        String url = String.format("/v1/users/%s/campaigns?page=%s", UserController.getInstance().getUserId(),String.valueOf(page));
        new JSONArrayRequestWithHeaders(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject data) {
                try {
                    JSONArray array = data.getJSONArray("data");
                    // The TypeToken keeps the element type, so Gson builds Campaign objects rather
                    // than generic maps.
                    ArrayList<Campaign> campaigns = gson.fromJson(
                            array.toString(),
                            new TypeToken<ArrayList<Campaign>>(){}.getType());
                    // onAvailable fires before headers is read, so a reply that has data but no
                    // headers object reaches the listener through onAvailable and then onError.
                    listener.onAvailable(campaigns);
                    JSONObject headers = data.getJSONObject("headers");
                    listener.onHeadersAvailable(headers);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    listener.onError(new ErrorResponse());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(ErrorResponseParserSingleton.get().parse(error));
            }
        });
    }

    /**
     * Posts a new campaign with name and category as the JSON body, and passes the created
     * Campaign parsed from the reply to the listener.
     */
    public void create(String name, String category, final ObjectListener<Campaign> listener) {
        // Creating object to hold request parameters
        JSONObject params = new JSONObject();

        try {
            params.put("name", name);
            params.put("category", category);
        } catch (JSONException ex) {
            ex.printStackTrace();
            listener.onError(new ErrorResponse());
        }

        String url = String.format("/v1/users/%s/campaigns", UserController.getInstance().getUserId());
        new JSONObjectRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject data) {
                Log.e("campagn",data.toString());
                Campaign campaign = gson.fromJson(data.toString(), Campaign.class);
                listener.onAvailable(campaign);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(ErrorResponseParserSingleton.get().parse(error));
            }
        });
    }

    /**
     * Loads one campaign; id is placed into the path exactly as given, without encoding.
     */
    public void getById(String id, final ObjectListener<Campaign> listener) {
        String url = String.format("/v1/users/%s/campaigns/%s", UserController.getInstance().getUserId(), id);
        new JSONObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject data) {
                Campaign campaign = gson.fromJson(data.toString(), Campaign.class);
                listener.onAvailable(campaign);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(ErrorResponseParserSingleton.get().parse(error));
            }
        });
    }

    /**
     * Patches the targets of the campaign section named by category, which is lowercased into the
     * path: category Banner with id 9 gives campaigns/9/banner/targets, the same path
     * updateBannerTargets builds.
     */
    public void updateCampaignTargets(String id, String category, JSONObject params, final ObjectListener<Campaign> listener) {
        String url = String.format("/v1/users/%s/campaigns/%s/%s/targets", UserController.getInstance().getUserId(), id,  category.toLowerCase());
        new JSONObjectRequest(Request.Method.PATCH, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject data) {
                Campaign campaign = gson.fromJson(data.toString(), Campaign.class);
                listener.onAvailable(campaign);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(ErrorResponseParserSingleton.get().parse(error));
            }
        });
    }

    /**
     * Patches banner targets with params built by the caller; the reply is read as the whole
     * updated Campaign.
     */
    public void updateBannerTargets(String id, JSONObject params, final ObjectListener<Campaign> listener) {
        String url = String.format("/v1/users/%s/campaigns/%s/banner/targets", UserController.getInstance().getUserId(), id);
        new JSONObjectRequest(Request.Method.PATCH, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject data) {
                Campaign campaign = gson.fromJson(data.toString(), Campaign.class);
                listener.onAvailable(campaign);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(ErrorResponseParserSingleton.get().parse(error));
            }
        });
    }

    /**
     * Patches the banner itself rather than its targets, sending params unchanged as the body.
     */
    public void updateBannerAction(String id, JSONObject params, final ObjectListener<Campaign> listener) {
        String url = String.format("/v1/users/%s/campaigns/%s/banner", UserController.getInstance().getUserId(), id);
        new JSONObjectRequest(Request.Method.PATCH, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject data) {
                Campaign campaign = gson.fromJson(data.toString(), Campaign.class);
                listener.onAvailable(campaign);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(ErrorResponseParserSingleton.get().parse(error));
            }
        });
    }

    /**
     * Uploads one image as a multipart PATCH with a single file part named file, whose content
     * type, file name and bytes come from dataPart.
     */
    public void updateBannerImage(String id, DataPart dataPart, final ObjectListener<Campaign> listener) {
        String url = String.format("/v1/users/%s/campaigns/%s/banner/image", UserController.getInstance().getUserId(), id);
        final MultipartRequest multipartRequest = new MultipartRequest(Request.Method.PATCH, url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                // Set to null up front because it is assigned inside the try and read after it.
                Campaign campaign=null;
                try {
                    // The raw bytes are decoded with the platform default charset and parsed as a
                    // JSONObject before Gson sees them. A body that is not a JSON object therefore
                    // fails here and goes to onError, and the return stops onAvailable from also
                    // firing.
                    campaign = gson.fromJson(new JSONObject(new String(response.data)).toString(), Campaign.class);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    listener.onError(new ErrorResponse());
                    return;
                }
                listener.onAvailable(campaign);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(ErrorResponseParserSingleton.get().parse(error));
            }
        });

        multipartRequest.addPart(new FilePart("file", dataPart.getType(), dataPart.getFileName(), dataPart.getContent()));
        // Long timeout for uploads, no retries
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(
                5 * 60 * 1000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued only after the file part and retry policy are set. The timeout is 5 * 60 * 1000 =
        // 300000 ms, and with zero retries a slow upload fails once instead of being sent again.
        AppController.getInstance().addToRequestQueue(multipartRequest);
    }

    /**
     * Sends smart campaign edits as one multipart PATCH. Every DataPart becomes a file part, all
     * under the same name file, and every key of formData becomes a text part holding the value's
     * toString, so a nested object is sent as its JSON text.
     */
    public void updateSmart(String id, final JSONObject formData, ArrayList<DataPart> dataFiles, final ObjectListener<Campaign> listener) {
        String url = String.format("/v1/users/%s/campaigns/%s/smart", UserController.getInstance().getUserId(), id);
        final MultipartRequest multipartRequest = new MultipartRequest(Request.Method.PATCH, url, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                Campaign campaign=null;
                try {
                    campaign = gson.fromJson(new JSONObject(new String(response.data)).toString(), Campaign.class);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    listener.onError(new ErrorResponse());
                    return;
                }
                listener.onAvailable(campaign);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(ErrorResponseParserSingleton.get().parse(error));

            }
        });

        for(int i = 0; i < dataFiles.size(); i ++) {
            DataPart dataPart = dataFiles.get(i);
            multipartRequest.addPart(new FilePart("file", dataPart.getType(), dataPart.getFileName(), dataPart.getContent()));
        }

        Iterator<String> keys = formData.keys();
        while(keys.hasNext()) {
            String key = keys.next();
            // A key whose value cannot be read is printed and left out; the remaining keys are
            // still added and the request is still sent.
            try {
                Object value = formData.get(key);
                multipartRequest.addPart(new FormPart(key, value.toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Long timeout for uploads, no retries
        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(
                5 * 60 * 1000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Uses the same policy as updateBannerImage: a five minute timeout and no resend.
        AppController.getInstance().addToRequestQueue(multipartRequest);
    }

    /**
     * Deletes a campaign. The reply body is ignored, so onSuccess only means the request did not
     * fail.
     */
    public void delete(String id, final ActionsListener listener) {
        String url = String.format("/v1/users/%s/campaigns/%s", UserController.getInstance().getUserId(), id);
        new JSONObjectRequest(Request.Method.DELETE, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject data) {
                listener.onSuccess();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(ErrorResponseParserSingleton.get().parse(error));
            }
        });
    }

    /**
     * Patches top-level campaign fields with params as given and returns the updated Campaign
     * parsed from the reply.
     */
    public void updateCampaign(String id, JSONObject params, final ObjectListener<Campaign> listener) {
        String url = String.format("/v1/users/%s/campaigns/%s", UserController.getInstance().getUserId(), id);
        new JSONObjectRequest(Request.Method.PATCH, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject data) {
                Campaign campaign = gson.fromJson(data.toString(), Campaign.class);
                listener.onAvailable(campaign);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(ErrorResponseParserSingleton.get().parse(error));
            }
        });
    }

    /**
     * Posts with no body to the campaign's payment path; the reply is parsed as a Campaign, not as
     * a separate payment object.
     */
    public void createPayment(String id, final ObjectListener<Campaign> listener) {
        String url = String.format("/v1/users/%s/campaigns/%s/payment", UserController.getInstance().getUserId(), id);
        new JSONObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject data) {
                Campaign campaign = gson.fromJson(data.toString(), Campaign.class);
                listener.onAvailable(campaign);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(ErrorResponseParserSingleton.get().parse(error));
            }
        });
    }

    /**
     * Deletes one uploaded smart-campaign file, named by fileId, under campaign id; only success
     * or a parsed error is reported.
     */
    public void removeSmartCampaignFileById(String id,String fileId, final ActionsListener listener) {
        String url = String.format("/v1/users/%s/campaigns/%s/smart/files/%s", UserController.getInstance().getUserId(), id,fileId);
        new JSONObjectRequest(Request.Method.DELETE, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject data) {
                listener.onSuccess();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(ErrorResponseParserSingleton.get().parse(error));
            }
        });
    }

}
