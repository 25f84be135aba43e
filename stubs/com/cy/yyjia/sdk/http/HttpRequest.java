/** Stand-in for the yyjia SDK's HttpRequest: the form parameters of a post (not the real SDK). */
package com.cy.yyjia.sdk.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class HttpRequest {
    private final Map<String, String> params = new LinkedHashMap<>();

    public void put(String key, String value) {
        params.put(key, value);
    }

    public Map<String, String> getParams() {
        return params;
    }
}
