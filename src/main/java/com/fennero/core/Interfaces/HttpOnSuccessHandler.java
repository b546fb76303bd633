/*
 * Callback receiving a successful response as a parsed JSON object.
 */
package com.fennero.core.Interfaces;

import org.json.JSONObject;

public interface HttpOnSuccessHandler {
	void handleSuccess(JSONObject response);
}
