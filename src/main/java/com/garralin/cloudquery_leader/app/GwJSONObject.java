package com.garralin.cloudquery_leader.app;

import handler.JsonResponse;

import org.json.JSONObject;

/**
 * A JSON object read like a server reply: the same reader as JsonResponse, under the name that
 * the older callers use.
 */
public class GwJSONObject extends JsonResponse {

    public GwJSONObject() {
    }

    public GwJSONObject(JSONObject json) {
        super(json);
    }
}
