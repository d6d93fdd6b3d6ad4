/*
 * Flattens one JSON result part into plain text by concatenating every "w" string nested under
 * "ws" and then "cw". Malformed input is logged, and the text gathered before the error is
 * returned.
 */
package com.zenranex.longzu;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
    /**
     * The words of one iFlytek result part: each "w" of each "cw" of each "ws", joined.
     */
    public static String parseGrammarResult(String json) {
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray candidates = words.getJSONObject(i).getJSONArray("cw");
                // Every candidate is appended, not just the first. For example, ws [{cw [{w
                // "a"},{w "b"}]},{cw [{w "c"}]}] gives "abc".
                for (int j = 0; j < candidates.length(); j++) {
                    text.append(candidates.getJSONObject(j).getString("w"));
                }
            }
        } catch (JSONException e) {
            // A missing key or a non-object entry stops the loops early, but the partial text is
            // still returned and may be empty.
            Log.d("Unity", "result is not parsed: " + e.getMessage());
        }
        return text.toString();
    }
}
