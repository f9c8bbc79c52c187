/*
 * Builds a multipart/form-data upload for Volley: the boundary is fixed per request, getBody
 * writes every text part and file part of the params into one in-memory byte array, and on success
 * the response bytes are decoded to a String and delivered to the listener.
 */
package com.calvirio.mlt.net.multipart;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.util.Map;
import java.util.UUID;

/**
 * Volley request that sends a multipart/form-data body built from MultipartRequestParams and
 * hands the response body to the listener as a String.
 */
public class MultipartRequest extends Request<String> {

    private static final String LINE_END = "\r\n";
    private static final String CHARSET = "UTF-8";

    private final Response.Listener<String> mListener;
    private final MultipartRequestParams mParams;
    /**
     * Fixed for the request's life, so getBodyContentType and getBody always use the same
     * boundary.
     */
    private final String mBoundary;

    /**
     * The arguments go method, params, URL, unlike StringRequest's method, URL.
     */
    public MultipartRequest(int method, MultipartRequestParams params, String url,
                            Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.mListener = listener;
        // Null params become an empty set, which yields a body holding only the closing boundary.
        this.mParams = params != null ? params : new MultipartRequestParams();
        // Four dashes followed by the 32 hex digits of a random UUID with its dashes removed.
        this.mBoundary = "----" + UUID.randomUUID().toString().replace("-", "");
        // An upload is never answered from the cache.
        setShouldCache(false);
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + mBoundary;
    }

    /**
     * The text parts come first, then the file parts, each in the order they were put. A file
     * that cannot be read fails the request instead of sending a partial body.
     */
    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            for (Map.Entry<String, String> entry : mParams.urlParams.entrySet()) {
                // Each part is a boundary line, its headers, an empty line, the content, then CRLF
                // before the next boundary.
                writeString(out, "--" + mBoundary + LINE_END);
                writeString(out, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END);
                writeString(out, "Content-Type: text/plain; charset=" + CHARSET + LINE_END);
                writeString(out, LINE_END);
                writeString(out, entry.getValue());
                writeString(out, LINE_END);
            }
            for (Map.Entry<String, File> entry : mParams.fileParams.entrySet()) {
                File file = entry.getValue();
                writeString(out, "--" + mBoundary + LINE_END);
                writeString(out, "Content-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"; filename=\"" + file.getName() + "\"" + LINE_END);
                writeString(out, "Content-Type: " + contentTypeOf(file) + LINE_END);
                writeString(out, LINE_END);
                writeFile(out, file);
                writeString(out, LINE_END);
            }
            // The closing boundary carries two trailing dashes, which marks the end of the body.
            writeString(out, "--" + mBoundary + "--" + LINE_END);
        } catch (IOException e) {
            // The IOException is wrapped unchecked because getBody only declares AuthFailureError.
            throw new IllegalStateException("Cannot build the multipart body", e);
        }
        return out.toByteArray();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // The charset comes from the Content-Type header, where Volley's parser falls back to
            // ISO-8859-1; an unsupported name falls back to the platform default here.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        // A null listener simply drops the response.
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    private static void writeString(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(CHARSET));
    }

    private static void writeFile(ByteArrayOutputStream out, File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            // Copies in 8 KB chunks, but the whole file still ends up in memory inside the body
            // array.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            // Closed in finally so that a read error does not leak the file handle.
            in.close();
        }
    }

    private static String contentTypeOf(File file) {
        // Guessed from the file extension, for example photo.jpg gives image/jpeg; an unknown
        // extension falls back to application/octet-stream.
        String type = URLConnection.guessContentTypeFromName(file.getName());
        return type != null ? type : "application/octet-stream";
    }
}
