/*
 * Feeds initSdk bad init data in three forms, a file path, a file URI, and a content string with a
 * boolean flag, and checks the status code of each refusal, the thread the callback ran on, and
 * that QNBleApi.sdkReady stays false. The path and URI forms answer on another thread, so Result
 * waits on a latch. The content form answers before it returns, on the caller's thread. setUp
 * clears sdkReady because it is static and shared with other tests.
 */
package com.qn.device.out;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import com.qn.device.constant.CheckStatus;
import com.qn.device.listener.QNResultCallback;
import com.yl.pack.YLPacker;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** initSdk refuses bad input in all three forms; no file that passes is made. */
@RunWith(RobolectricTestRunner.class)
public class InitTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private QNBleApi api;

    /** An init file with the right appId, packed by the app itself: the stand-in packer opens none. */
    private static final String FORGED = YLPacker.pack("{\"appId\":\"app-1\",\"packageNameArray\":\"\"}");

    /** One result and the thread it arrived on. */
    private static class Result implements QNResultCallback {
        /**
         * One count, so only the first result is awaited; a later call still overwrites code and
         * thread.
         */
        final CountDownLatch latch = new CountDownLatch(1);
        /**
         * Starts at -1 until a result arrives; volatile because it is written on the callback's
         * thread and read on the test thread.
         */
        volatile int code = -1;
        volatile Thread thread;

        @Override
        public void onResult(int code, String msg) {
            this.code = code;
            thread = Thread.currentThread();
            latch.countDown();
        }

        Result await() throws InterruptedException {
            // Returns after ten seconds even with no result, so a missing callback shows up as
            // code -1 in the assertion.
            latch.await(10, TimeUnit.SECONDS);
            return this;
        }
    }

    @Before
    public void setUp() {
        Sdk.bluetoothOn();
        api = Sdk.fresh();
        QNBleApi.sdkReady = false;
    }

    private File file(String name, String text) throws Exception {
        File file = new File(tmp.getRoot(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void fileFormsRefuseBadFilesOnTheWorkerThread() throws Exception {
        // A missing file and an empty file fail as file-URI errors; plain text, a packed file
        // without an appId, and FORGED fail as init-file errors.
        File[] files = {new File(tmp.getRoot(), "missing.qn"), file("empty.qn", ""),
                file("foreign.qn", "plain text"), file("unreadable.qn", YLPacker.pack("{\"serverType\":1}")),
                file("forged.qn", FORGED)};
        CheckStatus[] expected = {CheckStatus.ERROR_FIRST_DATA_FILE_URI, CheckStatus.ERROR_FIRST_DATA_FILE_URI,
                CheckStatus.ERROR_INIT_FILE, CheckStatus.ERROR_INIT_FILE, CheckStatus.ERROR_INIT_FILE};
        for (int i = 0; i < files.length; i++) {
            Result byPath = new Result();
            api.initSdk("app-1", files[i].getPath(), byPath);
            assertEquals(expected[i].getCode(), byPath.await().code);
            // Both file forms must call back on a thread other than the test thread.
            assertNotSame(Thread.currentThread(), byPath.thread);
            Result byUri = new Result();
            api.initSdk("app-1", files[i].toURI(), byUri);
            assertEquals(expected[i].getCode(), byUri.await().code);
            assertNotSame(Thread.currentThread(), byUri.thread);
        }

        Result nullId = new Result();
        // files[2] holds plain text, yet a null appId reports the appId error, so the appId is
        // checked first; it is read without await because this refusal comes back synchronously.
        api.initSdk(null, files[2].getPath(), nullId);
        assertEquals(CheckStatus.ERROR_INVALIDATE_APP_ID.getCode(), nullId.code);
        api.initSdk(null, files[2].toURI(), nullId);
        assertEquals(CheckStatus.ERROR_INVALIDATE_APP_ID.getCode(), nullId.code);
        assertFalse(QNBleApi.sdkReady);
    }

    @Test
    public void contentFormRefusesOnTheCallersThread() {
        // Plain text, a packed object without an appId, and FORGED are all refused as init-file
        // errors.
        String[] contents = {"plain text", YLPacker.pack("{\"models\":[]}"), FORGED};
        for (String content : contents) {
            Result result = new Result();
            api.initSdk("app-1", content, true, result);
            assertEquals(CheckStatus.ERROR_INIT_FILE.getCode(), result.code);
            // The content form calls back on the thread that made the call.
            assertSame(Thread.currentThread(), result.thread);
        }
        Result nullId = new Result();
        api.initSdk(null, contents[1], true, nullId);
        assertEquals(CheckStatus.ERROR_INVALIDATE_APP_ID.getCode(), nullId.code);
        assertFalse(QNBleApi.sdkReady);
    }
}
