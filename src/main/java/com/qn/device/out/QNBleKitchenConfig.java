package com.qn.device.out;

/**
 * Settings an app hands in for kitchen scales through QNBleApi.setBleKitchenDeviceConfig; kept by
 * {@link KitchenConfigManager}.
 */
public class QNBleKitchenConfig {
}
