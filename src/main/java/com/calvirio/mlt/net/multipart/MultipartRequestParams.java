package com.calvirio.mlt.net.multipart;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * String and file parts of a multipart/form-data request, each keyed by its part name. Parts are
 * sent in the order they were put; putting a name again replaces its part.
 */
public class MultipartRequestParams {

    final Map<String, String> urlParams = new LinkedHashMap<String, String>();
    final Map<String, File> fileParams = new LinkedHashMap<String, File>();

    public MultipartRequestParams() {
    }

    /**
     * Adds a text part. A null key or value is ignored.
     */
    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    /**
     * Adds a file part, sent with the file's name. A null key or file is ignored.
     */
    public void put(String key, File file) {
        if (key != null && file != null) {
            fileParams.put(key, file);
        }
    }
}
