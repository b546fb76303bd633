/*
 * Wraps the service's common JSON envelope of Status, Messages and Content, using -1 as the status
 * whenever none was parsed.
 */
package com.fennero.core.serviceclient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceResponse {
    public static String TAG = ServiceResponse.class.getSimpleName();

    public long Status;
    public JSONArray Messages;
    public JSONObject Content;
    
    
    /**
     * Malformed JSON throws JSONException instead of producing a response.
     */
    public ServiceResponse(String jsonResponse) throws JSONException {
        this(new JSONObject(jsonResponse));
    }

    public ServiceResponse() {
        Status = -1;
        Messages = null;
        Content = null;
    }

    public ServiceResponse(JSONObject jsonReponse) {

        this();

        if (jsonReponse != null) {
            Status = jsonReponse.optLong("Status", -1);
            Messages = jsonReponse.optJSONArray("Messages");
            Content = jsonReponse.optJSONObject("Content");
        }
    }

    /**
     * Only a Status of exactly 1 counts as valid, so the default -1, a 0 or any other value does
     * not.
     */
    public boolean isValid() {
        return Status == 1;
    }


}
