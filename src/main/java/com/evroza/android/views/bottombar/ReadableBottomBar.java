package com.evroza.android.views.bottombar;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evroza.android.R;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * A row of text tabs read from the app:tabs xml resource ({@code <tabs><tab text="..."/></tabs>}).
 * Tapping a tab selects it. selectItem marks the tab and also reports it to the listener, so a
 * pager driven by the listener follows both taps and programmatic selections.
 */
public class ReadableBottomBar extends LinearLayout {

    public interface ItemSelectListener {
        void onItemSelected(int index);
    }

    private ItemSelectListener listener;

    public ReadableBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ReadableBottomBar);
        int tabsRes = a.getResourceId(R.styleable.ReadableBottomBar_tabs, 0);
        a.recycle();
        if (tabsRes != 0) {
            addTabs(tabsRes);
        }
    }

    private void addTabs(int tabsRes) {
        try (XmlResourceParser parser = getResources().getXml(tabsRes)) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && parser.getName().equals("tab")) {
                    // The text may be inline or a string reference.
                    int textRes = parser.getAttributeResourceValue(null, "text", 0);
                    addTab(textRes != 0 ? getResources().getString(textRes) : parser.getAttributeValue(null, "text"));
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalStateException("Bad bottom bar tabs resource", e);
        }
    }

    private void addTab(String text) {
        final int index = getChildCount();
        TextView tab = new TextView(getContext());
        tab.setText(text);
        tab.setGravity(Gravity.CENTER);
        tab.setTextColor(ContextCompat.getColor(getContext(), R.color.colorGreyDark));
        tab.setOnClickListener(v -> selectItem(index));
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    /**
     * Marks the tab at index as selected (primary colour, the rest grey) and calls the listener,
     * if one is set.
     */
    public void selectItem(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == index);
            tab.setTextColor(ContextCompat.getColor(getContext(), i == index ? R.color.colorPrimary : R.color.colorGreyDark));
        }
        if (listener != null) {
            listener.onItemSelected(index);
        }
    }

    public void setOnItemSelectListener(ItemSelectListener listener) {
        this.listener = listener;
    }
}
