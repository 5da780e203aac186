/*
 * Sets up the static state that QNBleApi tests need before they call it. fresh() clears the API
 * singleton and the LocalBroadcastManager by reflection whenever Robolectric hands out a new
 * Application, so getInstance rebuilds both for the current test. ready() and started() build on
 * fresh(). bluetoothOn(), registry() and idle() shape the shadowed phone, BleNameRegistry and the
 * main-looper clock. Codes is the QNResultCallback that tests read results from.
 */
package com.qn.device.out;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.os.Looper;

import app.scan.core.util.BleNameRegistry;

import com.dravanex.qnble.scanner.ScanConfig;
import com.dravanex.qnble.scanner.ScanConfigManager;
import com.qn.device.bean.FileData;
import com.qn.device.listener.QNResultCallback;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Test helper: the API behind the licence check (sdkReady, the scan config and the registry set as a passed check
 * leaves them), the phone's Bluetooth, the main looper's clock, and a callback that records every result code.
 */
public final class Sdk {

    private Sdk() {
    }

    /**
     * The Application the current singleton was built for; an Object is enough because it is only
     * compared by identity.
     */
    private static Object application;

    /**
     * The API bound to this test's application: the singleton and the broadcast manager left by an
     * earlier test are dropped.
     */
    public static QNBleApi fresh() {
        // Robolectric gives each test a new Application, so a changed identity marks a new test;
        // repeated calls within one test keep the same API and its state.
        if (application != RuntimeEnvironment.getApplication()) {
            application = RuntimeEnvironment.getApplication();
            try {
                java.lang.reflect.Field instance = Class.forName(QNBleApi.class.getName() + "$SingletonHolder")
                        .getDeclaredField("instance");
                instance.setAccessible(true);
                // Writing null to the static field makes the next QNBleApi.getInstance build a new
                // instance bound to the new application.
                instance.set(null, null);
                // Receivers of earlier tests stay registered in the static LocalBroadcastManager.
                java.lang.reflect.Field broadcasts = androidx.localbroadcastmanager.content.LocalBroadcastManager.class
                        .getDeclaredField("mInstance");
                broadcasts.setAccessible(true);
                // With mInstance null, the next LocalBroadcastManager.getInstance builds an empty
                // manager, so the old receivers no longer get broadcasts.
                broadcasts.set(null, null);
            } catch (ReflectiveOperationException e) {
                // Wrapped so that a renamed or missing private field fails the test at once
                // instead of leaving the old singleton in place.
                throw new IllegalStateException(e);
            }
        }
        return QNBleApi.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Puts the API in the state a passed licence check leaves, without running the check: a
     * default ScanConfig and sdkReady true.
     */
    public static QNBleApi ready() {
        QNBleApi api = fresh();
        ScanConfigManager.getInstance().setConfig(ScanConfig.builder().build());
        QNBleApi.sdkReady = true;
        return api;
    }

    /**
     * ready(), with the receivers initSdk registers: it is given an empty path, which is refused at once and leaves no
     * worker behind that would report (and set lastStatus) in a later test.
     */
    public static QNBleApi started() {
        fresh().initSdk("app-1", "", new Codes());
        // ready() runs after initSdk, so its scan config and sdkReady flag hold whatever the
        // refused initSdk left behind.
        return ready();
    }

    /** The phone: BLE present, the Bluetooth and location permissions granted, adapter on. */
    public static void bluetoothOn() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** The registry as a passed check leaves it: model 0001 with its algorithm and the item types it shows. */
    public static void registry(boolean physique, int algorithm, Integer... showItems) {
        FileData.ModelsBean model = new FileData.ModelsBean();
        // The model id is fixed, so devices built by the tests must map to model 0001 for these
        // show items and this algorithm to apply.
        model.setModelId("0001");
        model.setAlgorithm(algorithm);
        // Copied into an ArrayList so the model holds a list that can be changed, not the
        // fixed-size view from Arrays.asList.
        model.setShowItems(new ArrayList<>(Arrays.asList(showItems)));
        FileData file = new FileData();
        file.setAppId("app-1");
        file.setPhysique(physique);
        file.setModels(Collections.singletonList(model));
        BleNameRegistry.applyFileData(file);
    }

    /**
     * Uses the default calendar and time zone; for example, yearsAgo(30) gives this moment thirty
     * years back, which the tests use as a birthday for a 30-year-old user.
     */
    public static Date yearsAgo(int years) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -years);
        return calendar.getTime();
    }

    /** Lets millis pass on the main looper, running what falls due. */
    public static void idle(long millis) {
        // Only tasks posted to the main looper that fall due within millis run; work on other
        // threads is not waited for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Records the codes it is given, in order. */
    public static class Codes implements QNResultCallback {
        /**
         * Public, so tests can check how many results arrived as well as their order.
         */
        public final List<Integer> codes = new ArrayList<>();

        @Override
        public void onResult(int code, String msg) {
            codes.add(code);
        }

        public int last() {
            // Gives -1 when no result has come, so an assertion against a real code fails instead
            // of throwing.
            return codes.isEmpty() ? -1 : codes.get(codes.size() - 1);
        }
    }
}
