/*
 * Callback pair for account requests: parsed JSON on success, text on failure.
 */
package com.welretia.accountHttp;

import org.json.JSONObject;

public interface AccountListener {

	public void Response(JSONObject message);
	public void Failure(String message);
}
