package com.evroza.android.activities;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.core.content.res.ResourcesCompat;

import com.codemybrainsout.onboarder.AhoyOnboarderActivity;
import com.codemybrainsout.onboarder.AhoyOnboarderCard;
import com.evroza.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the introduction screens for first time users,
 * You can add more pages if required
 */
public class IntroductionActivity extends AhoyOnboarderActivity {

    /**
     * Styling and the finish-button label are set on the base onboarder before the cards are built
     * and handed over in setupCardInfo.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFont(ResourcesCompat.getFont(this, R.font.regular));
        setFinishButtonTitle("بزن بریم!");
        setColorBackground(R.color.colorPrimary);
        setupCardInfo();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Builds the five intro cards in the order they are added. All share a white background, black
     * title and dark grey description, so a new card should copy the same five setters to match.
     */
    private void setupCardInfo() {

        List<AhoyOnboarderCard> pages = new ArrayList<>();

        // kasb darAmad
        AhoyOnboarderCard page1 = new AhoyOnboarderCard("کسب درآمد", "کاربران پوستر در ازای مشاهده تبلیغات و آگهی های پیشنهادی، مبلغی را به عنوان کارمزد دریافت می کنند", R.drawable.ic_earn_money);
        page1.setBackgroundColor(R.color.white);
        page1.setTitleColor(R.color.black);
        page1.setDescriptionColor(R.color.colorGreyDark);
        // Sizes are given in dp and converted for this screen's density: 8 dp for titles, 6 dp for
        // descriptions.
        page1.setTitleTextSize(dpToPixels(8, this));
        page1.setDescriptionTextSize(dpToPixels(6, this));
        pages.add(page1);

        // tabligHaye smart
        AhoyOnboarderCard page2 = new AhoyOnboarderCard("تبلیغات با هوش مصنوعی", "ما کاربرانمان را میشناسیم و می دانیم به چه چیز هایی علاقه دارند! صرفا آگهی هایی را که برایتان مفید هستند را مشاهده می کنید", R.drawable.ic_chip);
        page2.setBackgroundColor(R.color.white);
        page2.setTitleColor(R.color.black);
        page2.setDescriptionColor(R.color.colorGreyDark);
        page2.setTitleTextSize(dpToPixels(8, this));
        page2.setDescriptionTextSize(dpToPixels(6, this));
        pages.add(page2);

        // tabligHaye bazdeh balaa
        AhoyOnboarderCard page3 = new AhoyOnboarderCard("تبلیغات با بازده بالا", "در پوستر، هر کسی که آگهی شما را می بیند، یکی از مشتریان بالقوه شماست. مخاطبان آگهی خود را به مشتریان خود محدود کنید", R.drawable.ic_site);
        page3.setBackgroundColor(R.color.white);
        page3.setTitleColor(R.color.black);
        page3.setDescriptionColor(R.color.colorGreyDark);
        page3.setTitleTextSize(dpToPixels(8, this));
        page3.setDescriptionTextSize(dpToPixels(6, this));
        pages.add(page3);

        // hadafGozari
        AhoyOnboarderCard page4 = new AhoyOnboarderCard("هدفگذاری دقیق مشتریان", "با بهره گیری از هدفمندی های متنوع، تبلیغاتتان را به جامعه هدف خود نمایش دهید", R.drawable.ic_user_2);
        page4.setBackgroundColor(R.color.white);
        page4.setTitleColor(R.color.black);
        page4.setDescriptionColor(R.color.colorGreyDark);
        page4.setTitleTextSize(dpToPixels(8, this));
        page4.setDescriptionTextSize(dpToPixels(6, this));
        pages.add(page4);

        // gozareshgiri
        AhoyOnboarderCard page5 = new AhoyOnboarderCard("ارائه آمار های متنوع و دقیق", "پوستر آمار بازدید از کمپین تبلیغاتی شما را به صورت لحظه ای در قالب انواع نمودار ها در اختیارتان قرار می دهد", R.drawable.ic_report);
        page5.setBackgroundColor(R.color.white);
        page5.setTitleColor(R.color.black);
        page5.setDescriptionColor(R.color.colorGreyDark);
        page5.setTitleTextSize(dpToPixels(8, this));
        page5.setDescriptionTextSize(dpToPixels(6, this));
        pages.add(page5);

        // The list is passed to the base activity only after every card is fully configured.
        setOnboardPages(pages);
    }

    /**
     * Stores first_launch as false in the private "Prefs" file, then closes. apply() writes in the
     * background, so finish() does not wait for the disk.
     */
    @Override
    public void onFinishButtonPressed() {
        // preferences stuff
        SharedPreferences preferences = getSharedPreferences("Prefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("first_launch", false);
        editor.apply();

        finish();
    }

    /**
     * Because back is swallowed, the finish button is the only way out of this screen that clears
     * first_launch.
     */
    @Override
    public void onBackPressed() {
        // do nothing, prevent of going back, force user to go next
    }
}
