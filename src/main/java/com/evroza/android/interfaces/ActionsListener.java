/*
 * Callback reporting that an operation completed, or failed with an ErrorResponse.
 */
package com.evroza.android.interfaces;

import com.evroza.android.models.ErrorResponse;

public interface ActionsListener {
    void onSuccess();

    void onError(ErrorResponse error);
}
