/* Stand-in for the bottomsheet-imagepicker library (com.kroegerama:bottomsheet-imagepicker, not served by
 * any registry), written from this app's callers. The device's gallery and camera are not reached: the
 * sheet shows its title and keeps its settings (in its arguments), and a test hands over the "picked"
 * images with deliver(List<Uri>). */
package com.kroegerama.imgpicker;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

public class BottomSheetImagePicker extends AppCompatDialogFragment {

    /** Argument keys holding the Builder's settings. */
    public static final String KEY_PROVIDER = "provider", KEY_TAG = "requestTag", KEY_MULTI = "multiSelect",
            KEY_MIN = "multiSelectMin", KEY_MAX = "multiSelectMax", KEY_GALLERY_BUTTON = "galleryButton",
            KEY_SINGLE_TITLE = "singleSelectTitle", KEY_MULTI_TITLE = "multiSelectTitle",
            KEY_MULTI_TITLE_MORE = "multiSelectTitleMore", KEY_MULTI_TITLE_LIMIT = "multiSelectTitleLimit";

    /** The picker on screen (the last one created and not yet destroyed). */
    private static BottomSheetImagePicker current;

    /** Receives the picked images; the host is the picker's parent fragment or else its activity. */
    public interface OnImagesSelectedListener {
        void onImagesSelected(List<? extends Uri> uris, String tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = requireArguments();
        TextView title = new TextView(requireContext());
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        title.setPadding(padding, padding, padding, padding);
        if (args.getBoolean(KEY_MULTI)) {
            if (args.getInt(KEY_MULTI_TITLE) != 0)
                title.setText(getResources().getQuantityString(args.getInt(KEY_MULTI_TITLE), 0, 0));
        } else if (args.getInt(KEY_SINGLE_TITLE) != 0) {
            title.setText(args.getInt(KEY_SINGLE_TITLE));
        }
        return title;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (current == this)
            current = null;
    }

    /** The picker on screen, or null; for tests reading its settings. */
    public static BottomSheetImagePicker getCurrent() {
        return current;
    }

    /**
     * Test hook standing in for the user's pick: hands the images to the host of the picker on
     * screen with its request tag, then closes the picker.
     */
    public static void deliver(List<Uri> uris) {
        BottomSheetImagePicker picker = current;
        Object host = picker.getParentFragment() instanceof OnImagesSelectedListener
                ? picker.getParentFragment() : picker.getActivity();
        if (host instanceof OnImagesSelectedListener)
            ((OnImagesSelectedListener) host).onImagesSelected(uris, picker.requireArguments().getString(KEY_TAG));
        picker.dismiss();
    }

    public static class Builder {
        private final Bundle args = new Bundle();

        public Builder(String providerAuthority) {
            args.putString(KEY_PROVIDER, providerAuthority);
        }

        public Builder requestTag(String tag) {
            args.putString(KEY_TAG, tag);
            return this;
        }

        public Builder multiSelect(int min, int max) {
            args.putBoolean(KEY_MULTI, true);
            args.putInt(KEY_MIN, min);
            args.putInt(KEY_MAX, max);
            return this;
        }

        public Builder galleryButton(ButtonType type) {
            args.putString(KEY_GALLERY_BUTTON, type.name());
            return this;
        }

        public Builder singleSelectTitle(int titleRes) {
            args.putInt(KEY_SINGLE_TITLE, titleRes);
            return this;
        }

        public Builder multiSelectTitles(int titleCount, int titleNeedMore, int titleLimit) {
            args.putInt(KEY_MULTI_TITLE, titleCount);
            args.putInt(KEY_MULTI_TITLE_MORE, titleNeedMore);
            args.putInt(KEY_MULTI_TITLE_LIMIT, titleLimit);
            return this;
        }

        public BottomSheetImagePicker build() {
            BottomSheetImagePicker picker = new BottomSheetImagePicker();
            picker.setArguments(args);
            return picker;
        }

        public void show(FragmentManager fm, String tag) {
            build().show(fm, tag);
        }
    }
}
