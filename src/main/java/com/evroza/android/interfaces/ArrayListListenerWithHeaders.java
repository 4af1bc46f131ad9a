/*
 * Generic callback for list results that also receives response headers as a JSONObject, delivered
 * separately from the items or an ErrorResponse.
 */
package com.evroza.android.interfaces;

import com.evroza.android.models.ErrorResponse;

import java.util.ArrayList;

import org.json.JSONObject;

public interface ArrayListListenerWithHeaders<T> {
    void onAvailable(ArrayList<T> Items);

    void onError(ErrorResponse error);

    void onHeadersAvailable(JSONObject headers);
}
