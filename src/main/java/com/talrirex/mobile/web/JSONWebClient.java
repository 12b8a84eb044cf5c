package com.talrirex.mobile.web;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * A {@link WebClient} whose reply is JSON: it is parsed off the main thread, then handed to the hook matching its
 * top-level type. An unparsable reply fails the request.
 */
public abstract class JSONWebClient<L extends WebClientListener> extends WebClient<L, Object>
{
    protected JSONWebClient(L listener, int timeoutMillis, boolean idempotent)
    {
        super(listener, timeoutMillis, idempotent);
    }

    @Override
    protected Object parseResponse(HttpResponse response) throws Exception
    {
        HttpEntity entity = response.getEntity();
        String body = entity != null ? EntityUtils.toString(entity, "UTF-8") : "";

        if (body.startsWith("\uFEFF"))
            body = body.substring(1);
        return new JSONTokener(body).nextValue();
    }

    @Override
    protected void onFinishedRequest(Object result)
    {
        if (result instanceof JSONObject)
            onFinishedRequestWithJSONObject((JSONObject) result);
        else if (result instanceof JSONArray)
            onFinishedRequestWithJSONArray((JSONArray) result);
        else
            onFinishedRequestWithValue(result);
    }

    /**
     * Called on the main thread when the reply is a JSON object; by default handled as any other value.
     */
    protected void onFinishedRequestWithJSONObject(JSONObject json)
    {
        onFinishedRequestWithValue(json);
    }

    /**
     * Called on the main thread when the reply is a JSON array; by default handled as any other value.
     */
    protected void onFinishedRequestWithJSONArray(JSONArray json)
    {
        onFinishedRequestWithValue(json);
    }

    /**
     * Called on the main thread when the reply is a number, a string, a boolean or {@link JSONObject#NULL}, and by
     * default for objects and arrays; by default fails the request.
     */
    protected void onFinishedRequestWithValue(Object value)
    {
        failWithException(new IOException("Unexpected JSON response"));
    }
}
