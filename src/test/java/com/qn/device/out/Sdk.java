package com.qn.device.out;

import com.qn.device.listener.QNResultCallback;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: the API behind the licence check (sdkReady set as a passed check leaves it) and a
 * callback that records every result code.
 */
public final class Sdk {

    private Sdk() {
    }

    public static QNBleApi ready() {
        QNBleApi api = QNBleApi.getInstance(RuntimeEnvironment.getApplication());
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
