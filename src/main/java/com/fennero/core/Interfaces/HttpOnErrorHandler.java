/*
 * Callback taking an error message plus a JSON error object.
 */
package com.fennero.core.Interfaces;

import org.json.JSONObject;

public interface HttpOnErrorHandler {
	void handleError(String message, JSONObject errorJsonObject);
}
