/*
 * Shared constants for the scale decoder: a time base and timing values, weight limits, Intent
 * action names with extra keys for broadcasts that carry scale data, measurement state codes and
 * scene names. Fields of an interface are implicitly public static final, and these are
 * compile-time constants, so Java copies their values into the code that uses them; changing one
 * means rebuilding that code. A broadcast's sender and receiver only meet if both use the same
 * string, so the string value, not the field name, is what must stay stable.
 */
package com.dravanex.scale.constant;

public interface DecoderConst {

    /**
     * Declared long, so sums with it are computed in long arithmetic and do not wrap at the int
     * limit.
     */
    long BASE_TIME_2000_YEAR_SECONDS = 946656000L;
    /**
     * Both delays are long literals with a lowercase l suffix, so either can be passed where a
     * long duration is expected without a cast.
     */
    long DELAY_PREPARE_MEASURE_FAT = 1500l;
    long MEASURE_FAT_CAST_TIME = 4500l;

    /**
     * These are double literals, so code dividing by DEFAULT_DIVISION gets a floating-point
     * result, not integer division.
     */
    double MAX_WEIGHT = 250d;
    double DEFAULT_DIVISION = 10d;

    /**
     * 秤
     */
    String EXTRA_SCALE = "com.dravanex.scale.constant.EXTRA_SCALE";
    /**
     * 用户
     */
    String EXTRA_USER = "com.dravanex.scale.constant.EXTRA_USER";

    String EXTRA_NOT_CHECK_GPS_PERMISSION =
            "com.dravanex.scale.constant.EXTRA_NOT_CHECK_GPS_PERMISSION";

    /**
     * 广播传递体重数据
     */
    String BROADCAST_GET_REAL_TIME_WEIGHT =
            "com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT";
    /**
     * Extra keys are looked up by exact string in the Intent, so each must differ from every other
     * key sent with the same action.
     */
    String EXTRA_WEIGHT = "com.dravanex.scale.constant.EXTRA_WEIGHT";
    String EXTRA_WEIGHT_LEFT = "com.dravanex.scale.constant.EXTRA_WEIGHT_LEFT";
    /**
     * 广播传递 孕妇模式返回调用
     */
    String EXTRA_IS_PREGNANT_WOMAN = "com.dravanex.scale.constant.EXTRA_IS_PREGNANT_WOMAN";
    String EXTRA_IS_HOLD_BABY = "com.dravanex.scale.constant.EXTRA_IS_HOLD_BABY";
    /**
     * 广播传递 磅模式精度值
     */
    String EXTRA_LB_PRECISION = "com.dravanex.scale.constant.EXTRA_LB_PRECISION";
    /**
     * 广播返回称提供的数据
     */
    String BROADCAST_GET_REAL_TIME_DATA =
            "com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_DATA";
    /**
     * Only the ordering in this file places this key after BROADCAST_GET_REAL_TIME_DATA; no code
     * ties an extra to its action.
     */
    String EXTRA_MEASURED_DATA = "com.dravanex.scale.constant.EXTRA_MEASURED_DATA";

    /**
     * 广播返回称存储数据
     */
    String BROADCAST_GET_STORE_DATA = "com.dravanex.scale.constant.BROADCAST_GET_STORE_DATA";
    String EXTRA_STORE_DATAS = "com.dravanex.scale.constant.EXTRA_STORE_DATAS";
    /**
     * 返回称电池电量
     */
    String BROADCAST_GET_BATTERY_DATA = "com.dravanex.scale.constant.BROADCAST_GET_BATTERY_DATA";
    String EXTRA_BATTERY_DATA = "com.dravanex.scale.constant.EXTRA_BATTERY_DATA";

    /**
     * The string ends in BROADCAST_GET_IS_SUPPORT_DATA, without HEART. Receivers must register for
     * this exact value, so use the constant rather than rebuilding the string from the field name.
     */
    String BROADCAST_GET_IS_SUPPORT_HEART_DATA =
            "com.dravanex.scale.constant.BROADCAST_GET_IS_SUPPORT_DATA";
    /**
     * Likewise, this key string lacks the EXTRA_ prefix that the field name has.
     */
    String EXTRA_IS_SUPPORT_HEART_DATA =
            "com.dravanex.scale.constant.IS_SUPPORT_HEART_DATA";

    /**
     * 返回food peel 体重去皮
     */
    String BROADCAST_FOODIET_BLE_PEEL =
            "com.dravanex.scale.constant.BROADCAST_FOODIET_BLE_PEEL";
    /**
     * Its result key, EXTRA_SET_SCALE_OVERTIME_RESULT, is declared further down, not next to it.
     */
    String BROADCAST_SET_SCALE_OVERTIME_RESULT =
            "com.dravanex.scale.constant.BROADCAST_SET_SCALE_OVERTIME_RESULT";

    /**
     * 返回微动模式开关控制结果
     */
    String BROADCAST_SWITCH_MICRO_MEASURE_MODE_RESULT =
            "com.dravanex.scale.constant.BROADCAST_SWITCH_MICRO_MEASURE_MODE_RESULT";

    String BROADCAST_GET_FOOD_SCALE_DATA =
            "com.dravanex.scale.constant.BROADCAST_GET_FOOD_SCALE_DATA";
    String EXTRA_IS_WEIGHT_PEEL = "com.dravanex.scale.constant.EXTRA_IS_WEIGHT_PEEL";

    /**
     * This key shares the SET_SCALE_OVERTIME_RESULT suffix with the action declared above and
     * differs from it only in its prefix word.
     */
    String EXTRA_SET_SCALE_OVERTIME_RESULT =
            "com.dravanex.scale.constant.EXTRA_SET_SCALE_OVERTIME_RESULT";
    /**
     * 微动模式开关结果
     */
    String EXTRA_SWITCH_MICRO_MEASURE_MODE_RESULT =
            "com.dravanex.scale.constant.EXTRA_SWITCH_MICRO_MEASURE_MODE_RESULT";
    String EXTRA_IS_WEIGHT_NEGATIVE =
            "com.dravanex.scale.constant.EXTRA_IS_WEIGHT_NEGATIVE";
    /**
     * Negative and overload use separate keys, so both can be present on one Intent.
     */
    String EXTRA_IS_WEIGHT_OVERLOAD =
            "com.dravanex.scale.constant.EXTRA_IS_WEIGHT_OVERLOAD";

    /**
     * 广播返回扫描结果相关信息
     */
    String EXTRA_SCAN_RESULT_DATA = "com.dravanex.scale.constant.EXTRA_SCAN_RESULT_DATA";
    /**
     * 广播返回称的版本号
     */
    String EXTRA_SCALE_VERSION = "com.dravanex.scale.constant.EXTRA_SCALE_VERSION";
    /**
     * 广播返回称的稳定体重是否完成
     */
    String EXTRA_IS_STEADY = "com.dravanex.scale.constant.EXTRA_IS_STEADY";
    /**
     * 广播返回称当前单位切换的比例
     */
    String EXTRA_WEIGHTRADIO = "com.dravanex.scale.constant.EXTRA_WEIGHTRADIO";
    /**
     * 广播返回称当前是否是待机模式
     */
    String EXTRA_IS_STANDBY = "com.dravanex.scale.constant.EXTRA_IS_STANDBY";
    /**
     * 是否支持app设置单位
     */
    String EXTRA_IS_SUPPORT_APP_SWITCH_UNIT =
            "com.dravanex.scale.constant.EXTRA_IS_SUPPORT_APP_SWITCH_UNIT";
    /**
     * 是否支持显示去皮
     */
    String EXTRA_IS_SUPPORT_APP_PEEL =
            "com.dravanex.scale.constant.EXTRA_IS_SUPPORT_APP_PEEL";
    /**
     * 称支持的单位
     */
    String EXTRA_SUPPORT_UNIT_LIST =
            "com.dravanex.scale.constant.EXTRA_SUPPORT_UNIT_LIST";
    /**
     * 称的超时时间时长
     */
    String EXTRA_SCALE_OVERTIME =
            "com.dravanex.scale.constant.EXTRA_SCALE_OVERTIME";
    /**
     * 称当前单位比例
     */
    String EXTRA_CUR_UNIT_RATIO =
            "com.dravanex.scale.constant.EXTRA_CUR_UNIT_RATIO";

    /**
     * 是否支持设置称的关机时间
     */
    String EXTRA_IS_SUPPORT_SET_SCALE_OVERTIME =
            "com.dravanex.scale.constant.EXTRA_IS_SUPPORT_SET_SCALE_OVERTIME";

    /**
     * 是否支持微动模式
     */
    String EXTRA_IS_SUPPORT_MICRO_MEASURE_MODE =
            "com.dravanex.scale.constant.IS_SUPPORT_MICRO_MEASURE_MODE";

    /**
     * 广播返回称的低功耗蓝牙版本号
     */
    String EXTRA_BLE_VERSION = "com.dravanex.scale.constant.EXTRA_BLE_VERSION";

    /**
     * The state codes run from 5 to 9 without gaps and are all distinct, so a switch over them has
     * one case each.
     */
    int STATE_START_MEASURE = 5;
    int STATE_REAL_TIME = 6;
    int STATE_BODYFAT = 7;
    int STATE_HEART_RATE = 8;
    int STATE_MEASURE_COMPLETED = 9;
    /**
     * 不存在电量
     */
    int NONE_BATTERY_VALUE = -1;

    /**
     * Scene values are short lowercase strings without the package prefix that the action names
     * use.
     */
    String SCENE_REGISTER_SCALE_USER = "scene_register_scale_user";
    String SCENE_OVERWRITE_WHEN_CONNECT = "scene_overwrite_when_connect";

    /**
     * 广播食物秤连接信息
     */
    String BROADCAST_FOOD_GET_SCALE = "com.dravanex.scale.constant.BROADCAST_FOOD_GET_SCALE";

    /**
     * 点肩机型：写入秤型号结果
     */
    String BROADCAST_WRITE_SCALE_MODEL =
            "com.dravanex.scale.constant.BROADCAST_WRITE_SCALE_MODEL";
    /**
     * Declared after BROADCAST_WRITE_SCALE_MODEL. A separate action name follows for the success
     * case, so the two outcomes use different strings.
     */
    String EXTRA_WRITE_SCALE_MODEL_MAC = "com.dravanex.scale.constant.EXTRA_WRITE_SCALE_MODEL_MAC";
    String EXTRA_WRITE_SCALE_MODEL_INTERNALMODEL = "com.dravanex.scale.constant.EXTRA_WRITE_SCALE_MODEL_INTERNALMODEL";
    String BROADCAST_WRITE_SCALE_MODEL_SUCCESS =
            "com.dravanex.scale.constant.BROADCAST_WRITE_SCALE_MODEL_SUCCESS";

    /**
     * 结束称的自动化操作
     */
    String BROADCAST_ACTION_END_AUTOMATION =
            "com.dravanex.scale.constant.broadcast_action_end_automation";

    /**
     * extra key for ending the automation
     */
    String EXTRA_END_AUTOMATION =
            "com.dravanex.scale.constant.extra_end_automation";

    /**
     * 获取设备sn
     */
    String BROADCAST_GET_SN = "com.dravanex.scale.constant.BROADCAST_GET_SN";
    /**
     * BROADCAST_GET_SN and EXTRA_GET_SN differ only in their prefix word.
     */
    String EXTRA_GET_SN = "com.dravanex.scale.constant.EXTRA_GET_SN";

    /**
     * These three VA user actions have no extra keys of their own in this interface.
     */
    String BROADCAST_VA_USER_REGISTER_DATA
            = "com.dravanex.scale.constant.BROADCAST_VA_USER_REGISTER_DATA";
    String BROADCAST_VA_USER_VISIT_DATA
            = "com.dravanex.scale.constant.BROADCAST_VA_USER_VISIT_DATA";
    /**
     * Each VA action string repeats its field name after the package prefix.
     */
    String BROADCAST_VA_USER_DELETE_DATA
            = "com.dravanex.scale.constant.BROADCAST_VA_USER_DELETE_DATA";

    /**
     * 注册回调，单一broadcast 单一extra
     */
    String BROADCAST_GET_USER_REGISTER_DATA =
            "com.dravanex.scale.constant.BROADCAST_GET_USER_REGISTER_DATA";
    String EXTRA_USER_REGISTER_DATA =
            "com.dravanex.scale.constant.EXTRA_USER_REGISTER_DATA";

    /**
     * 删除用户回调，单一broadcast 单一extra
     */
    String BROADCAST_GET_USER_DELETE_DATA =
            "com.dravanex.scale.constant.BROADCAST_GET_USER_DELETE_DATA";
    String EXTRA_USER_DELETE_DATA =
            "com.dravanex.scale.constant.EXTRA_USER_DELETE_DATA";

    String BROADCAST_GET_USER_DEFINED_DELETE_DATA =
            "com.dravanex.scale.constant.BROADCAST_GET_USER_DEFINED_DELETE_DATA";
    String EXTRA_USER_DEFINED_DELETE_DATA =
            "com.dravanex.scale.constant.EXTRA_USER_DEFINED_DELETE_DATA";

    /**
     * 访客回调，单一broadcast 单一extra
     */
    String BROADCAST_GET_USER_VISIT_DATA =
            "com.dravanex.scale.constant.BROADCAST_GET_USER_VISIT_DATA";
    String EXTRA_USER_VISIT_DATA =
            "com.dravanex.scale.constant.EXTRA_USER_VISIT_DATA";

    /**
     * 获取Wifi配网信息
     */
    String BROADCAST_GET_WIFI_CONNECT_STATUS =
            "com.dravanex.scale.constant.WIFI_CONNECT_STATUS";
    /**
     * The action value above drops the BROADCAST_GET_ part of its field name, while this key keeps
     * EXTRA_, so the two strings are easy to mistype by hand.
     */
    String EXTRA_WIFI_CONNECT_STATUS =
            "com.dravanex.scale.constant.EXTRA_WIFI_CONNECT_STATUS";

    /**
     * 准备读取体重数据包信息
     */
    String BROADCAST_ON_READY_READ_WEIGHT_BODY_DATA =
            "com.dravanex.scale.constant.BROADCAST_ON_READY_READ_WEIGHT_BODY_DATA";

    /**
     * 称开始同步用户完成
     */
    String BROADCAST_ON_SYNC_USER_INFO_COMPLETE =
            "com.dravanex.scale.constant.BROADCAST_ON_SYNC_USER_INFO_COMPLETE";
    /**
     * These are three separate keys, so one Intent can carry id, index and result at once without
     * one overwriting another.
     */
    String EXTRA_ON_SYNC_USER_ID =
            "com.dravanex.scale.constant.EXTRA_ON_SYNC_USER_ID";
    String EXTRA_ON_SYNC_USER_INDEX =
            "com.dravanex.scale.constant.EXTRA_ON_SYNC_USER_INDEX";
    String EXTRA_ON_SYNC_USER_RESULT =
            "com.dravanex.scale.constant.EXTRA_ON_SYNC_USER_RESULT";

    /**
     * 稳定体重回调
     */
    String BROADCAST_GET_STABLE_WEIGHT =
            "com.dravanex.scale.constant.BROADCAST_GET_STABLE_WEIGHT";
    /**
     * The key string is STABLE_WEIGHT with no EXTRA_ prefix, unlike the field name.
     */
    String EXTRA_STABLE_WEIGHT =
            "com.dravanex.scale.constant.STABLE_WEIGHT";

    /**
     * ota信息
     */
    String BROADCAST_GET_SCALE_OTA_INFO =
            "com.dravanex.scale.constant.BROADCAST_GET_SCALE_OTA_INFO";
    /**
     * Two version keys and a support flag; because they are distinct strings, they can share one
     * Intent.
     */
    String EXTRA_OTA_SCALE_VERSION =
            "com.dravanex.scale.constant.EXTRA_OTA_SCALE_VERSION";
    String EXTRA_OTA_BLE_VERSION =
            "com.dravanex.scale.constant.EXTRA_OTA_BLE_VERSION";
    String EXTRA_IS_SUPPORT_OTA =
            "com.dravanex.scale.constant.EXTRA_IS_SUPPORT_OTA";

    /**
     * ota 进度
     */
    String BROADCAST_GET_OTA_PROGRESS =
            "com.dravanex.scale.constant.BROADCAST_GET_OTA_PROGRESS";
    String EXTRA_OTA_PROGRESS =
            "com.dravanex.scale.constant.EXTRA_OTA_PROGRESS";

    /**
     * 点肩机以旧换新 称的放置位置
     */
    String BROADCAST_GET_WSP_BOW_LOCATION =
            "com.dravanex.scale.constant.BROADCAST_GET_WSP_BOW_LOCATION";
    String EXTRA_WSP_BOW_LOCATION =
            "com.dravanex.scale.constant.EXTRA_WSP_BOW_LOCATION";

    /**
     * 点肩机以旧换新 称的sn
     */
    String BROADCAST_GET_WSP_BOW_SN =
            "com.dravanex.scale.constant.BROADCAST_GET_WSP_BOW_SN";
    String EXTRA_GET_WSP_BOW_SN =
            "com.dravanex.scale.constant.EXTRA_GET_WSP_BOW_SN";

    /**
     * 点肩wifi准备录入信息
     */
    String BROADCAST_WSP_WIFI_INFO = "broadcast_wsp_wifi_info";
    /**
     * These two strings carry no package prefix and are lowercase, unlike most values here, so any
     * receiver must match them exactly as written.
     */
    String EXTRA_WSP_WIFI_INFO = "extra_wsp_wifi_info";

    /**
     * 点肩机重置结果
     */
    String BROADCAST_GET_WSP_RESET_RESULT =
            "com.dravanex.scale.constant.BROADCAST_GET_WSP_RESET_RESULT";
    String EXTRA_GET_WSP_RESET_RESULT =
            "com.dravanex.scale.constant.EXTRA_GET_WSP_RESET_RESULT";

    /**
     * 八电极电阻覆盖结果
     */
    String BROADCAST_EIGHT_RES_OVERWRITE_COMPLETE =
            "com.dravanex.scale.constant.BROADCAST_EIGHT_RES_OVERWRITE_COMPLETE";
    /**
     * Both key strings drop the EXTRA_ prefix that their field names have; the _COMPLETE and
     * _RESULT endings keep them apart within one Intent.
     */
    String EXTRA_EIGHT_RES_OVERWRITE_COMPLETE =
            "com.dravanex.scale.constant.EIGHT_RES_OVERWRITE_COMPLETE";
    String EXTRA_EIGHT_RES_OVERWRITE_RESULT =
            "com.dravanex.scale.constant.EIGHT_RES_OVERWRITE_RESULT";

    /**
     * 更新识别体重变化值结果
     */
    String BROADCAST_UPDATE_IDENTIFY_WEIGHT_RESULT =
            "com.dravanex.scale.constant.BROADCAST_UPDATE_IDENTIFY_WEIGHT_RESULT";
    String EXTRA_UPDATE_IDENTIFY_WEIGHT =
            "com.dravanex.scale.constant.EXTRA_UPDATE_IDENTIFY_WEIGHT";

    /**
     * 修改用户配置的结果
     */
    String BROADCAST_SET_USER_SCALE_CONFIG_RESULT =
            "com.dravanex.scale.constant.BROADCAST_SET_USER_SCALE_CONFIG_RESULT";
    String EXTRA_SET_USER_SCALE_CONFIG_RESULT =
            "com.dravanex.scale.constant.EXTRA_SET_USER_SCALE_CONFIG_RESULT";

    /**
     * 获取VA秤信息
     */
    String BROADCAST_GET_VA_SCALE_INFO =
            "com.dravanex.scale.constant.BROADCAST_GET_VA_SCALE_INFO";

}
