/*
 * Tests that UploadManager and ExceptionHandler deliver their reports to a StubServer on port
 * 4443, which stores each form field as a file in a folder named after the upload kind plus "-1"
 * inside a fresh temporary folder. Replies arrive through an OkHttp Callback that records the
 * outcome and releases a latch, so the test thread can wait with a timeout. Stored fields are read
 * only after the one expected last appears, since storing runs apart from the test thread.
 */
package jwo.monkey.autodora.android;

import static org.junit.Assert.*;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import jwo.monkey.autodora.android.struct.ColorResult;
import jwo.monkey.autodora.android.struct.Correction;
import jwo.monkey.autodora.android.struct.VectorResult;
import jwo.monkey.autodora.common.ExceptionHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    private File uploads;
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        uploads = Files.createTempDirectory("uploads").toFile();
        server = StubServer.start(uploads, 4443);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Waits for the server to finish storing the upload of that kind, and gives its folder. */
    private File upload(String kind, String lastField) throws InterruptedException {
        File folder = new File(uploads, kind + "-1");
        // Polls every 50 ms up to 200 times, giving the server about 10 seconds before the
        // assertion below fails with the kind's name.
        for (int i = 0; i < 200 && !new File(folder, lastField).exists(); i++) {
            Thread.sleep(50);
        }
        assertTrue(kind + " stored", new File(folder, lastField).exists());
        return folder;
    }

    private static String read(File folder, String name) throws IOException {
        // Each stored field is decoded as UTF-8 so it can be compared with the Java strings that
        // were sent.
        return new String(Files.readAllBytes(new File(folder, name).toPath()), StandardCharsets.UTF_8);
    }

    private static Callback callback(CountDownLatch done, AtomicReference<String> outcome) {
        // Either path counts the latch down once and leaves "failure" or "response" plus the HTTP
        // code in outcome.
        return new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                outcome.set("failure");
                done.countDown();
            }

            @Override
            public void onResponse(Response response) {
                outcome.set("response " + response.code());
                done.countDown();
            }
        };
    }

    @Test
    public void correctionReachesTheServer() throws Exception {
        Correction correction = new Correction();
        correction.mGame = "PAD";
        correction.mFullText = "full text";
        correction.mMessage = "wrong orb";
        // Two colour results and one vector result make sure both lists reach the serialized data
        // field.
        correction.mColors.add(new ColorResult(0, 0, 1, 0, 0x112233, 0x445566));
        correction.mColors.add(new ColorResult(1, 0, 2, 0, 0x778899, 0));
        correction.mVectors.add(new VectorResult(0, 1, 3));
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 1, 2, 3};
        correction.mImage = File.createTempFile("report", ".png");
        // The image goes out as a file, and must come back byte for byte as the stored report.png.
        Files.write(correction.mImage.toPath(), png);

        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<String> outcome = new AtomicReference<String>();
        new UploadManager().UploadCorrection(correction, callback(done, outcome));
        // await returns false after 20 seconds without a callback, which fails the test.
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertEquals("response 200", outcome.get());

        File folder = upload("uploadCorrection", "message");
        assertArrayEquals(png, Files.readAllBytes(new File(folder, "report.png").toPath()));
        // The data field must match the Correction's own serialize() output exactly.
        assertEquals(correction.serialize(), read(folder, "data"));
        assertEquals("full text", read(folder, "fulltext"));
        assertEquals("wrong orb", read(folder, "message"));
    }

    @Test
    public void correctionWithServerDownFails() throws Exception {
        // With the server already stopped the connection is refused, so onFailure, not onResponse,
        // has to fire.
        server.stop();
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<String> outcome = new AtomicReference<String>();
        new UploadManager().UploadCorrection(new Correction(), callback(done, outcome));
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertEquals("failure", outcome.get());
    }

    @Test
    public void crashReachesTheServerAndThePreviousHandler() throws Exception {
        AtomicReference<Throwable> previous = new AtomicReference<Throwable>();
        // The previous default handler is set before register so ExceptionHandler has one to pass
        // the crash on to, which the last assertion checks.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> previous.set(e));
        ExceptionHandler.register(RuntimeEnvironment.getApplication());

        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("orb crash");
        });
        crashing.start();
        // join returns after the handler has run on the crashing thread, but the upload may still
        // be in flight, hence the polling below.
        crashing.join();

        File folder = upload("uploadCrash", "appver");
        assertTrue(read(folder, "stack").contains("java.lang.IllegalStateException: orb crash"));
        assertEquals(android.os.Build.VERSION.RELEASE, read(folder, "android"));
        assertEquals(android.os.Build.MODEL, read(folder, "model"));
        assertEquals("1.0", read(folder, "appver"));
        assertTrue(previous.get() instanceof IllegalStateException);
    }
}
