// Stand-in for the app's shop and social servers (which can't be reached here), written for this
// app's tests and runs: one HTTP request as the stand-in reads it (query, form, multipart, json).
package com.calvirio.mlt.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A request that reached the stand-in, mostly as a proxy request (absolute URI, Host header).
 * String parameters come from the query, a url-encoded form or the string parts of a multipart
 * body; file parts are kept apart. The shop's form field {@code json} is parsed as JSON.
 */
final class Req {
    /** A file part of a multipart body. */
    static final class Part {
        final String name, filename, contentType;
        final byte[] data;

        Part(String name, String filename, String contentType, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }
    }

    final String method, host, path;
    final Map<String, String> query = new LinkedHashMap<>();
    final Map<String, String> params = new LinkedHashMap<>();
    final Map<String, Part> files = new LinkedHashMap<>();
    final JSONObject json;

    private Req(HttpExchange ex) throws IOException {
        method = ex.getRequestMethod();
        URI uri = ex.getRequestURI();
        String h = ex.getRequestHeaders().getFirst("Host");
        if (h == null || h.isEmpty()) {
            h = uri.getHost() == null ? "" : uri.getHost();
        }
        host = h.replaceFirst(":\\d+$", "").toLowerCase();
        path = uri.getRawPath() == null ? "/" : uri.getRawPath();
        form(uri.getRawQuery(), query);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        if (type.toLowerCase().startsWith("multipart/")) {
            multipart(body, boundary(type));
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8), params);
        }
        query.forEach(params::putIfAbsent);
        String j = params.get("json");
        JSONObject parsed = null;
        if (j != null && !j.trim().isEmpty()) {
            try {
                parsed = JSON.parseObject(j);
            } catch (RuntimeException e) {
                parsed = null;
            }
        }
        json = parsed == null ? new JSONObject() : parsed;
    }

    static Req read(HttpExchange ex) throws IOException {
        return new Req(ex);
    }

    /** A string parameter ("" when absent). */
    String p(String name) {
        String v = params.get(name);
        return v == null ? "" : v.trim();
    }

    /** A string field of the {@code json} parameter ("" when absent or null). */
    String j(String name) {
        return str(json, name);
    }

    /** An object field of the {@code json} parameter (empty when absent). */
    JSONObject jo(String name) {
        JSONObject o = json.getJSONObject(name);
        return o == null ? new JSONObject() : o;
    }

    static String str(JSONObject o, String name) {
        String v = o == null ? null : o.getString(name);
        return v == null ? "" : v.trim();
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            into.putIfAbsent(k, v);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
            return s;
        }
    }

    private static String boundary(String contentType) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        return m.find() ? m.group(1) : "";
    }

    private static final Pattern NAME = Pattern.compile("(?i)(?:^|;)\\s*name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i);\\s*filename=\"([^\"]*)\"");

    /** Splits a multipart/form-data body at its boundary into string parts and file parts. */
    private void multipart(byte[] body, String boundary) {
        if (boundary.isEmpty()) {
            return;
        }
        byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, first, 0);
        while (at >= 0) {
            int start = at + first.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing boundary
            }
            start += 2; // the CRLF after the boundary line
            int headEnd = indexOf(body, blank, start);
            int end = indexOf(body, next, start);
            if (headEnd < 0 || end < 0 || headEnd > end) {
                break;
            }
            String disposition = "", partType = "";
            for (String line : new String(body, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    disposition = line.substring(line.indexOf(':') + 1);
                } else if (lower.startsWith("content-type:")) {
                    partType = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            byte[] data = Arrays.copyOfRange(body, headEnd + blank.length, end);
            Matcher name = NAME.matcher(disposition), file = FILENAME.matcher(disposition);
            if (name.find()) {
                if (file.find()) {
                    files.put(name.group(1), new Part(name.group(1), file.group(1), partType, data));
                } else {
                    params.putIfAbsent(name.group(1), new String(data, StandardCharsets.UTF_8));
                }
            }
            at = end + 2; // points at the next "--boundary"
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int k = 0; k < needle.length; k++) {
                if (hay[i + k] != needle[k]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream s = in) {
            return s.readAllBytes();
        }
    }
}
