/*
 * Generic callback that receives either a list of results or an ErrorResponse describing the
 * failure.
 */
package com.evroza.android.interfaces;

import com.evroza.android.models.ErrorResponse;

import java.util.ArrayList;

public interface ArrayListListener<T> {
    void onAvailable(ArrayList<T> Items);

    void onError(ErrorResponse error);
}
