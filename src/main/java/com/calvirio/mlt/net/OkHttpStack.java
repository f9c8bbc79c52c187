/*
 * Adapts Volley's HttpStack to OkHttp. performRequest copies the client with the request's
 * timeout, moves the URL, headers, method and body into an OkHttp request, runs it synchronously,
 * and wraps the OkHttp response in an Apache HttpResponse whose entity streams the body. The
 * static helpers map Volley's method and OkHttp's protocol, and an unknown value of either throws
 * IllegalStateException.
 */
package com.calvirio.mlt.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpStack;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Volley HttpStack that sends requests with OkHttp. The client's proxy settings are left alone,
 * so the system proxy (http.proxyHost and http.proxyPort) applies as with HttpURLConnection.
 */
public class OkHttpStack implements HttpStack {

    /**
     * Template client; performRequest only uses clones of it and never changes its settings.
     */
    private final OkHttpClient mClient;

    public OkHttpStack(OkHttpClient client) {
        this.mClient = client;
    }

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        // A copy per request, so each request gets its own timeout; the copy shares the
        // connection pool.
        OkHttpClient client = mClient.clone();
        // One Volley timeout serves as the connect, read and write timeout; for a 2500 ms timeout
        // all three are 2500 ms.
        int timeoutMs = request.getTimeoutMs();
        client.setConnectTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        client.setReadTimeout(timeoutMs, TimeUnit.MILLISECONDS);
        client.setWriteTimeout(timeoutMs, TimeUnit.MILLISECONDS);

        com.squareup.okhttp.Request.Builder builder = new com.squareup.okhttp.Request.Builder();
        builder.url(request.getUrl());
        // The request's own headers go first, then additionalHeaders. addHeader appends, so a name
        // present in both is sent twice rather than replaced.
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        for (Map.Entry<String, String> header : additionalHeaders.entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        setConnectionParametersForRequest(builder, request);

        // execute blocks the calling thread, which under Volley is a network dispatcher thread; a
        // failed connection throws IOException back to Volley.
        Response okResponse = client.newCall(builder.build()).execute();

        BasicStatusLine statusLine = new BasicStatusLine(parseProtocol(okResponse.protocol()),
                okResponse.code(), okResponse.message());
        BasicHttpResponse response = new BasicHttpResponse(statusLine);
        response.setEntity(entityFromOkHttpResponse(okResponse));
        Headers headers = okResponse.headers();
        // Headers are copied by index so that repeated header names all reach the Apache response.
        for (int i = 0; i < headers.size(); i++) {
            response.addHeader(headers.name(i), headers.value(i));
        }
        return response;
    }

    private static BasicHttpEntity entityFromOkHttpResponse(Response response) throws IOException {
        BasicHttpEntity entity = new BasicHttpEntity();
        ResponseBody body = response.body();
        // The body is handed over as a stream and not read here; Volley reads it later.
        // contentLength is -1 when the length is unknown.
        entity.setContent(body.byteStream());
        entity.setContentLength(body.contentLength());
        // setContentEncoding gets null when the header is absent, and the content type is set only
        // when the body declares one.
        entity.setContentEncoding(response.header("Content-Encoding"));
        if (body.contentType() != null) {
            entity.setContentType(body.contentType().toString());
        }
        return entity;
    }

    /**
     * Same method handling as Volley's HurlStack. Methods that need a body get an empty one when
     * the request has none.
     */
    @SuppressWarnings("deprecation")
    private static void setConnectionParametersForRequest(com.squareup.okhttp.Request.Builder builder,
                                                          Request<?> request) throws AuthFailureError {
        switch (request.getMethod()) {
            // Volley's legacy method: a request with a post body goes out as POST with
            // getPostBodyContentType, otherwise as GET.
            case Request.Method.DEPRECATED_GET_OR_POST:
                byte[] postBody = request.getPostBody();
                if (postBody != null) {
                    builder.post(RequestBody.create(MediaType.parse(request.getPostBodyContentType()), postBody));
                } else {
                    builder.get();
                }
                break;
            case Request.Method.GET:
                builder.get();
                break;
            case Request.Method.DELETE:
                builder.delete();
                break;
            case Request.Method.POST:
                builder.post(createRequestBody(request));
                break;
            case Request.Method.PUT:
                builder.put(createRequestBody(request));
                break;
            case Request.Method.HEAD:
                builder.head();
                break;
            case Request.Method.OPTIONS:
                // OPTIONS and TRACE are sent without a body through the generic method call.
                builder.method("OPTIONS", null);
                break;
            case Request.Method.TRACE:
                builder.method("TRACE", null);
                break;
            case Request.Method.PATCH:
                builder.patch(createRequestBody(request));
                break;
            default:
                throw new IllegalStateException("Unknown method type.");
        }
    }

    private static RequestBody createRequestBody(Request<?> request) throws AuthFailureError {
        byte[] body = request.getBody();
        if (body == null) {
            // POST, PUT and PATCH need a body in OkHttp, so a missing one becomes zero bytes,
            // still sent with getBodyContentType.
            body = new byte[0];
        }
        return RequestBody.create(MediaType.parse(request.getBodyContentType()), body);
    }

    private static ProtocolVersion parseProtocol(Protocol protocol) {
        switch (protocol) {
            case HTTP_1_0:
                return new ProtocolVersion("HTTP", 1, 0);
            case HTTP_1_1:
                return new ProtocolVersion("HTTP", 1, 1);
            case SPDY_3:
                // SPDY_3 is reported as protocol SPDY with version 3.1, and HTTP_2 as HTTP/2.0.
                return new ProtocolVersion("SPDY", 3, 1);
            case HTTP_2:
                return new ProtocolVersion("HTTP", 2, 0);
            default:
                throw new IllegalStateException("Unknown protocol.");
        }
    }
}
