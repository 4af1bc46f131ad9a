package com.evroza.android.activities;

import android.Manifest;
import android.animation.AnimatorInflater;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evroza.android.R;
import com.evroza.android.adapters.InviteFriendsContactsRecyclerAdapter;
import com.evroza.android.fragment_singletons.LoadingFragmentSingleton;
import com.evroza.android.interfaces.ArrayListListener;
import com.evroza.android.interfaces.ObjectListener;
import com.evroza.android.models.Contact;
import com.evroza.android.models.ErrorResponse;
import com.evroza.android.models.Invitation;
import com.evroza.android.models.User;
import com.evroza.android.singletons.InvitationsSingleton;
import com.evroza.android.singletons.UsersSingleton;
import com.evroza.android.views.NSidedProgressBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Lists phone contacts that are not yet app users. Picking one creates an invitation on the server
 * and then opens the SMS composer for that number.
 */
public class InviteFriendsActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback, EasyPermissions.PermissionCallbacks {

    @BindView(R.id.recycler)
    RecyclerView recycler;

    @BindView(R.id.nsv)
    NestedScrollView nsv;

    @BindView(R.id.loading)
    NSidedProgressBar loading;

    @BindView(R.id.score)
    TextView score;

    @BindView(R.id.back)
    ImageButton back;

    @BindView(R.id.header)
    View topbar;

    private InviteFriendsContactsRecyclerAdapter adapter;
    private ArrayList<Contact> contacts;

    private int REQUEST_READ_CONTACTS_PERMISSION = 100;

    private boolean isUpdating = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friends);

        ButterKnife.bind(this);

        // State list animators need API 21. Below that, the top bar is simply kept white.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            topbar.setStateListAnimator(AnimatorInflater.loadStateListAnimator(this,
                    R.animator.toolbar_elevation));

            nsv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // canScrollVertically(-1) is true once content has scrolled away from the top.
                    // The bar is then selected and white, and transparent again back at the top.
                    topbar.setSelected(v.canScrollVertically(-1));
                    topbar.setBackgroundColor(v.canScrollVertically(-1) ? getResources().getColor(android.R.color.white) :
                            getResources().getColor(android.R.color.transparent));
                }
            });
        } else {
            topbar.setBackgroundColor(getResources().getColor(android.R.color.white));
        }

        recycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new InviteFriendsContactsRecyclerAdapter();
        adapter.setListener(new InviteFriendsContactsRecyclerAdapter.ContactSelectListener() {
            @Override
            public void onSelect(String phone, int index) {
                LoadingFragmentSingleton.get().show(getSupportFragmentManager());
                // The row is removed and the SMS opened only after the server accepts the
                // invitation. The index is the row position at the time of the tap.
                InvitationsSingleton.get().createInvitation(phone, new ObjectListener<Invitation>() {
                    @Override
                    public void onAvailable(Invitation object) {
                        LoadingFragmentSingleton.get().dismiss();

                        adapter.removeItemAtPosition(index);

                        // ACTION_SENDTO with an "smsto:" URI opens a messaging app with the
                        // recipient filled in, and "sms_body" pre-fills the text.
                        Uri uri = Uri.parse("smsto:" + object.getPhone());
                        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                        intent.putExtra("sms_body", "اپلیکیشن پوستر رو نصب کن و با مشاهده تبلیغاتی که برات مفیده پول دربیار. اگه تا ۲۴ ساعت نصبش کنی هم تو امتیاز میگیری هم من... پس سریع نصبش کن." +
                                " لینک دانلود: \n https://play.google.com/store/apps/details?id=ir.posterapp.android");
                        startActivity(intent);
                    }

                    @Override
                    public void onError(ErrorResponse error) {
                        LoadingFragmentSingleton.get().dismiss();
                        Toast.makeText(InviteFriendsActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

            }

            @Override
            public void onFilterComplete() {
                loading.setVisibility(View.GONE);
                recycler.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFilterError() {
                loading.setVisibility(View.VISIBLE);
            }
        });
        recycler.setAdapter(adapter);

        back.setOnClickListener(view -> onBackPressed());

        update();

        UsersSingleton.get().getCurrentUser(new ObjectListener<User>() {
            @Override
            public void onAvailable(User object) {
                // A score of zero or less leaves the layout's default text in place.
                if (object.getClubScore() > 0)
                    score.setText(String.valueOf(object.getClubScore()));
            }

            @Override
            public void onError(ErrorResponse error) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The spinner shows and the list hides until the non-user contacts arrive.
     */
    private void update() {
        isUpdating = true;
        loading.setVisibility(View.VISIBLE);
        recycler.setVisibility(View.GONE);

        if (EasyPermissions.hasPermissions(this, Manifest.permission.READ_CONTACTS)) {
            // The contacts are read off the main thread, and afterUpdate receives the complete
            // list once the task has finished.
            new ContactsListAsync(this) {
                @Override
                protected void onPostExecute(ArrayList<Contact> contacts) {
                    afterUpdate(contacts);
                }
            }.execute();
            return;
        } else {

            // Without the permission, a dialog explains why it is needed. Confirming asks for it,
            // and the other button closes the activity.
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setMessage("برای دسترسی به مخاطبینی که پوستری نیستند لطفا اجازه خواندن لیست مخاطبینتان را به پوستر بدهید")
                    .setPositiveButton("تایید", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            EasyPermissions.requestPermissions(InviteFriendsActivity.this, "اجازه دسترسی به مخاطبین", REQUEST_READ_CONTACTS_PERMISSION, Manifest.permission.READ_CONTACTS);
                        }
                    })
                    .setNegativeButton("خروج", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            InviteFriendsActivity.this.finish();
                        }
                    })
                    .show();

            // The message and button views exist only after show(), so the font is applied here
            // rather than on the builder.
            TextView messageText = dialog.findViewById(android.R.id.message);
            Button button1 = dialog.findViewById(android.R.id.button1);
            Button button2 = dialog.findViewById(android.R.id.button2);

            Typeface font = ResourcesCompat.getFont(this, R.font.regular);
            messageText.setTypeface(font);
            button1.setTypeface(font);
            button2.setTypeface(font);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets EasyPermissions call onPermissionsGranted or onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    public static class ContactsListAsync extends AsyncTask<Void, Void, ArrayList<Contact>> {

        private static final String[] PROJECTION = {
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
        };

        /**
         * A weak reference keeps the background task from holding the activity alive.
         */
        private WeakReference<Context> context;

        public ContactsListAsync(Context context) {
            this.context = new WeakReference<>(context);
        }

        @Override
        protected ArrayList<Contact> doInBackground(Void... voids) {
            ContentResolver cr = context.get().getContentResolver();
            ArrayList<Contact> contacts = new ArrayList<>();

            // Phone.CONTENT_URI returns one row per number, so a contact with several numbers
            // yields several rows. Rows come sorted by display name.
            Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, PROJECTION, null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");

            if (cursor != null) {

                HashSet<String> phonesHashSet = new HashSet<>();

                try {

                    final int nameIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);

                    final int phoneNumberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);

                    while (cursor.moveToNext()) {
                        String name = cursor.getString(nameIndex);
                        // Normalises to the local form. For example, "+98 912 345 6789" becomes
                        // "+989123456789" and then "09123456789", which is 11 characters starting
                        // with "09" and is kept. Numbers still holding dashes or brackets fail the
                        // check below and are dropped.
                        String phone = cursor.getString(phoneNumberIndex).replace(" ", "").replace("+98", "0");

                        // keep each Iranian mobile number only once
                        if (!phonesHashSet.contains(phone) && phone.length() == 11 && phone.startsWith("09")) {
                            // Since rows are name-sorted, a number shared by several contacts
                            // keeps the alphabetically first name.
                            contacts.add(new Contact(name, phone));
                            phonesHashSet.add(phone);
                        }

                    }
                } finally {
                    cursor.close();
                }
            }

            // Returns an empty list when the query yields no cursor.
            return contacts;
        }
    }

    private void setAdapter(ArrayList<Contact> contacts) {
        adapter.updateItems(contacts);
        loading.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
    }

    private void afterUpdate(ArrayList<Contact> contacts) {

        // The server narrows the list to contacts who are not app users. On error the spinner
        // hides but the list stays hidden.
        InvitationsSingleton.get().getNonPosterContacts(contacts, new ArrayListListener<Contact>() {
            @Override
            public void onAvailable(ArrayList<Contact> objects) {
                InviteFriendsActivity.this.contacts = objects;
                setAdapter(InviteFriendsActivity.this.contacts);
                isUpdating = false;
                loading.setVisibility(View.GONE);
                recycler.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(ErrorResponse error) {
                loading.setVisibility(View.GONE);
                Toast.makeText(InviteFriendsActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Re-runs update so the contacts load as soon as access is granted.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        update();
    }

    /**
     * The permission is still missing here, so update shows the explanation dialog again.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        update();
    }


}
