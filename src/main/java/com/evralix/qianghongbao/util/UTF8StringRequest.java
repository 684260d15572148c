/*
 * Volley GET request that always decodes the body as UTF-8. It overrides StringRequest's parsing,
 * which would otherwise use the charset in Content-Type and fall back to ISO-8859-1.
 */
package com.evralix.qianghongbao.util;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.StandardCharsets;

/**
 * A GET StringRequest whose reply is read as UTF-8 whatever its headers say.
 */
public class UTF8StringRequest extends StringRequest {

    public UTF8StringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed = new String(response.data, StandardCharsets.UTF_8);
        // Cache headers are still parsed, so Volley's cache follows the server's expiry just as it
        // would for a plain StringRequest.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }
}
