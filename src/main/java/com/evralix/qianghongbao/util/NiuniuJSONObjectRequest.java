/*
 * Volley request that sends a map of form fields and yields the reply body as a JSONObject. Volley
 * calls getParams to build the body, then parseNetworkResponse to turn the raw bytes into JSON,
 * and finally deliverResponse with the parsed object. A reply that fails to parse goes to the
 * error listener instead.
 */
package com.evralix.qianghongbao.util;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONObject;

import java.util.Map;

/**
 * Posts the given map as form fields and parses the reply as a JSON object.
 */
public class NiuniuJSONObjectRequest extends Request<JSONObject> {

    private final Map<String, String> params;

    private final Response.Listener<JSONObject> listener;

    public NiuniuJSONObjectRequest(int method, String url, Map<String, String> params,
                                   Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.params = params;
        this.listener = listener;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decodes with the charset named in the Content-Type header and falls back to UTF-8
            // when the header names none.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Bad JSON or an unknown charset becomes a ParseError, so the success listener only
            // ever receives a fully parsed object.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }
}
