/*
 * Lets the user search for a place and returns the chosen one to the calling activity. Each change
 * of the search text builds a query from the trimmed text, plus the latitude and longitude held by
 * LocationUpdateService when it has one, and passes it to NeshanAPISearch. The answer's "items"
 * array is parsed with Gson into SearchItem objects and shown through a new adapter. Picking an
 * item puts its SearchItemLocation in the result and finishes the activity. The header turns white
 * once the list can scroll up.
 */
package com.evroza.android.activities;

import android.animation.AnimatorInflater;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evroza.android.R;
import com.evroza.android.adapters.LocationSearchItemsRecyclerAdapter;
import com.evroza.android.services.LocationUpdateService;
import com.evroza.android.utils.AppController;
import com.evroza.android.utils.NeshanAPISearch;
import com.evroza.android.utils.QueryString;
import com.evroza.android.utils.QueryStringBuilder;
import com.evroza.android.utils.neshan_api.SearchItem;
import com.evroza.android.utils.neshan_api.SearchItemLocation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchLocationActivity extends AppCompatActivity {
    @BindView(R.id.header)
    View topbar;
    @BindView(R.id.back)
    ImageButton back;
    @BindView(R.id.search)
    EditText search;
    @BindView(R.id.recycler)
    RecyclerView recycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_location);

        ButterKnife.bind(this);

        back.setOnClickListener(view -> onBackPressed());

        // On versions before Lollipop no scroll listener is set, and the header is white from the
        // start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            topbar.setStateListAnimator(AnimatorInflater.loadStateListAnimator(this, R.animator.toolbar_elevation));

            recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Reads the list's own scroll position, not the distance of this scroll, so
                    // the header's state follows whether the list is away from its top.
                    topbar.setSelected(recycler.canScrollVertically(-1));
                    topbar.setBackgroundColor(recycler.canScrollVertically(-1) ? getResources().getColor(android.R.color.white) : getResources().getColor(android.R.color.transparent));
                }
            });
        } else topbar.setBackgroundColor(getResources().getColor(android.R.color.white));

        recycler.setLayoutManager(new LinearLayoutManager(this));

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A new query is built for every edit. Clearing the box still sends a query, with
                // an empty term.
                QueryStringBuilder queryStringBuilder = new QueryStringBuilder();
                // Effectively final, so the response listener below can compare it with the text
                // showing when the answer arrives.
                String term = editable.toString().trim();
                queryStringBuilder.addQueryString(new QueryString("term", term));
                // Without a known location only the term is sent. Latitude and longitude are added
                // together, as strings.
                if (LocationUpdateService.getLocation() != null) {
                    queryStringBuilder.addQueryString(new QueryString("lat", String.valueOf(LocationUpdateService.getLocation().getLatitude())));
                    queryStringBuilder.addQueryString(new QueryString("lng", String.valueOf(LocationUpdateService.getLocation().getLongitude())));
                }
                // The request is only constructed here, with a success listener and an error
                // listener. Nothing else is done with the object in this method.
                new NeshanAPISearch(queryStringBuilder.generate(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An answer for a term that is no longer the text is dropped, so a late
                        // answer never replaces the results of the current term.
                        if (!term.equals(search.getText().toString().trim())) return;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getJSONArray throws when "items" is missing. The catch below then
                            // leaves the current results on screen.
                            JSONArray jsonArray = jsonObject.getJSONArray("items");
                            Gson gson = new Gson();
                            // The TypeToken carries the full generic type, ArrayList of
                            // SearchItem, to Gson, which the runtime class alone cannot give.
                            ArrayList<SearchItem> lsi = gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<SearchItem>>() {
                            }.getType());
                            // Each accepted answer replaces the adapter rather than changing the
                            // old one.
                            recycler.setAdapter(new LocationSearchItemsRecyclerAdapter(lsi, new LocationSearchItemsRecyclerAdapter.OnLocationSelected() {
                                @Override
                                public void onSelected(SearchItemLocation location) {
                                    Intent result = new Intent();
                                    // The result Intent carries the chosen location under
                                    // "selected_location" and is set with RESULT_OK before finish
                                    // returns it to the caller.
                                    result.putExtra("selected_location", location);
                                    setResult(RESULT_OK, result);
                                    finish();
                                }
                            }));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and passes AppController a tag string that names this
        // activity.
        AppController.getInstance().cancelPendingRequests("SEARCH_LOCATION_ACTIVITY_DESTROYED");
    }
}
