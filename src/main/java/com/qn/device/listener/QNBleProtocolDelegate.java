package com.qn.device.listener;

/**
 * Handed in by an app that runs the Bluetooth link itself; QNBleProtocolHandler talks to the
 * scale through it.
 */
public interface QNBleProtocolDelegate {
}
