/*
 * Shows the my-campaigns screen by inflating activity_my_campaigns. The activity itself holds no
 * fields and sets no listeners.
 */
package com.evroza.android.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evroza.android.R;

public class MyCampaignsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_campaigns);
    }
}
