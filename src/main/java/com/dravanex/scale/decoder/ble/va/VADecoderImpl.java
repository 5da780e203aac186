/*
 * Turns BLE notification frames from a scale into weight, body-composition and stored-record
 * callbacks, and builds the command frames written back to the scale. decodeData dispatches on the
 * unsigned first byte, and most replies move a connection handshake one step on. The 0x12
 * capability frame triggers the 0x13 unit and screen config write. Its 0x14 reply triggers the
 * time sync, the 0x21 reply triggers either a pending user delete or the 0xA0 user sync, and a
 * successful 0xA1 visit result triggers the 0x22 stored-data read. Capability flags from 0x12 and
 * valueType from 0x14 are shared state that later packet decoding depends on. Multi-packet live
 * measurements and stored records are assembled in two queues and finished after a short handler
 * delay, with every result going out through the callback.
 */
package com.dravanex.scale.decoder.ble.va;

import com.dravanex.qnble.utils.QNLogUtils;
import com.dravanex.scale.config.ResistanceAdjust;
import com.dravanex.scale.config.ResistanceAdjustManager;
import com.dravanex.scale.config.ScaleConfigManager;
import com.dravanex.scale.config.WspUserDeleteConfig;
import com.dravanex.scale.constant.DecoderConst;
import com.dravanex.scale.constant.ScaleType;
import com.dravanex.scale.decoder.CmdBuilder;
import com.dravanex.scale.decoder.MeasureDecoder;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleScaleConfig;
import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.EightResistanceData;
import com.dravanex.scale.model.ScaleInfo;
import com.dravanex.scale.model.ScaleMeasuredBean;
import com.dravanex.scale.model.VaCustomConfig;
import com.dravanex.scale.utils.ConvertUtils;
import com.dravanex.scale.wsp.model.recieve.OverwriteResistanceData;
import com.dravanex.scale.wsp.model.recieve.UserDefinedDeleteResult;
import com.dravanex.scale.wsp.model.recieve.UserRegisterResult;
import com.dravanex.scale.wsp.model.recieve.UserVisitResult;
import com.dravanex.scale.wsp.model.send.VisitUser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Builds on MeasureDecoder, whose scale, user, handler, measure state and version fields (mScale,
 * mUser, mHandler, mBleState, scaleVersion, bleVersion) are used here without being declared.
 * isSyncTime, isSyncUser and isRegister are only ever set once in this class, so the handshake
 * steps they guard run at most once per instance.
 */
public class VADecoderImpl extends MeasureDecoder implements VADecoder {
    private static final String TAG = "VADecoderImpl";

    /**
     * valueType value meaning muscle mass, bone and lean mass arrive as absolute values, which the
     * composition builders scale by 0.01.
     */
    private static final int VALUE_TYPE_ORIGINAL = 0x00;

    /**
     * valueType value meaning those fields arrive as a percentage in tenths, turned into mass with
     * the current weight; e.g. raw 350 at 70 kg gives 350 × 0.1 × 70 / 100 = 24.5.
     */
    private static final int VALUE_TYPE_PERCENT = 0x01;

    /**
     * Kept with its VA-specific type so calls such as onGetVATNData and tryOverwriteResistance are
     * available; the same object is also handed to the superclass.
     */
    private VADecoderCallback callback;

    /**
     * Taken from byte 2 of the 0x12 frame and embedded in the CmdBuilder commands and the visitor
     * adjust frame; it stays 0 until that frame has been decoded.
     */
    private int deviceType;

    /**
     * Factor handed to decodeWeightByMultiplication for every weight decoded here; it stays 0.1
     * unless bit 0 of config byte data[10] in the 0x12 frame is set, which makes it 0.01.
     */
    private double kgWeightRatio = 0.1;

    /**
     * Set from bit 1 of config byte data[16] in the 0x12 frame: 0.1 when the bit is set, otherwise
     * 0.2.
     */
    private double lbWeightRatio = 0.2;

    /**
     * Unit support comes from bits 1 and 2 of data[10]: jin needs either bit, st-lb needs bit 2,
     * and st needs both. For example, 0x06 sets all three and 0x02 sets only jin. setScaleConfig
     * uses these flags to fall back to a unit the scale supports.
     */
    private boolean isSupportJin;

    private boolean isSupportStLb;

    private boolean isSupportSt;

    private boolean isSupportUserSetting;

    private boolean isSupportBattery;

    /**
     * Besides reporting capability, this flag changes the minimum packet lengths accepted and
     * decides whether heart rate and heart index bytes are read.
     */
    private boolean isSupportHeart;

    private boolean isSupportLAR;

    private boolean isSupportRestScreenTime;

    /**
     * Gates setFatMeasurementSwitch; it comes from bit 4 of data[16] in the 0x12 frame.
     */
    private boolean isSupportCloseMeasureFat;

    /**
     * Gates identifyWeight; it comes from bit 5 of data[16] in the 0x12 frame.
     */
    private boolean isSupportAppIdentifyWeight;

    /**
     * UUID the 0x12 frame arrived on, kept so setFatMeasurementSwitch can resend the config write
     * later. While it is null, that method returns false without writing.
     */
    private UUID mSetScaleConfigUUID;

    /**
     * One-shot guards: the time sync runs only on the first 0x14 reply and the user step only on
     * the first 0x21 reply. A later config reply, such as the one after setFatMeasurementSwitch,
     * therefore does not restart the handshake.
     */
    private boolean isSyncTime;

    private boolean isSyncUser;

    /**
     * Last real-time weight and the wall-clock milliseconds it arrived at. The stable-weight
     * callback reports this value, and buildBodyFatInfo compares against both to decide
     * containAllImpedance.
     */
    private double lastRealTimeWeight;

    private long lastRealTimeWeightTime;

    /**
     * Makes getStableWeightData fire once per measurement: every real-time frame clears it, and
     * the first body-fat or completion frame after that sets it.
     */
    private boolean hasSendStableWeight;

    /**
     * Live measurement packets held until a 0x16 frame completes the set: five for the
     * eight-electrode scale, three for the others.
     */
    private ConcurrentLinkedQueue<byte[]> bodyDatas = new ConcurrentLinkedQueue<>();

    /**
     * Stored-record packets from 0x23, 0x24 and 0x25 frames; a 0x25 frame completes a record at
     * five entries (eight-electrode) or three.
     */
    private ConcurrentLinkedQueue<byte[]> bodyStoreDatas = new ConcurrentLinkedQueue<>();

    /**
     * Finished stored records of the current read. When a record's current count equals its total
     * count, they are copied into a new list for onGetStoreData and this list is emptied.
     */
    private List<ScaleMeasuredBean> storeList = new ArrayList<>();

    /**
     * Posted for 3000 ms when the first eight-electrode completion packet arrives, and removed
     * when the 0x16 frame comes in. If it fires, the partial packets are dropped and the over
     * command is written with 0xff rather than the 0x10 used on success.
     */
    private Runnable measureDataReceiveTimeout = new Runnable() {
        @Override
        public void run() {
            bodyDatas.clear();
            byte[] cmd = CmdBuilder.buildOverCmd(deviceType, 0xff);
            callback.onWriteBleData(null, cmd);
        }
    };

    /**
     * Holds the scale category that selects the eight-electrode, TN or plain branch throughout
     * decodeData, plus the unit read from ScaleConfigManager at construction.
     */
    private ScaleInfo mScaleInfo;

    /**
     * Null until the first syncUserInfo call, then fixed for the instance: true when the user is
     * not a visitor and has index -1. The 0xA1 visit handler uses it to pick the resistance-adjust
     * scene.
     */
    private Boolean isRegister;

    /**
     * Bit 0 of data[3] in the 0x14 reply, compared with the VALUE_TYPE constants. Packets decoded
     * before that reply arrives use the absolute 0.01 scaling, since the field starts at 0.
     */
    private int valueType;

    /**
     * Factor applied to every raw 16-bit resistance read by the two eight-electrode builders.
     */
    private double kRatio = 0.1;

    /**
     * The category is copied once here, so every later category check uses this snapshot rather
     * than re-reading the scale.
     */
    public VADecoderImpl(BleScale scale, BleUser user, VADecoderCallback callback) {
        super(scale, user, callback);
        this.callback = callback;
        mScaleInfo = new ScaleInfo();
        mScaleInfo.setScaleCategory(scale.getScaleCategory());

        BleScaleConfig scaleConfig = ScaleConfigManager.getInstance().getScaleConfig();
        mScaleInfo.setScaleUnit(scaleConfig.getScaleUnit());
    }

    /**
     * Only null is filtered here; empty arrays are rejected by decodeData.
     */
    @Override
    public void decode(UUID uuid, byte[] data) {
        if (data == null) {
            return;
        }
        decodeData(uuid, data);
    }

    /**
     * The first byte is masked with 0xff so opcodes above 0x7F, such as 0xA1, match their int case
     * labels. Each case checks the minimum length it indexes and otherwise ignores the frame. 0x15
     * and 0x24 append without any check, and unknown opcodes are ignored.
     */
    @Override
    public void decodeData(UUID uuid, byte[] data) {
        if (data == null || data.length == 0) {
            return;
        }
        double weight;
        switch (data[0] & 0xff) {
            case 0x12: {
                // The capability frame needs 17 bytes because the second config byte sits at
                // data[16].
                if (data.length < 17) {
                    break;
                }
                // deviceType must be captured before setScaleConfig runs below, because the 0x13
                // command embeds it.
                this.deviceType = ConvertUtils.byte2Int(data[2]);
                this.scaleVersion = data[9];
                this.bleVersion = data[11];
                // Versions are stored in the inherited fields and reported before the config flags
                // are parsed.
                callback.getScaleInfo(scaleVersion, bleVersion);
                // 单位配置
                byte config1 = data[10];
                // Bit 0 selects the weight resolution; e.g. config1 0x01 gives 0.01, which every
                // later weight decode uses.
                kgWeightRatio = (config1 & 0x01) == 0x01 ? 0.01 : 0.1;
                isSupportJin = (config1 >> 1 & 0x01) == 1 || (config1 >> 2 & 0x01) == 1;
                isSupportStLb = (config1 >> 2 & 0x01) == 1;
                isSupportSt = (config1 >> 1 & 0x01) == 1 && (config1 >> 2 & 0x01) == 1;
                isSupportUserSetting = (config1 >> 3 & 0x01) == 1;
                isSupportBattery = (config1 >> 4 & 0x01) == 1;
                isSupportHeart = (config1 >> 5 & 0x01) == 1;
                isSupportLAR = (config1 >> 7 & 0x01) == 1;
                // Screen-time support is read from bit 5 of data[15], outside the two config
                // bytes.
                isSupportRestScreenTime = (data[15] >> 5 & 0x01) == 1;
                byte config2 = data[16];
                lbWeightRatio = (config2 >> 1 & 0x01) == 1 ? 0.1 : 0.2;
                isSupportCloseMeasureFat = (config2 >> 4 & 0x01) == 1;
                isSupportAppIdentifyWeight = (config2 >> 5 & 0x01) == 1;
                // Overwrite-resistance support is stored on the scale model rather than in a field
                // of this class.
                mScale.setSupportOverwriteResistance((config2 >> 7 & 0x01) == 1);
                // The UUID is saved before the config write, whose 0x14 reply is the next
                // handshake step.
                mSetScaleConfigUUID = uuid;
                setScaleConfig(uuid);
                break;
            }
            // Weight frame. The eight-electrode scale packs state into two nibbles of data[4] and
            // a stable flag in data[3]; the other scales use data[4] as a single status.
            case 0x10: {
                if (data.length < 7) {
                    break;
                }
                if (mScaleInfo.getScaleCategory() == ScaleType.SCALE_BLE_VA_EIGHT) {
                    // The high nibble is the status and the low nibble, read below, is the packet
                    // index; e.g. data[4] 0x31 gives status 3 and index 1.
                    int status = (data[4] >> 4) & 0x0f;
                    int stable = data[3];
                    weight = decodeWeightByMultiplication(ConvertUtils.bytes2Int(data[5], data[6]), kgWeightRatio);
                    // Unstable live weight: enters the real-time state and re-arms the one-time
                    // stable-weight report for the next stable reading.
                    if (stable == 0 && status == 1) {
                        hasSendStableWeight = false;
                        QNLogUtils.logAndWrite(TAG, "实时的重量数据");
                        changeMeasureState(DecoderConst.STATE_REAL_TIME);
                        lastRealTimeWeight = weight;
                        lastRealTimeWeightTime = System.currentTimeMillis();
                        callback.onGetRealTimeWeight(weight, 0);
                    } else if (stable == 1 && status == 1) {
                        QNLogUtils.logAndWrite(TAG, "正在测量体脂");
                        changeMeasureState(DecoderConst.STATE_BODYFAT);
                        if (!hasSendStableWeight) {
                            hasSendStableWeight = true;
                            callback.getStableWeightData(lastRealTimeWeight);
                        }
                        callback.onGetRealTimeWeight(weight, 0);
                    } else if (status == 3) {
                        if (!hasSendStableWeight) {
                            hasSendStableWeight = true;
                            callback.getStableWeightData(lastRealTimeWeight);
                        }
                        int index = data[4] & 0x0f;
                        QNLogUtils.logAndWrite(TAG, "收到VA八电极秤测量完成数据 " + "当前包数: " + index + " 总包数: " + status);
                        if (index == 1) {
                            // 第一包数据
                            mHandler.removeCallbacks(measureDataReceiveTimeout);
                            bodyDatas.clear();
                            bodyDatas.add(data);
                            // 启动超时等待
                            mHandler.postDelayed(measureDataReceiveTimeout, 3000);
                        } else if (index == 2) {
                            // 第二包数据
                            bodyDatas.add(data);
                        } else if (index == 3) {
                            // 第三包数据
                            bodyDatas.add(data);
                        }
                        QNLogUtils.logAndWrite(TAG,
                                "收到VA八电极秤测量完成数据 " + "bodyDatas长度: " + bodyDatas.size());
                    }
                } else {
                    // Plain and TN scales: 0 is live, 1 is body fat in progress and 2 is
                    // completed; any other value only decodes the weight.
                    int status = data[4];
                    weight = decodeWeightByMultiplication(ConvertUtils.bytes2Int(data[5], data[6]), kgWeightRatio);
                    if (status == 0) {
                        hasSendStableWeight = false;
                        QNLogUtils.logAndWrite(TAG, "实时的重量数据");
                        changeMeasureState(DecoderConst.STATE_REAL_TIME);
                        lastRealTimeWeight = weight;
                        lastRealTimeWeightTime = System.currentTimeMillis();
                        callback.onGetRealTimeWeight(weight, 0);
                    } else if (status == 1) {
                        QNLogUtils.logAndWrite(TAG, "正在测量体脂");
                        changeMeasureState(DecoderConst.STATE_BODYFAT);
                        if (!hasSendStableWeight) {
                            hasSendStableWeight = true;
                            callback.getStableWeightData(lastRealTimeWeight);
                        }
                        callback.onGetRealTimeWeight(weight, 0);
                    } else if (status == 2) {
                        if (!hasSendStableWeight) {
                            hasSendStableWeight = true;
                            callback.getStableWeightData(lastRealTimeWeight);
                        }
                        // TN scales spread the result over three frames; this frame becomes the
                        // first queue entry, and the 0x15 and 0x16 frames complete it.
                        if (mScaleInfo.getScaleCategory() == ScaleType.SCALE_BLE_VA_TN) {
                            QNLogUtils.logAndWrite(TAG, "进入VA TN屏多指标逻辑");
                            bodyDatas.clear();
                            bodyDatas.add(data);
                            return;
                        } else {
                            // A single-frame result needs bytes through index 13 when heart rate
                            // is supported, otherwise through index 12.
                            if (data.length < (isSupportHeart ? 14 : 13)) {
                                QNLogUtils.logAndWrite(TAG, "人体成分数据长度异常");
                                return;
                            }
                            QNLogUtils.logAndWrite(TAG, "本次测量完成");
                            // The 0x10 over command is written first; the result is built and
                            // published 200 ms later on the handler.
                            byte[] cmd = CmdBuilder.buildOverCmd(this.deviceType, 0x10);
                            callback.onWriteBleData(uuid, cmd);
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The mBleState check lets only the first delayed task of a
                                    // measurement publish, if another completion has already been
                                    // handled before this one runs.
                                    ScaleMeasuredBean measuredData = buildBodyFatInfo(data);
                                    measuredData.setScaleProtocolType(2);
                                    if (mBleState != DecoderConst.STATE_MEASURE_COMPLETED) {
                                        changeMeasureState(DecoderConst.STATE_MEASURE_COMPLETED);
                                        callback.onGetData(measuredData);
                                    }
                                }
                            }, 200);
                        }
                    }
                }
                break;
            }
            // Reply to the 0x13 config write. valueType is read here, so this reply must come
            // before body-composition packets for percent values to be scaled correctly.
            case 0x14: {
                if (data.length < 6) {
                    break;
                }
                boolean unitResult = data[5] == 1;
                valueType = data[3] & 0x01;
                QNLogUtils.logAndWrite(TAG, "设置秤端单位与息屏时间的回复: " + unitResult);
                // Only the first reply moves on to the time sync; onStartInteracting and the
                // result callback fire on every reply.
                if (!isSyncTime) {
                    isSyncTime = true;
                    syncTime();
                }
                callback.onStartInteracting();
                callback.onSetScaleConfigResult(unitResult);
                break;
            }
            // Reply to the time sync. data[3] == 1 marks success, but the user step runs either
            // way.
            case 0x21: {
                if (data.length < 4) {
                    break;
                }
                boolean syncTimeResult = data[3] == 1;
                QNLogUtils.logAndWrite(TAG, "同步时间的回复: " + syncTimeResult);
                if (!isSyncUser) {
                    isSyncUser = true;
                    // A pending delete list is copied, then cleared both in the returned list and
                    // in the config before the delete command goes out, so it is not sent again.
                    // The 0xA1 delete reply then leads to syncUserInfo. Without pending deletes,
                    // the user sync is sent at once.
                    List<VisitUser> deleteUsers = WspUserDeleteConfig.getInstance().getDeleteUser();
                    if (deleteUsers != null && !deleteUsers.isEmpty()) {
                        ArrayList<VisitUser> users = new ArrayList<>(deleteUsers);
                        deleteUsers.clear();
                        WspUserDeleteConfig.getInstance().setDeleteUser(null);
                        deleteUser(users);
                    } else {
                        syncUserInfo();
                    }
                }
                break;
            }
            // User reply with the mode in data[2]: 0x01 is registration, 0x02 is a visit, and any
            // other mode is handled as a delete result.
            case 0xA1: {
                if (data.length < 5) {
                    break;
                }
                byte mode = data[2];
                int userIndex = data[3] & 0xff;
                // On success the new index is stored on the user and syncUserInfo is sent again.
                // With the index now above 0 it uses user type 2, so a registration is followed by
                // a visit. On failure the result carries only the user id.
                if (mode == 0x01) {
                    // 注册用户
                    UserRegisterResult userRegisterResult = new UserRegisterResult();
                    boolean success = data[4] == 1;
                    userRegisterResult.setSuccess(success);
                    if (success) {
                        userRegisterResult.setUserIndex(userIndex);
                        userRegisterResult.setUserId(mUser.getUserId());
                        mUser.setUserIndex(userIndex);
                        mUser.setNeedSyncUserInfo(true);
                        syncUserInfo();
                        QNLogUtils.logAndWrite(TAG, "注册用户成功,userIndex=" + userIndex);
                    } else {
                        userRegisterResult.setUserId(mUser.getUserId());
                        QNLogUtils.logAndWrite(TAG, "注册用户失败，超过秤端最大用户");
                    }
                    callback.onUserRegisterResult(userRegisterResult);
                } else if (mode == 0x02) {
                    // 用户访问结果
                    int visitResult = data[4] & 0xff;
                    UserVisitResult userVisitResult = new UserVisitResult();
                    userVisitResult.setUserIndex(userIndex);
                    userVisitResult.setVisitResult(visitResult);
                    callback.onUserVisitResult(userVisitResult);
                    QNLogUtils.logAndWrite(TAG, "用户(" + userIndex + ")访问结果：" + visitResult + "，1-访问成功 0-访问失败");
                    // After a successful visit, stored data is requested with command 0x22 and a
                    // two-byte user bitmask whose bit 0 is always set. For example, userIndex 3
                    // gives 1 | 1 << 3 = 0x09, while the visitor index 0xfe leaves it at 1.
                    if (visitResult == 0x01) {
                        // 读取用户存储的数据
                        int bitVal = 1;
                        // data[3] is a signed byte, so the literal is cast to byte before
                        // comparing with 0xfe.
                        if (data[3] != (byte) 0xfe) {
                            bitVal = bitVal | (bitVal << userIndex);
                        }
                        byte[] idx = ConvertUtils.int2Bytes(bitVal, 2);
                        byte[] cmd = CmdBuilder.buildCmd(0x22, this.deviceType, idx[0], idx[1]);
                        callback.onWriteBleData(uuid, cmd);
                        QNLogUtils.logAndWrite(TAG, "发送读取用户存储数据指令：" + ConvertUtils.bytesToHexStr(cmd));
                        // For the eight-electrode scale, the optional resistance adapter is asked
                        // whether to offer resistance data. The scene depends on isRegister.
                        if (mScaleInfo.getScaleCategory() == ScaleType.SCALE_BLE_VA_EIGHT) {
                            ResistanceAdjust resistanceAdjust = ResistanceAdjustManager.getInstance().getAdjustAdapter();
                            if (resistanceAdjust != null) {
                                resistanceAdjust.shouldOfferEightResData(mScale.getMac(),
                                        isRegister ? DecoderConst.SCENE_REGISTER_SCALE_USER : DecoderConst.SCENE_OVERWRITE_WHEN_CONNECT,
                                        mUser.getUserId(), mScale.getScaleCategory());
                            }
                        }
                    }
                } else {
                    // Delete result, reported against the current user id; the user sync follows,
                    // finishing the branch taken from the 0x21 reply.
                    boolean deleteSuccess = data[4] == 1;
                    UserDefinedDeleteResult deleteResult = new UserDefinedDeleteResult();
                    deleteResult.setDeleteSuccess(deleteSuccess);
                    callback.onDeleteUserResult(mUser.getUserId(), deleteResult);
                    QNLogUtils.logAndWrite(TAG, "删除用户结果： " + deleteSuccess);
                    QNLogUtils.logAndWrite(TAG, "开始同步用户信息");
                    syncUserInfo();
                }
                break;
            }
            // Reply to identifyWeight: success passes 1 to tryOverwriteResistance, and failure
            // passes -1 to end the overwrite.
            case 0xA3: {
                if (data.length < 3) {
                    break;
                }
                boolean result = data[2] == 0x01;
                QNLogUtils.log(TAG, "秤端回复设置识别重量结果 " + result);
                callback.onGetIdentifyWeightResult(result);
                if (result) {
                    callback.tryOverwriteResistance(1);
                } else {
                    QNLogUtils.logAndWrite("反写体重失败，直接结束反写阻抗的任务");
                    callback.tryOverwriteResistance(-1);
                }
                break;
            }
            // Stored-record frame. Every path checks the record's timestamp: four little-endian
            // bytes, offset by BASE_TIME_2000_YEAR_SECONDS and multiplied by 1000 into
            // milliseconds. Records dated in the future or more than 31536000000 ms (365 days) old
            // are dropped.
            case 0x23: {
                if (data.length < 5) {
                    break;
                }
                if (mScaleInfo.getScaleCategory() == ScaleType.SCALE_BLE_VA_EIGHT) {
                    // Both counts are nibbles of data[4]; e.g. 0x21 means total 2, current 1.
                    int totalCNT = (data[4] >> 4) & 0x0f;
                    int curCNT = data[4] & 0x0f;
                    if (totalCNT == 0) {
                        QNLogUtils.logAndWrite(TAG, "VA八电极 没有存储数据");
                        return;
                    }

                    QNLogUtils.logAndWrite(TAG, "curCNT: " + (data[3] & 0xff));
                    QNLogUtils.logAndWrite(TAG, "收到VA八电极秤存储数据 " + "当前包数: " + curCNT + " 总包数: " + totalCNT);
                    QNLogUtils.logAndWrite(TAG, "收到VA八电极秤存储数据 " + "bodyDatas长度: " + bodyStoreDatas.size());
                    // Packet 1 empties the record queue and is stored only if it has at least 9
                    // bytes and its timestamp passes, so a rejected record leaves the queue empty.
                    if (curCNT == 1) {
                        // 第一包数据
                        bodyStoreDatas.clear();
                        if (data.length < 9) {
                            return;
                        }
                        int storeTotalCNT = (data[2] & 0xff);
                        int storeUserIndex = (data[1] & 0xff);
                        QNLogUtils.logAndWrite(TAG, "totalCNT: " + storeTotalCNT);
                        QNLogUtils.logAndWrite(TAG, "storeUserIndex: " + storeUserIndex);
                        long ts = 0;
                        for (int i = 0; i < 4; i++) {
                            // Bytes are combined little-endian; e.g. 01 02 00 00 at data[5..8]
                            // gives ts = 0x0201 = 513.
                            ts |= ((long) (data[5 + i] & 0xff) << (8 * i));
                        }
                        long timestamp = (ts + DecoderConst.BASE_TIME_2000_YEAR_SECONDS) * 1000;
                        long now = System.currentTimeMillis();
                        if (now < timestamp || now - timestamp > 31536000000L) {
                            // 存储的测量时间不正确，则丢弃数据
                            QNLogUtils.logAndWrite(TAG, "VA八电极秤 存储的测量时间不正确，则丢弃数据");
                            return;
                        }
                        bodyStoreDatas.add(data);
                    } else if (curCNT == 2) {
                        // 第二包数据
                        bodyStoreDatas.add(data);
                    } else if (curCNT == 3) {
                        // 第三包数据
                        bodyStoreDatas.add(data);
                    }
                    // An eight-electrode record is never finished here; the later 0x24 and 0x25
                    // frames complete it.
                    return;
                }
                // Plain and TN records: total count in data[3], current count in data[4], user
                // index in data[5], timestamp in data[6..9].
                int totalCNT = data[3] & 0xff;
                if (totalCNT == 0) {
                    QNLogUtils.logAndWrite(TAG, "没有存储数据");
                    return;
                }
                if (data.length < 18) {
                    return;
                }
                int curCNT = data[4] & 0xff;
                int storeUserIndex = data[5] & 0xff;
                QNLogUtils.logAndWrite(TAG, "totalCNT: " + totalCNT);
                QNLogUtils.logAndWrite(TAG, "curCNT: " + curCNT);
                QNLogUtils.logAndWrite(TAG, "storeUserIndex: " + storeUserIndex);
                long ts = 0;
                for (int i = 0; i < 4; i++) {
                    ts |= ((long) (data[6 + i] & 0xff) << (8 * i));
                }
                long timestamp = (ts + DecoderConst.BASE_TIME_2000_YEAR_SECONDS) * 1000;
                long now = System.currentTimeMillis();
                if (now < timestamp || now - timestamp > 31536000000L) {
                    // 存储的测量时间不正确，则丢弃数据
                    QNLogUtils.logAndWrite(TAG, "存储的测量时间不正确，则丢弃数据");
                    return;
                }
                // TN records span three frames; this frame becomes the first queue entry.
                if (mScaleInfo.getScaleCategory() == ScaleType.SCALE_BLE_VA_TN) {
                    QNLogUtils.logAndWrite(TAG, "存储数据 进入VA-TN逻辑");
                    bodyStoreDatas.clear();
                    bodyStoreDatas.add(data);
                    return;
                }

                // 第一包数据
                weight = decodeWeightByMultiplication(ConvertUtils.bytes2Int(data[10], data[11]), kgWeightRatio);
                // Single-frame record: weight from data[10..11], two impedances that are zeroed at
                // 60000 or more, and body fat in tenths from data[16..17].
                int impedance = ConvertUtils.bytes2Int(data[12], data[13]);
                int resistance500 = ConvertUtils.bytes2Int(data[14], data[15]);
                if (impedance >= 60000) {
                    impedance = 0;
                }
                if (resistance500 >= 60000) {
                    resistance500 = 0;
                }
                double bodyFat = ConvertUtils.bytes2Int(data[16], data[17]) * 0.1;
                BleScaleData scaleData = buildData(weight, new Date(timestamp), impedance, resistance500, false);
                scaleData.setMethod(mScale.getAlgorithm());
                ScaleMeasuredBean measuredData = buildBean(scaleData, mUser.clone());
                measuredData.setScaleProtocolType(2);
                measuredData.getUser().setUserIndex(storeUserIndex);
                // Unless data[5] is 0xf0, the bean goes through generate(). A null result drops
                // this record, and the frame's body fat is set afterwards so it replaces whatever
                // generate produced.
                if (data[5] != (byte) 0xf0) {
                    measuredData = measuredData.generate();
                    if (measuredData == null)
                        return;
                    measuredData.getData().setBodyfat(bodyFat);
                }
                storeList.add(measuredData);
                QNLogUtils.log(TAG, "storeList:" + storeList.size());
                // With a total of 3, for example, records 1 and 2 wait in storeList and record 3
                // delivers all three in a new list. Emptying storeList readies it for the next
                // read.
                if (totalCNT == curCNT && storeList.size() > 0) {
                    ArrayList<ScaleMeasuredBean> list = new ArrayList<>(storeList);
                    storeList.clear();
                    callback.onGetStoreData(list);
                }
                break;
            }
            // Middle stored packets are appended without checks, so the queue order is simply the
            // arrival order.
            case 0x24: {
                bodyStoreDatas.add(data);
                break;
            }
            case 0x25: {
                // An eight-electrode record needs exactly five queued packets of 20, 20, 20, 19
                // and 16 bytes. At any other queue size this frame is only queued. The packets are
                // polled before their lengths are checked, so a bad set is discarded.
                if (mScaleInfo.getScaleCategory() == ScaleType.SCALE_BLE_VA_EIGHT) {
                    bodyStoreDatas.add(data);
                    if (bodyStoreDatas.size() == 5) {
                        byte[] data1 = bodyStoreDatas.poll();
                        byte[] data2 = bodyStoreDatas.poll();
                        byte[] data3 = bodyStoreDatas.poll();
                        byte[] data4 = bodyStoreDatas.poll();
                        byte[] data5 = bodyStoreDatas.poll();
                        if (data1.length != 20 || data2.length != 20 || data3.length != 20 || data4.length != 19 || data5.length != 16) {
                            QNLogUtils.logAndWrite(TAG, "VA八电极秤 存储数据人体成分数据长度异常");
                            return;
                        }
                        // In the finished record, the counts are read from data1[2] and data1[3]
                        // as whole bytes.
                        int totalCNT = data1[2] & 0xff;
                        int curCNT = data1[3] & 0xff;
                        ScaleMeasuredBean scaleMeasuredData = createEightStorageData(data1, data2, data3, data4, data5);
                        storeList.add(scaleMeasuredData);
                        QNLogUtils.log(TAG, "storeList:" + storeList.size());
                        if (totalCNT == curCNT && storeList.size() > 0) {
                            ArrayList<ScaleMeasuredBean> list = new ArrayList<>(storeList);
                            storeList.clear();
                            callback.onGetStoreData(list);
                        }
                        return;
                    }
                    return;
                } else {
                    // Other scales need three packets totalling at least 52 bytes, with a first
                    // packet of at least 18. As above, they are polled before validation, so a bad
                    // set is discarded.
                    bodyStoreDatas.add(data);
                    if (bodyStoreDatas.size() == 3) {
                        byte[] data1 = bodyStoreDatas.poll();
                        byte[] data2 = bodyStoreDatas.poll();
                        byte[] data3 = bodyStoreDatas.poll();
                        if ((data1.length + data2.length + data3.length) < 52
                                || !isBodyCompositionLengthValid(data1, data2, data3, 18)) {
                            QNLogUtils.logAndWrite(TAG, "人体成分存储数据长度异常");
                            return;
                        }
                        int totalCNT = data1[3] & 0xff;
                        int curCNT = data1[4] & 0xff;
                        ScaleMeasuredBean scaleMeasuredData = buildStoreFirstData(data1);
                        buildSecBodyComposition(data2, scaleMeasuredData);
                        buildThirdBodyComposition(data3, scaleMeasuredData);
                        storeList.add(scaleMeasuredData);
                        QNLogUtils.log(TAG, "storeList:" + storeList.size());
                        if (totalCNT == curCNT && storeList.size() > 0) {
                            ArrayList<ScaleMeasuredBean> list = new ArrayList<>(storeList);
                            storeList.clear();
                            callback.onGetStoreData(list);
                        }
                    }
                }
                break;
            }
            // Second live body-composition packet, appended without a length check.
            case 0x15: {
                bodyDatas.add(data);
                break;
            }
            // Last live packet. For the eight-electrode scale the timeout is removed and the queue
            // must hold exactly five packets of 20, 20, 20, 16 and 16 bytes. A wrong count clears
            // the queue and writes the 0xff over command, like a timeout. A wrong length only
            // clears the queue.
            case 0x16: {
                bodyDatas.add(data);
                if (mScaleInfo.getScaleCategory() == ScaleType.SCALE_BLE_VA_EIGHT) {
                    mHandler.removeCallbacks(measureDataReceiveTimeout);
                    if (bodyDatas.size() == 5) {
                        byte[] data1 = bodyDatas.poll();
                        byte[] data2 = bodyDatas.poll();
                        byte[] data3 = bodyDatas.poll();
                        byte[] data4 = bodyDatas.poll();
                        byte[] data5 = bodyDatas.poll();
                        if (data1.length != 20 || data2.length != 20 || data3.length != 20 || data4.length != 16 || data5.length != 16) {
                            bodyDatas.clear();
                            QNLogUtils.logAndWrite(TAG, "VA八电极秤 人体成分数据长度异常");
                            return;
                        }
                        QNLogUtils.logAndWrite(TAG, "VA八电极秤 本次测量完成");
                        byte[] cmd = CmdBuilder.buildOverCmd(this.deviceType, 0x10);
                        callback.onWriteBleData(uuid, cmd);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ScaleMeasuredBean scaleMeasuredBean = createEightData(data1, data2, data3, data4, data5);
                                if (mBleState != DecoderConst.STATE_MEASURE_COMPLETED) {
                                    changeMeasureState(DecoderConst.STATE_MEASURE_COMPLETED);
                                    callback.onGetVATNData(scaleMeasuredBean);
                                }
                            }
                        }, 200);
                    } else {
                        QNLogUtils.logAndWrite(TAG, "VA八电极秤 人体成分数据接收异常");
                        bodyDatas.clear();
                        byte[] cmd = CmdBuilder.buildOverCmd(this.deviceType, 0xff);
                        callback.onWriteBleData(uuid, cmd);
                    }
                } else {
                    // Other scales need three queued packets totalling at least 47 bytes. A wrong
                    // count only logs and leaves the queue as it is.
                    if (bodyDatas.size() == 3) {
                        byte[] data1 = bodyDatas.poll();
                        byte[] data2 = bodyDatas.poll();
                        byte[] data3 = bodyDatas.poll();
                        if ((data1.length + data2.length + data3.length) < 47
                                || !isBodyCompositionLengthValid(data1, data2, data3, isSupportHeart ? 14 : 13)) {
                            QNLogUtils.logAndWrite(TAG, "人体成分数据长度异常");
                            return;
                        }
                        QNLogUtils.logAndWrite(TAG, "本次测量完成");
                        byte[] cmd = CmdBuilder.buildOverCmd(this.deviceType, 0x10);
                        callback.onWriteBleData(uuid, cmd);
                        // The three packets are merged in order: data1 goes through the
                        // single-frame builder, then the second and third composition packets are
                        // layered onto the same bean.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ScaleMeasuredBean scaleMeasuredData = buildBodyFatInfo(data1);
                                buildSecBodyComposition(data2, scaleMeasuredData);
                                buildThirdBodyComposition(data3, scaleMeasuredData);
                                if (mBleState != DecoderConst.STATE_MEASURE_COMPLETED) {
                                    changeMeasureState(DecoderConst.STATE_MEASURE_COMPLETED);
                                    callback.onGetVATNData(scaleMeasuredData);
                                }
                            }
                        }, 200);
                    } else {
                        QNLogUtils.logAndWrite(TAG, "人体成分数据接收异常");
                    }
                }
                break;
            }
            // Overwrite-resistance acknowledgements. 0x21 and 0x22 are the sub-codes
            // overwriteResistance writes for packs 1 and 2; they pass 2 and 0 to
            // tryOverwriteResistance, and 0x00 passes -1. Any other value is ignored.
            case 0xA5: {
                if (data.length < 3) {
                    break;
                }
                if (data[2] == 0x21) {
                    QNLogUtils.logAndWrite(TAG, "反写阻抗第一包完成");
                    callback.tryOverwriteResistance(2);
                } else if (data[2] == 0x22) {
                    QNLogUtils.logAndWrite(TAG, "反写阻抗第二包完成");
                    callback.tryOverwriteResistance(0);
                } else if (data[2] == 0x00) {
                    QNLogUtils.logAndWrite("反写阻抗失败，直接结束反写阻抗的任务");
                    callback.tryOverwriteResistance(-1);
                }
                break;
            }
            // The visitor smoothing result is only logged.
            case 0x1E: {
                if (data.length < 4) {
                    break;
                }
                int smoothResult = data[3] & 0xff;
                QNLogUtils.logAndWrite(TAG, "访客模式平滑结果 => " + (smoothResult == 1));
                break;
            }
            default:
                break;
        }
    }

    /**
     * The second packet needs 18 bytes when it is longer than 16 and heart rate is supported,
     * otherwise 15. For example, with heart support a 20-byte second packet needs 18, and a
     * 16-byte one needs only 15. The third packet always needs 15.
     */
    private boolean isBodyCompositionLengthValid(byte[] first, byte[] second, byte[] third, int firstLength) {
        int secondLength = (second.length > 16 && isSupportHeart) ? 18 : 15;
        return first.length >= firstLength && second.length >= secondLength && third.length >= 15;
    }

    /**
     * 构建快速存储数据
     *
     * @param data 数据
     * @return 测量数据
     */
    private ScaleMeasuredBean buildStoreFirstData(byte[] data) {
        // Uses the same layout as the single-frame 0x23 record: user index data[5], timestamp
        // data[6..9], weight data[10..11], impedances zeroed at 60000 or more, and body fat in
        // tenths. Unlike that path, it does not call generate().
        int storeUserIndex = data[5] & 0xff;
        double weight = decodeWeightByMultiplication(ConvertUtils.bytes2Int(data[10], data[11]), kgWeightRatio);
        int impedance = ConvertUtils.bytes2Int(data[12], data[13]);
        int resistance500 = ConvertUtils.bytes2Int(data[14], data[15]);
        if (impedance >= 60000) {
            impedance = 0;
        }
        if (resistance500 >= 60000) {
            resistance500 = 0;
        }
        double bodyFat = ConvertUtils.bytes2Int(data[16], data[17]) * 0.1;
        long ts = 0;
        for (int i = 0; i < 4; i++) {
            ts |= ((long) (data[6 + i] & 0xff) << (8 * i));
        }
        long timestamp = (ts + DecoderConst.BASE_TIME_2000_YEAR_SECONDS) * 1000;

        BleScaleData scaleData = buildData(weight, new Date(timestamp), impedance, resistance500, false);
        scaleData.setMethod(mScale.getAlgorithm());
        scaleData.setBodyfat(bodyFat);
        ScaleMeasuredBean measuredData = buildBean(scaleData, mUser.clone());
        measuredData.setScaleProtocolType(2);
        measuredData.getUser().setUserIndex(storeUserIndex);
        return measuredData;
    }

    /**
     * 构建测量时的第二包数据
     *
     * @param data 数据
     * @param measuredData 测量信息
     */
    private void buildSecBodyComposition(byte[] data, ScaleMeasuredBean measuredData) {
        // Reads from byte 3 on. BMI, water and protein are in tenths, while muscle mass follows
        // the valueType rule.
        BleScaleData scaleData = measuredData.getData();
        scaleData.setBmi(ConvertUtils.bytes2Int(data[3], data[4]) * 0.1);
        scaleData.setWater(ConvertUtils.bytes2Int(data[5], data[6]) * 0.1);
        int muscleMass = ConvertUtils.bytes2Int(data[7], data[8]);
        if (valueType == VALUE_TYPE_PERCENT) {
            scaleData.setMuscleMass(muscleMass * 0.1 * scaleData.getWeight() / 100);
        } else {
            scaleData.setMuscleMass(muscleMass * 0.01);
        }
        scaleData.setVisfat(data[9] & 0xff);
        scaleData.setBodyAge(data[10] & 0xff);
        scaleData.setBmr(ConvertUtils.bytes2Int(data[11], data[12]));
        scaleData.setProtein(ConvertUtils.bytes2Int(data[13], data[14]) * 0.1);
        // Body fat and heart rate are read only from packets longer than 16 bytes. Reading heart
        // rate at index 17 depends on the caller's length check, such as
        // isBodyCompositionLengthValid.
        if (data.length > 16) {
            scaleData.setBodyfat(ConvertUtils.twoByte2Double(data[15], data[16], 0.1));
            if (isSupportHeart) {
                scaleData.setHeartRate(data[17] & 0xff);
            }
        }
    }

    /**
     * 构建测量时的第三包数据
     *
     * @param data 数据
     * @param measuredData 测量信息
     */
    private void buildThirdBodyComposition(byte[] data, ScaleMeasuredBean measuredData) {
        BleScaleData scaleData = measuredData.getData();
        // Heart index is in tenths and is read only when heart rate is supported.
        if (isSupportHeart) {
            scaleData.setHeartIndex((data[3] & 0xff) * 0.1);
        }

        // Bone and lean mass use the same valueType rule as muscle mass, so the weight must
        // already be set on scaleData before this runs.
        int boneMass = ConvertUtils.bytes2Int(data[4], data[5]);
        if (valueType == VALUE_TYPE_PERCENT) {
            scaleData.setBone(boneMass * 0.1 * scaleData.getWeight() / 100);
        } else {
            scaleData.setBone(boneMass * 0.01);
        }

        int lbm = ConvertUtils.bytes2Int(data[6], data[7]);
        if (valueType == VALUE_TYPE_PERCENT) {
            scaleData.setLbm(lbm * 0.1 * scaleData.getWeight() / 100);
        } else {
            scaleData.setLbm(lbm * 0.01);
        }
        // Subcutaneous fat, muscle and score are in tenths; body shape is taken as a raw unsigned
        // byte.
        scaleData.setSubfat(ConvertUtils.bytes2Int(data[8], data[9]) * 0.1);
        scaleData.setMuscle(ConvertUtils.bytes2Int(data[10], data[11]) * 0.1);
        scaleData.setScore(ConvertUtils.bytes2Int(data[12], data[13]) * 0.1);
        scaleData.setBodyShape(data[14] & 0xff);
    }

    /**
     * 构建八电极的数据
     *
     * @param data1 测量第一包
     * @param data2 测量第二包
     * @param data3 测量第三包
     * @param data4 测量第四包
     * @param data5 测量第五包
     * @return ScaleMeasuredBean
     */
    private ScaleMeasuredBean createEightData(byte[] data1, byte[] data2, byte[] data3, byte[] data4,
                                              byte[] data5) {
        // data1 holds the user index at 2, the weight at 5-6 and the first six raw resistances.
        // data2 and data3 hold the rest of the raw values and the ten adjusted ones, with byte 4
        // of each skipped. Every resistance is a 16-bit value multiplied by kRatio.
        int userIndex = data1[2] & 0xff;
        double weight = decodeWeightByMultiplication(ConvertUtils.bytes2Int(data1[5], data1[6]), kgWeightRatio);
        double originLH20K = ConvertUtils.twoByte2Double(data1[7], data1[8], kRatio);
        double originLH100K = ConvertUtils.twoByte2Double(data1[9], data1[10], kRatio);
        double originRH20K = ConvertUtils.twoByte2Double(data1[11], data1[12], kRatio);
        double originRH100K = ConvertUtils.twoByte2Double(data1[13], data1[14], kRatio);
        double originLF20K = ConvertUtils.twoByte2Double(data1[15], data1[16], kRatio);
        double originLF100K = ConvertUtils.twoByte2Double(data1[17], data1[18], kRatio);
        double originRF20K = ConvertUtils.twoByte2Double(data2[2], data2[3], kRatio);
        double originRF100K = ConvertUtils.twoByte2Double(data2[5], data2[6], kRatio);
        double originT20K = ConvertUtils.twoByte2Double(data2[7], data2[8], kRatio);
        double originT100K = ConvertUtils.twoByte2Double(data2[9], data2[10], kRatio);
        double LH20K = ConvertUtils.twoByte2Double(data2[11], data2[12], kRatio);
        double LH100K = ConvertUtils.twoByte2Double(data2[13], data2[14], kRatio);
        double RH20K = ConvertUtils.twoByte2Double(data2[15], data2[16], kRatio);
        double RH100K = ConvertUtils.twoByte2Double(data2[17], data2[18], kRatio);
        double LF20K = ConvertUtils.twoByte2Double(data3[2], data3[3], kRatio);
        double LF100K = ConvertUtils.twoByte2Double(data3[5], data3[6], kRatio);
        double RF20K = ConvertUtils.twoByte2Double(data3[7], data3[8], kRatio);
        double RF100K = ConvertUtils.twoByte2Double(data3[9], data3[10], kRatio);
        double T20K = ConvertUtils.twoByte2Double(data3[11], data3[12], kRatio);
        double T100K = ConvertUtils.twoByte2Double(data3[13], data3[14], kRatio);
        // Body fat for the live record comes from data3[15..16] in tenths.
        double bodyFat = ConvertUtils.twoByte2Double(data3[15], data3[16], 0.1);

        QNLogUtils.logAndWrite(TAG, "originLH20K: " + originLH20K);
        QNLogUtils.logAndWrite(TAG, "originLH100K: " + originLH100K);
        QNLogUtils.logAndWrite(TAG, "originRH20K: " + originRH20K);
        QNLogUtils.logAndWrite(TAG, "originRH100K: " + originRH100K);
        QNLogUtils.logAndWrite(TAG, "originLF20K: " + originLF20K);
        QNLogUtils.logAndWrite(TAG, "originLF100K: " + originLF100K);
        QNLogUtils.logAndWrite(TAG, "originRF20K: " + originRF20K);
        QNLogUtils.logAndWrite(TAG, "originRF100K: " + originRF100K);
        QNLogUtils.logAndWrite(TAG, "originT20K: " + originT20K);
        QNLogUtils.logAndWrite(TAG, "originT100K: " + originT100K);
        QNLogUtils.logAndWrite(TAG, "LH20K: " + LH20K);
        QNLogUtils.logAndWrite(TAG, "LH100K: " + LH100K);
        QNLogUtils.logAndWrite(TAG, "RH20K: " + RH20K);
        QNLogUtils.logAndWrite(TAG, "RH100K: " + RH100K);
        QNLogUtils.logAndWrite(TAG, "LF20K: " + LF20K);
        QNLogUtils.logAndWrite(TAG, "LF100K: " + LF100K);
        QNLogUtils.logAndWrite(TAG, "RF20K: " + RF20K);
        QNLogUtils.logAndWrite(TAG, "RF100K: " + RF100K);
        QNLogUtils.logAndWrite(TAG, "T20K: " + T20K);
        QNLogUtils.logAndWrite(TAG, "T100K: " + T100K);

        // Heart rate is read from data3[17] only when the scale reported heart support.
        int heartRate = 0;
        if (isSupportHeart) {
            heartRate = data3[17] & 0xff;
        }
        // A full impedance measurement is judged only by the raw left-hand 20K value being
        // positive.
        boolean containAllImpedance = originLH20K > 0;
        QNLogUtils.logAndWrite(TAG, "本次测量时是否有完整的阻抗测量：" + containAllImpedance);
        // Live packets carry no timestamp, so the record is dated with the phone's current time.
        BleScaleData scaleData = buildEightData(weight, Calendar.getInstance().getTime(), containAllImpedance,
                LH20K, LH100K, RH20K, RH100K, LF20K, LF100K, RF20K, RF100K, T20K, T100K,
                originLH20K, originLH100K, originRH20K, originRH100K, originLF20K,
                originLF100K, originRF20K, originRF100K, originT20K, originT100K);

        // The algorithm method is fixed to 7 here, while the single-frame builders use
        // mScale.getAlgorithm().
        scaleData.setMethod(7);
        scaleData.setHeartRate(heartRate);

        ScaleMeasuredBean measuredBean = buildBean(scaleData, mUser.clone());

        measuredBean.setScaleProtocolType(2);
        measuredBean.getUser().setUserIndex(userIndex);
        measuredBean.getData().setBodyfat(bodyFat);
        // The eight-electrode values are computed before the composition packets are applied. For
        // the visitor index 0xfe, data4 and data5 are skipped and only the computed values remain.
        measuredBean.getData().calcEightData(measuredBean.getUser(), BleScaleData.CATEGORY_SINGLE_BLE_EIGHT);
        if (measuredBean.getUser().getUserIndex() != 0xfe) {
            buildSecBodyComposition(data4, measuredBean);
            buildThirdBodyComposition(data5, measuredBean);
            // Body fat from data3 is set again after the builders run, so it is the value the
            // result carries.
            measuredBean.getData().setBodyfat(bodyFat);
        }
        if (isSupportHeart) {
            scaleData.setHeartRate(heartRate);
        }
        QNLogUtils.logAndWrite("VA八电极秤 最终得到 " + measuredBean);
        return measuredBean;
    }

    /**
     * 构建八电极的存储数据
     *
     * @param data1 存储第一包
     * @param data2 存储第二包
     * @param data3 存储第三包
     * @param data4 存储第四包
     * @param data5 存储第五包
     * @return ScaleMeasuredBean
     */
    private ScaleMeasuredBean createEightStorageData(byte[] data1, byte[] data2, byte[] data3, byte[] data4,
                                                     byte[] data5) {
        // The stored layout is shifted from the live one: user index in data1[1], timestamp in
        // data1[5..8], weight in data1[9..10]. The raw resistances run into data2 and the adjusted
        // ones into data3.
        int userIndex = data1[1] & 0xff;
        double weight = decodeWeightByMultiplication(ConvertUtils.bytes2Int(data1[9], data1[10]), kgWeightRatio);
        double originLH20K = ConvertUtils.twoByte2Double(data1[11], data1[12], kRatio);
        double originLH100K = ConvertUtils.twoByte2Double(data1[13], data1[14], kRatio);
        double originRH20K = ConvertUtils.twoByte2Double(data1[15], data1[16], kRatio);
        double originRH100K = ConvertUtils.twoByte2Double(data1[17], data1[18], kRatio);
        double originLF20K = ConvertUtils.twoByte2Double(data2[1], data2[2], kRatio);
        double originLF100K = ConvertUtils.twoByte2Double(data2[5], data2[6], kRatio);
        double originRF20K = ConvertUtils.twoByte2Double(data2[7], data2[8], kRatio);
        double originRF100K = ConvertUtils.twoByte2Double(data2[9], data2[10], kRatio);
        double originT20K = ConvertUtils.twoByte2Double(data2[11], data2[12], kRatio);
        double originT100K = ConvertUtils.twoByte2Double(data2[13], data2[14], kRatio);
        double LH20K = ConvertUtils.twoByte2Double(data2[15], data2[16], kRatio);
        double LH100K = ConvertUtils.twoByte2Double(data2[17], data2[18], kRatio);
        double RH20K = ConvertUtils.twoByte2Double(data3[1], data3[2], kRatio);
        double RH100K = ConvertUtils.twoByte2Double(data3[5], data3[6], kRatio);
        double LF20K = ConvertUtils.twoByte2Double(data3[7], data3[8], kRatio);
        double LF100K = ConvertUtils.twoByte2Double(data3[9], data3[10], kRatio);
        double RF20K = ConvertUtils.twoByte2Double(data3[11], data3[12], kRatio);
        double RF100K = ConvertUtils.twoByte2Double(data3[13], data3[14], kRatio);
        double T20K = ConvertUtils.twoByte2Double(data3[15], data3[16], kRatio);
        double T100K = ConvertUtils.twoByte2Double(data3[17], data3[18], kRatio);

        // Unlike the live builder, completeness here is judged by the adjusted LH20K rather than
        // the raw value.
        boolean containAllImpedance = LH20K > 0;
        QNLogUtils.logAndWrite(TAG, "本次测量时是否有完整的阻抗测量：" + containAllImpedance);
        long ts = 0;
        for (int i = 0; i < 4; i++) {
            ts |= ((long) (data1[5 + i] & 0xff) << (8 * i));
        }
        // The record is dated from its own timestamp, converted the same way as in the 0x23 check.
        BleScaleData scaleData = buildEightData(weight, new Date((ts + DecoderConst.BASE_TIME_2000_YEAR_SECONDS) * 1000), containAllImpedance,
                LH20K, LH100K, RH20K, RH100K, LF20K, LF100K, RF20K, RF100K, T20K, T100K,
                originLH20K, originLH100K, originRH20K, originRH100K, originLF20K,
                originLF100K, originRF20K, originRF100K, originT20K, originT100K);

        scaleData.setMethod(7);

        ScaleMeasuredBean measuredBean = buildBean(scaleData, mUser.clone());

        measuredBean.setScaleProtocolType(2);
        measuredBean.getUser().setUserIndex(userIndex);
        // Unless the index is 0xf0, body fat from data4[15..16] is set and the eight-electrode
        // values are computed. The composition packets are applied in every case, and because
        // data4 is 19 bytes, buildSecBodyComposition also sets body fat from those same bytes.
        if (measuredBean.getUser().getUserIndex() != 0xf0) {
            measuredBean.getData().setBodyfat(ConvertUtils.twoByte2Double(data4[15], data4[16], 0.1));
            measuredBean.getData().calcEightData(measuredBean.getUser(), BleScaleData.CATEGORY_SINGLE_BLE_EIGHT);
        }
        buildSecBodyComposition(data4, measuredBean);
        buildThirdBodyComposition(data5, measuredBean);
        QNLogUtils.logAndWrite("VA八电极秤 存储数据 最终得到 " + measuredBean);
        return measuredBean;
    }

    /**
     * 构建阻抗值的数据
     *
     * @param data 测量信息
     * @return 测量数据
     */
    private ScaleMeasuredBean buildBodyFatInfo(byte[] data) {
        // Single-frame layout: weight at 5-6, impedances at 7-8 and 9-10 (zeroed at 60000 or
        // more), body fat in tenths at 11-12, heart rate at 13.
        double weight = decodeWeightByMultiplication(ConvertUtils.bytes2Int(data[5], data[6]), kgWeightRatio);
        int impedance = ConvertUtils.bytes2Int(data[7], data[8]);
        int resistance500 = ConvertUtils.bytes2Int(data[9], data[10]);
        if (impedance >= 60000) {
            impedance = 0;
        }
        if (resistance500 >= 60000) {
            resistance500 = 0;
        }
        // The measurement counts as complete only when the final weight exactly equals the last
        // real-time weight and at least MEASURE_FAT_CAST_TIME ms have passed since that reading.
        // This method runs from the 200 ms delayed tasks, so that delay counts toward the time.
        boolean containAllImpedance = (lastRealTimeWeight == weight)
                && (System.currentTimeMillis() - lastRealTimeWeightTime >= DecoderConst.MEASURE_FAT_CAST_TIME);
        QNLogUtils.logAndWrite(TAG, "本次测量时是否有完整的阻抗测量：" + containAllImpedance);
        double bodyFat = ConvertUtils.bytes2Int(data[11], data[12]) * 0.1;
        int heartRate = 0;
        if (isSupportHeart) {
            heartRate = data[13] & 0xff;
        }

        BleScaleData scaleData = buildData(weight, Calendar.getInstance().getTime(), impedance, resistance500,
                containAllImpedance);

        scaleData.setMethod(mScale.getAlgorithm());
        scaleData.setHeartRate(heartRate);
        scaleData.setBodyfat(bodyFat);
        return buildBean(scaleData, this.mUser.clone());
    }

    /**
     * 设置单位与息屏
     *
     * @param uuid
     */
    private void setScaleConfig(UUID uuid) {
        // Falls back to unit 1 and off time 0x10 when no config is stored. The flag byte comes
        // from the user's VaCustomConfig bits, or 0 if the user has none.
        BleScaleConfig bleScaleConfig = ScaleConfigManager.getInstance().getScaleConfig();
        int unit = bleScaleConfig == null ? 1 : bleScaleConfig.getScaleUnit();
        int offTime = bleScaleConfig == null ? 0x10 : bleScaleConfig.getLightInterval();
        int flag = mUser.getVaCustomConfig() == null ? 0x00 : mUser.getVaCustomConfig().getHexIntByBit();
        // Maps the configured unit to one the scale supports. Unit 4 falls back to 1 without jin,
        // while 8 and 16 fall back to 2 without st-lb or st, and unknown values become 1. For
        // example, a configured 16 on a scale with only st-lb sends 0x02.
        switch (unit) {
            case 1:
                unit = 0x01;
                break;
            case 4:
                if (isSupportJin) {
                    unit = 0x04;
                } else {
                    unit = 0x01;
                }
                break;
            case 2:
                unit = 0x02;
                break;
            case 8:
                if (isSupportStLb) {
                    unit = 0x08;
                } else {
                    unit = 0x02;
                }
                break;
            case 16:
                if (isSupportSt) {
                    unit = 0x10;
                } else {
                    unit = 0x02;
                }
                break;
            default:
                unit = 0x01;
        }
        // Sent as command 0x13; the scale's reply is the 0x14 frame.
        byte[] cmd = CmdBuilder.buildCmd(0x13, this.deviceType, unit, offTime, flag, 0, 0);
        callback.onWriteBleData(uuid, cmd);
    }

    @Override
    public void sendFatAndBmiLevel(UUID uuid, double fat, int fatLevel, double bmi, int bmiLevel) {
        // NOOP
    }

    @Override
    public void endAutomation() {
        // NOOP
    }

    @Override
    public void syncTime() {
        // Sends the phone's current time; the scale's 0x21 reply drives the user step.
        byte[] cmd = CmdBuilder.builderTimeCmd(deviceType, System.currentTimeMillis());
        callback.onWriteBleData(null, cmd);
    }

    /**
     * 设置用户
     */
    @Override
    public void syncUserInfo() {
        // Gender 1 maps to 0x00 and any other value to 0x01. Height goes out in tenths as two
        // bytes, e.g. 170 becomes 1700.
        int sex = mUser.getGender() == 1 ? 0x00 : 0x01;
        int age = mUser.calcAge();
        byte[] height = ConvertUtils.int2Bytes(mUser.getHeight() * 10, 2);
        int people = mUser.getAlgorithm();
        int fatGrade = mUser.getFatGrade();
        // Evaluated only on the first call, so a later index change, such as a registration
        // success, does not change it.
        if (isRegister == null) {
            isRegister = !mUser.isVisitorMode() && mUser.getUserIndex() == -1;
            QNLogUtils.logAndWrite("本次连接isRegister " + isRegister);
        }
        // 判断用户身份
        int userIndex;
        int userType;
        int keyH;
        int keyL;
        // A visitor is sent as type 2 with index 0xfe and the fixed key bytes 0xff 0xee.
        if (mUser.isVisitorMode()) {
            userType = 2;
            userIndex = 0xfe;
            keyH = 0xff;
            keyL = 0xee;
        } else {
            // An index of 0 or below registers as type 1 with index 0; a positive index is sent as
            // type 2 with that index. Both use the user's key split into two bytes.
            userIndex = mUser.getUserIndex();
            if (userIndex <= 0) {
                // 注册用户
                userType = 1;
                userIndex = 0x00;
                byte[] key = ConvertUtils.int2Bytes(mUser.getUserKey(), 2);
                keyH = key[0];
                keyL = key[1];
            } else {
                // 急速读取用户
                userType = 2;
                byte[] key = ConvertUtils.int2Bytes(mUser.getUserKey(), 2);
                keyH = key[0];
                keyL = key[1];
            }
        }
        // Command 0xA0; the scale's reply is the 0xA1 frame handled in decodeData.
        byte[] cmd = CmdBuilder.buildCmd(0xA0, userType, userIndex, keyH, keyL, sex, age,
                height[0], height[1], people, fatGrade);
        QNLogUtils.logAndWrite(TAG, "syncUserInfo: " + ConvertUtils.bytesToHexStr(cmd));
        callback.onWriteBleData(null, cmd);
    }

    /**
     * 删除秤上其余的用户(可以删除1至多个)
     *
     * @param deleteUsers 用户数据
     */
    @Override
    public void deleteUser(ArrayList<VisitUser> deleteUsers) {
        // Index n maps to bit n - 1, and indexes of 0 or below are skipped. For example, users 1
        // and 4 give 0x01 | 0x08 = 0x09, and an empty list sends mask 0.
        int deleteMask = 0;
        for (VisitUser user : deleteUsers) {
            if (user.getUserIndex() > 0) {
                deleteMask |= (1 << (user.getUserIndex() - 1));
            }
        }
        deleteUser(deleteMask, 0);
    }

    /**
     * 根据用户index值删除秤上对应Index的用户 (可以删除1至多个)
     *
     * @param deleteUserIndexes 需要删除的用户index
     */
    @Override
    public void deleteUserByIndexes(List<Integer> deleteUserIndexes) {
        // Uses the same bit mapping as the VisitUser overload; e.g. indexes 2 and 3 give 0x02 |
        // 0x04 = 0x06.
        int deleteMask = 0;
        for (Integer index : deleteUserIndexes) {
            if (index > 0) {
                deleteMask |= (1 << (index - 1));
            }
        }
        deleteUser(deleteMask, 0);
    }

    /**
     * 删除秤上用户
     *
     * @param deleteMask 删除用户的掩码 由0x01如果需要删除(1<<(i))个用户index值 按照每一位映射 示例 为了删除多用户(1,4) 传入deleteMask值为：0x01 &lt;&lt;
     *                   0 | 0x01 &lt;&lt; 3
     * @param extraData  额外的数据bitMask（预留数据不用填0）
     */
    @Override
    public void deleteUser(int deleteMask, int extraData) {
        // Reuses the 0xA0 user command with type 4 and the mask in the user index slot. The key
        // bytes are zero, and the current user's profile bytes are included.
        int sex = mUser.getGender() == 1 ? 0x00 : 0x01;
        int age = mUser.calcAge();
        byte[] height = ConvertUtils.int2Bytes(mUser.getHeight() * 10, 2);
        int people = mUser.getAlgorithm();
        int fatGrade = mUser.getFatGrade();
        byte[] cmd = CmdBuilder.buildCmd(0xA0, 4, deleteMask, 0x00, 0x00, sex, age,
                height[0], height[1], people, fatGrade);
        QNLogUtils.logAndWrite(TAG, "deleteUser: " + ConvertUtils.bytesToHexStr(cmd));
        callback.onWriteBleData(null, cmd);
    }

    /**
     * 切换用户
     *
     * @param switchUser 用户
     */
    @Override
    public void switchUser(BleUser switchUser) {
        // Replaces the current user and resends the 0xA0 sync. isRegister keeps the value from its
        // first evaluation.
        this.mUser = switchUser;
        QNLogUtils.logAndWrite(TAG, "switchUser: " + switchUser.getUserIndex());
        syncUserInfo();
    }

    @Override
    public boolean identifyWeight(Double weight) {
        // Needs the 0x12 support flag, a positive weight and a current user index from 1 to 7;
        // otherwise nothing is written and false is returned.
        if (!isSupportAppIdentifyWeight) {
            return false;
        }

        if (weight <= 0) {
            return false;
        }

        if (mUser == null || mUser.getUserIndex() <= 0 || mUser.getUserIndex() >= 8) {
            return false;
        }

        // Weight is sent in hundredths, truncated, high byte first; e.g. 65.5 gives 6550 = 0x1996,
        // sent as 0x19 then 0x96. The scale's reply is the 0xA3 frame.
        int intVal = (int) (weight * 100);
        int high = intVal >> 8 & 0xff;
        int low = intVal & 0xff;
        byte[] cmd = CmdBuilder.buildCmd(0xA2, mUser.getUserIndex(),
                high, low);
        QNLogUtils.logAndWrite(TAG, "identifyWeight: " + ConvertUtils.bytesToHexStr(cmd));
        callback.onWriteBleData(null, cmd);
        return true;
    }

    @Override
    public boolean setFatMeasurementSwitch(boolean isOpen, boolean isAlwaysUseLastConfig) {
        // Returns false without writing until the 0x12 frame has shown support and supplied the
        // UUID.
        if (!isSupportCloseMeasureFat || mSetScaleConfigUUID == null) {
            return false;
        }

        VaCustomConfig vaCustomConfig;
        if (mUser.getVaCustomConfig() != null) {
            vaCustomConfig = mUser.getVaCustomConfig();
        } else {
            vaCustomConfig = new VaCustomConfig();
        }
        // isOpen is stored inverted as the close flag. The config is then resent on the saved UUID
        // so the new flag byte, built by setScaleConfig from this VaCustomConfig, reaches the
        // scale.
        vaCustomConfig.setCloseMeasureFat(!isOpen);
        vaCustomConfig.setEffectDurable(isAlwaysUseLastConfig);
        mUser.setVaCustomConfig(vaCustomConfig);
        setScaleConfig(mSetScaleConfigUUID);
        return true;
    }

    @Override
    public void sendAdjustVisitorData(ScaleMeasuredBean bodyFatData) {
        // Body fat, BMI and muscle are sent in tenths, high byte first; e.g. body fat 22.5 gives
        // 225 = 0x00E1, sent as 0x00 then 0xE1.
        int bfVal = (int) (bodyFatData.getData().getBodyfat() * 10);
        int bfHigh = bfVal >> 8 & 0xff;
        int bfLow = bfVal & 0xff;

        int bmiVal = (int) (bodyFatData.getData().getBmi() * 10);
        int bmiHigh = bmiVal >> 8 & 0xff;
        int bmiLow = bmiVal & 0xff;

        int muscleVal = (int) (bodyFatData.getData().getMuscle() * 10);
        int muscleHigh = muscleVal >> 8 & 0xff;
        int muscleLow = muscleVal & 0xff;

        List<Byte> adjustData = new ArrayList<>();
        adjustData.add((byte) 0x1C);
        adjustData.add((byte) 0x0B);
        adjustData.add((byte) deviceType);
        adjustData.add((byte) 0x10);
        adjustData.add((byte) bfHigh);
        adjustData.add((byte) bfLow);
        adjustData.add((byte) bmiHigh);
        adjustData.add((byte) bmiLow);
        adjustData.add((byte) muscleHigh);
        adjustData.add((byte) muscleLow);

        // The checksum sums the preceding bytes as signed values and casts the sum to byte. That
        // keeps the low 8 bits, which equal the unsigned sum modulo 256.
        int checkVal = 0;
        for (int i = 0; i < adjustData.size(); i++) {
            checkVal += adjustData.get(i).byteValue();
        }
        adjustData.add((byte) checkVal);

        byte[] cmd = ConvertUtils.listToBytes(adjustData);
        QNLogUtils.logAndWrite(TAG, "sendAdjustVisitorData: " + ConvertUtils.bytesToHexStr(cmd));
        callback.onWriteBleData(null, cmd);
    }

    @Override
    public void overwriteResistance(int pack, OverwriteResistanceData overwriteResistanceData) {
        // Nothing is written when the data or its resistances are missing, or when pack is neither
        // 1 nor 2.
        if (overwriteResistanceData == null || overwriteResistanceData.getData() == null) {
            return;
        }
        if (1 == pack) {
            // Pack 1 carries LH20, LH100, RH20, RH100 and LF20, each in tenths with the high byte
            // first. For example, 312.4 gives 3124 = 0x0C34, sent as 0x0C then 0x34.
            EightResistanceData eightResistanceData = overwriteResistanceData.getData();
            int LH20KRHex = (int) (eightResistanceData.getResistanceLH20() * 10);
            int LH20KRHexH = LH20KRHex >> 8 & 0xff;
            int LH20KRHexL = LH20KRHex & 0xff;

            int LH100KRHex = (int) (eightResistanceData.getResistanceLH100() * 10);
            int LH100KRHexH = LH100KRHex >> 8 & 0xff;
            int LH100KRHexL = LH100KRHex & 0xff;

            int RH20KRHex = (int) (eightResistanceData.getResistanceRH20() * 10);
            int RH20KRHexH = RH20KRHex >> 8 & 0xff;
            int RH20KRHexL = RH20KRHex & 0xff;

            int RH100KRHex = (int) (eightResistanceData.getResistanceRH100() * 10);
            int RH100KRHexH = RH100KRHex >> 8 & 0xff;
            int RH100KRHexL = RH100KRHex & 0xff;

            int LF20KRHex = (int) (eightResistanceData.getResistanceLF20() * 10);
            int LF20KRHexH = LF20KRHex >> 8 & 0xff;
            int LF20KRHexL = LF20KRHex & 0xff;

            List<Byte> requestData = new ArrayList<>();
            requestData.add((byte) 0xA4);
            requestData.add((byte) 0x0F);
            // The user index comes from the overwrite data object, not from mUser.
            requestData.add((byte) overwriteResistanceData.getUserIndex());
            requestData.add((byte) 0x21);
            requestData.add((byte) LH20KRHexH);
            requestData.add((byte) LH20KRHexL);
            requestData.add((byte) LH100KRHexH);
            requestData.add((byte) LH100KRHexL);
            requestData.add((byte) RH20KRHexH);
            requestData.add((byte) RH20KRHexL);
            requestData.add((byte) RH100KRHexH);
            requestData.add((byte) RH100KRHexL);
            requestData.add((byte) LF20KRHexH);
            requestData.add((byte) LF20KRHexL);
            int checkVal = 0;
            for (int i = 0; i < requestData.size(); i++) {
                checkVal += requestData.get(i).byteValue();
            }
            requestData.add((byte) checkVal);
            byte[] cmd = ConvertUtils.listToBytes(requestData);
            QNLogUtils.logAndWrite(TAG, "overwriteResistance pack1：" + ConvertUtils.bytesToHexStr(cmd));
            callback.onWriteBleData(null, cmd);
        } else if (2 == pack) {
            // Pack 2 carries the remaining LF100, RF20, RF100, T20 and T100 values, encoded and
            // checksummed the same way as pack 1, under sub-code 0x22.
            EightResistanceData eightResistanceData = overwriteResistanceData.getData();
            int LF100KRHex = (int) (eightResistanceData.getResistanceLF100() * 10);
            int LF100KRHexH = LF100KRHex >> 8 & 0xff;
            int LF100KRHexL = LF100KRHex & 0xff;

            int RF20KRHex = (int) (eightResistanceData.getResistanceRF20() * 10);
            int RF20KRHexH = RF20KRHex >> 8 & 0xff;
            int RF20KRHexL = RF20KRHex & 0xff;

            int RF100KRHex = (int) (eightResistanceData.getResistanceRF100() * 10);
            int RF100KRHexH = RF100KRHex >> 8 & 0xff;
            int RF100KRHexL = RF100KRHex & 0xff;

            int T20KRHex = (int) (eightResistanceData.getResistanceT20() * 10);
            int T20KRHexH = T20KRHex >> 8 & 0xff;
            int T20KRHexL = T20KRHex & 0xff;

            int T100KRHex = (int) (eightResistanceData.getResistanceT100() * 10);
            int T100KRHexH = T100KRHex >> 8 & 0xff;
            int T100KRHexL = T100KRHex & 0xff;

            List<Byte> requestData = new ArrayList<>();
            requestData.add((byte) 0xA4);
            requestData.add((byte) 0x0F);
            requestData.add((byte) overwriteResistanceData.getUserIndex());
            requestData.add((byte) 0x22);
            requestData.add((byte) LF100KRHexH);
            requestData.add((byte) LF100KRHexL);
            requestData.add((byte) RF20KRHexH);
            requestData.add((byte) RF20KRHexL);
            requestData.add((byte) RF100KRHexH);
            requestData.add((byte) RF100KRHexL);
            requestData.add((byte) T20KRHexH);
            requestData.add((byte) T20KRHexL);
            requestData.add((byte) T100KRHexH);
            requestData.add((byte) T100KRHexL);
            int checkVal = 0;
            for (int i = 0; i < requestData.size(); i++) {
                checkVal += requestData.get(i).byteValue();
            }
            requestData.add((byte) checkVal);
            byte[] cmd = ConvertUtils.listToBytes(requestData);
            QNLogUtils.logAndWrite(TAG, "overwriteResistance pack2：" + ConvertUtils.bytesToHexStr(cmd));
            callback.onWriteBleData(null, cmd);
        }

    }
}
