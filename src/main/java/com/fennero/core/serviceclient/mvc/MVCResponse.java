/*
 * Result of a generic MVC call, filled from the Status, Messages and Content fields of a JSON
 * reply.
 */
package com.fennero.core.serviceclient.mvc;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MVCResponse {
  public JSONArray Content    = null;
  public JSONArray Messages   = null;
  /**
   * -1 marks a response never filled from a reply, and isValid() relies on it.
   */
  public int Status           = -1;

  public MVCResponse() {

  }

  /**
   * Null or unparsable text leaves all fields at their defaults, so the response stays invalid.
   */
  public MVCResponse(String responseStr) {
    if (responseStr != null) {
      try {
        JSONObject r = new JSONObject(responseStr);

        // optInt gives 0 when Status is missing, so any parsable reply counts as valid.
        this.Status = r.optInt("Status");
        this.Messages = r.optJSONArray("Messages");
        this.Content = r.optJSONArray("Content");
      } catch (JSONException e) {
      }
    }
  }

  public MVCResponse(JSONObject responseJson) {
    this();

    if (responseJson != null) {
      Status = responseJson.optInt("Status");
        if (!responseJson.isNull("Messages")) {
            Messages = responseJson.optJSONArray("Messages");
        }
        if (!responseJson.isNull("Content")) {
            Content = responseJson.optJSONArray("Content");
        }
    }
  }

  public boolean isValid() {
    return Status != -1;
  }
}
