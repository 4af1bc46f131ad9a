/*
 * Background work that signs in with the phone and otp from its input data. When sign-in succeeds,
 * it starts SubmitBannerViews to upload the stored banner view counts. Sign-in errors are ignored,
 * and doWork returns success whatever the sign-in result.
 */
package com.evroza.android.background_workers;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.evroza.android.background_workers.asynctasks.SubmitBannerViews;
import com.evroza.android.interfaces.ActionsListener;
import com.evroza.android.models.ErrorResponse;
import com.evroza.android.singletons.AuthSingleton;

public class SubmitBannerViewsWork extends Worker {
    public static String SUBMIT_BANNER_VIEWS_UNIQUE_NAME = "SUBMIT_BANNER_VIEWS_UNIQUE_NAME";

    public SubmitBannerViewsWork(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {


        // Either value is null when the input data lacks its key.
        String phone = getInputData().getString("phone");
        String otp = getInputData().getString("otp");


        AuthSingleton.get().signIn(phone, otp, new ActionsListener() {
            @Override
            public void onSuccess() {
                new SubmitBannerViews(getApplicationContext()).execute();
            }

            @Override
            public void onError(ErrorResponse error) {

            }
        });

        return Result.success();
    }
}
