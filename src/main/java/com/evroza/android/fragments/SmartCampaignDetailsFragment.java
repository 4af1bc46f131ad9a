/*
 * Edits the smart part of a campaign through a form with a title, a description, a
 * product-or-services choice, contact and product fields, a grid of newly picked media and a grid
 * of files already on the server. The campaign and two listeners arrive through setArguments,
 * which fills any views already bound. onActivityCreated fills the form again after ButterKnife
 * binds the views in onViewCreated, so the form is populated whichever comes first. Picked media
 * is resolved to file paths through MediaStore and added to filesRecyclerAdapter. update()
 * validates the form, builds a JSON body and byte parts, and passes them to
 * UserCampaignsSingleton.updateSmart, reporting progress through campaignListener.
 */
package com.evroza.android.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.kroegerama.imgpicker.BottomSheetImagePicker;
import com.evroza.android.R;
import com.evroza.android.adapters.CCS2FilesRecyclerAdapter;
import com.evroza.android.adapters.CCS2UploadedFilesRecyclerAdapter;
import com.evroza.android.adapters.models.CCS2AdapterFile;
import com.evroza.android.fragment_singletons.LoadingFragmentSingleton;
import com.evroza.android.interfaces.ActionsListener;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Receives EasyPermissions results for the add-file request and BottomSheetImagePicker selections,
 * and both lead into the pending-files grid.
 */
public class SmartCampaignDetailsFragment extends Fragment implements
        EasyPermissions.PermissionCallbacks, BottomSheetImagePicker.OnImagesSelectedListener {

    /**
     * Stays null unless the arguments supply it, and the scroll callback checks it before each
     * use.
     */
    private ScrollStateListener scrollStateListener;

    private Unbinder unbinder;
    @BindView(R.id.scroller)
    NestedScrollView scrollView;

    @BindView(R.id.ccs2)
    View main;

    /**
     * Shows files picked in this session that are not uploaded yet; update() reads them back from
     * its adapter.
     */
    @BindView(R.id.files_recycler)
    RecyclerView files;
    @BindView(R.id.add_file)
    TextView addFile;
    @BindView(R.id.uploaded_files_layout)
    View uploadedFilesLayout;
    /**
     * Shows the campaign's files already on the server, each with a remove action.
     */
    @BindView(R.id.uploaded_files_recycler)
    RecyclerView uploadedFilesRecycler;

    private CCS2FilesRecyclerAdapter filesRecyclerAdapter;
    private CCS2UploadedFilesRecyclerAdapter uploadedFilesRecyclerAdapter;
    /**
     * PICK_MEDIA is matched in onActivityResult, and READ_IMAGES_CODE is passed to EasyPermissions
     * and checked again in onPermissionsGranted.
     */
    private int PICK_MEDIA = 1, READ_IMAGES_CODE = 100;

    @BindView(R.id.title)
    EditText title;
    @BindView(R.id.description)
    EditText description;

    @BindView(R.id.services_radio)
    RadioButton servicesRadio;
    /**
     * The checked state of this button alone decides whether update() sends a product body or a
     * service body.
     */
    @BindView(R.id.product_radio)
    RadioButton productRadio;

    @BindView(R.id.services_layout)
    View servicesView;
    @BindView(R.id.product_layout)
    View productView;

    @BindView(R.id.sms_number)
    EditText smsNumber;
    @BindView(R.id.phone_number)
    EditText phoneNumber;
    @BindView(R.id.telegram_link)
    EditText telegramLink;
    @BindView(R.id.instagram_link)
    EditText instaLink;
    @BindView(R.id.website_address)
    EditText websiteLink;

    @BindView(R.id.product_price)
    EditText productPrice;
    @BindView(R.id.product_discount)
    EditText productDiscount;
    @BindView(R.id.buy_button_text)
    EditText buyButtonText;
    @BindView(R.id.redirect_link)
    EditText redirectLink;

    /**
     * Set only from the arguments; update() calls it without a null check, so it must be supplied
     * before update() runs.
     */
    private CampaignListener campaignListener;
    /**
     * The campaign being edited; update() reads its id and its existing server files.
     */
    private Campaign campaign;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without attaching it, because the fragment manager adds the
        // returned view itself.
        return inflater.inflate(R.layout.fragment_smart_campaign_details, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must happen here, before onActivityCreated touches any bound view.
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        main.requestFocus();
        // With nested scrolling off, this scroller keeps its scrolls instead of passing them to a
        // scrolling parent.
        scrollView.setNestedScrollingEnabled(false);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if(scrollStateListener != null) {
                    // canScrollVertically(-1) is true while content can still move up, so any
                    // position below the top reports onScrolledDown. The listener is called on
                    // every scroll change, so it can receive the same state many times.
                    if (scrollView.canScrollVertically(-1)) {
                        scrollStateListener.onScrolledDown();
                    } else {
                        scrollStateListener.onReachedTop();
                    }
                }
            }
        });

        // The listener is attached before the default check below, so that check can show the
        // product layout and hide the website field.
        productRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    productView.setVisibility(View.VISIBLE);
                    websiteLink.setVisibility(View.GONE);
                } else {
                    productView.setVisibility(View.GONE);
                    websiteLink.setVisibility(View.VISIBLE);
                }
            }
        });
        // Product is the default choice; the campaign block further down can switch it to
        // services.
        productRadio.setChecked(true);

        filesRecyclerAdapter = new CCS2FilesRecyclerAdapter();
        // Both grids use two columns.
        files.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        uploadedFilesRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        files.setAdapter(filesRecyclerAdapter);
        addFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hasPermissions is true only when all three are granted. Otherwise the request's
                // result comes back through onRequestPermissionsResult into onPermissionsGranted.
                String[] requiredPermissions = {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                };

                if(EasyPermissions.hasPermissions(requireActivity(), requiredPermissions)) {
                    startImagePicker();
                } else {
                    EasyPermissions.requestPermissions(SmartCampaignDetailsFragment.this,
                            "لطفا دسترسی های لازم را به پوستر بدهید", READ_IMAGES_CODE,
                            requiredPermissions);
                }
            }
        });

        // The uploaded section is hidden unless the campaign below has a files list.
        uploadedFilesLayout.setVisibility(View.GONE);

        // This repeats the filling done in setArguments for the case where the campaign arrived
        // before the views were bound.
        if(campaign != null && campaign.getSmart() != null) {
            title.setText(campaign.getSmart().getTitle());
            description.setText(campaign.getSmart().getDescription());
            // Both radios are set explicitly, and only the branch matching isProduct is filled;
            // the other group keeps whatever its fields held.
            productRadio.setChecked(campaign.getSmart().isProduct());
            servicesRadio.setChecked(!campaign.getSmart().isProduct());
            if(campaign.getSmart().isProduct()) {
                if(campaign.getSmart().getProduct() != null) {
                    productPrice.setText(String.valueOf(campaign.getSmart().getProduct().getTotalPrice()));
                    productDiscount.setText(String.valueOf(campaign.getSmart().getProduct().getDiscount()));
                    buyButtonText.setText(campaign.getSmart().getProduct().getButtonText());
                    redirectLink.setText(campaign.getSmart().getProduct().getRedirectLink());
                }
            } else {
                if(campaign.getSmart().getDefault() != null && campaign.getSmart().getDefault().getContact() != null) {
                    telegramLink.setText(campaign.getSmart().getDefault().getContact().getTelegram());
                    phoneNumber.setText(campaign.getSmart().getDefault().getContact().getTel());
                    smsNumber.setText(campaign.getSmart().getDefault().getContact().getSms());
                    websiteLink.setText(campaign.getSmart().getDefault().getContact().getWebsite());
                    instaLink.setText(campaign.getSmart().getDefault().getContact().getInstagram());
                }
            }

            // Any non-null files list, even an empty one, shows the uploaded section.
            if(campaign.getSmart().getFiles() != null) {
                uploadedFilesLayout.setVisibility(View.VISIBLE);
                uploadedFilesRecyclerAdapter = new CCS2UploadedFilesRecyclerAdapter(
                        campaign.getSmart().getFiles(), new CCS2UploadedFilesRecyclerAdapter.OnRemoveFile() {
                    @Override
                    public void onFileRemovalRequested(int position, String fileId) {
                        // The loading dialog is shown on the child fragment manager and dismissed
                        // on both outcomes. The position captured when removal was requested is
                        // the one removed on success.
                        LoadingFragmentSingleton.get().show(getChildFragmentManager());
                        UserCampaignsSingleton.get().removeSmartCampaignFileById(campaign.getId(), fileId, new ActionsListener() {
                            @Override
                            public void onSuccess() {
                                LoadingFragmentSingleton.get().dismiss();
                                uploadedFilesRecyclerAdapter.removeFileAt(position);
                            }

                            @Override
                            public void onError(ErrorResponse error) {
                                LoadingFragmentSingleton.get().dismiss();
                                Toast.makeText(requireActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
                uploadedFilesRecycler.setAdapter(uploadedFilesRecyclerAdapter);
                // Pending picks are cleared, so the new grid holds only files picked after this
                // campaign was shown.
                filesRecyclerAdapter.clear();
            } else {
                uploadedFilesLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Each key is read only when it is present, so a call that omits a key keeps the earlier
     * value. Views may still be unbound here, which is why every view access is null-checked; when
     * they are unbound, onActivityCreated fills them later.
     */
    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        if(args != null) {
            if(args.getParcelable("scroll_state_listener") != null) {
                scrollStateListener = args.getParcelable("scroll_state_listener");
            }
            if(args.getParcelable("campaign_listener") != null) {
                campaignListener = args.getParcelable("campaign_listener");
            }
            if(args.getSerializable("campaign") != null) {
                campaign = (Campaign) args.getSerializable("campaign");
                // The section is hidden first, so it stays hidden unless the files check below
                // shows it.
                if(uploadedFilesLayout != null) {
                    uploadedFilesLayout.setVisibility(View.GONE);
                }

                if(campaign != null && campaign.getSmart() != null) {
                    if(title != null) {
                        title.setText(campaign.getSmart().getTitle());
                    }
                    if(description != null) {
                        description.setText(campaign.getSmart().getDescription());
                    }
                    // The radio state and both field groups are filled only when productRadio is
                    // bound, so nothing in this group is written before binding.
                    if(productRadio != null) {
                        productRadio.setChecked(campaign.getSmart().isProduct());
                        if(servicesRadio != null) {
                            servicesRadio.setChecked(!campaign.getSmart().isProduct());
                        }
                        if(campaign.getSmart().isProduct()) {
                            if(campaign.getSmart().getProduct() != null) {
                                if(productPrice != null) {
                                    productPrice.setText(String.valueOf(campaign.getSmart().getProduct().getTotalPrice()));
                                }
                                if(productDiscount != null) {
                                    productDiscount.setText(String.valueOf(campaign.getSmart().getProduct().getDiscount()));
                                }
                                if(buyButtonText != null) {
                                    buyButtonText.setText(campaign.getSmart().getProduct().getButtonText());
                                }
                                if(redirectLink != null) {
                                    redirectLink.setText(campaign.getSmart().getProduct().getRedirectLink());
                                }
                            }
                        } else {
                            if(campaign.getSmart().getDefault() != null && campaign.getSmart().getDefault().getContact() != null) {
                                if(telegramLink != null) {
                                    telegramLink.setText(campaign.getSmart().getDefault().getContact().getTelegram());
                                }
                                if(phoneNumber != null) {
                                    phoneNumber.setText(campaign.getSmart().getDefault().getContact().getTel());
                                }
                                if(smsNumber != null) {
                                    smsNumber.setText(campaign.getSmart().getDefault().getContact().getSms());
                                }
                                if(websiteLink != null) {
                                    websiteLink.setText(campaign.getSmart().getDefault().getContact().getWebsite());
                                }
                                if(instaLink != null) {
                                    instaLink.setText(campaign.getSmart().getDefault().getContact().getInstagram());
                                }
                            }
                        }
                    }

                    if (campaign.getSmart().getFiles() != null) {
                        if(uploadedFilesLayout != null) {
                            uploadedFilesLayout.setVisibility(View.VISIBLE);
                        }
                        // The adapter is rebuilt around the new campaign's files only when the
                        // recycler is bound; otherwise onActivityCreated builds it.
                        if(uploadedFilesRecycler != null) {
                            uploadedFilesRecyclerAdapter = new CCS2UploadedFilesRecyclerAdapter(
                                    campaign.getSmart().getFiles(), new CCS2UploadedFilesRecyclerAdapter.OnRemoveFile() {
                                @Override
                                public void onFileRemovalRequested(int position, String fileId) {
                                    LoadingFragmentSingleton.get().show(getChildFragmentManager());
                                    UserCampaignsSingleton.get().removeSmartCampaignFileById(campaign.getId(), fileId, new ActionsListener() {
                                        @Override
                                        public void onSuccess() {
                                            LoadingFragmentSingleton.get().dismiss();
                                            uploadedFilesRecyclerAdapter.removeFileAt(position);
                                        }

                                        @Override
                                        public void onError(ErrorResponse error) {
                                            LoadingFragmentSingleton.get().dismiss();
                                            Toast.makeText(requireActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                }
                            });
                            uploadedFilesRecycler.setAdapter(uploadedFilesRecyclerAdapter);
                        }
                        // filesRecyclerAdapter is null until onActivityCreated creates it, so
                        // clearing is skipped before then.
                        if(filesRecyclerAdapter != null) {
                            filesRecyclerAdapter.clear();
                        }
                    } else {
                        if(uploadedFilesLayout != null) {
                            uploadedFilesLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful PICK_MEDIA result that carries data is handled; everything else is
        // ignored.
        if (requestCode == PICK_MEDIA && resultCode == Activity.RESULT_OK && data != null) {
            if (data.getData() != null && getActivity() != null) {
                CCS2AdapterFile newFile;
                // A URI whose content type the resolver cannot report gives null and is skipped
                // without adding anything.
                String mimeType = getActivity().getContentResolver().getType(data.getData());
                if(mimeType != null) {
                    // Only types beginning with "video" use the video lookup; every other type,
                    // not just images, goes through the image column.
                    if (mimeType.startsWith("video")) {
                        newFile = new CCS2AdapterFile(getActivity(), getVideoPathFromUri(getActivity(), data.getData()), mimeType);
                    } else {
                        newFile = new CCS2AdapterFile(getActivity(), getImagePathFromUri(getActivity(), data.getData()), mimeType);
                    }
                    filesRecyclerAdapter.addFile(newFile);
                }
            }
        }
    }

    /**
     * Reads the MediaStore image DATA column for the URI. Any exception, such as a null cursor, a
     * missing column or an empty result, is logged, and "" is returned. The cursor is closed in
     * finally on every path.
     */
    private String getImagePathFromUri(Context context, Uri contentImageUri) {
        Cursor cursor = null;
        String selectedImagePath = "";
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentImageUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            selectedImagePath = cursor.getString(column_index);
        } catch (Exception e) {
            Log.e(AppController.TAG, "getRealPathFromURI Exception : " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return selectedImagePath;
    }

    /**
     * Works like getImagePathFromUri, but reads the video DATA column, and failures log the same
     * message.
     */
    private String getVideoPathFromUri(Context context, Uri contentVideoUri){
        Cursor cursor = null;
        String selectedVideoPath = "";
        try {
            String[] proj = {MediaStore.Video.Media.DATA};
            cursor = context.getContentResolver().query(contentVideoUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            cursor.moveToFirst();
            selectedVideoPath = cursor.getString(column_index);
        } catch (Exception e) {
            Log.e(AppController.TAG, "getRealPathFromURI Exception : " + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return selectedVideoPath;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions is what makes onPermissionsGranted and onPermissionsDenied
        // run.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, SmartCampaignDetailsFragment.this);
    }

    /**
     * Validates in a fixed order: at least one media file, then a non-empty title and description,
     * then a price that parses for products. Each failure shows a toast and returns before
     * campaignListener is called.
     */
    public void update() {
        ArrayList<CCS2AdapterFile> attachedFiles = filesRecyclerAdapter.getFiles();
        // With no pending picks, the campaign must already have files. For example, 0 picked and 2
        // on the server passes, while 0 picked and a null or empty server list stops here.
        if(attachedFiles.size() == 0 && (campaign.getSmart().getFiles() == null || campaign.getSmart().getFiles().size() == 0)) {
            Toast.makeText(getActivity(), "تصویر یا ویدیویی از محصول یا خدمات خود اضافه کنید", Toast.LENGTH_SHORT).show();
        } else {
            String title = this.title.getText().toString(),
                    description = this.description.getText().toString();
            boolean isProduct = this.productRadio.isChecked();
            // Text is not trimmed, so whitespace-only input counts as filled.
            if(!title.isEmpty() && !description.isEmpty()) {
                JSONObject campaignObject = new JSONObject();

                try {
                    campaignObject.put("title", title);
                    campaignObject.put("description", description);
                    campaignObject.put("is_product", isProduct);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A product body nests its contact under "product" without a website, matching the
                // hidden website field. A service body nests its contact under "_default" and
                // includes the website.
                if(isProduct) {
                    String productPrice = this.productPrice.getText().toString(),
                            productDiscount = this.productDiscount.getText().toString(),
                            buyButtonText = this.buyButtonText.getText().toString(),
                            redirectLink = this.redirectLink.getText().toString();

                    if(productPrice.isEmpty()) {
                        Toast.makeText(getActivity(), "لطفا فیلد های * دار را کامل کنید", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        try {
                            JSONObject product = new JSONObject();
                            // The price text must parse as an int, because Integer.valueOf is
                            // applied directly. For example, "120000" is sent as the number
                            // 120000. The discount on the next line follows the same rule; one
                            // that does not parse is refused like an empty price.
                            product.put("total_price", Integer.valueOf(productPrice));
                            // Optional product fields are added only when non-empty, so the server
                            // sees them absent rather than as "".
                            if(!productDiscount.isEmpty()) product.put("discount", Integer.valueOf(productDiscount));
                            if(!buyButtonText.isEmpty()) product.put("button_text", buyButtonText);
                            if(!redirectLink.isEmpty()) product.put("redirect_link", redirectLink);

                            String phoneNumber = this.phoneNumber.getText().toString(),
                                    smsNumber = this.smsNumber.getText().toString(),
                                    telegramLink = this.telegramLink.getText().toString(),
                                    instaLink = this.instaLink.getText().toString();

                            JSONObject productContact = new JSONObject();
                            // Contact values are sent even when empty, as "" strings.
                            productContact.put("tel", phoneNumber);
                            productContact.put("sms", smsNumber);
                            productContact.put("telegram", telegramLink);
                            productContact.put("instagram", instaLink);

                            product.putOpt("contact", productContact);

                            campaignObject.putOpt("product", product);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (NumberFormatException e) {
                            Toast.makeText(getActivity(), "لطفا فیلد های * دار را کامل کنید", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                } else {
                    String phoneNumber = this.phoneNumber.getText().toString(),
                            smsNumber = this.smsNumber.getText().toString(),
                            telegramLink = this.telegramLink.getText().toString(),
                            websiteLink = this.websiteLink.getText().toString(),
                            instaLink = this.instaLink.getText().toString();

                    JSONObject defaultService = new JSONObject();
                    JSONObject defaultContact = new JSONObject();
                    try {
                        defaultContact.put("tel", phoneNumber);
                        defaultContact.put("sms", smsNumber);
                        defaultContact.put("telegram", telegramLink);
                        defaultContact.put("instagram", instaLink);
                        defaultContact.put("website", websiteLink);

                        defaultService.putOpt("contact", defaultContact);

                        campaignObject.putOpt("_default", defaultService);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Each pending file becomes a DataPart named with the current time in
                // milliseconds. The compressed path is preferred over the original. A file with
                // neither path is skipped, and so is one that fails to read, after printing the
                // IOException.
                ArrayList<DataPart> files = new ArrayList<>();
                for(int i=0; i<attachedFiles.size(); i++) {
                    CCS2AdapterFile file = attachedFiles.get(i);
                    if(file.getCompressedFilePath() != null) {
                        try {
                            files.add(new DataPart(String.valueOf((new Date()).getTime()), FileUtils.readFileToByteArray(new File(file.getCompressedFilePath())), file.getMimetype()));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if(file.getFilepath() != null) {
                        try {
                            files.add(new DataPart(String.valueOf((new Date()).getTime()), FileUtils.readFileToByteArray(new File(file.getFilepath())), file.getMimetype()));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // onCampaignUpdateTriggered fires before the request starts. Afterwards,
                // onCampaignUpdated or onCampaignUpdateFailed reports the singleton's result.
                campaignListener.onCampaignUpdateTriggered();
                UserCampaignsSingleton.get().updateSmart(campaign.getId(), campaignObject, files, new ObjectListener<Campaign>() {
                    @Override
                    public void onAvailable(Campaign campaign) {
                        campaignListener.onCampaignUpdated(campaign);
                    }

                    @Override
                    public void onError(ErrorResponse error) {
                        campaignListener.onCampaignUpdateFailed(error);
                    }
                });
            } else Toast.makeText(getActivity(), "لطفا فیلد های * دار را کامل کنید", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // The picker opens only when the granted list holds all three permissions; a partial grant
        // does nothing.
        if (requestCode == READ_IMAGES_CODE && perms.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) && perms.contains(Manifest.permission.READ_EXTERNAL_STORAGE) && perms.contains(Manifest.permission.CAMERA)) {
            startImagePicker();
        }
    }

    @Override
    public void onDestroyView() {
        // Child views are detached from the root before unbinding.
        if (getView() instanceof ViewGroup) {
            ((ViewGroup) getView()).removeAllViews();
        }
        // After unbinding, the bound fields are null again, so a later setArguments call skips the
        // views through its null checks.
        unbinder.unbind();
        super.onDestroyView();
    }

    private void startImagePicker() {
        // The builder gets the file provider authority string and allows between 1 and 10
        // selections. Results return through onImagesSelected with the tag "multi".
        new BottomSheetImagePicker.Builder(getString(R.string.file_provider))
                .multiSelect(1, 10)
                .multiSelectTitles(
                        R.plurals.pick_multi,
                        R.plurals.pick_multi_more,
                        R.string.pick_multi_limit
                )
                .requestTag("multi")
                .show(getChildFragmentManager(), "");
    }

    @Override
    public void onImagesSelected(List<? extends Uri> uris, String tag) {
        for(int i=0; i<uris.size(); i++) {
            CCS2AdapterFile newFile;
            Uri uri = uris.get(i);
            String mimeType = requireActivity().getContentResolver().getType(uri);
            if(mimeType != null) {
                if (mimeType.startsWith("video")) {
                    newFile = new CCS2AdapterFile(getActivity(), getVideoPathFromUri(getActivity(), uri), mimeType);
                } else {
                    newFile = new CCS2AdapterFile(getActivity(), getImagePathFromUri(getActivity(), uri), mimeType);
                }
                filesRecyclerAdapter.addFile(newFile);
            }
        }
    }

    /**
     * A denial does nothing, so tapping add-file again asks for the permissions again.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {}
}
