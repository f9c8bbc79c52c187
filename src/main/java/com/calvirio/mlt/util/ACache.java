package com.calvirio.mlt.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 简单的字符串缓存，每一项带有效期
 * Each entry is one file in the "ACache" folder of the cache directory. The file holds the expiry
 * time in milliseconds, a newline, then the value in UTF-8.
 */
public class ACache {

    private static final String CHARSET = "UTF-8";
    private static final Map<String, ACache> mInstances = new HashMap<String, ACache>();

    private final File mCacheDir;

    private ACache(File cacheDir) {
        this.mCacheDir = cacheDir;
    }

    /**
     * One instance per cache directory, shared by all callers.
     */
    public static ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        synchronized (mInstances) {
            ACache cache = mInstances.get(dir.getAbsolutePath());
            if (cache == null) {
                cache = new ACache(dir);
                mInstances.put(dir.getAbsolutePath(), cache);
            }
            return cache;
        }
    }

    /**
     * Stores value under key for saveTime seconds. A later put with the same key replaces it.
     */
    public synchronized void put(String key, String value, int saveTime) {
        if (value == null) {
            remove(key);
            return;
        }
        if (!mCacheDir.exists() && !mCacheDir.mkdirs()) {
            return;
        }
        long expiry = System.currentTimeMillis() + saveTime * 1000L;
        boolean written = false;
        OutputStream out = null;
        try {
            out = new FileOutputStream(fileFor(key));
            out.write((expiry + "\n" + value).getBytes(CHARSET));
            written = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(out);
        }
        // A half-written entry is removed rather than read back later.
        if (!written) {
            remove(key);
        }
    }

    /**
     * Returns the stored value, or null when the key is missing or its time is up. An expired
     * entry is deleted.
     */
    public synchronized String getAsString(String key) {
        File file = fileFor(key);
        if (!file.exists()) {
            return null;
        }
        String content;
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            content = new String(bytes.toByteArray(), CHARSET);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(in);
        }
        int newline = content.indexOf('\n');
        long expiry;
        try {
            expiry = newline > 0 ? Long.parseLong(content.substring(0, newline)) : 0;
        } catch (NumberFormatException e) {
            expiry = 0;
        }
        if (System.currentTimeMillis() > expiry) {
            file.delete();
            return null;
        }
        return content.substring(newline + 1);
    }

    /**
     * Deletes every entry.
     */
    public synchronized void clear() {
        File[] files = mCacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private void remove(String key) {
        fileFor(key).delete();
    }

    private File fileFor(String key) {
        return new File(mCacheDir, String.valueOf(key.hashCode()));
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
