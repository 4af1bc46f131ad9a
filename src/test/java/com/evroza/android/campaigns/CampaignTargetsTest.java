/*
 * Exercises step three of the campaign wizard and the map and search screens it opens: the age
 * picker, the gender boxes, the province, city and neighbourhood drawer, target circles drawn on
 * AddLocationActivity, and place search in SearchLocationActivity. Most flows end by leaving the
 * step and reading the targets the backend stored, or by checking the map's focal point. Place
 * search points at the test backend before each test, and the location held in
 * LocationUpdateService is cleared before and after, because that setter is static and its value
 * would carry over between tests. Further tests cover resuming saved targets, saving state with
 * the drawer open, and answers that arrive late.
 */
package com.evroza.android.campaigns;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evroza.android.R;
import com.evroza.android.activities.AddLocationActivity;
import com.evroza.android.activities.CreateCampaignActivity;
import com.evroza.android.activities.SearchLocationActivity;
import com.evroza.android.fragment_singletons.SelectProvincesFragmentSingleton;
import com.evroza.android.fragments.CreateCampaignStepThreeFragment;
import com.evroza.android.models.Campaign;
import com.evroza.android.singletons.UserCampaignsSingleton;
import com.evroza.android.services.LocationUpdateService;
import com.evroza.android.utils.NeshanAPISearch;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jem.rubberpicker.RubberRangePicker;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.neshan.layers.VectorElementLayer;
import org.neshan.vectorelements.Polygon;
import org.neshan.ui.MapView;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Step 3 of the campaign wizard: age, gender, and neighbourhoods or target circles on the map. */
public class CampaignTargetsTest extends WizardTest {
    /**
     * A fresh directory per test, passed to throughStepTwo.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void pointSearchAtBackend() {
        // NeshanAPISearch.URL is a static field, so every place search in these tests goes to the
        // backend's /search.
        NeshanAPISearch.URL = backend.url() + "/search";
        LocationUpdateService.setLocation(null);
    }

    @After
    public void forgetLocation() {
        LocationUpdateService.setLocation(null);
    }

    @Test
    public void stepThreeTargetsAnAgeRangeAGenderAndSearchedNeighbourhoods() throws Exception {
        signIn();
        CreateCampaignActivity wizard = wizard(null);
        throughStepTwo(wizard, "ورزش", folder.getRoot());
        View screen = step(wizard, CreateCampaignStepThreeFragment.class).getView();
        RubberRangePicker ages = screen.findViewById(R.id.age_range_picker);
        // Setting both ends in code must update the caption below just as dragging would.
        ages.setCurrentStartValue(20);
        ages.setCurrentEndValue(40);
        assertEquals("نمایش تبلیغ برای افراد 20 تا 40 سال", ((TextView) screen.findViewById(R.id.age_range)).getText().toString());
        // The stored gender is FEMALE below, so this click leaves only women selected.
        screen.findViewById(R.id.show_to_men).performClick();

        screen.findViewById(R.id.select_neighborhoods).performClick();
        // idle lets the drawer fragment show before its view is read.
        idle();
        View drawer = SelectProvincesFragmentSingleton.get().getFragment().getView();
        RecyclerView list = drawer.findViewById(R.id.recycler);
        // The backend offers two provinces; checking for an adapter waits until the list is set
        // up.
        await(() -> list.getAdapter() != null && list.getChildCount() == 2);
        // Typing a prefix filters the provinces down to one row.
        type(drawer.findViewById(R.id.search), "اصف");
        await(() -> list.getChildCount() == 1);
        // Clicking the province loads its cities, expected to be a single row with the city's
        // title.
        list.getChildAt(0).performClick();
        // text gives an empty string while the row is missing, so the await can poll without
        // failing.
        await(() -> list.getChildCount() == 1 && text(list, 0).equals("اصفهان"));
        list.getChildAt(0).performClick();
        // Clicking the city loads its two neighbourhoods and retitles the drawer for that city.
        await(() -> list.getChildCount() == 2);
        assertEquals("محله های شهر اصفهان", ((TextView) drawer.findViewById(R.id.title)).getText().toString());
        // The second neighbourhood is picked and confirmed, giving one chip on the step.
        list.getChildAt(1).performClick();
        drawer.findViewById(R.id.confirm).performClick();
        RecyclerView chips = screen.findViewById(R.id.neighborhoods_recycler);
        await(() -> chips.getChildCount() == 1);
        // Leaving the step is what sends its targets; the assertions read them back from the
        // backend.
        next(wizard, 3);

        JsonObject targets = storedCampaign("ورزش").getAsJsonObject("smart").getAsJsonObject("targets");
        assertEquals(20, targets.getAsJsonObject("age").get("min").getAsInt());
        assertEquals(40, targets.getAsJsonObject("age").get("max").getAsInt());
        assertEquals("FEMALE", targets.get("gender").getAsString());
        assertEquals("سپاهان شهر", targets.getAsJsonArray("neighborhoods").get(0).getAsJsonObject().get("title").getAsString());
        // Neighbourhood targeting leaves the circle list empty.
        assertEquals(0, targets.getAsJsonArray("locations").size());
    }

    @Test
    public void stepThreeTargetsACircleAroundASearchedPlace() throws Exception {
        signIn();
        CreateCampaignActivity wizard = wizard(null);
        throughStepTwo(wizard, "کافه", folder.getRoot());
        View screen = step(wizard, CreateCampaignStepThreeFragment.class).getView();
        screen.findViewById(R.id.add_location).performClick();
        // add_location starts AddLocationActivity for a result; Robolectric only records the
        // intent, so the test builds the activity from it.
        ShadowActivity.IntentForResult addLocation = shadowOf(wizard).getNextStartedActivityForResult();
        AddLocationActivity map = Robolectric.buildActivity(AddLocationActivity.class, addLocation.intent).setup().get();

        map.findViewById(R.id.search).performClick();
        // Search is started the same way and built from its captured intent.
        ShadowActivity.IntentForResult searchIntent = shadowOf(map).getNextStartedActivityForResult();
        SearchLocationActivity search = Robolectric.buildActivity(SearchLocationActivity.class, searchIntent.intent).setup().get();
        type(search.findViewById(R.id.search), "آزادی");
        RecyclerView results = search.findViewById(R.id.recycler);
        // The backend's search answers one result for this term.
        await(() -> results.getChildCount() == 1);
        assertEquals("برج آزادی", ((TextView) results.getChildAt(0).findViewById(R.id.title)).getText().toString());
        results.getChildAt(0).performClick();
        // Choosing a result finishes the search screen with the place as its result.
        assertTrue(search.isFinishing());
        // The result is handed back by hand, and the map then centres on the place, x being
        // longitude and y latitude.
        shadowOf(map).receiveResult(searchIntent.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        MapView mapView = map.findViewById(R.id.map);
        assertEquals(51.338, mapView.getFocalPointPosition().getX(), 1e-6);
        assertEquals(35.6997, mapView.getFocalPointPosition().getY(), 1e-6);

        // Typing a radius draws one circle at once on the map's second layer, outlined in the
        // primary dark colour.
        type(map.findViewById(R.id.radius), "1500");
        VectorElementLayer drawn = (VectorElementLayer) mapView.getLayers().get(1);
        assertEquals(1, drawn.getAll().size());
        assertEquals(map.getColor(R.color.colorPrimaryDark),
                ((Polygon) drawn.getAll().get(0)).getStyle().getLineStyle().getColor().getARGB());
        map.findViewById(R.id.confirm).performClick();
        // Confirm finishes with RESULT_OK and the circle as result, which is passed back to the
        // wizard the same way.
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        shadowOf(wizard).receiveResult(addLocation.intent, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        RecyclerView circles = screen.findViewById(R.id.locations_recycler);
        await(() -> circles.getChildCount() == 1);
        next(wizard, 3);

        JsonArray locations = storedCampaign("کافه").getAsJsonObject("smart").getAsJsonObject("targets").getAsJsonArray("locations");
        assertEquals(1, locations.size());
        JsonObject circle = locations.get(0).getAsJsonObject();
        // The circle is stored with the radius as typed and its centre as [longitude, latitude],
        // the GeoJSON order.
        assertEquals(1500, circle.get("radius").getAsInt());
        assertEquals(51.338, circle.getAsJsonObject("center").getAsJsonArray("coordinates").get(0).getAsDouble(), 1e-6);
        assertEquals(35.6997, circle.getAsJsonObject("center").getAsJsonArray("coordinates").get(1).getAsDouble(), 1e-6);
    }

    @Test
    public void stepThreeKeepsAGenderAndNeighbourhoodsReplaceCirclesOnceConfirmed() throws Exception {
        signIn();
        CreateCampaignActivity wizard = wizard(null);
        throughStepTwo(wizard, "نانوایی", folder.getRoot());
        View screen = step(wizard, CreateCampaignStepThreeFragment.class).getView();
        CheckBox men = screen.findViewById(R.id.show_to_men), women = screen.findViewById(R.id.show_to_women);
        // After one click on each box both are checked, and BOTH is stored below, so these two
        // clicks never leave the step without a gender.
        men.performClick();
        women.performClick();
        assertTrue(men.isChecked() && women.isChecked());

        screen.findViewById(R.id.add_location).performClick();
        ShadowActivity.IntentForResult addLocation = shadowOf(wizard).getNextStartedActivityForResult();
        AddLocationActivity map = Robolectric.buildActivity(AddLocationActivity.class, addLocation.intent).setup().get();
        // 800 is above the 500 minimum the map enforces, so confirm succeeds with no search done.
        type(map.findViewById(R.id.radius), "800");
        map.findViewById(R.id.confirm).performClick();
        shadowOf(wizard).receiveResult(addLocation.intent, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        RecyclerView circles = screen.findViewById(R.id.locations_recycler);
        await(() -> circles.getChildCount() == 1);

        // With a circle present, opening the neighbourhood picker first asks whether to drop the
        // circles.
        screen.findViewById(R.id.select_neighborhoods).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("در صورت افزودن استان، شهر و محله، لوکیشن های انتخاب شده حذف خواهند شد. آیا ادامه می دهید؟",
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // Accepting opens the drawer, shown after idle.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        View drawer = SelectProvincesFragmentSingleton.get().getFragment().getView();
        RecyclerView list = drawer.findViewById(R.id.recycler);
        await(() -> list.getChildCount() == 2);
        list.getChildAt(0).performClick();
        await(() -> text(list, 0).equals("تهران"));
        list.getChildAt(0).performClick();
        // This city has three neighbourhoods; the first is chosen and confirmed.
        await(() -> list.getChildCount() == 3);
        list.getChildAt(0).performClick();
        drawer.findViewById(R.id.confirm).performClick();
        idle();
        // Confirming neighbourhoods empties the circle list, and no location is stored below.
        assertEquals(0, circles.getAdapter().getItemCount());
        next(wizard, 3);

        JsonObject targets = storedCampaign("نانوایی").getAsJsonObject("smart").getAsJsonObject("targets");
        assertEquals("BOTH", targets.get("gender").getAsString());
        assertEquals(0, targets.getAsJsonArray("locations").size());
        assertEquals("ونک", targets.getAsJsonArray("neighborhoods").get(0).getAsJsonObject().get("title").getAsString());
    }

    @Test
    public void theMapRefusesASmallRadiusAndLocatesMeOnceTheServiceHasAFix() {
        signIn();
        AddLocationActivity map = Robolectric.buildActivity(AddLocationActivity.class).setup().get();
        MapView mapView = map.findViewById(R.id.map);
        VectorElementLayer circles = (VectorElementLayer) mapView.getLayers().get(1);
        // Confirm with no radius typed is refused.
        map.findViewById(R.id.confirm).performClick();
        assertEquals("لطفا شعاع مناسبی را جهت نمایش مشخص کنید.", ShadowToast.getTextOfLatestToast());
        // 300 draws no circle, and confirm is refused with the minimum radius message, keeping the
        // screen open.
        type(map.findViewById(R.id.radius), "300");
        assertEquals(0, circles.getAll().size());
        map.findViewById(R.id.confirm).performClick();
        assertEquals("حداقل شعاع 500 متر است!", ShadowToast.getTextOfLatestToast());
        assertTrue(!map.isFinishing());

        // Permissions are granted but GPS is off, so locate_me asks to turn GPS on in a dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) map.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        map.findViewById(R.id.locate_me).performClick();
        assertEquals("جی پی اس دستگاه شما خاموش می باشد. آیا می خواهید آن را فعال کنید؟",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(32.66);
        fix.setLongitude(51.67);
        fix.setAccuracy(10);
        // A last known GPS fix exists, yet locate_me answers that no location was received, since
        // LocationUpdateService has no fix yet.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        map.findViewById(R.id.locate_me).performClick();
        assertEquals("لوکیشن شما هنوز دریافت نشده اس. لطفا دوباره تلاش کنید!", ShadowToast.getTextOfLatestToast());
        // The click started LocationUpdateService; creating it and running one start command gives
        // it the fix, after which locate_me centres on 51.67, 32.66.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(LocationUpdateService.class, started).create().startCommand(0, 1);
        map.findViewById(R.id.locate_me).performClick();
        assertEquals(51.67, mapView.getFocalPointPosition().getX(), 1e-6);
        assertEquals(32.66, mapView.getFocalPointPosition().getY(), 1e-6);

        // With a fix known, the same search screen returns three results for this term, with this
        // title first.
        map.findViewById(R.id.search).performClick();
        SearchLocationActivity search = Robolectric.buildActivity(SearchLocationActivity.class,
                shadowOf(map).getNextStartedActivityForResult().intent).setup().get();
        type(search.findViewById(R.id.search), "میدان");
        RecyclerView results = search.findViewById(R.id.recycler);
        await(() -> results.getChildCount() == 3);
        assertEquals("میدان نقش جهان", ((TextView) results.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void aResumedCampaignShowsItsSavedTargetsASingleAgeToo() throws Exception {
        signIn();
        // Both categories go through the same resume path; the category is the assertion message,
        // so a failure names which one.
        for (String category : new String[]{"SMART", "BANNER"}) {
            Campaign created = call(l -> UserCampaignsSingleton.get().create("سی ساله " + category, category, l));
            // Min and max are both 30, a single age the picker must show as equal ends; org.json
            // accepts the unquoted keys and single quotes.
            JSONObject targets = new JSONObject("{age: {min: 30, max: 30}, gender: 'MALE', locations: [], neighborhoods: []}");
            Campaign saved = call(l -> UserCampaignsSingleton.get().updateCampaignTargets(created.getId(), category, targets, l));
            // wizard(saved) opens the wizard on the saved campaign.
            View screen = step(wizard(saved), CreateCampaignStepThreeFragment.class).getView();
            RubberRangePicker ages = screen.findViewById(R.id.age_range_picker);
            assertEquals(category, 30, ages.getCurrentStartValue());
            assertEquals(category, 30, ages.getCurrentEndValue());
            assertTrue(category, ((CheckBox) screen.findViewById(R.id.show_to_men)).isChecked());
            assertFalse(category, ((CheckBox) screen.findViewById(R.id.show_to_women)).isChecked());
        }
    }

    @Test
    public void theStateSavedWithTheNeighbourhoodPickerOpenCanBeWritten() {
        signIn();
        Campaign campaign = call(l -> UserCampaignsSingleton.get().create("محله ها", "SMART", l));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateCampaignActivity.class).putExtra("campaign", campaign);
        ActivityController<CreateCampaignActivity> wizard = Robolectric.buildActivity(CreateCampaignActivity.class, intent).setup();
        // Opening the drawer adds its state to what the activity saves.
        step(wizard.get(), CreateCampaignStepThreeFragment.class).getView().findViewById(R.id.select_neighborhoods).performClick();
        idle();
        Bundle state = new Bundle();
        // The test has no assertion: writing the Bundle to a Parcel throws if anything saved
        // cannot be parcelled, and the parcel is recycled right after.
        wizard.saveInstanceState(state);
        // As the system does once the app is in the background.
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.recycle();
    }

    @Test
    public void provincesAnsweredAfterTheDrawerClosedChangeNothing() throws Exception {
        signIn();
        CreateCampaignActivity wizard = wizard(null);
        throughStepTwo(wizard, "کتاب فروشی", folder.getRoot());
        awaitRequests();
        // hold keeps the provinces request unanswered until release, so the drawer can be
        // dismissed while it waits.
        backend.hold("GET /v1/provinces");
        step(wizard, CreateCampaignStepThreeFragment.class).getView().findViewById(R.id.select_neighborhoods).performClick();
        // waiting() == 1 means the held request has reached the backend.
        await(() -> backend.waiting() == 1);
        SelectProvincesFragmentSingleton.get().getFragment().dismiss();
        idle();
        // The late answer must be handled without touching the dismissed drawer; the test passes
        // as long as nothing throws.
        backend.release();
        awaitRequests();
    }

    private static String text(RecyclerView list, int i) {
        // Returns an empty string for a row not laid out yet, so awaits can poll before the row
        // exists.
        return list.getChildCount() <= i ? "" : ((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void locateMeMovesTheMapOnceThePermissionItAskedForIsGranted() {
        signIn();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(29.61);
        fix.setLongitude(52.53);
        LocationUpdateService.setLocation(fix);
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // Permissions start denied, so locate_me has to request them.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(perms);
        AddLocationActivity map = Robolectric.buildActivity(AddLocationActivity.class).setup().get();
        map.findViewById(R.id.locate_me).performClick();
        // Request code 100 is the code onRequestPermissionsResult is called back with below.
        assertEquals(100, shadowOf(map).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        // The grant is delivered by hand, and the map then centres on the fix set on
        // LocationUpdateService.
        map.onRequestPermissionsResult(100, perms, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        MapView mapView = map.findViewById(R.id.map);
        assertEquals(52.53, mapView.getFocalPointPosition().getX(), 1e-6);
        assertEquals(29.61, mapView.getFocalPointPosition().getY(), 1e-6);
    }

    @Test
    public void aLateAnswerForAnEarlierTermLeavesTheResultsOfTheText() {
        signIn();
        SearchLocationActivity search = Robolectric.buildActivity(SearchLocationActivity.class).setup().get();
        // answerLate delays /search answers, so the answer for the first term can arrive after the
        // second term was typed.
        backend.answerLate("/search", 1000);
        type(search.findViewById(R.id.search), "آزادی");
        type(search.findViewById(R.id.search), "میدان");
        RecyclerView results = search.findViewById(R.id.recycler);
        // The list must settle on the three results of the second term.
        await(() -> results.getAdapter() != null && results.getAdapter().getItemCount() == 3);
        // Once every request has finished, the late answer for the first term must not have
        // replaced them.
        awaitRequests();
        assertEquals(3, results.getAdapter().getItemCount());
    }
}
