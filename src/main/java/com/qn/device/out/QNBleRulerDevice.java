package com.qn.device.out;

/**
 * A tape ruler found by discovery.
 */
public class QNBleRulerDevice extends QNBleDevice {
}
