package com.qn.device.out;

import com.dravanex.qnble.scanner.ScanConfig;
import com.dravanex.qnble.scanner.ScanConfigManager;
import com.qn.device.listener.QNResultCallback;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: the API behind the licence check (sdkReady and the scan config set as a passed check leaves them) and a
 * callback that records every result code.
 */
public final class Sdk {

    private Sdk() {
    }

    private static Object application;

    /**
     * The API bound to this test's application: the singleton and the broadcast manager left by an
     * earlier test are dropped.
     */
    public static QNBleApi fresh() {
        if (application != RuntimeEnvironment.getApplication()) {
            application = RuntimeEnvironment.getApplication();
            try {
                java.lang.reflect.Field instance = Class.forName(QNBleApi.class.getName() + "$SingletonHolder")
                        .getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
                // Receivers of earlier tests stay registered in the static LocalBroadcastManager.
                java.lang.reflect.Field broadcasts = androidx.localbroadcastmanager.content.LocalBroadcastManager.class
                        .getDeclaredField("mInstance");
                broadcasts.setAccessible(true);
                broadcasts.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return QNBleApi.getInstance(RuntimeEnvironment.getApplication());
    }

    public static QNBleApi ready() {
        QNBleApi api = fresh();
        ScanConfigManager.getInstance().setConfig(ScanConfig.builder().build());
        QNBleApi.sdkReady = true;
        return api;
    }

    /** Records the codes it is given, in order. */
    public static class Codes implements QNResultCallback {
        public final List<Integer> codes = new ArrayList<>();

        @Override
        public void onResult(int code, String msg) {
            codes.add(code);
        }

        public int last() {
            return codes.isEmpty() ? -1 : codes.get(codes.size() - 1);
        }
    }
}
