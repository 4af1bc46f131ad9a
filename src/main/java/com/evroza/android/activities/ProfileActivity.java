/*
 * Shows and edits the signed-in user's profile. onStart fetches the current user once, then setup
 * fills the form, locks fields the server already holds, and wires the two save buttons, which
 * send JSON and an optional JPEG through UsersSingleton. Images come from a bottom-sheet picker.
 * Its request tag ("PROFILE" or "ID_CARD") routes the result in onImagesSelected to the avatar or
 * ID-card view and sets the flag that tells save whether to upload that image. Permissions are
 * asked for through EasyPermissions with codes 100, 200 and 300, and onPermissionsGranted resumes
 * the matching action. A marketer ID can be typed or scanned with QrScannerActivity; both paths
 * end in updateMarketer, while province, city and neighbourhood spinners are chained so each
 * choice rebuilds the next level and sets the selected* fields read at save time.
 */
package com.evroza.android.activities;

import android.Manifest;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.kroegerama.imgpicker.BottomSheetImagePicker;
import com.kroegerama.imgpicker.ButtonType;
import com.evroza.android.R;
import com.evroza.android.adapters.SpinnerAdapter;
import com.evroza.android.fragment_singletons.LoadingFragmentSingleton;
import com.evroza.android.interfaces.ActionsListener;
import com.evroza.android.interfaces.ArrayListListener;
import com.evroza.android.interfaces.ObjectListener;
import com.evroza.android.models.City;
import com.evroza.android.models.ErrorResponse;
import com.evroza.android.models.Neighborhood;
import com.evroza.android.models.Province;
import com.evroza.android.models.User;
import com.evroza.android.models.user.Birthday;
import com.evroza.android.singletons.ProvincesSingleton;
import com.evroza.android.singletons.UsersSingleton;
import com.evroza.android.utils.AppController;
import com.evroza.android.utils.QueryString;
import com.evroza.android.utils.QueryStringBuilder;
import com.evroza.android.utils.Server;
import com.evroza.android.utils.UserController;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Receives the EasyPermissions callbacks for the three permission request codes and the picker's
 * selection callback, so both flows come back into this activity.
 */
public class ProfileActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks,
        BottomSheetImagePicker.OnImagesSelectedListener {

    /**
     * Header bar whose elevation state and colour follow the scroll position of nsv.
     */
    @BindView(R.id.header) View topbar;
    @BindView(R.id.select_avatar) ImageButton selectAvatar;
    @BindView(R.id.name) EditText name;
    @BindView(R.id.phone) EditText phone;
    @BindView(R.id.gender) Spinner gender;
    @BindView(R.id.day) EditText day;
    @BindView(R.id.month) Spinner month;
    @BindView(R.id.year) EditText year;
    @BindView(R.id.province) Spinner province;
    @BindView(R.id.city) Spinner city;
    @BindView(R.id.neighborhood) Spinner neighborhood;
    @BindView(R.id.sheba) EditText sheba;
    @BindView(R.id.icn) EditText icn;
    @BindView(R.id.save) Button save;
    /**
     * Shows either the server avatar or a freshly picked thumbnail; save reads its bitmap back
     * only when AVATAR_SELECTED is true.
     */
    @BindView(R.id.avatar) CircleImageView avatar;
    @BindView(R.id.nsv) NestedScrollView nsv;
    @BindView(R.id.logout) TextView logout;
    @BindView(R.id.back) ImageButton back;
    @BindView(R.id.select_id_card) ImageButton selectIdCard;
    /**
     * Shows the stored or picked ID-card image; the ID-card save reads its bitmap back only when
     * ID_CARD_SELECTED is true.
     */
    @BindView(R.id.id_card) ImageView idCard;
    @BindView(R.id.save_id_card) Button saveIdCard;
    @BindView(R.id.qrcode_scan) Button qrCodeScan;
    @BindView(R.id.qrcode_enter) Button qrCodeEnter;
    @BindView(R.id.policies) TextView policies;

    /**
     * Marketer entry section, hidden once the user has a marketer or after a successful
     * updateMarketer.
     */
    @BindView(R.id.marketer_layout) View marketerLayout;
    @BindView(R.id.marketer_id) EditText marketerId;

    /**
     * Request code for QrScannerActivity, matched in onActivityResult; it is separate from the
     * permission request codes 100, 200 and 300.
     */
    private int SCAN_MARKETER_QR_CODE = 3;

    /**
     * Null until the getCurrentUser callback sets it; onStart fetches only while it is null, and
     * setup reads it on every line.
     */
    private User user;

    /**
     * Current location chain, filled either by the spinner listeners or directly from the user
     * when all three are stored; save refuses while any of the three is null.
     */
    private Province selectedProvince;
    private City selectedCity;
    private Neighborhood selectedNeighborhood;
    /**
     * True only after a picked image decoded into a non-null thumbnail, so a server avatar loaded
     * by Picasso is never re-uploaded.
     */
    private boolean AVATAR_SELECTED = false;
    /**
     * True only after a picked ID-card image decoded; while false the ID-card upload sends no
     * image bytes.
     */
    private boolean ID_CARD_SELECTED = false;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // Must follow setContentView, because binding looks the views up in the inflated layout;
        // before it every @BindView field is null.
        ButterKnife.bind(this);
    }

    @Override
    protected void onStart() {
        // onStart runs each time the screen becomes visible, so the listeners are set again on
        // every return. The user is fetched, and setup() run, only until one has arrived: a return
        // (from the camera, say) keeps the picked avatar and the fields edited so far.
        super.onStart();

        // State list animators need API 21, so older devices get a fixed white header instead of
        // the scroll-driven one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            topbar.setStateListAnimator(AnimatorInflater.loadStateListAnimator(this,
                    R.animator.toolbar_elevation));
            nsv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY,
                                           int oldScrollX, int oldScrollY) {
                    // canScrollVertically(-1) is true once the content has moved away from the
                    // top; the bar is then selected and white, and at the top it is transparent.
                    topbar.setSelected(nsv.canScrollVertically(-1));
                    topbar.setBackgroundColor(nsv.canScrollVertically(-1) ? getResources().getColor(android.R.color.white) : getResources().getColor(android.R.color.transparent));
                }
            });
        } else {
            topbar.setBackgroundColor(getResources().getColor(android.R.color.white));
        }

        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The task is cleared after logout: finishAffinity closes every activity in this
                // task, so back cannot return to the profile once the sign-in screen is shown.
                UserController.getInstance().logout();
                Intent i = new Intent(getApplicationContext(), SignInActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(i);
                finishAffinity();
            }
        });

        if (user == null) {
            // The loader is dismissed in both callbacks below, so it never stays up after the
            // fetch ends.
            LoadingFragmentSingleton.get().show(getSupportFragmentManager());
            UsersSingleton.get().getCurrentUser(new ObjectListener<User>() {
                @Override
                public void onAvailable(User user) {
                    ProfileActivity.this.user = user;
                    LoadingFragmentSingleton.get().dismiss();
                    // setup runs only after the field is assigned, because it dereferences user
                    // throughout.
                    setup();
                }

                @Override
                public void onError(ErrorResponse error) {
                    LoadingFragmentSingleton.get().dismiss();
                    // user stays null on error, so the next onStart tries the fetch again.
                    Toast.makeText(ProfileActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }

        selectAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // All three permissions are required because the picker can also capture from the
                // camera.
                String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                // With permissions already granted the picker opens at once; the "PROFILE" tag
                // later routes the chosen image to the avatar.
                if (EasyPermissions.hasPermissions(ProfileActivity.this, perms)) {
                    startImagePicker("PROFILE");
                } else {
                    // Do not have permissions, request them now
                    AlertDialog dialog = new AlertDialog.Builder(v.getContext())
                            .setMessage("لطفا جهت انتخاب تصویر به پوستر اجازه دهید به تصاویرتان دسترسی داشته باشد")
                            .setPositiveButton("تایید", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                    // Request code 100 is matched in onPermissionsGranted, which
                                    // reopens the picker for the avatar once all three permissions
                                    // arrive.
                                    EasyPermissions.requestPermissions(ProfileActivity.this,
                                            "please grant us required permissions", 100,
                                            perms);
                                }
                            })
                            .show();

                    // The message and button views are looked up after show(), because the dialog
                    // creates its views then.
                    TextView textView = dialog.findViewById(android.R.id.message);
                    //noinspection ConstantConditions
                    Button button = dialog.findViewById(android.R.id.button1);
                    // Applies the app font to the dialog's message and positive button only.
                    Typeface face = ResourcesCompat.getFont(ProfileActivity.this, R.font.regular);
                    textView.setTypeface(face);
                    button.setTypeface(face);
                }
            }
        });

        // Same flow as the avatar button, but with the "ID_CARD" tag and request code 200.
        selectIdCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                if (EasyPermissions.hasPermissions(ProfileActivity.this, perms)) {
                    startImagePicker("ID_CARD");
                } else {
                    // Do not have permissions, request them now
                    AlertDialog dialog = new AlertDialog.Builder(v.getContext())
                            .setMessage("لطفا جهت انتخاب تصویر به پوستر اجازه دهید به تصاویرتان دسترسی داشته باشد")
                            .setPositiveButton("تایید", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                    EasyPermissions.requestPermissions(ProfileActivity.this,
                                            "please grant us required permissions", 200,
                                            perms);
                                }
                            })
                            .show();

                    TextView textView = dialog.findViewById(android.R.id.message);
                    //noinspection ConstantConditions
                    Button button = dialog.findViewById(android.R.id.button1);
                    Typeface face = ResourcesCompat.getFont(ProfileActivity.this, R.font.regular);
                    textView.setTypeface(face);
                    button.setTypeface(face);
                }
            }
        });


        /**
         * QR CODE scan magic is here!
         */
        this.qrCodeScan.setOnClickListener((View v) -> {
            String[] perms = {Manifest.permission.CAMERA};
            if (EasyPermissions.hasPermissions(this, perms)) {
                // With the camera granted the scanner starts directly; its result returns through
                // onActivityResult under SCAN_MARKETER_QR_CODE.
                Intent intent = new Intent(this, QrScannerActivity.class);
                this.startActivityForResult(intent, this.SCAN_MARKETER_QR_CODE);
            } else {
                AlertDialog dialog = new AlertDialog.Builder(v.getContext())
                        .setMessage("لطفا جهت اسکن کد بازاریاب به پوستر اجازه دهید از دوربین دستگاهتان استفاده کند")
                        .setPositiveButton("تایید", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                // Code 300 makes onPermissionsGranted start the scanner once the
                                // camera is allowed.
                                EasyPermissions.requestPermissions(ProfileActivity.this,
                                        "please grant us required permissions", 300,
                                        perms);
                            }
                        })
                        .show();

                TextView textView = dialog.findViewById(android.R.id.message);
                //noinspection ConstantConditions
                Button button = dialog.findViewById(android.R.id.button1);
                Typeface face = ResourcesCompat.getFont(this, R.font.regular);
                textView.setTypeface(face);
                button.setTypeface(face);
            }
        });
        // Manual marketer entry: an empty field sends nothing, and any other text goes to
        // updateMarketer exactly as typed.
        this.qrCodeEnter.setOnClickListener((View v) -> {
            String mid = this.marketerId.getText().toString();
            if(!mid.isEmpty()) {
                this.updateMarketer(mid);
            }
        });


        // Policies
        this.policies.setOnClickListener((View v) -> {
            // Opens the policies page in whichever app handles ACTION_VIEW for that URI.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://app.example/policies"));
            this.startActivity(intent);
        });


        // The on-screen back button behaves like the system back key.
        back.setOnClickListener(v -> {
            onBackPressed();
        });
    }

    /**
     * Fills the form from user and wires both save buttons. Fields the server already holds
     * (gender, birthday, location, a confirmed ICN) are disabled, so this screen only lets them be
     * set once. Call it only after user is non-null.
     */
    private void setup() {
        // The phone number is always shown read-only.
        phone.setText(user.getPhone());
        phone.setEnabled(false);
        if (user.getName() != null) {
            name.setText(user.getName());
        }

        if (user.getSheba() != null) {
            sheba.setText(user.getSheba());
        }

        // A null or empty ICN leaves the field blank for entry.
        if (user.getIcn() != null && !user.getIcn().isEmpty()) {
            icn.setText(user.getIcn());
        }

        // A stored, non-empty marketer hides the entry section, so a marketer can only be added
        // when none is set.
        if (user.getMarketerId() != null && !user.getMarketerId().isEmpty()) {
            this.marketerLayout.setVisibility(View.GONE);
        }

        // The order must match the save mapping: position 0 is sent as "MALE" and any other
        // position as "FEMALE".
        ArrayList<String> genders = new ArrayList<>();
        genders.add("مرد");
        genders.add("زن");
        gender.setAdapter(new SpinnerAdapter<>(this,
                R.layout.spinner_adapter_item,
                genders));
        if (user.getGender() != null) {
            // Any stored value other than "MALE" selects position 1.
            if (user.getGender().equals("MALE")) {
                gender.setSelection(0);
            } else {
                gender.setSelection(1);
            }
            // Gender is locked once the server has one.
            gender.setEnabled(false);
        }

        // Twelve entries, so spinner position p stands for month p+1; for example, position 0 is
        // month 1 and position 11 is month 12.
        ArrayList<String> months = new ArrayList<>();
        months.add("فروردین");
        months.add("اردیبهشت");
        months.add("خرداد");
        months.add("تیر");
        months.add("مرداد");
        months.add("شهریور");
        months.add("مهر");
        months.add("آبان");
        months.add("آذر");
        months.add("دی");
        months.add("بهمن");
        months.add("اسفند");

        month.setAdapter(new SpinnerAdapter<String>(this,
                R.layout.spinner_adapter_item,
                months));

        // A stored birthday fills and locks all three date inputs.
        if (user.getBirthday() != null) {
            day.setText(String.valueOf(user.getBirthday().getDay()));
            day.setEnabled(false);
            // Converts the 1-based month to a position; a stored month 3 selects position 2.
            month.setSelection(user.getBirthday().getMonth() - 1);
            month.setEnabled(false);
            year.setText(String.valueOf(user.getBirthday().getYear()));
            year.setEnabled(false);
        }

        if (user.getAvatar() != null) {
            // The avatar URL is PUBLIC_BASE_URL + "/photos/" + photo id. noFade shows it without
            // the fade-in, and AVATAR_SELECTED stays false, so save sends no image unless the user
            // picks a new one.
            Picasso.get().load(String.format("%s/photos/%s", Server.PUBLIC_BASE_URL, user.getAvatar().getId())).noFade().into(avatar);
        }

        if(user.getIdCard() != null) {
            // Loads the stored ID card the same way; ID_CARD_SELECTED stays false, so an unchanged
            // card is not re-uploaded.
            Picasso.get().load(String.format("%s/photos/%s", Server.PUBLIC_BASE_URL, user.getIdCard().getId())).into(idCard);
        }

        // A confirmed ICN locks the field and hides the ID-card picker; the ID-card save button
        // stays usable.
        if(user.isIcnConfirmed()) {
            icn.setEnabled(false);
            selectIdCard.setVisibility(View.GONE);
        }

        // If any of the three levels is missing, the full list is fetched for the user to choose
        // from; otherwise the stored chain is shown as locked single entries.
        if (user.getProvince() == null || user.getCity() == null || user.getNeighborhood() == null) {
            QueryStringBuilder queryStringBuilder = new QueryStringBuilder();
            queryStringBuilder.addQueryString(new QueryString("per_page", "31"));
            queryStringBuilder.addQueryString(new QueryString("populate_cities", "true"));
            // The cascade below reads each province's cities and each city's neighbourhoods
            // straight from this one response, with no further requests.
            queryStringBuilder.addQueryString(new QueryString("populate_neighborhoods", "true"));

            ProvincesSingleton.get().getProvinces(queryStringBuilder.generate(), new ArrayListListener<Province>() {
                @Override
                public void onAvailable(final ArrayList<Province> provinces) {
                    SpinnerAdapter<Province> provinceSpinnerAdapter = new SpinnerAdapter<>(ProfileActivity.this,
                            R.layout.spinner_adapter_item,
                            provinces);
                    province.setAdapter(provinceSpinnerAdapter);
                    // Picking a province replaces the city adapter and listener. A spinner reports
                    // its first item as selected once an adapter is set, so the chain fills down
                    // to the neighbourhood without user input.
                    province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            selectedProvince = provinces.get(position);

                            final ArrayList<City> cities = selectedProvince.getCities();
                            SpinnerAdapter<City> citySpinnerAdapter = new SpinnerAdapter<>(ProfileActivity.this,
                                    R.layout.spinner_adapter_item,
                                    cities);
                            city.setAdapter(citySpinnerAdapter);
                            city.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    // Reads from selectedProvince, the same province whose cities
                                    // fill this adapter, so position indexes the list shown.
                                    selectedCity = selectedProvince.getCities().get(position);

                                    // Positions index straight into the lists given to the
                                    // adapters; for example, position 2 is the third city and its
                                    // neighbourhoods.
                                    final ArrayList<Neighborhood> neighborhoods = cities.get(position).getNeighborhoods();
                                    SpinnerAdapter<Neighborhood> neighborhoodSpinnerAdapter = new SpinnerAdapter<>(ProfileActivity.this,
                                            R.layout.spinner_adapter_item,
                                            neighborhoods);
                                    neighborhood.setAdapter(neighborhoodSpinnerAdapter);
                                    neighborhood.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                            // selectedCity is the city whose neighbourhoods fill
                                            // this adapter, so position matches the shown list.
                                            selectedNeighborhood = selectedCity.getNeighborhoods().get(position);
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {
                                            // Nothing selected, for example with an empty list,
                                            // clears the level, and save then refuses.
                                            selectedNeighborhood = null;
                                        }
                                    });
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {
                                    // Clearing a level leaves the save check failing until
                                    // a full chain is chosen again.
                                    selectedCity = null;
                                }
                            });
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                            selectedProvince = null;
                        }
                    });
                }

                @Override
                public void onError(ErrorResponse error) {
                    // On error the spinners stay empty and the selected* fields stay null, so save
                    // keeps refusing.
                    Toast.makeText(ProfileActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // The stored chain is shown as one locked entry per level.
            ArrayList<Province> provinces = new ArrayList<>();
            provinces.add(user.getProvince());
            province.setAdapter(new SpinnerAdapter<>(this,
                    R.layout.spinner_adapter_item,
                    provinces));
            province.setEnabled(false);
            ArrayList<City> cities = new ArrayList<>();
            cities.add(user.getCity());
            city.setAdapter(new SpinnerAdapter<>(this,
                    R.layout.spinner_adapter_item,
                    cities));
            city.setEnabled(false);
            ArrayList<Neighborhood> neighborhoods = new ArrayList<>();
            neighborhoods.add(user.getNeighborhood());
            neighborhood.setAdapter(new SpinnerAdapter<>(this,
                    R.layout.spinner_adapter_item,
                    neighborhoods));
            neighborhood.setEnabled(false);

            // The spinner listeners are not attached in this branch, so the save check reads these
            // directly assigned values.
            selectedProvince = user.getProvince();
            selectedCity = user.getCity();
            selectedNeighborhood = user.getNeighborhood();
        }

        // Sends sheba and ICN when they have the right length, plus the picked ID-card JPEG when
        // there is one.
        saveIdCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ShebaStr = sheba.getText().toString();
                JSONObject userDataJson = new JSONObject();
                String icnStr = icn.getText().toString();

                try {
                    // An empty sheba is skipped. A non-empty one must be exactly 24 characters: 24
                    // adds the key, while 23 shows the toast and leaves it out.
                    if(!ShebaStr.isEmpty()) {
                        if (ShebaStr.length() != 24) {
                            Toast.makeText(ProfileActivity.this, "شماره شبا باید 24 رقمی و فقط حاوی اعداد باشد", Toast.LENGTH_SHORT).show();
                        } else {
                            userDataJson.put("sheba", ShebaStr);
                        }
                    }

                    // The same length rule with exactly 10 characters; only the length is checked
                    // here.
                    if(!icnStr.isEmpty()) {
                        if (icnStr.length() != 10) {
                            Toast.makeText(ProfileActivity.this, "کد ملی باید 10 رقمی و فقط حاوی اعداد باشد", Toast.LENGTH_SHORT).show();
                        } else {
                            userDataJson.put("icn", icnStr);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ProfileActivity.this, "در هنگام آپلود اطلاعات خطایی پیش آمد", Toast.LENGTH_SHORT).show();
                }

                // Shown here and dismissed in both callbacks of updateIdCard.
                LoadingFragmentSingleton.get().show(getSupportFragmentManager());
                byte[] data = null;
                // data stays null when no new card was picked in this session.
                if(ID_CARD_SELECTED) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    Bitmap bitmap = ((BitmapDrawable) idCard.getDrawable()).getBitmap();
                    // A mutable copy is compressed at quality 30 and then recycled; the original
                    // bitmap is left alone because the ImageView still draws it.
                    Bitmap copied = bitmap.copy(bitmap.getConfig(), true);
                    copied.compress(Bitmap.CompressFormat.JPEG, 30, baos);
                    data = baos.toByteArray();
                    copied.recycle();
                }

                UsersSingleton.get().updateIdCard(data, userDataJson, new ActionsListener() {
                    @Override
                    public void onSuccess() {
                        LoadingFragmentSingleton.get().dismiss();
                        Toast.makeText(ProfileActivity.this, "اطلاعات ذخیره شد", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(ErrorResponse error) {
                        LoadingFragmentSingleton.get().dismiss();
                        Toast.makeText(ProfileActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        // Checks location and birthday, then sends name, gender, birthday, location ids and the
        // optional avatar in one update.
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nameStr = name.getText().toString();
                // Position 0 maps to "MALE" and any other position to "FEMALE", matching the order
                // in genders.
                String genderStr = gender.getSelectedItemPosition() == 0 ? "MALE" : "FEMALE";
                // Province, city and neighborhood are all required. The same message also covers a
                // missing day or year below.
                if (selectedProvince == null || selectedCity == null || selectedNeighborhood == null) {
                    Toast.makeText(ProfileActivity.this, "مقادیر جنسیت، تاریخ تولد، استان، شهر و محله الزامی هستند", Toast.LENGTH_SHORT).show();
                } else {
                    int dayF, yearF;
                    // An empty day or year becomes 0, and 0 is rejected as missing below.
                    if(day.getText().toString().isEmpty()) {
                        dayF = 0;
                    } else {
                        dayF = Integer.parseInt(day.getText().toString());
                    }

                    if(year.getText().toString().isEmpty()) {
                        yearF = 0;
                    } else {
                        yearF = Integer.parseInt(year.getText().toString());
                    }
                    // Converts back to a 1-based month; position 11 gives 12.
                    int monthF = month.getSelectedItemPosition() + 1;
                    if (dayF == 0 || yearF == 0) {
                        Toast.makeText(ProfileActivity.this, "مقادیر جنسیت، تاریخ تولد، استان، شهر و محله الزامی هستند", Toast.LENGTH_SHORT).show();
                    } else {
                        // Arguments go in year, month, day order; what counts as valid is left to
                        // Birthday.isValid.
                        Birthday userBirthday = new Birthday(yearF, monthF, dayF);

                        if (!userBirthday.isValid()) {
                            Toast.makeText(ProfileActivity.this, "تاریخ تولدی که وارد کرده اید صحیح نیست!", Toast.LENGTH_SHORT).show();
                        } else {
                            // The birthday goes to the server as a nested object with year, month
                            // and day keys.
                            JSONObject birthdayJson = new JSONObject();
                            try {
                                birthdayJson.put("year", userBirthday.getYear());
                                birthdayJson.put("month", userBirthday.getMonth());
                                birthdayJson.put("day", userBirthday.getDay());
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(ProfileActivity.this, "در هنگام آپلود اطلاعات خطایی پیش آمد", Toast.LENGTH_SHORT).show();
                            }

                            JSONObject userDataJson = new JSONObject();
                            try {
                                userDataJson.put("name", nameStr);
                                userDataJson.put("gender", genderStr);
                                userDataJson.put("birthday", birthdayJson);
                                // The server receives ids, not display names, for all three
                                // levels.
                                userDataJson.put("province", selectedProvince.getId());
                                userDataJson.put("city", selectedCity.getId());
                                userDataJson.put("neighborhood", selectedNeighborhood.getId());

                                // The bonus flag is sent only when the launching intent set this
                                // extra to true; a missing extra defaults to false.
                                if (getIntent() != null && getIntent().getBooleanExtra("receive_profile_completion_bonus", false)) {
                                    userDataJson.put("receive_profile_completion_bonus", true);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(ProfileActivity.this, "در هنگام آپلود اطلاعات خطایی پیش آمد", Toast.LENGTH_SHORT).show();
                            }

                            LoadingFragmentSingleton.get().show(getSupportFragmentManager());
                            byte[] data = null;
                            // data stays null without a newly picked avatar, so only the JSON
                            // fields are updated.
                            if (AVATAR_SELECTED) {
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                Bitmap avatarBitmap = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
                                // An immutable RGB_565 copy (JPEG carries no alpha) is compressed
                                // at quality 50 and recycled, leaving the displayed bitmap intact.
                                Bitmap bitmap = avatarBitmap.copy(Bitmap.Config.RGB_565, false);
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                                data = baos.toByteArray();
                                bitmap.recycle();
                            }
                            // The loader shown above is dismissed in both callbacks.
                            UsersSingleton.get().updateCurrentUser(data, userDataJson, new ActionsListener() {
                                @Override
                                public void onSuccess() {
                                    LoadingFragmentSingleton.get().dismiss();
                                    Toast.makeText(ProfileActivity.this, "اطلاعات ذخیره شد", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onError(ErrorResponse error) {
                                    LoadingFragmentSingleton.get().dismiss();
                                    Toast.makeText(ProfileActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * Handles only the scanner result; a cancelled scan or a missing marketer_id extra does
     * nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == this.SCAN_MARKETER_QR_CODE) {
            if(resultCode == RESULT_OK) {
                if (data != null && data.getStringExtra("marketer_id") != null){
                    this.updateMarketer(data.getStringExtra("marketer_id"));
                }
            }
        }
    }

    /**
     * Update the marketer ID of the profile screen
     * @param marketerId
     */
    private void updateMarketer(String marketerId) {
        // Sends only the marketer key and no image; on success the entry section is hidden so no
        // second marketer can be entered here.
        JSONObject userDataJson = new JSONObject();

        try {
            userDataJson.put("marketer", marketerId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The loader is dismissed in both callbacks below.
        LoadingFragmentSingleton.get().show(this.getSupportFragmentManager());
        UsersSingleton.get().updateCurrentUser(null, userDataJson, new ActionsListener() {
            @Override
            public void onSuccess() {
                LoadingFragmentSingleton.get().dismiss();
                marketerLayout.setVisibility(View.GONE);

                Toast.makeText(ProfileActivity.this,
                        "اطلاعات ذخیره شد",
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(ErrorResponse error) {
                LoadingFragmentSingleton.get().dismiss();
                Toast.makeText(ProfileActivity.this,
                        error.getMessage(),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Resolves a content Uri to a file path through the MediaStore DATA column. A null cursor, a
     * missing column or an empty result throws inside the try and yields "", which decodeFile
     * cannot open, so decodeImage falls back to the stream.
     */
    private String getImagePathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } catch (Exception e) {
            return "";
        } finally {
            // Runs on every path, including after the return, so the cursor is always closed.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * The picked image: read from its file path, or, where the Uri has no DATA column (a camera
     * capture through a file provider, say), from the Uri itself. Null when neither decodes.
     */
    private Bitmap decodeImage(Uri uri) {
        Bitmap bitmap = BitmapFactory.decodeFile(getImagePathFromUri(this, uri));
        if (bitmap != null) return bitmap;
        // The stream is closed automatically; an unreadable Uri ends in an IOException and a null
        // result.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Passing the result to EasyPermissions makes it call onPermissionsGranted or
     * onPermissionsDenied with the same request code.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * perms lists what was granted for this request. Each branch checks the full set its action
     * needs, so a partial grant resumes nothing.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == 100) {
            if (perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) && perms.contains(Manifest.permission.READ_EXTERNAL_STORAGE) && perms.contains(Manifest.permission.CAMERA)) {
                startImagePicker("PROFILE");
            }
        } else if(requestCode == 200) {
            if (perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) && perms.contains(Manifest.permission.CAMERA) && perms.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                startImagePicker("ID_CARD");
            }
        } else if(requestCode == 300) {
            if(perms.contains(Manifest.permission.CAMERA)) {
                Intent intent = new Intent(this, QrScannerActivity.class);
                this.startActivityForResult(intent, this.SCAN_MARKETER_QR_CODE);
            }
        }
    }

    /**
     * Denial leaves the screen as it is; tapping the button again shows the explanation dialog
     * once more.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    /**
     * reqTag comes back unchanged in onImagesSelected to route the image. The file-provider
     * authority from resources lets the picker hand over camera captures.
     */
    private void startImagePicker(String reqTag) {
        BottomSheetImagePicker bottomSheetImagePicker = new BottomSheetImagePicker.Builder(getString(R.string.file_provider))
                .galleryButton(ButtonType.Button)
                .singleSelectTitle(R.string.pick_single)
                .requestTag(reqTag)
                .build();

        bottomSheetImagePicker.show(getSupportFragmentManager(), null);
    }

    @Override
    public void onImagesSelected(List<? extends Uri> uris, String tag) {
        // A null or unrecognised tag is ignored. With single selection only the first Uri is used.
        if (tag != null) {
            switch (tag) {
                case "PROFILE":
                    Bitmap bmp = decodeImage(uris.get(0));
                    // extractThumbnail centre-crops and scales to 512×512 and returns null for a
                    // null source, so a failed decode clears AVATAR_SELECTED.
                    Bitmap thumbImage = ThumbnailUtils.extractThumbnail(bmp, 512, 512);
                    avatar.setImageBitmap(thumbImage);
                    AVATAR_SELECTED = thumbImage != null;
                    break;
                case "ID_CARD":
                    Bitmap idCardBitmap = decodeImage(uris.get(0));
                    // The full-size bitmap is kept; it is compressed to a quality-30 JPEG only
                    // when the ID card is saved.
                    idCard.setImageBitmap(idCardBitmap);
                    ID_CARD_SELECTED = idCardBitmap != null;
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels pending requests under this tag through AppController once the activity is gone.
        AppController.getInstance().cancelPendingRequests("PROFILE_ACTIVITY_DESTROYED");
    }
}
