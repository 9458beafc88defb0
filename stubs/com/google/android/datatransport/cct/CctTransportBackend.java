// Stand-in for datatransport's CctTransportBackend request and response, written from their user
// app.dispatch.TaskSuccessListener.sendRequest (the backend's send itself is that method).
package com.google.android.datatransport.cct;

import app.request.BatchedLogRequest;

import java.net.URL;

public final class CctTransportBackend {
    private CctTransportBackend() {
    }

    public static final class HttpRequest {
        /** The URL the request is posted to. */
        public final URL url;
        public final BatchedLogRequest requestBody;
        /** The API key sent as X-Goog-Api-Key, or null for none. */
        public final String apiKey;

        public HttpRequest(URL url, BatchedLogRequest requestBody, String apiKey) {
            this.url = url;
            this.requestBody = requestBody;
            this.apiKey = apiKey;
        }
    }

    public static final class HttpResponse {
        public final int code;
        /** The Location of a 301/302/307 answer, else null. */
        public final URL redirectUrl;
        public final long nextRequestMillis;

        public HttpResponse(int code, URL redirectUrl, long nextRequestMillis) {
            this.code = code;
            this.redirectUrl = redirectUrl;
            this.nextRequestMillis = nextRequestMillis;
        }
    }
}
