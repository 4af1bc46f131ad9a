/*
 * Edits a campaign's banner. Listeners and the campaign come in through setArguments. On resume it
 * fills four text fields from the banner's action and arms an upload button that checks storage
 * and camera permissions, opens a single-image picker, then compresses the chosen image and
 * uploads it. update() validates the text fields and sends them, reporting through
 * campaignListener. ButterKnife binds the views in onViewCreated and unbinds them in
 * onDestroyView, and the campaign field is shared state that a successful image upload replaces.
 */
package com.evroza.android.fragments;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.kroegerama.imgpicker.BottomSheetImagePicker;
import com.evroza.android.R;
import com.evroza.android.adapters.models.CCS2AdapterFile;
import com.evroza.android.fragment_singletons.LoadingFragmentSingleton;
import com.evroza.android.interfaces.CampaignListener;
import com.evroza.android.interfaces.ObjectListener;
import com.evroza.android.interfaces.ScrollStateListener;
import com.evroza.android.models.Campaign;
import com.evroza.android.models.ErrorResponse;
import com.evroza.android.singletons.UserCampaignsSingleton;
import com.evroza.android.utils.AppController;
import com.evroza.android.utils.models.DataPart;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class BannerCampaignDetailsFragment extends Fragment implements EasyPermissions.PermissionCallbacks, BottomSheetImagePicker.OnImagesSelectedListener {
    /**
     * Set only from the arguments bundle, so it stays null when no listener was supplied; the
     * scroll callback checks for that and then reports nothing.
     */
    private ScrollStateListener scrollStateListener;
    private CampaignListener campaignListener;

    private Unbinder unbinder;

    @BindView(R.id.title)
    EditText title;
    @BindView(R.id.description)
    EditText description;
    @BindView(R.id.action_button_text)
    EditText buttonText;
    @BindView(R.id.redirect_link)
    EditText link;
    @BindView(R.id.upload)
    Button upload;
    @BindView(R.id.scroller)
    NestedScrollView scrollView;
    @BindView(R.id.ccs2)
    View main;

    /**
     * Read from the "campaign" argument and replaced by the server's copy after an image upload
     * succeeds; onResume does nothing while it or its banner is null.
     */
    private Campaign campaign;


    public BannerCampaignDetailsFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_banner_campaign_details, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must run before any bound field is read, and the returned Unbinder is released
        // in onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        main.requestFocus();
        scrollView.setNestedScrollingEnabled(false);
        // canScrollVertically(-1) is true while the content can still move up, meaning the view is
        // below its top. Each scroll change therefore reports either scrolled-down or reached-top.
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (nestedScrollView, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if (scrollStateListener != null)
                if (scrollView.canScrollVertically(-1))
                    scrollStateListener.onScrolledDown();
                else
                    scrollStateListener.onReachedTop();
        });
    }

    /**
     * Listeners and the campaign are read as soon as the bundle is set. A key that is missing or
     * holds null leaves the matching field unchanged.
     */
    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        if (args != null) {
            if (args.getParcelable("scroll_state_listener") != null)
                scrollStateListener = args.getParcelable("scroll_state_listener");
            if (args.getParcelable("campaign_listener") != null)
                campaignListener = args.getParcelable("campaign_listener");
            if (args.getSerializable("campaign") != null)
                campaign = (Campaign) args.getSerializable("campaign");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on each resume, so the fields are set again from the banner's action every time.
        // The upload button gets a click listener only when the campaign has a banner.
        if (campaign != null && campaign.getBanner() != null) {
            if (campaign.getBanner().getAction() != null) {
                if (title != null)
                    title.setText(campaign.getBanner().getAction().getTitle());
                if (description != null)
                    description.setText(campaign.getBanner().getAction().getDescription());
                if (buttonText != null)
                    buttonText.setText(campaign.getBanner().getAction().getButtonText());
                if (link != null)
                    link.setText(campaign.getBanner().getAction().getLink());
            }
            // With an image already present, the button shows the same text as after a successful
            // upload; otherwise it keeps its layout text.
            if (campaign.getBanner().getImage() != null) {
                upload.setText("تصویر بنر آپلود شده است. تغییر تصویر");
            }
            upload.setOnClickListener(view -> {
                String[] perms = {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                };
                // With all three permissions already held, the picker opens at once. Otherwise
                // EasyPermissions asks with request code 500, and onPermissionsGranted opens the
                // picker when that code comes back.
                if (EasyPermissions.hasPermissions(requireActivity(), perms)) {
                    startImagePicker();
                } else {
                    EasyPermissions.requestPermissions(this, "لطفا دسترسی های لازم را به پوستر بدهید", 500, perms);
                }
            });
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // All three permissions must appear in the granted list. A partial grant opens nothing,
        // and onPermissionsDenied takes no action.
        if (requestCode == 500 && perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) && perms.contains(Manifest.permission.READ_EXTERNAL_STORAGE) && perms.contains(Manifest.permission.CAMERA))
            startImagePicker();
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
    }

    /**
     * Queries the content resolver for the MediaStore DATA column of the uri and returns the first
     * row's value. A null cursor, a missing column or an absent row raises an exception that is
     * logged and yields an empty string, and the cursor is closed in every case.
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
            Log.e(AppController.TAG, "getRealPathFromURI Exception : " + e.toString());
            return "";
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * The builder takes the file provider authority from a string resource and shows a
     * single-select sheet tagged "single" in the child fragment manager; the choice comes back
     * through onImagesSelected, which this fragment implements.
     */
    private void startImagePicker() {
        new BottomSheetImagePicker.Builder(getString(R.string.file_provider))
                .singleSelectTitle(R.string.choose_your_banner)
                .requestTag("single")
                .show(getChildFragmentManager(), "");
    }

    @Override
    public void onImagesSelected(List<? extends Uri> uris, String tag) {
        // Each uri is handled on its own. Those with no resolvable MIME type, or one not starting
        // with "image", are skipped, and each remaining image starts its own compression and
        // upload.
        for (int i = 0; i < uris.size(); i++) {
            Uri uri = uris.get(i);
            String mimetype = requireActivity().getContentResolver().getType(uri);
            if (mimetype != null) {
                if (mimetype.startsWith("image")) {
                    // The path comes from the MediaStore lookup, so a failed lookup hands an empty
                    // string to the file.
                    CCS2AdapterFile file = new CCS2AdapterFile(getActivity(), getImagePathFromUri(getActivity(), uri), mimetype);
                    // The upload starts only in onCompleted; the progress and failure callbacks do
                    // nothing.
                    file.compress(new CCS2AdapterFile.OnProgressListener() {
                        @Override
                        public void onProgressed(float progress) {

                        }

                        @Override
                        public void onCompleted() {
                            DataPart filePart = new DataPart();
                            // Prefers the compressed file and falls back to the original path;
                            // when both are null, filePart stays the empty DataPart built above
                            // and is still sent.
                            if (file.getCompressedFilePath() != null)
                                try {
                                    // The part name is the current epoch time in milliseconds, as
                                    // a decimal string. A read failure ends here with no upload,
                                    // and the button says so as a failed upload does.
                                    filePart = new DataPart(String.valueOf(new Date().getTime()), FileUtils.readFileToByteArray(new File(file.getCompressedFilePath())), file.getMimetype());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    upload.setText("تصویر بنر آپلود نشد. تلاش دوباره");
                                    return;
                                }
                            else if (file.getFilepath() != null)
                                try {
                                    filePart = new DataPart(String.valueOf(new Date().getTime()), FileUtils.readFileToByteArray(new File(file.getFilepath())), file.getMimetype());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    upload.setText("تصویر بنر آپلود نشد. تلاش دوباره");
                                    return;
                                }
                            // The loading dialog appears only after the bytes were read, and both
                            // upload callbacks dismiss it while the view is there (after that the
                            // dialog went with this fragment's child fragments).
                            LoadingFragmentSingleton.get().show(getChildFragmentManager());
                            // filePart is reassigned above, so the anonymous listener needs this
                            // final copy to capture it.
                            DataPart finalFilePart = filePart;
                            UserCampaignsSingleton.get().updateBannerImage(campaign.getId(), finalFilePart, new ObjectListener<Campaign>() {
                                @Override
                                public void onAvailable(Campaign updatedCampaign) {
                                    // After onDestroyView the bound views are null, so the
                                    // callback stops here rather than touching them.
                                    if (getView() == null) return;
                                    LoadingFragmentSingleton.get().dismiss();
                                    // Keeping the server's copy lets update() see the new image on
                                    // its banner check.
                                    campaign = updatedCampaign;
                                    upload.setText("تصویر بنر آپلود شده است. تغییر تصویر");
                                }

                                @Override
                                public void onError(ErrorResponse error) {
                                    if (getView() == null) return;
                                    LoadingFragmentSingleton.get().dismiss();
                                    upload.setText("تصویر بنر آپلود نشد. تلاش دوباره");
                                    Toast.makeText(requireActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void onFailed() {

                        }
                    });
                }
            }
        }
    }

    /**
     * Requires the campaign to already have a banner with an image, and requires a non-blank
     * title and description after trimming. Button text and link are sent only when not blank.
     * The result goes to campaignListener, which must be set.
     */
    public void update() {
        if (campaign.getBanner() == null || campaign.getBanner().getImage() == null) {
            Toast.makeText(requireActivity(), "لطف یک تصویر بنر آپلود کنید!", Toast.LENGTH_SHORT).show();
            return;
        }
        String finalTitle = title.getText().toString().trim(), finalDescription = description.getText().toString().trim();
        if (!finalTitle.isEmpty()  && !finalDescription.isEmpty()) {
            JSONObject body = new JSONObject();
            try {
                body.put("title", finalTitle);
                body.put("description", finalDescription);
                if (!buttonText.getText().toString().trim().equals(""))
                    body.put("button_text", buttonText.getText().toString().trim());
                if (!link.getText().toString().trim().equals(""))
                    body.put("link", link.getText().toString().trim());
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            Log.e("body", body.toString());
            // The listener learns the update started before the request goes out, then hears
            // success or failure from the request's callback.
            campaignListener.onCampaignUpdateTriggered();
            UserCampaignsSingleton.get().updateBannerAction(campaign.getId(), body, new ObjectListener<Campaign>() {
                @Override
                public void onAvailable(Campaign campaign) {
                    campaignListener.onCampaignUpdated(campaign);
                }

                @Override
                public void onError(ErrorResponse response) {
                    campaignListener.onCampaignUpdateFailed(response);
                }
            });
        } else
            Toast.makeText(getActivity(), "لطفا فیلد های * دار را کامل کنید", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroyView() {
        // Child views are removed before unbinding; unbind then sets every bound field to null.
        if (getView() instanceof ViewGroup)
            ((ViewGroup) getView()).removeAllViews();
        // Unbinding a second time throws IllegalStateException, so this must run exactly once for
        // each bind in onViewCreated.
        unbinder.unbind();
        super.onDestroyView();
    }
}
