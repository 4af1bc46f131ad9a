/*
 * Shows a bottom drawer where the user enters a mobile number and picks a top-up amount, then
 * sends both to SecondaryServicesSingleton.topUp. The amount is held in selectedAmount, which the
 * carousel's page listener updates. The phone field's text watcher and the buy button both use
 * recognizeOperator: the watcher to show an operator icon, the button to reject numbers it cannot
 * classify. A loading overlay from LoadingFragmentSingleton covers the request, and either
 * callback dismisses it while the view still exists.
 */
package com.evroza.android.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.github.heyalex.bottomdrawer.BottomDrawerDialog;
import com.github.heyalex.bottomdrawer.BottomDrawerFragment;
import com.evroza.android.R;
import com.evroza.android.fragment_singletons.LoadingFragmentSingleton;
import com.evroza.android.interfaces.ActionsListener;
import com.evroza.android.models.ErrorResponse;
import com.evroza.android.singletons.SecondaryServicesSingleton;

import in.goodiebag.carouselpicker.CarouselPicker;

import java.util.ArrayList;
import java.util.List;

public class TopUpBottomDrawerFragment extends BottomDrawerFragment {

    /**
     * Set in onViewCreated and used in onDestroyView to clear the bound fields.
     */
    private Unbinder unbinder;
    @BindView(R.id.phone)
    EditText phone;
    @BindView(R.id.operator)
    ImageView operator;
    @BindView(R.id.buy)
    Button buy;
    @BindView(R.id.amounts)
    CarouselPicker amounts;
    /**
     * Starts at the value for carousel page 0, because the page listener fires only when the
     * selection changes, so an untouched carousel keeps 1000.
     */
    private int selectedAmount = 1000;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bottom_drawer_fragment_top_up, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        List<CarouselPicker.PickerItem> textItems = new ArrayList<>();
        // The order of these items fixes the page index that onPageSelected maps to an amount, so
        // reordering them means changing the switch too.
        textItems.add(new CarouselPicker.DrawableItem(R.drawable.ic_1000_toman));
        textItems.add(new CarouselPicker.DrawableItem(R.drawable.ic_2000_toman));
        textItems.add(new CarouselPicker.DrawableItem(R.drawable.ic_5000_toman));
        textItems.add(new CarouselPicker.DrawableItem(R.drawable.ic_10000_toman));
        textItems.add(new CarouselPicker.DrawableItem(R.drawable.ic_20000_toman));
        CarouselPicker.CarouselViewAdapter textAdapter = new CarouselPicker.CarouselViewAdapter(getActivity(), textItems, 0);
        amounts.setAdapter(textAdapter);
        amounts.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions follow the order of textItems; for example, position 2 is the third
                // drawable and gives 5000, and any unexpected position falls back to 1000.
                switch (position) {
                    case 0:
                        selectedAmount = 1000;
                        break;
                    case 1:
                        selectedAmount = 2000;
                        break;
                    case 2:
                        selectedAmount = 5000;
                        break;
                    case 3:
                        selectedAmount = 10000;
                        break;
                    case 4:
                        selectedAmount = 20000;
                        break;
                    default:
                        selectedAmount = 1000;
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String phoneNumber = phone.getText().toString();
                // recognizeOperator reads characters 1 to 3, so at least four characters are
                // needed before the prefix is checked; shorter input resets the icon to the grey
                // drawable and hides it.
                if (phoneNumber.length() >= 4) {
                    String recognizedOperator = recognizeOperator(phoneNumber);
                    if (recognizedOperator.equals("MCI"))
                        operator.setImageDrawable(getResources().getDrawable(R.drawable.mci));
                    else if (recognizedOperator.equals("MTN"))
                        operator.setImageDrawable(getResources().getDrawable(R.drawable.irancell));
                    else if (recognizedOperator.equals("RTL"))
                        operator.setImageDrawable(getResources().getDrawable(R.drawable.rightel));
                    // A WRONG prefix keeps the previous image but hides it; any recognized code
                    // shows the image just set above.
                    if (recognizedOperator.equals("WRONG")) {
                        operator.setVisibility(View.GONE);
                    } else {
                        operator.setVisibility(View.VISIBLE);
                    }
                } else {
                    operator.setImageDrawable(getResources().getDrawable(R.drawable.irancell_grey));
                    operator.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        buy.setOnClickListener(v -> {
            Log.e("amun", String.valueOf(selectedAmount));
            String phoneNumber = phone.getText().toString();
            // Checks run in order: exactly 11 characters first, then a recognized prefix. Each
            // failing case shows a toast and sends nothing.
            if (phoneNumber.length() != 11)
                Toast.makeText(getActivity(), "شماره تلفن باید 11 رقمی باشد!", Toast.LENGTH_SHORT).show();
            else if (recognizeOperator(phoneNumber).equals("WRONG")) {
                Toast.makeText(getActivity(), "شماره تلفن وارد شده صحیح نیست!", Toast.LENGTH_SHORT).show();
            } else {
                // The overlay is shown on the child fragment manager before the request and is
                // dismissed by whichever callback runs.
                LoadingFragmentSingleton.get().show(getChildFragmentManager());
                // selectedAmount is read at click time, so the amount sent is the carousel page
                // selected when buy was pressed.
                SecondaryServicesSingleton.get().topUp(phoneNumber, selectedAmount, new ActionsListener() {
                    @Override
                    public void onSuccess() {
                        // If the view has been destroyed since the click, the callback does
                        // nothing, so no toast or dismissal happens on a fragment without UI.
                        if (getView() == null) return;
                        LoadingFragmentSingleton.get().dismiss();
                        Toast.makeText(getActivity(), "شارژ سیمکارت با موفقیت انجام شد.", Toast.LENGTH_SHORT).show();
                        // Success closes the drawer, and dismissAllowingStateLoss permits this
                        // even after the host's state has been saved; on error the drawer stays
                        // open and shows the server message instead.
                        dismissAllowingStateLoss();
                    }

                    @Override
                    public void onError(ErrorResponse error) {
                        if (getView() == null) return;
                        LoadingFragmentSingleton.get().dismiss();
                        Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the field fires the text watcher with empty text, which hides the operator icon
        // on each resume.
        phone.setText("");
    }

    // Maps the three digits after the leading 0 to a mobile operator code
    private String recognizeOperator(String phoneNumber) {
        // Callers pass at least four characters, and parseInt throws NumberFormatException if
        // characters 1 to 3 are not digits. Example: 09351234567 gives prefix 935, which falls in
        // 935 to 939 and returns MTN.
        int prefix = Integer.parseInt(phoneNumber.substring(1, 4));
        if (prefix >= 910 && prefix <= 919) {
            return "MCI";
        } else if (prefix >= 901 && prefix <= 905) {
            return "MTN";
        } else if (prefix >= 990 && prefix <= 992) {
            return "MCI";
        } else if (prefix == 930 || prefix == 933 || (prefix >= 935 && prefix <= 939)) {
            return "MTN";
        } else if (prefix >= 920 && prefix <= 922) {
            return "RTL";
        } else {
            return "WRONG";
        }
    }

    @Override
    public BottomDrawerDialog configureBottomDrawer() {
        // Builds the drawer dialog with the SelectProvinceBottomDrawer style.
        BottomDrawerDialog.Builder builder = new BottomDrawerDialog.Builder(getActivity());
        builder.setTheme(R.style.SelectProvinceBottomDrawer);
        return builder.build();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        // Removes the child views from the root before the bindings are cleared and the base class
        // destroys the view.
        if (getView() instanceof ViewGroup)
            ((ViewGroup) getView()).removeAllViews();
        unbinder.unbind();
        super.onDestroyView();
    }
}
