/* Stand-in for the Ahoy onboarder library (com.codemybrainsout.onboarding:onboarder, not served in a form
 * usable here), written from this app's callers: an activity built in code that shows one card at a
 * time (image, title, description), a "next" button, and on the last card the finish button, which
 * calls onFinishButtonPressed(). */
package com.codemybrainsout.onboarder;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public abstract class AhoyOnboarderActivity extends AppCompatActivity {

    private final List<AhoyOnboarderCard> pages = new ArrayList<>();
    private int page;
    private LinearLayout root;
    private LinearLayout card;
    private ImageView image;
    private TextView title;
    private TextView description;
    private Button next;
    private Button finish;

    public abstract void onFinishButtonPressed();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) dpToPixels(16, this);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        card = new LinearLayout(this);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER);
        card.setPadding(pad, pad, pad, pad);
        image = new ImageView(this);
        title = new TextView(this);
        title.setGravity(Gravity.CENTER);
        description = new TextView(this);
        description.setGravity(Gravity.CENTER);
        card.addView(image, new LinearLayout.LayoutParams((int) dpToPixels(160, this), (int) dpToPixels(160, this)));
        card.addView(title);
        card.addView(description);
        root.addView(card, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        next = new Button(this);
        next.setText("بعدی");
        // Pages move only forward, through this button, while the library pages in a swipeable
        // ViewPager with navigation arrows and page indicators.
        next.setOnClickListener(v -> showPage(page + 1));
        finish = new Button(this);
        finish.setOnClickListener(v -> onFinishButtonPressed());
        root.addView(next);
        root.addView(finish);
        setContentView(root);
        showPage(0);
    }

    private void showPage(int index) {
        page = index;
        boolean last = page >= pages.size() - 1;
        next.setVisibility(last ? View.GONE : View.VISIBLE);
        finish.setVisibility(last ? View.VISIBLE : View.GONE);
        if (page >= pages.size())
            return;
        AhoyOnboarderCard c = pages.get(page);
        image.setImageResource(c.imageResourceId);
        title.setText(c.title);
        description.setText(c.description);
        if (c.backgroundColor != 0)
            card.setBackgroundColor(ContextCompat.getColor(this, c.backgroundColor));
        if (c.titleColor != 0)
            title.setTextColor(ContextCompat.getColor(this, c.titleColor));
        if (c.descriptionColor != 0)
            description.setTextColor(ContextCompat.getColor(this, c.descriptionColor));
        if (c.titleTextSize != 0)
            title.setTextSize(c.titleTextSize);
        if (c.descriptionTextSize != 0)
            description.setTextSize(c.descriptionTextSize);
    }

    public void setOnboardPages(List<AhoyOnboarderCard> pages) {
        this.pages.clear();
        this.pages.addAll(pages);
        showPage(0);
    }

    /** Background of the whole screen, a colour resource id. */
    public void setColorBackground(int color) {
        root.setBackgroundColor(ContextCompat.getColor(this, color));
    }

    public void setFinishButtonTitle(CharSequence title) {
        finish.setText(title);
    }

    public void setFont(Typeface typeface) {
        title.setTypeface(typeface);
        description.setTypeface(typeface);
        next.setTypeface(typeface);
        finish.setTypeface(typeface);
    }

    public float dpToPixels(int dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
