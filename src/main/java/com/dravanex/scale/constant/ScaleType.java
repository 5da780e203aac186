/*
 * Integer codes naming scale protocol types, with -1 as the error code. The values are not in
 * declaration order and every one is distinct, so callers can compare them with ==.
 */
package com.dravanex.scale.constant;

public interface ScaleType {

    /**
     * 错误
     */
    int SCALE_ERROR_COMPANY = -1;
    /**
     * 老款蓝牙
     */
    int YOLANDA_BLE_OLD = 1;
    /**
     * 默认蓝牙
     */
    int SCALE_BLE_DEFAULT = 100;
    /**
     * 双模
     */
    int SCALE_BLE_DOUBLE = 130;
    /**
     * 单广播广播秤
     */
    int SCALE_BROADCAST_SINGLE = 120;
    /**
     * 双广播广播秤
     */
    int SCALE_BROADCAST_DOUBLE = 121;
    /**
     * okok广播秤
     */
    int SCALE_BROADCAST_SINGLE_OKOK = 122;
    /**
     * foodiet单广播广播秤
     */
    int SCALE_BROADCAST_SINGLE_FOODIET = 123;
    /**
     * wsp通讯协议
     */
    int SCALE_BLE_DOUBLE_WSP = 131;
    /**
     * 新wsp协议
     */
    int SCALE_BLE_NEW_DOUBLE_WSP = 132;
    /**
     * QS1双广播协议
     */
    int SCALE_BROADCAST_DOUBLE_QS1 = 124;
    /**
     * foodiet双广播协议
     */
    int SCALE_BROADCAST_DOUBLE_FOODIET = 125;
    /**
     * foodiet新协议
     */
    int SCALE_BLE_FOODIET = 101;
    /**
     * QnHs新协议
     */
    int SCALE_BROADCAST_QN_HS = 126;
    /**
     * 八电极新协议
     */
    int SCALE_BLE_EIGHT_ELECTRODES = 127;

    /**
     * 微动模式协议
     */
    int SCALE_BLE_VA = 128;
    /**
     * With 129 in use, every code from 120 through 129 is now taken.
     */
    int SCALE_BLE_VA_TN = 129;
    /**
     * 浴室秤新wsp协议
     */
    int SCALE_BLE_NEW_DOUBLE_WSP_BATHROOM = 133;

    /**
     * This is the highest code. Since 130 through 134 are all taken, a new type needs a value
     * outside 120 to 134 that is also not 100, 101, 1 or -1.
     */
    int SCALE_BLE_VA_EIGHT = 134;

}
