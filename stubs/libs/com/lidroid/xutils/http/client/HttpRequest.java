// Stand-in for xUtils 2 (com.lidroid.xutils): HttpRequest, here only the holder of the HTTP method names.
package com.lidroid.xutils.http.client;

public final class HttpRequest {

    private HttpRequest() {
    }

    public enum HttpMethod {
        GET, POST
    }
}
