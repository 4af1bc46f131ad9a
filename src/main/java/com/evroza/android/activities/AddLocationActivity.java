/*
 * Lets the user pick a map point and a radius of at least 500 metres and returns them to the
 * caller as a CCS3SelectedLocation. The point is always the map's current focal point, so panning,
 * the locate-me button and the search result all choose it by moving the map. Each valid radius
 * edit or map move redraws one circle in the vector layer around that focal point, and radius
 * edits also re-zoom. Location permission goes through EasyPermissions. The search screen is
 * started for a result with request code 100 and moves the map when it returns.
 */
package com.evroza.android.activities;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.util.Pair;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evroza.android.R;
import com.evroza.android.adapters.models.CCS3SelectedLocation;
import com.evroza.android.services.LocationUpdateService;
import com.evroza.android.utils.AppController;
import com.evroza.android.utils.LatLngUtils;
import com.evroza.android.utils.models.LatLng;
import com.evroza.android.utils.neshan_api.SearchItemLocation;

import java.util.List;

import org.neshan.core.LngLat;
import org.neshan.core.LngLatVector;
import org.neshan.geometry.PolygonGeom;
import org.neshan.graphics.ARGB;
import org.neshan.layers.VectorElementLayer;
import org.neshan.services.NeshanMapStyle;
import org.neshan.services.NeshanServices;
import org.neshan.styles.LineStyleCreator;
import org.neshan.styles.PolygonStyleCreator;
import org.neshan.ui.MapEventListener;
import org.neshan.ui.MapView;
import org.neshan.vectorelements.Polygon;

import pub.devrel.easypermissions.EasyPermissions;

public class AddLocationActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    @BindView(R.id.map)
    MapView map;

    @BindView(R.id.locate_me)
    ImageButton locateMe;

    @BindView(R.id.confirm)
    Button confirm;

    @BindView(R.id.radius)
    EditText radius;

    @BindView(R.id.search)
    EditText search;

    /**
     * Layer that holds the radius circle; drawPolygon clears it before adding, so it never holds
     * more than one circle.
     */
    private VectorElementLayer vel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_location);

        ButterKnife.bind(this);

        // Initial camera, applied with zero duration so the map opens already there.
        LngLat focus = new LngLat(51.338, 35.69997);
        map.setFocalPointPosition(focus, 0 /*duration*/);
        map.setZoom(14, 0 /*duration*/);

        map.getLayers().add(NeshanServices.createBaseMap(NeshanMapStyle.STANDARD_DAY));

        vel = NeshanServices.createVectorElementLayer();
        map.getLayers().add(vel);

        map.setMapEventListener(new MapEventListener() {
            @Override
            public void onMapMoved() {
                super.onMapMoved();
                // Redraws the circle around the new centre while the radius is at least 500, so
                // the circle follows panning; unlike the text watcher, this leaves the zoom
                // unchanged.
                if (!radius.getText().toString().equals("")) {
                    if (Integer.valueOf(radius.getText().toString()) >= 500) {
                        drawPolygon(map.getFocalPointPosition(), Integer.valueOf(radius.getText().toString()));
                    }
                }
            }
        });

        locateMe.setOnClickListener(view -> {
            String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            if (EasyPermissions.hasPermissions(this, perms)) {
                // The service is started and its static last location read straight away; a null
                // location means no fix has arrived yet, and a short toast asks the user to try
                // again.
                if (LocationUpdateService.isGpsEnabled(this)) {
                    startService(new Intent(this, LocationUpdateService.class));
                    Location location = LocationUpdateService.getLocation();
                    if (location != null) {
                        LngLat center = new LngLat(location.getLongitude(), location.getLatitude());
                        map.setFocalPointPosition(center, 2f /*duration*/);
                    } else {
                        Toast.makeText(this, "لوکیشن شما هنوز دریافت نشده اس. لطفا دوباره تلاش کنید!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    AlertDialog alertDialog = new AlertDialog.Builder(this)
                            .setMessage("جی پی اس دستگاه شما خاموش می باشد. آیا می خواهید آن را فعال کنید؟")
                            .setPositiveButton("بله", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                    Intent viewIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    startActivity(viewIntent);
                                }
                            }).show();
                    // The message and button views exist only after show(), so the font is applied
                    // after the dialog is displayed.
                    TextView message = alertDialog.findViewById(android.R.id.message);
                    Button button = alertDialog.findViewById(android.R.id.button1);
                    Typeface typeface = ResourcesCompat.getFont(this, R.font.regular);
                    message.setTypeface(typeface);
                    button.setTypeface(typeface);
                }
            } else {
                // Request code 100 is also used for the search screen, but that result arrives
                // through onActivityResult, not the permission callbacks.
                EasyPermissions.requestPermissions(this, "لطفا اجازه دسترسی به موقعیت مکانی را صادر کنید!", 100, perms);
            }
        });

        radius.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!s.toString().equals("")) {
                    int radiusMetres = Integer.valueOf(s.toString());
                    if (radiusMetres >= 500) {
                        drawPolygon(map.getFocalPointPosition(), radiusMetres);
                        // Radii above 10000 are doubled before computing the zoom, which zooms out
                        // further for large circles. For example, 20000 becomes 40000 and gives 14
                        // - ln(40) = 10.31, truncated to 10, while 5000 stays 5000 and gives 12.
                        float zoom = calculateZoom(radiusMetres * (radiusMetres > 10000 ? 2 : 1));
                        map.setZoom(zoom, 1);
                    } else {
                        // Below 500 or when empty, the old circle is removed instead of redrawn.
                        vel.clear();
                    }
                } else {
                    vel.clear();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Not focusable, so a tap fires the click listener instead of opening the keyboard.
        search.setFocusable(false);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Pair<View, String> searchTransition = Pair.create(search, "search");
                // Shares the search field under the transition name "search" so it animates into
                // the search screen.
                @SuppressWarnings("unchecked") ActivityOptionsCompat options = ActivityOptionsCompat.
                        makeSceneTransitionAnimation(AddLocationActivity.this, searchTransition);
                Intent intent = new Intent(AddLocationActivity.this, SearchLocationActivity.class);
                startActivityForResult(intent, 100, options.toBundle());
            }
        });

        confirm.setOnClickListener(view -> {
            String radiusText = radius.getText().toString();
            if (!radiusText.isEmpty()) {
                if (Integer.valueOf(radiusText) >= 500) {
                    Intent intent = new Intent();
                    // The focal point's x is longitude and y is latitude, matching how LngLat is
                    // built elsewhere here. The radius is passed in metres.
                    intent.putExtra("selected_location", new CCS3SelectedLocation(map.getFocalPointPosition().getX(), map.getFocalPointPosition().getY(), Integer.valueOf(radiusText)));
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Toast.makeText(this, "حداقل شعاع 500 متر است!", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "لطفا شعاع مناسبی را جهت نمایش مشخص کنید.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Approximates a circle with 64 vertices. Each vertex is the result of
     * LatLngUtils.getDestinationPoint for the centre, a bearing and the radius. Because i * 360 /
     * n is integer division, bearings are truncated: i = 1 gives 5, i = 2 gives 11 and i = 63
     * gives 354, so the steps alternate between 5 and 6 degrees.
     */
    private void drawPolygon(LngLat center, int radius) {
        LngLatVector lngLatVector = new LngLatVector();
        int n = 64;
        for (int i = 0; i < n; i++) {
            LatLng point = LatLngUtils.get().getDestinationPoint(
                    new LatLng(center.getY(), center.getX()), i * 360 / n, radius);
            lngLatVector.add(new LngLat(point.longitude, point.latitude));
        }

        PolygonGeom polygonGeom = new PolygonGeom(lngLatVector);

        PolygonStyleCreator polygonStCr = new PolygonStyleCreator();
        polygonStCr.setColor(new ARGB((short) 255, (short) 255, (short) 255, (short) 0));
        LineStyleCreator lineStCr = new LineStyleCreator();
        lineStCr.setColor(new ARGB(ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, null)));
        lineStCr.setWidth(1f);
        lineStCr.setStretchFactor(0);
        polygonStCr.setLineStyle(lineStCr.buildStyle());
        Polygon polygon = new Polygon(polygonGeom, polygonStCr.buildStyle());

        // Clearing first keeps only the latest circle on the map.
        vel.clear();
        vel.add(polygon);
    }

    /**
     * Radii up to 1000 keep zoom 14. Above that, radiusMetres / 1000 is integer division and the
     * result is truncated. For example, 5000 gives 14 - ln(5) = 12.39, which becomes 12. 1999
     * gives 14 - ln(1) = 14.
     */
    private float calculateZoom(int radiusMetres) {
        float zoom = 14;
        if (radiusMetres > 1000) {
            double exactZoom = 14 - Math.log(radiusMetres / 1000);
            zoom = (int) exactZoom;
        }
        return zoom;
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Starts the service only when it is not already listed as running. If no location is
        // available yet, the map simply stays where it is.
        if (!isMyServiceRunning(LocationUpdateService.class))
            startService(new Intent(this, LocationUpdateService.class));
        Location location = LocationUpdateService.getLocation();
        if (location != null) {
            LngLat center = new LngLat(location.getLongitude(), location.getLatitude());
            map.setFocalPointPosition(center, 1f /*duration*/);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so EasyPermissions calls onPermissionsGranted or onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Scans ActivityManager's running services and matches by fully qualified class name.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 matches the search screen launch; the extra is cast to SearchItemLocation, whose x
        // is used as longitude.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            SearchItemLocation selectedLocation = (SearchItemLocation) data.getSerializableExtra("selected_location");
            if (selectedLocation != null) {
                LngLat center = new LngLat(selectedLocation.getX(), selectedLocation.getY());
                map.setFocalPointPosition(center, 0f /*duration*/);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks AppController to drop any queued requests under this tag once the screen is gone.
        AppController.getInstance().cancelPendingRequests("ADD_LOCATION_FINISHED");
    }
}
