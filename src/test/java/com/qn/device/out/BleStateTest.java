/*
 * Checks getCurSystemBleState and the state listener against Robolectric shadows. Until the
 * Bluetooth permissions are granted the state is Unauthiorized; after that it follows the shadow
 * adapter's enabled flag. ACTION_STATE_CHANGED broadcasts are then sent through the application,
 * and the receiver registered during initSdk turns them into QNBLEState values for the listener,
 * which appends them to the list.
 */
package com.qn.device.out;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.qn.device.constant.QNBLEState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The phone's Bluetooth state, asked for and followed. */
@RunWith(RobolectricTestRunner.class)
public class BleStateTest {

    @Test
    public void stateFollowsPermissionAndAdapter() {
        Application app = RuntimeEnvironment.getApplication();
        // Declares BLE support on the shadow package manager before the SDK is started.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        QNBleApi api = Sdk.started(); // its initSdk registers the state receiver
        List<QNBLEState> states = new ArrayList<>();

        api.setBleStateListener(states::add);
        // Queried before any permission is granted.
        assertEquals(QNBLEState.Unauthiorized.ordinal(), api.getCurSystemBleState());

        // All four permissions are granted together, so this test does not show which one the
        // state depends on.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        assertEquals(QNBLEState.PoweredOff.ordinal(), api.getCurSystemBleState());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        assertEquals(QNBLEState.PoweredOn.ordinal(), api.getCurSystemBleState());

        // Clearing the listener and setting it again leaves the same list as the receiver of every
        // later state.
        api.setBleStateListener(null);
        api.setBleStateListener(states::add);
        for (int state : new int[]{BluetoothAdapter.STATE_TURNING_OFF, BluetoothAdapter.STATE_OFF, BluetoothAdapter.STATE_ON}) {
            // Broadcasts reach the receiver only when the main looper runs, hence the idle before
            // the list is read.
            app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
        }
        ShadowLooper.idleMainLooper();
        // The list is compared in full, so any extra report from setting the listener or from one
        // of the broadcasts would fail here.
        assertEquals(Arrays.asList(QNBLEState.Unauthiorized, QNBLEState.PoweredOff, QNBLEState.PoweredOn), states);
    }
}
