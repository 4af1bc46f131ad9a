/*
 * Generic callback that receives a single result object or an ErrorResponse.
 */
package com.evroza.android.interfaces;

import com.evroza.android.models.ErrorResponse;

public interface ObjectListener<T> {
    void onAvailable(T object);

    void onError(ErrorResponse error);
}
