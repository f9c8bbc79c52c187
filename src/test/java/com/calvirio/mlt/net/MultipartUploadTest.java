/*
 * Posts a goods comment with two photos through Api.upLoadImg, then reads it back through
 * Api.getComments2 and compares it byte for byte. Both the files and the note contain CR LF
 * followed by dashes, the way a multipart boundary line starts, so parts that are split or joined
 * wrongly would change the stored text or images. The test finds its own row by the note text,
 * checks the user name, the star value and the image count, then downloads each image URL and
 * compares it with the bytes that were written. The helpers build the payloads in the app's cache
 * directory.
 */
package com.calvirio.mlt.net;

import static com.calvirio.mlt.AppTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.calvirio.mlt.AppTestSupport;
import com.calvirio.mlt.bean.Comments2Bean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * MultipartRequest over OkHttpStack: a goods comment with photos (Api.upLoadImg) reaches the
 * server whole, its text parts and every file's bytes.
 */
@RunWith(RobolectricTestRunner.class)
public class MultipartUploadTest {

    @Test
    public void commentPhotosAndFieldsArriveWhole() throws IOException {
        // The signed-up name is appended to the note, which makes the row unique, and it is also
        // the expected user name of the comment.
        String name = AppTestSupport.signUp("u").name;
        Context app = RuntimeEnvironment.getApplication();
        Api api = Api.getInstance(app);

        ArrayList<File> files = new ArrayList<>();
        files.add(write(app, "shot.jpg", bytes(40000, 1)));
        byte[] png = bytes(30000, 2);
        // 0x89 is the first byte of the PNG signature, so the second file begins like a PNG while
        // its other bytes stay random.
        png[0] = (byte) 0x89;
        files.add(write(app, "shot.png", png));
        // The note carries its own CR LF and dashes, so a text part with wrong bounds would lose
        // or gain characters.
        String note = "涂装细致，做工很好\r\n--" + name;
        AtomicBoolean sent = new AtomicBoolean();
        // "3" is the goods whose comments are read back below, and "4" is the star value checked
        // there; the callback only records that an answer came.
        api.upLoadImg("3", note, "4", "", files, bean -> sent.set(true));
        // This waits only for a reply; whether the upload worked is judged below, from what the
        // comment list holds.
        waitUntil("upload", sent::get);

        AtomicReference<Comments2Bean> comments = new AtomicReference<>();
        api.getComments2("3", bean -> comments.set((Comments2Bean) bean));
        waitUntil("comments", () -> comments.get() != null);
        Comments2Bean.Data.Backdata mine = null;
        // There is no break, so if several rows matched the note, the last one would win.
        for (Comments2Bean.Data.Backdata row : comments.get().data.backdata) {
            if (note.equals(row.c_Note)) {
                mine = row;
            }
        }
        assertNotNull("comment not stored: " + note, mine);
        assertEquals(name, mine.user_Name);
        assertEquals("4", mine.c_Star);
        assertEquals(2, mine.c_Img.size());
        // The images are expected in the order they were sent: the first file is compared with its
        // bytes on disk, the second with the array in memory.
        assertArrayEquals(read(files.get(0)), fetch(mine.c_Img.get(0)));
        assertArrayEquals(png, fetch(mine.c_Img.get(1)));
    }

    /** Random bytes, with CR LF and dashes such as a multipart boundary line starts with. */
    private static byte[] bytes(int size, long seed) {
        byte[] data = new byte[size];
        // A fixed seed makes the payload the same on every run.
        new Random(seed).nextBytes(data);
        byte[] dashes = "\r\n------".getBytes(StandardCharsets.US_ASCII);
        // Overwrites 8 bytes at the midpoint; for size 40000 the bytes CR, LF and six dashes land
        // at offsets 20000 to 20007.
        System.arraycopy(dashes, 0, data, size / 2, dashes.length);
        return data;
    }

    private static File write(Context app, String name, byte[] data) throws IOException {
        // The nanoTime prefix keeps the file names distinct across calls in the shared cache
        // directory.
        File file = new File(app.getCacheDir(), System.nanoTime() + name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    private static byte[] read(File file) throws IOException {
        return java.nio.file.Files.readAllBytes(file.toPath());
    }

    /** The file as the stand-in serves it back (the URL reaches it through the proxy settings). */
    private static byte[] fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads in 8 KB chunks until read returns -1, which marks the end of the stream.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
