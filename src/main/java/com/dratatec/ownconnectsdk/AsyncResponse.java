package com.dratatec.ownconnectsdk;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Receives the reply of a request made through Connect: the server's [data, key] pair, or a
 * single-element array holding an error marker.
 */
public interface AsyncResponse {
    /**
     * Implementations may throw JSONException while reading the reply's elements.
     */
    void processFinish(JSONArray output) throws JSONException;
}
