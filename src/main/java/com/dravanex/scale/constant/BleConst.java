/*
 * Constants only: the connection states, the connection-state broadcast and its extras, and the
 * 128-bit UUIDs of the standard descriptor, the standard services and the two scale services used
 * when talking to a scale.
 */
package com.dravanex.scale.constant;

import java.util.UUID;

/**
 * Bluetooth constants shared by the connection services, the decoders and the receivers: the GATT
 * services and characteristics a scale exposes, the connection states below the measurement
 * states of {@link DecoderConst} (5..9), and the connection broadcast.
 */
public interface BleConst {

    /**
     * Connection states, sent as EXTRA_CONNECTION_STATE on BROADCAST_CONNECTION_STATE and held by a
     * decoder as its state until a measurement state (5..9) replaces it. STATE_CONNECTED means the
     * link is ready (services found, notifications on); a decoder moves to 5 only from it.
     */
    int STATE_DISCONNECTED = 0;
    int STATE_CONNECTED = 1;
    int STATE_CONNECTING = 2;
    int STATE_DISCONNECTING = 3;
    /**
     * The connection attempt or the service discovery failed.
     */
    int STATE_CONNECT_ERROR = 4;

    /**
     * 连接状态广播，extra 为状态与设备地址
     */
    String BROADCAST_CONNECTION_STATE = "com.dravanex.ble.BROADCAST_CONNECTION_STATE";
    /**
     * Extra keys for the connection broadcast; sender and receiver must use these same strings.
     */
    String EXTRA_CONNECTION_STATE = "com.dravanex.ble.EXTRA_CONNECTION_STATE";
    String EXTRA_DEVICE_ADDRESS = "com.dravanex.ble.EXTRA_DEVICE_ADDRESS";

    /**
     * 客户端特征配置描述符，用于打开通知
     */
    UUID UUID_CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * 标准电池服务与电量特征（一个字节，0-100）
     */
    UUID UUID_BATTERY_SERVICE = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
    /**
     * Every UUID here is a 16-bit id written in Bluetooth base UUID form, the same form ScanRecord
     * builds from short UUIDs. An advertised 16-bit service therefore parses to a value equal to
     * its constant here.
     */
    UUID UUID_BATTERY_INFO_READER = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");

    /**
     * 标准设备信息服务与序列号特征（ASCII）
     */
    UUID UUID_DEVICE_INFO_SERVICE = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    UUID UUID_SN_READER = UUID.fromString("00002a25-0000-1000-8000-00805f9b34fb");

    /**
     * 蓝牙秤服务：秤通过 NOTIFY 上报数据，SDK 向 WRITE 写入指令
     */
    UUID UUID_SCALE_SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    UUID UUID_SCALE_NOTIFY = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    UUID UUID_SCALE_WRITE = UUID.fromString("0000ffe3-0000-1000-8000-00805f9b34fb");

    /**
     * VA 用户秤服务，与蓝牙秤服务的用法相同
     */
    UUID UUID_VA_SERVICE = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    /**
     * The VA trio mirrors the scale trio, so code that handles one service can take the other's
     * UUIDs in their place.
     */
    UUID UUID_VA_NOTIFY = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    UUID UUID_VA_WRITE = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
}
