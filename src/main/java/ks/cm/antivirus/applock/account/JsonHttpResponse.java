/*
 * Mutable result of a request: status, selected headers and parsed JSON body.
 */
package ks.cm.antivirus.applock.account;

import java.util.HashMap;

import org.json.JSONObject;

public class JsonHttpResponse {
	public JSONObject body;
	public HashMap<String, String> headers;
	public int statusCode = 200;
}
