/*
 * Shows a bottom-drawer dialog that walks through three lists in one RecyclerView: provinces, then
 * the cities of the chosen province, then the neighborhoods of the chosen city.
 * `onActivityCreated` asks ProvincesSingleton for provinces with their cities and neighborhoods
 * populated. When the data arrives, `setup` builds the adapters and wires their selection
 * callbacks, which advance the shared `step` field and swap the adapter and title. One search box
 * filters whichever adapter `step` points to. Picked neighborhoods collect in `neighborhoods`, and
 * the confirm button hands that list to the SelectionListener taken from the arguments under
 * "listener".
 */
package com.evroza.android.fragments;

import android.animation.AnimatorInflater;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.github.heyalex.bottomdrawer.BottomDrawerDialog;
import com.github.heyalex.bottomdrawer.BottomDrawerFragment;
import com.evroza.android.R;
import com.evroza.android.adapters.CCS3SelectCitiesRecyclerAdapter;
import com.evroza.android.adapters.CCS3SelectNeighborhoodsRecyclerAdapter;
import com.evroza.android.adapters.CCS3SelectProvincesRecyclerAdapter;
import com.evroza.android.interfaces.ArrayListListener;
import com.evroza.android.models.City;
import com.evroza.android.models.ErrorResponse;
import com.evroza.android.models.Neighborhood;
import com.evroza.android.models.Province;
import com.evroza.android.singletons.ProvincesSingleton;
import com.evroza.android.utils.QueryString;
import com.evroza.android.utils.QueryStringBuilder;

import java.io.Serializable;
import java.util.ArrayList;

public class SelectProvincesBottomDrawerFragment extends BottomDrawerFragment {

    /**
     * Set in `onViewCreated` and released in `onDestroyView`.
     */
    private Unbinder unbinder;

    @BindView(R.id.confirm)
    TextView confirm;
    @BindView(R.id.header)
    View topbar;
    @BindView(R.id.loading)
    ProgressBar loading;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.search)
    EditText search;
    @BindView(R.id.recycler)
    RecyclerView recycler;

    private CCS3SelectProvincesRecyclerAdapter provincesAdapter;
    private CCS3SelectCitiesRecyclerAdapter citiesAdapter;
    private CCS3SelectNeighborhoodsRecyclerAdapter neighborhoodsAdapter;

    /**
     * Only assigned in `setArguments`. While it is null, load errors and confirm clicks are
     * dropped without effect.
     */
    private SelectionListener listener;

    /**
     * The full province list from the last successful load. Each province already carries its
     * cities, and each city its neighborhoods.
     */
    private ArrayList<Province> provinces;
    /**
     * The neighborhoods the user has ticked so far. It is recreated empty on each
     * `onActivityCreated`. `add` lets the same item appear twice if it is selected twice, and
     * `remove` drops only the first equal entry.
     */
    private ArrayList<Neighborhood> neighborhoods;

    /**
     * Read by `setStep(1)` to rebuild the cities title when the user steps back.
     */
    private Province selectedProvince;
    private City selectedCity;

    // 0: provinces, 1: cities, 2: neighborhoods
    private int step = 0;

    /**
     * The view is inflated without being attached to `container`. Views are bound later, in
     * `onViewCreated`.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_drawer_fragment_select_provinces, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view,
                              @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The only customization of the dialog is the SelectProvinceBottomDrawer theme.
     */
    @Override
    public BottomDrawerDialog configureBottomDrawer(){
        final BottomDrawerDialog.Builder builder = new BottomDrawerDialog.Builder(getActivity());
        builder.setTheme(R.style.SelectProvinceBottomDrawer);
        return builder.build();
    }

    /**
     * Runs after `onViewCreated`, so the bound views are already non-null here.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The spinner stays visible until `setup` hides it.
        loading.setVisibility(View.VISIBLE);
        // State-list animators need API 21 (Lollipop). The scroll listener only drives that
        // animator, so it is registered inside the same branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            topbar.setStateListAnimator(
                    AnimatorInflater.loadStateListAnimator(
                            getActivity(),
                            R.animator.toolbar_elevation
                    )
            );
            recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // `canScrollVertically(-1)` is true once the list has moved down from its top.
                    // The selected state then triggers the elevation animator.
                    topbar.setSelected(
                            recycler.canScrollVertically(-1)
                    );
                }
            });
        }


        // Starts at 0 so that the search watcher added in `setup` filters provinces first.
        step = 0;

        // One request of up to 50 provinces, with cities and neighborhoods populated, so later
        // steps read nested data from the objects and make no further calls.
        final QueryStringBuilder queryStringBuilder = new QueryStringBuilder();

        queryStringBuilder.addQueryString(
                new QueryString(
                        "per_page",
                        "50"
                )
        );

        queryStringBuilder.addQueryString(
                new QueryString(
                        "populate_cities",
                        "true"
                )
        );

        queryStringBuilder.addQueryString(
                new QueryString(
                        "populate_neighborhoods",
                        "true"
                )
        );

        neighborhoods = new ArrayList<>();

        recycler.setLayoutManager(
                new LinearLayoutManager(
                        getActivity(),
                        LinearLayoutManager.VERTICAL,
                        false
                )
        );

        // The result can arrive after the view is destroyed. In that case `getView()` is null and
        // the data is ignored, so `setup` never touches unbound views.
        ProvincesSingleton.get()
                .getProvinces(
                        queryStringBuilder.generate(),
                        new ArrayListListener<Province>() {
                            @Override
                            public void onAvailable(
                                    ArrayList<Province> data) {
                                if (getView() == null) return;
                                setup(data);
                            }

                            @Override
                            public void onError(
                                    ErrorResponse errorResponse) {
                                // Only the error message goes to the listener. The list and
                                // spinner are left as they are.
                                if (listener != null)
                                    listener.onError(errorResponse.getMessage());
                            }
                        }
                );

    }

    /**
     * All three adapters are created here, once data arrives. Until then citiesAdapter,
     * provincesAdapter and neighborhoodsAdapter are null.
     */
    private void setup(ArrayList<Province> provinces){

        citiesAdapter = new CCS3SelectCitiesRecyclerAdapter();
        neighborhoodsAdapter = new CCS3SelectNeighborhoodsRecyclerAdapter();

        provincesAdapter = new CCS3SelectProvincesRecyclerAdapter();
        this.provinces = provinces;
        provincesAdapter.setProvinces(
                this.provinces
        );

        loading.setVisibility(View.GONE);

        // Provinces are the first list shown, matching step 0.
        recycler.setAdapter(
                provincesAdapter
        );

        provincesAdapter.setOnSelectedListener(
                province -> {

                    selectedProvince = province;
                    // step is set before the search is cleared. setText("") fires onTextChanged,
                    // so the empty filter goes to citiesAdapter, not provincesAdapter.
                    step = 1;

                    title.setText(
                            String.format(
                                    "شهر های استان %s",
                                    province.getTitle()
                            )
                    );

                    search.setText("");

                    // Each chosen province swaps the cities adapter's contents. The same adapter
                    // instance is reused for every province.
                    citiesAdapter.setItems(
                            province.getCities()
                    );

                    recycler.setAdapter(
                            citiesAdapter
                    );

                }
        );

        // Unlike the province step, the title here changes after the search is cleared. Neither
        // order affects which adapter receives the empty filter.
        citiesAdapter.setOnSelectedListener(
                city -> {

                    selectedCity = city;
                    // Same order as the province step: clearing search filters
                    // neighborhoodsAdapter.
                    step = 2;

                    search.setText("");

                    title.setText(
                            String.format(
                                    "محله های شهر %s",
                                    city.getTitle()
                            )
                    );

                    neighborhoodsAdapter.setItems(
                            city.getNeighborhoods()
                    );

                    recycler.setAdapter(
                            neighborhoodsAdapter
                    );
                }
        );
        // Neighborhoods are multi-select. Ticks and unticks edit the shared list directly, and
        // nothing moves past step 2.
        neighborhoodsAdapter.setOnSelectedListener(
                new CCS3SelectNeighborhoodsRecyclerAdapter
                        .OnSelectedListener() {
                    @Override
                    public void onNeighborhoodSelected(Neighborhood neighborhood) {
                        neighborhoods.add(neighborhood);
                    }

                    @Override
                    public void onNeighborhoodDeSelected(Neighborhood neighborhood) {
                        neighborhoods.remove(neighborhood);
                    }
                }
        );

        // Each setup call adds another watcher. The watcher routes the query to the adapter of the
        // current step, and any other step value is ignored.
        search.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        // Runs on every edit, including the `setText("")` calls in the selection
                        // callbacks. It filters with the full current text.
                        switch (step){
                            case 1 :
                                citiesAdapter.filter(s.toString());
                                break;
                            case 2 :
                                neighborhoodsAdapter.filter(s.toString());
                                break;
                            case 0 :
                                provincesAdapter.filter(s.toString());
                                break;
                        }

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                }
        );

        // The fragment's own list object is passed, not a copy, so later ticks in the same session
        // change what the listener holds.
        confirm.setOnClickListener(
                v -> {
                    if (listener != null)
                        listener.onSelected(
                                neighborhoods
                        );
                }
        );

    }

    /**
     * The listener is read when the arguments are set, not from `getArguments()` later. It must
     * travel through the Bundle as a Serializable, which SelectionListener is.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        if (args != null)
            if (args.getSerializable("listener") != null)
                listener = (SelectionListener) args.getSerializable("listener");
    }

    /**
     * Child views are removed before `unbind` clears the bound fields.
     */
    @Override
    public void onDestroyView() {
        if (getView() instanceof ViewGroup)((ViewGroup) getView()).removeAllViews();
        unbinder.unbind();
        super.onDestroyView();
    }

    /**
     * Only steps 0 and 1 swap the adapter and title. Any other value just updates step.
     */
    public void setStep(int step) {
        // `step` is updated even for values the switch ignores. The search watcher then filters
        // using that value, and it ignores values other than 0, 1 and 2.
        this.step = step;
        switch (step){
            case 1 :

                // The cities adapter keeps the items of the last chosen province, so going back
                // shows that list as it was.
                recycler.setAdapter(
                        citiesAdapter
                );

                if (selectedProvince != null)
                    title.setText(
                            String.format(
                                    "شهر های استان %s",
                                    selectedProvince.getTitle()
                            )
                    );
                else
                    title.setText("شهر ها");

                break;
            case 0 :

                recycler.setAdapter(
                        provincesAdapter
                );

                title.setText("استان ها");

                break;
        }
    }

    /**
     * Callers can read this value to decide whether a back action should call `setStep` with `step
     * - 1` or close the drawer.
     */
    public int getStep(){
        return step;
    }

    /**
     * Extends Serializable so an implementation can be put in the arguments Bundle that
     * `setArguments` reads.
     */
    public interface SelectionListener extends Serializable{

        void onError(String message);

        void onSelected(ArrayList<Neighborhood> neighborhoods);

    }

}
