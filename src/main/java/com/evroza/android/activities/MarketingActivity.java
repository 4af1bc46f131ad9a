package com.evroza.android.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.evroza.android.R;
import com.evroza.android.fragments.MarketerFragment;
import com.evroza.android.fragments.MarketerSignUpFragment;
import com.evroza.android.utils.UserController;

/**
 * The marketer area, opened from MainActivity's drawer. A vendor gets MarketerFragment; anyone
 * else gets MarketerSignUpFragment, which calls showMarketer() once the sign-up succeeds.
 */
public class MarketingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marketing);

        // After a re-creation the fragment manager restores the shown fragment itself.
        if (savedInstanceState == null)
            show(UserController.getInstance().isVendor() ? new MarketerFragment() : new MarketerSignUpFragment());
    }

    public void showMarketer() {
        show(new MarketerFragment());
    }

    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
