package com.galrodex.utilities;

import org.json.JSONObject;

/**
 * The game's answer to DodRequest.request: the response as JSON, or an error code as text.
 */
public interface RequestCallback {
    void onSuccess(JSONObject json);

    void onFail(String error);
}
