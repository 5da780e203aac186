/*
 * Serves as the single entry point an app uses to initialise the scale SDK, scan for devices,
 * connect body scales, kitchen scales and a tape ruler, and receive their data. Initialisation
 * checks an app id and an init file, applies the parsed file to BleNameRegistry and ends in
 * verifyPackageName, which sets the static sdkReady flag that many later calls test. Listener
 * setters register receivers on LocalBroadcastManager, and connect methods give those receivers
 * the chosen device and user before starting a background service. Results go to QNResultCallback
 * as CheckStatus codes and are also kept in the static lastStatus.
 */
package com.qn.device.out;

import app.scan.core.config.ConfigManager;
import app.scan.core.config.UnitMapper;
import app.scan.core.util.AlgorithmMatcher;
import app.scan.core.util.BaseAsyncTask;
import app.scan.core.util.BleNameRegistry;
import app.scan.core.util.CoordinateUtils;
import app.scan.core.util.DateUtils;
import app.scan.core.util.FileDataParser;
import app.scan.core.util.FileUtils;
import app.scan.core.util.PreferenceStore;
import app.scan.core.util.ResistanceConverter;
import app.scan.core.util.ScanFilter;
import app.scan.core.util.ServerRequester;
import app.scan.core.receiver.BluetoothStateReceiver;
import app.scan.core.receiver.ConnectionReceiver;
import app.scan.receiver.DeviceScanner;
import app.scan.core.receiver.RulerReceiver;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravanex.heightscale.ble.HeightScaleBleService;
import com.dravanex.qnble.scanner.BleScanService;
import com.dravanex.qnble.scanner.ScanConfig;
import com.dravanex.qnble.scanner.ScanConfigManager;
import com.dravanex.qnble.scanner.ScanRecord;
import com.dravanex.qnble.scanner.ScanResult;
import com.dravanex.qnble.utils.BleUtils;
import com.dravanex.qnble.utils.QNExternalLogListener;
import com.dravanex.qnble.utils.QNExternalLogManager;
import com.dravanex.qnble.utils.QNLogUtils;
import com.dravanex.scale.config.ScaleConfigManager;
import com.dravanex.scale.config.WspUserDeleteConfig;
import com.dravanex.scale.constant.ScaleType;
import com.dravanex.scale.decoder.AdvertiseStatusCallback;
import com.dravanex.scale.decoder.utils.UnitTransform;
import com.dravanex.scale.measure.ble.ScaleBleService;
import com.dravanex.scale.measure.ble.ScaleFoodietManager;
import com.dravanex.scale.measure.ble.va.ScaleVAManagerService;
import com.dravanex.scale.measure.broadcast.QNAdvertiseManager;
import com.dravanex.scale.measure.broadcast.ScaleBroadcastService;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleScaleConfig;
import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.VaCustomConfig;
import com.dravanex.scale.model.WSPWiFIInfo;
import com.dravanex.scale.model.WspOTAInfo;
import com.dravanex.scale.utils.ScaleBleUtils;
import com.dravanex.scale.wsp.ble.ScaleNewWspService;
import com.dravanex.scale.wsp.ble.ScaleWspBleService;
import com.dravanex.scale.wsp.model.send.VisitUser;
import com.dravanex.tape.ble.TapeBleService;
import com.dravanex.tape.model.TapeUser;
import com.qn.device.bean.FileData;
import com.qn.device.constant.CheckStatus;
import com.qn.device.constant.QNAreaType;
import com.qn.device.constant.QNBLEState;
import com.qn.device.constant.QNUnit;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;
import com.qn.device.listener.QNBleConnectionChangeListener;
import com.qn.device.listener.QNBleDeviceDiscoveryListener;
import com.qn.device.listener.QNBleKitchenDataListener;
import com.qn.device.listener.QNBleOTAListener;
import com.qn.device.listener.QNBleProtocolDelegate;
import com.qn.device.listener.QNBleRulerListener;
import com.qn.device.listener.QNBleStateListener;
import com.qn.device.listener.QNLogListener;
import com.qn.device.listener.QNResultCallback;
import com.qn.device.listener.QNScaleDataListener;
import com.yl.pack.YLPacker;

import java.io.File;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton facade reached through getInstance. Implementing QNUnit brings its unit constants,
 * such as WEIGHT_UNIT_KG used in the connect methods, into scope without qualification.
 */
public class QNBleApi implements QNUnit {
    /**
     * Identifier handed to BleScanService.startScan when startBleDeviceDiscovery begins a scan.
     */
    public static final String SCAN_ID = "qn-sdk-scan";

    /**
     * Static, so it outlives any one call. checkAppId clears it at the start of every check, and
     * verifyPackageName sets it true only when lastStatus ends as OK, so a failed
     * re-initialisation also blocks the methods that test it.
     */
    static boolean sdkReady;
    private Context appContext;
    /**
     * Holds, keyed by the app id, the time in milliseconds of the last successful server request,
     * which requestFileFromServer uses to limit requests to one per 30 minutes.
     */
    private PreferenceStore store;
    /**
     * Its only use here is the 200 ms delayed completion that disconnectByMac posts.
     */
    private ContextHandler handler;
    /**
     * Set by each initSdk overload before the file is decoded, because decodeFileData and
     * checkAppId compare the file's app id against it.
     */
    private String appId;
    private String notificationTitle = "";
    private String notificationContent = "";
    /**
     * MAC addresses already registered for Wi-Fi. registerWiFiBleDevice answers OK at once for a
     * listed MAC and hands this same list to WifiRegisterTask.
     */
    private List<String> registeredMacs = new ArrayList<>();
    /**
     * Package names from the init file, split on commas by decodeFileData and matched exactly by
     * checkAppId; while it is empty, checkAppId applies no package restriction.
     */
    private List<String> allowedPackages = new ArrayList<>();

    /**
     * Shared by all calls and static like sdkReady. Each check overwrites it, and
     * stopBleDeviceDiscovery, and setNotificationInfo before the SDK is ready, report whatever
     * value the previous call left.
     */
    static CheckStatus lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;

    /**
     * Kept only while DecodeFileTask runs: doInBackground reads it and onPostExecute sets it back
     * to null.
     */
    private QNResultCallback initCallback;
    private QNBleDeviceDiscoveryListener discoveryListener;

    /**
     * The body scale of the last accepted connect or buildProtocolHandler call. disconnectByMac
     * checks MACs against it and clears it 200 ms after a disconnect.
     */
    private QNBleDevice connectedDevice;
    /**
     * The user passed with that connection. updateUserScaleIdentifyWeight and
     * setFatMeasurementSwitch require it, and setDataListener seeds new receivers with it.
     */
    private QNUser currentUser;
    /**
     * Set by connectBleKitchenDevice so that disconnectByMac can send a matching MAC to the
     * kitchen-scale manager instead of the body-scale services.
     */
    private QNBleKitchenDevice kitchenDevice;

    /**
     * The discovery, ruler, data, scale, kitchen and OTA receivers stay null until their listener
     * setter runs. Code that needs one checks for null and reports a missing-listener status.
     */
    private DeviceScanner discoveryReceiver;
    private RulerReceiver rulerReceiver;
    /**
     * Created once by registerConnectionReceivers during initSdk. It also carries the Wi-Fi
     * settings that connectDeviceSetWiFi stores for the following connectDevice call.
     */
    private ConnectionReceiver connectionReceiver;
    private DataEventReceiver dataReceiver;
    /**
     * setDataListener always sets and clears this together with dataReceiver, so the two are
     * either both null or both present.
     */
    private ScaleEventReceiver scaleReceiver;
    private KitchenEventReceiver kitchenReceiver;
    private OtaEventReceiver otaReceiver;
    /**
     * Created by initSdk, and again by setBleStateListener after a null listener removed it. It is
     * registered on the app context, not LocalBroadcastManager, because adapter state changes are
     * system broadcasts.
     */
    private BluetoothStateReceiver bluetoothStateReceiver;
    /**
     * The last Wi-Fi settings built by connectWspDevice or connectUserScaleDevice.
     */
    private WSPWiFIInfo wifiInfo;

    // 私有构造方法
    private QNBleApi(Context context) {
        // Every field uses the application context, so the singleton does not keep an Activity
        // alive. The constructor then installs a default QNConfig, so ConfigManager normally holds
        // a config before any other call here.
        appContext = context.getApplicationContext();
        // ContextHandler relies on Handler's no-argument constructor, which binds it to the Looper
        // of the calling thread. The first getInstance call must therefore come from a thread that
        // has one, such as the main thread.
        handler = new ContextHandler(context.getApplicationContext());
        store = PreferenceStore.getInstance(context.getApplicationContext());

        // 新增一个默认配置
        ConfigManager.getInstance().setConfig(new QNConfig());
    }

    /**
     * Returns the one shared instance. Only the first call, which creates it, uses the context;
     * later contexts are ignored.
     */
    public static QNBleApi getInstance(Context context) {
        // 使用静态内部类实现单例模式
        SingletonHolder.ensureInstance(context.getApplicationContext());
        return SingletonHolder.instance;
    }

    @SuppressLint("StaticFieldLeak")
    private static class SingletonHolder {
        private static QNBleApi instance;

        /**
         * Creates the instance on first use only; later calls leave it as it is.
         */
        private static void ensureInstance(Context context) {
            if (instance == null) {
                instance = new QNBleApi(context);
            }
        }
    }

    /**
     * Handler that keeps only a weak reference to the context, so it does not keep the context
     * alive.
     */
    private static class ContextHandler extends Handler {
        private final WeakReference<Context> contextRef;

        public ContextHandler(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            Context context = contextRef.get();
            if (context == null) {
                return;
            }
        }
    }

    /**
     * Reads and decodes the init file through loadFirstDataFile inside doInBackground, using the
     * QNBleApi that BaseAsyncTask hands to each step.
     */
    private static class DecodeFileTask extends BaseAsyncTask<QNBleApi, String, Void> {

        public DecodeFileTask(@NonNull QNBleApi ref) {
            super(ref);
        }

        @Override
        protected void onPreExecute(@NonNull QNBleApi ref) {
        }

        @Override
        protected Void doInBackground(@NonNull QNBleApi ref, String... strings) {
            // With an empty path or no stored callback it only logs, and the caller's init
            // callback gets no result from this task.
            if (TextUtils.isEmpty(strings[0]) || ref.initCallback == null) {
                QNLogUtils.logAndWrite("QNAsyncTask", "doInBackground中数据异常:" + strings[0]);
                return null;
            }
            //加载文件数据
            ref.loadFirstDataFile(strings[0], false, ref.initCallback);

            return null;
        }

        @Override
        protected void onPostExecute(@NonNull QNBleApi ref, Void aVoid) {
            // Dropping the reference after the task lets a later initSdk install its own callback.
            // loadFirstDataFile received the callback as an argument, so any call it made is
            // unaffected.
            ref.initCallback = null;
        }
    }

    /**
     * 注册连接状态与系统蓝牙状态的广播接收器
     */
    private void registerConnectionReceivers() {
        // A repeated initSdk keeps the receivers, and the listeners, that the first one registered.
        if (connectionReceiver != null) {
            return;
        }
        // setBleConnectionChangeListener later attaches the app's listener and the current device
        // to this receiver. The actions below cover connection state, errors, service discovery,
        // interaction start, device ready and connect time-out.
        connectionReceiver = new ConnectionReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dravanex.ble.BROADCAST_CONNECTION_STATE");
        intentFilter.addAction("com.dravanex.ble.BROADCAST_ERROR");
        intentFilter.addAction("com.dravanex.ble.BROADCAST_SERVICES_DISCOVERED");
        intentFilter.addAction("com.dravanex.ble.BROADCAST_ON_START_INTERACTING");
        intentFilter.addAction("com.dravanex.ble.DEVICE_READY");
        intentFilter.addAction("com.dravanex.ble.BROADCAST_CONNECT_OUTTIME");
        LocalBroadcastManager.getInstance(appContext).registerReceiver(connectionReceiver, intentFilter);

        // 注册蓝牙状态广播监听
        bluetoothStateReceiver = new BluetoothStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Registered on the app context rather than LocalBroadcastManager, since the adapter state
        // change comes from the system.
        appContext.registerReceiver(bluetoothStateReceiver, filter);
    }

    /**
     * dataReceiver must already be assigned, as setDataListener does just before calling this. The
     * connection-state action is included so that the data receiver also sees connects and
     * disconnects.
     */
    private void registerScaleDataReceivers() {
        IntentFilter dataIntentFilter = new IntentFilter();
        dataIntentFilter.addAction("com.dravanex.ble.BROADCAST_CONNECTION_STATE");
        dataIntentFilter.addAction("com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT");
        dataIntentFilter.addAction("com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_DATA");
        dataIntentFilter.addAction("com.dravanex.scale.constant.BROADCAST_GET_STORE_DATA");
        dataIntentFilter.addAction("com.dravanex.scale.constant.BROADCAST_GET_BATTERY_DATA");
        dataIntentFilter.addAction("com.dravanex.heightscale.ACTION_MEASURE_HEIGHT_FAIL");
        LocalBroadcastManager.getInstance(appContext).registerReceiver(dataReceiver, dataIntentFilter);
    }

    /**
     * Same precondition for scaleReceiver. User registration, deletion, visit and sync results,
     * serial numbers, reset results and config results go to this receiver rather than to the data
     * receiver.
     */
    private void registerScaleReceivers() {
        IntentFilter scaleIntentFilter = new IntentFilter();
        scaleIntentFilter.addAction("com.dravanex.ble.BROADCAST_CONNECTION_STATE");
        scaleIntentFilter.addAction("com.dravanex.scale.constant.BROADCAST_GET_SN");
        scaleIntentFilter.addAction("com.dravanex.scale.constant.BROADCAST_GET_USER_REGISTER_DATA");
        scaleIntentFilter.addAction("com.dravanex.scale.constant.BROADCAST_VA_USER_REGISTER_DATA");
        scaleIntentFilter.addAction("com.dravanex.scale.constant.BROADCAST_GET_USER_DELETE_DATA");
        scaleIntentFilter.addAction("com.dravanex.scale.constant.BROADCAST_VA_USER_DELETE_DATA");
        scaleIntentFilter.addAction("com.dravanex.scale.constant.BROADCAST_GET_USER_DEFINED_DELETE_DATA");
        scaleIntentFilter.addAction("com.dravanex.scale.constant.BROADCAST_GET_USER_VISIT_DATA");
        scaleIntentFilter.addAction("com.dravanex.scale.constant.BROADCAST_VA_USER_VISIT_DATA");
        scaleIntentFilter.addAction("com.dravanex.scale.constant.BROADCAST_ON_SYNC_USER_INFO_COMPLETE");
        scaleIntentFilter.addAction("com.dravanex.scale.constant.BROADCAST_GET_WSP_BOW_LOCATION");
        scaleIntentFilter.addAction("com.dravanex.scale.constant.BROADCAST_GET_WSP_BOW_SN");
        scaleIntentFilter.addAction("com.dravanex.scale.constant.BROADCAST_GET_WSP_RESET_RESULT");
        scaleIntentFilter.addAction("com.dravanex.scale.constant.BROADCAST_UPDATE_IDENTIFY_WEIGHT_RESULT");
        scaleIntentFilter.addAction("com.dravanex.scale.constant.BROADCAST_SET_USER_SCALE_CONFIG_RESULT");
        LocalBroadcastManager.getInstance(appContext).registerReceiver(scaleReceiver, scaleIntentFilter);
    }

    //加载本地数据文件
    private void loadFirstDataFile(@NonNull String filePath, boolean isLocal, QNResultCallback initCallback) {
        if (!FileUtils.exists(appContext, filePath)) {
            QNLogUtils.error("QNBleApi-qnsdkX-2.8.2", "initSdk--初始化文件地址错误,firstDataFilePath:" + filePath);
            lastStatus = CheckStatus.ERROR_FIRST_DATA_FILE_URI;
            initCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        // Removing line feeds and trimming lets an init file saved across several lines, or with
        // trailing whitespace, unpack as one string. Text that is empty after this fails the check
        // below.
        String firstDataJson = FileUtils.readText(appContext, filePath).replaceAll("\\n", "").trim();
        QNLogUtils.log("QNBleApi-qnsdkX-2.8.2", "initSdk--初始化文件读取数据:" + firstDataJson + "；isLocal：" + isLocal);
        if (firstDataJson == null) {
            QNLogUtils.error("QNBleApi-qnsdkX-2.8.2", "initSdk--初始化文件地址错误");
            lastStatus = CheckStatus.ERROR_FIRST_DATA_FILE_URI;
            initCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (firstDataJson.isEmpty()) {
            QNLogUtils.error("QNBleApi-qnsdkX-2.8.2", "initSdk--初始化文件读取数据异常,数据为空");
            lastStatus = CheckStatus.ERROR_FIRST_DATA_FILE_URI;
            initCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        // isLocal becomes isOnlineJudgement. That flag stops decodeFileData from requesting the
        // server again when requestFileFromServer has just written the file.
        decodeFileData(firstDataJson, isLocal, initCallback);
    }

    /**
     * Checks the callback, app id, path and BLE support in that order, and each failure answers at
     * once; a null callback returns with no report. Decoding then runs in DecodeFileTask, so the
     * final result reaches the callback later. The connection and system Bluetooth receivers are
     * registered once the arguments pass, before the decode result is known.
     */
    public void initSdk(@NonNull String appid, @NonNull String firstDataFilePath, @NonNull QNResultCallback initCallback) {
        if (initCallback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "initSdk--callback为null");
            return;
        }
        if (appid == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "initSdk--appId为null");
            lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            initCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (firstDataFilePath == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "initSdk--firstDataFile为null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            initCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        // BLE support is checked after the arguments, so a phone without BLE still reports a null
        // app id or path first.
        if (!BleUtils.isSupportBLE(appContext)) {
            lastStatus = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            initCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "initSdk--手机设备不支持蓝牙BLE");
            return;
        }
        this.appId = appid;
        BleScaleData.NOW_APP_ID = appid;
        try {

            this.initCallback = initCallback;
            //读取文件
            DecodeFileTask decodeFileTask = new DecodeFileTask(this);
            // execute only starts the task. Success or a decoding error is reported later through
            // initCallback.
            decodeFileTask.execute(firstDataFilePath);
        } catch (Exception e) {
            e.printStackTrace();
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "读取文件数据异常：" + e.toString());
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            initCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        }

        // Runs after a successful start and after a caught exception alike.
        registerConnectionReceivers();
    }

    /**
     * Same flow as the path overload, except that the URI is turned into a file path first.
     */
    public void initSdk(@NonNull String appid, @NonNull URI firstDataFileUri, @NonNull QNResultCallback initCallback) {
        if (initCallback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "initSdk--callback为null");
            return;
        }
        if (appid == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "initSdk--appId为null");
            lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            initCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (firstDataFileUri == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "initSdk--uri为null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            initCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (!BleUtils.isSupportBLE(appContext)) {
            lastStatus = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            initCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.error("QNBleApi-qnsdkX-2.8.2", "initSdk--手机设备不支持蓝牙BLE");
            return;
        }
        this.appId = appid;
        try {
            // new File(URI) throws IllegalArgumentException for a URI that is not an absolute file
            // URI. The catch below turns that into ERROR_ILLEGAL_ARGUMENT.
            String firstDataFilePath = (new File(firstDataFileUri)).getAbsolutePath();
            this.initCallback = initCallback;
            //读取文件
            DecodeFileTask decodeFileTask = new DecodeFileTask(this);
            decodeFileTask.execute(firstDataFilePath);
        } catch (Exception e) {
            e.printStackTrace();
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "uri异常：" + e.toString());
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            initCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        }

        registerConnectionReceivers();
    }

    /**
     * Takes the init file content itself and decodes it on the calling thread, so every result
     * reaches the callback before this method returns. It never contacts the server: after the app
     * id and package checks it applies the data to BleNameRegistry and goes straight to
     * verifyPackageName, whose checkAppId reads BleNameRegistry.expectedAppId.
     */
    public void initSdk(String appid, String fileData, boolean isEncrypted, QNResultCallback initCallback) {
        if (initCallback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "initSdk--callback为null");
            return;
        }
        if (appid == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "initSdk--appId为null");
            lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            initCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (TextUtils.isEmpty(fileData)) {
            QNLogUtils.error("QNBleApi-qnsdkX-2.8.2", "initSdk--fileContent为null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            initCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        if (!BleUtils.isSupportBLE(appContext)) {
            lastStatus = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            initCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "initSdk--手机设备不支持蓝牙BLE");
            return;
        }
        this.appId = appid;
        this.initCallback = initCallback;
        // Line feeds are removed and the ends trimmed, as loadFirstDataFile does for a file.
        fileData = fileData.replaceAll("\\n", "").trim();
        String decryptoStr = YLPacker.unpack(fileData);
        QNLogUtils.log("QNBleApi-qnsdkX-2.8.2", "decodeFileData：" + decryptoStr);
        // A null result means the unpacked text did not parse, which is reported as
        // ERROR_INIT_FILE.
        FileData fileObj = FileDataParser.parse(decryptoStr);
        //解析出来的数据为空
        if (fileObj == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "decodeFileData--解析出来的数据异常：" + decryptoStr);
            lastStatus = CheckStatus.ERROR_INIT_FILE;
            initCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        // This comparison ignores case, while checkAppId later compares the stored app id with
        // BleNameRegistry.expectedAppId case-sensitively.
        if (!appId.equalsIgnoreCase(fileObj.getAppId())) {
            lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "decodeFileData--APPID异常：" + fileObj.getAppId());
            initCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        // The package list is one comma-joined string and contains is a substring test on it. An
        // empty list skips the check.
        if (!TextUtils.isEmpty(fileObj.getPackageNameArray())) {
            if (!fileObj.getPackageNameArray().contains(appContext.getPackageName())) {
                lastStatus = CheckStatus.ERROR_PACKAGE_NAME;
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "decodeFileData--包名异常：");
                initCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                return;
            }
        }

        //配置初始化文件命名空间
        BleNameRegistry.applyFileData(fileObj);
        //验证包名
        verifyPackageName(initCallback);

        // Every early return above skips this, so a rejected file registers no receivers.
        registerConnectionReceivers();
    }


    /**
     * Requires a finished initSdk and a discovery listener. After the Bluetooth checks it may
     * start enhanced advertising and then launches the scan service. OK is reported as soon as the
     * scan is requested; found devices arrive later through the DeviceScanner receiver.
     */
    public void startBleDeviceDiscovery(@NonNull QNResultCallback callback) {
        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "startBleDeviceDiscovery--callback为null");
            return;
        }
        if (!sdkReady) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "startBleDeviceDiscovery还未初始化就调用了此方法");
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        // Both are needed. Passing a null listener drops the receiver but keeps the old listener
        // field, and the null receiver alone is enough to fail this test.
        if (discoveryListener == null || discoveryReceiver == null) {
            lastStatus = CheckStatus.ERROR_MISS_DISCOVERY_LISTENER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "startBleDeviceDiscovery--但是没有设置扫描监听");
            return;
        }

        // checkBleEnvironment has already sent its own failure status to the callback, so only a
        // log is added here.
        if (!checkBleEnvironment(callback)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "startBleDeviceDiscovery--蓝牙检测未通过，未开启扫描");
            return;
        }
        QNConfig qnConfig = ConfigManager.getInstance().getConfig();
        boolean isNotCheckGPS = false;
        if (qnConfig != null) {
            isNotCheckGPS = qnConfig.isNotCheckGPS();
            // Enhanced advertising starts only when the config enables it; stopBleDeviceDiscovery
            // stops it under the same condition.
            if (qnConfig.isEnhanceBleBroadcast()) {
                startEnhancedAdvertise(qnConfig);
            }
        }
        // In Android 12 mode the location check is skipped whatever the config says;
        // checkBleEnvironment applies the same rule.
        if (BleUtils.isRunOnAndroid12Mode(appContext)){
            isNotCheckGPS = true;
        }
        BleScanService.startScan(appContext,SCAN_ID,isNotCheckGPS);
        QNLogUtils.log("QNBleApi-qnsdkX-2.8.2", "startBleDeviceDiscovery--开始蓝牙扫描");
        lastStatus = CheckStatus.OK;
        callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
    }

    /**
     * A null listener stops any running scan and unregisters the receiver. A non-null one replaces
     * the old receiver, so broadcasts are not delivered twice, and the listener is also stored in
     * the config.
     */
    public void setBleDeviceDiscoveryListener(QNBleDeviceDiscoveryListener discoveryListener) {
        if (discoveryListener == null) {
            if (discoveryReceiver != null) {
                discoveryReceiver.stop();
                // Unregister errors are only printed, so clearing still completes and the field is
                // set to null.
                try {
                    LocalBroadcastManager.getInstance(appContext).unregisterReceiver(discoveryReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                discoveryReceiver = null;
            }
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "setBleDeviceDiscoveryListener--设置扫描监听QNBleDeviceDiscoveryListener为null");
            return;
        }

        if (discoveryReceiver != null) {
            try {
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(discoveryReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        this.discoveryListener = discoveryListener;
        // The listener is also handed to the config, together with the app context.
        getConfig().setDiscoveryListener(appContext, discoveryListener);
        // 注册扫描设备广播接收器
        discoveryReceiver = new DeviceScanner(discoveryListener, handler, appContext);
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_device_appear");
        filter.addAction("action_start_scan");
        filter.addAction("action_stop_scan");
        filter.addAction("action_scan_fail");
        LocalBroadcastManager.getInstance(appContext).registerReceiver(discoveryReceiver, filter);

        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "setBleDeviceDiscoveryListener--设置扫描监听QNBleDeviceDiscoveryListener成功");
    }

    /**
     * Replaces any earlier ruler receiver with a new one. The new receiver is created even when
     * the listener is null, and a non-null receiver is all that connectRulerDevice tests for.
     */
    public void setBleRulerListener(QNBleRulerListener bleRulerListener) {
        if (rulerReceiver != null) {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(rulerReceiver);
        }
        rulerReceiver = new RulerReceiver();
        rulerReceiver.setListener(bleRulerListener);
        rulerReceiver.register(appContext);
    }

    /**
     * Stops enhanced advertising first when it is enabled. While a body scale is stored, scanning
     * is left running: for device types 120, 121, 123 and 124, with a discovery listener set, only
     * onStopScan is called and lastStatus is reported; in any other case the method returns
     * without calling the callback. Without a stored device the scanner stops and lastStatus is
     * reported unchanged.
     */
    public void stopBleDeviceDiscovery(QNResultCallback callback) {
        QNConfig qnConfig = ConfigManager.getInstance().getConfig();
        if (qnConfig != null){
            if(qnConfig.isEnhanceBleBroadcast()) {
                stopEnhancedAdvertise();
            }
        }

        if (connectedDevice != null) {
            if (discoveryListener != null && (connectedDevice.getDeviceType() == 124 || connectedDevice.getDeviceType() == 121 || connectedDevice.getDeviceType() == 120 || connectedDevice.getDeviceType() == 123)) {
                discoveryListener.onStopScan();
                if (callback != null) {
                    callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                }
            }
            return;
        }
        // Reached only when no body scale is stored.
        if (discoveryReceiver != null) {
            discoveryReceiver.stop();
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "stopBleDeviceDiscovery--停止蓝牙扫描");
        }
        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "stopBleDeviceDiscovery--callback==null");
            return;
        }
        callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
    }

    /**
     * Starts the background service for a body scale. The order is: callback, init, device MAC,
     * default user, data and scale receivers, Bluetooth environment and gender; then the stored
     * device and user are updated, the unit is written, the algorithm and category are chosen, and
     * the service is picked by device type.
     */
    public void connectDevice(@NonNull QNBleDevice device, QNUser user, @NonNull QNResultCallback callback) {

        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectDevice--callback==null");
            return;
        }
        if (!sdkReady) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectDevice还未初始化就调用了此方法");
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectDevice--" + lastStatus.getMsg());
            return;
        }
        if (device == null || TextUtils.isEmpty(device.getMac())) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectDevice--device==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (user == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectDevice--qnUser==null,构建默认user");
            // The default user has id "123456789", height 170, gender male and a birthday exactly
            // 30 years before now, so its age is 30; its index and secret are 0.
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.YEAR, -30);
            user = new QNUser().create("123456789", 170, "male", calendar.getTime(), 0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0, 0, 0, null);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "构建用户:" + user);
        }
        // Set by setDataListener, which must run before connecting.
        if (dataReceiver == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectDevice--mDataEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (scaleReceiver == null) {
            QNLogUtils.error("QNBleApi-qnsdkX-2.8.2", "connectDevice--mScaleEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }

        // Placed after the cheap argument checks; it reports its own failure.
        if (!checkBleEnvironment(callback)) return;

        //将User封装到BleUser中去
        BleUser bleUser = user.toBleUser(user, device.isUserScale());
        // toBleUser returns null when the gender is not accepted, which is reported as
        // ERROR_USER_GENDER.
        if (bleUser == null) {
            QNLogUtils.logAndWrite("QNUser", "connectDevice--qnUser中的性别设置异常");
            lastStatus = CheckStatus.ERROR_USER_GENDER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        // The device and user are stored and the receivers updated before the algorithm match
        // below, so an ERROR_USER_SHAPE_GOAL_TYPE return still leaves them pointing at this
        // device.
        connectedDevice = device;
        currentUser = user;
        if (connectionReceiver != null) {
            connectionReceiver.setDevice(device);
        }
        if (dataReceiver != null) {
            dataReceiver.addDevice(device);
            dataReceiver.setUser(user);
        }
        if (scaleReceiver != null) {
            scaleReceiver.addDevice(device);
            scaleReceiver.setUser(user);
        }

        //设置单位
        QNConfig qnConfig = ConfigManager.getInstance().getConfig();
        // Without a config the unit is kilograms. The mapped unit goes into the shared
        // ScaleConfigManager config, so it applies to whichever scale service starts next.
        int scaleUnit = UnitMapper.toScaleUnit(qnConfig == null ? WEIGHT_UNIT_KG : qnConfig.getUnit());
        BleScaleConfig bleScaleConfig = ScaleConfigManager.getInstance().getScaleConfig();
        bleScaleConfig.setScaleUnit(scaleUnit);
        ScaleConfigManager.getInstance().setScaleConfig(bleScaleConfig);

        BleScale bleScale = new BleScale();

        //处理算法
        int algorithm = AlgorithmMatcher.matchShapeGoal(user.getUserShape(), user.getUserGoal());
        if (algorithm == -1) {
            lastStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectDevice--匹配算法失败:" + lastStatus.getMsg());
            return;
        }
        if (algorithm == 0 || algorithm == 10) {
            algorithm = device.getDefaultAlgorithm();
        }
        if (user.isSelfhoodValid()) {
            algorithm = user.getSelfhood();
        }

        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "传入的用户信息 " + user);
        //fmf 参数
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "fmf: " + BleNameRegistry.fmfValue);
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectDevice--使用算法:" + algorithm);
        //算法key
        bleScale.setAlgorithm(algorithm);

        //mac
        bleScale.setMac(device.getMac());

        bleScale.setModelId(device.getModeId());

        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectDevice--秤类型:" + device.getDeviceType());
        // Category rule: type 120 without one-to-one uses broadcast double or single, chosen by
        // isCategory121. Any one-to-one device uses the QS1 broadcast category. Otherwise Wi-Fi
        // support picks BLE double and everything else BLE default. Type 140 and eight-electrode
        // devices overwrite this choice further down.
        if (device.getDeviceType() == 120 && !device.getOneToOne()) {
            if (device.isCategory121()) {
                bleScale.setScaleCategory(ScaleType.SCALE_BROADCAST_DOUBLE);
            } else {
                bleScale.setScaleCategory(ScaleType.SCALE_BROADCAST_SINGLE);
            }
        } else if (device.getOneToOne()) {
            bleScale.setScaleCategory(ScaleType.SCALE_BROADCAST_DOUBLE_QS1);
        } else if (device.isSupportWifi()) {
            bleScale.setScaleCategory(ScaleType.SCALE_BLE_DOUBLE);
        } else {
            bleScale.setScaleCategory(ScaleType.SCALE_BLE_DEFAULT);
        }

        // Type 120 and one-to-one devices use ScaleBroadcastService. This path may also start
        // enhanced advertising, and it sets the config duration to 0 before the service starts.
        if (device.getDeviceType() == 120 || device.getOneToOne()) {
            boolean isNotCheckGPS = false;
            if (qnConfig != null) {
                isNotCheckGPS = qnConfig.isNotCheckGPS();
                if(qnConfig.isEnhanceBleBroadcast()){
                    startEnhancedAdvertise(qnConfig);
                }
                qnConfig.setDuration(0);
            }
            if (BleUtils.isRunOnAndroid12Mode(appContext)){
                isNotCheckGPS = true;
            }
            ScaleBroadcastService.start(appContext, bleScale, bleUser, isNotCheckGPS);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectDevice--开启蓝牙广播秤连接服务");
        } else if (device.getDeviceType() == 140) {
            QNWiFiConfig wiFiConfig;
            if (connectionReceiver != null && (wiFiConfig = connectionReceiver.getWifiConfig()) != null) {
                QNUserScaleConfig scaleConfig = new QNUserScaleConfig();

                WSPWiFIInfo wifiInfo = new WSPWiFIInfo();
                wifiInfo.setWifiName(wiFiConfig.getSsid());
                wifiInfo.setWifiPassword(wiFiConfig.getPwd());
                wifiInfo.setServerUrl(wiFiConfig.getServeUrl());
                wifiInfo.setFotaUrl(scaleConfig.getOtaUrl());
                wifiInfo.setEncryptionKey(scaleConfig.getEncryption());
                bleScale.setWspWiFIInfo(wifiInfo);
            }
            // Type 140 takes its category from the device, replacing the choice made above.
            bleScale.setScaleCategory(device.getScaleCategory());
            bleScale.setResistanceDisrupt(true);
            bleScale.setSupportWSPReadDeviceInfo(device.isSupportReadDeviceInfo());
            // resolveAthlete derives the scale algorithm from the athlete type and the matched
            // algorithm. An eight-electrode device then forces 7, so 7 wins over that result.
            bleUser.setAlgorithm(AlgorithmMatcher.resolveAthlete(bleUser.getAthleteType(), algorithm));
            bleUser.setNeedSyncUserInfo(true);

            bleUser.setVisitorMode(true);

            if (device.isSupportEightElectrodes()) {   //支持8电极
                bleScale.setSupportWSPEight(true);
                bleUser.setAlgorithm(7);
            }
            // VA scales go to ScaleVAManagerService, and only category SCALE_BLE_VA turns on
            // visitor resistance adjustment. Other type-140 scales go to ScaleWspBleService with
            // the device's own adjust flag.
            if (device.isVaScale()) {  //VA版本
                if (device.getScaleCategory() == ScaleType.SCALE_BLE_VA) {
                    bleScale.setSupportVisitorResistanceAdjust(true);
                }
                ScaleVAManagerService.getInstance(appContext).startConnect(appContext, bleScale, bleUser);
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectDevice--开启va蓝牙体脂秤连接服务");
            } else {
                bleScale.setSupportVisitorResistanceAdjust(device.isVisitorAdjustable());
                ScaleWspBleService.start(appContext, bleScale, bleUser);
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectDevice--开启wsp蓝牙体脂秤连接服务");
            }
        } else if (device.isCustomScale()) {
            try {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectDevice--开启蓝牙乐福秤连接服务,但是该版本已经屏蔽此功能");
            } catch (Exception e) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectDevice--乐福秤连接服务不存在");
            }
        } else if(device.getDeviceType() == 160){
            // Type 160 uses the height-scale service.
            HeightScaleBleService.start(appContext,bleScale,bleUser);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectDevice--开启身高一体机连接服务");
        }else {
            // Only in this default branch does category SCALE_BLE_EIGHT_ELECTRODES force algorithm
            // 7 on both the scale and the user, and keep the device's category.
            if(device.getScaleCategory() == ScaleType.SCALE_BLE_EIGHT_ELECTRODES){
                bleScale.setAlgorithm(7);
                bleUser.setAlgorithm(7);
                bleScale.setScaleCategory(device.getScaleCategory());
            }
            ScaleBleService.start(appContext, bleScale, bleUser);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectDevice--开启蓝牙体脂秤连接服务");
        }
        // Every branch above reports OK here. Connection progress comes later through the
        // broadcast receivers.
        lastStatus = CheckStatus.OK;
        callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectDevice--蓝牙连接服务开启成功,开始连接");
    }

    /**
     * Connects a type-140 scale using a QNWspConfig that can carry a user, deletions, OTA data,
     * location and Wi-Fi provisioning. The receivers and stored device are updated before the user
     * and Wi-Fi checks. Every accepted call goes to ScaleWspBleService with category
     * SCALE_BLE_DOUBLE_WSP.
     */
    public void connectWspDevice(QNBleDevice device, QNWspConfig config, QNResultCallback callback) {

        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectWspDevice--callback==null");
            return;
        }
        if (!sdkReady) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectWspDevice--还未初始化就调用了此方法");
            return;
        }
        if (device == null || TextUtils.isEmpty(device.getMac())) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectWspDevice--device==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (config == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "QNWspConfig--config==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (device.getDeviceType() != 140) {
            callback.onResult(CheckStatus.ERROR_DEVICE_TYPE.getCode(), CheckStatus.ERROR_DEVICE_TYPE.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectWspDevice--设备异常，该方法只支持wsp双模秤：" + CheckStatus.ERROR_DEVICE_TYPE.getMsg());
            return;
        }
        // A non-visitor may set isChange or isRegist but not both; a visitor config skips this
        // test.
        if (!config.isVisitor() && config.isChange() && config.isRegist()) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectWspDevice-isChange属性和isRegist属性，只允许其中一个为true");
            callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
            return;
        }
        if (dataReceiver == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectWspDevice--mDataEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (scaleReceiver == null) {
            QNLogUtils.error("QNBleApi-qnsdkX-2.8.2", "connectWspDevice--mScaleEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        // OTA data needs the OTA receiver, which setQNBleOTAListener creates.
        QNBleOTAConfig otaConfig = null;
        if (config.getOtaConfig() != null) {
            otaConfig = config.getOtaConfig();
            if (otaReceiver == null) {
                QNLogUtils.error("QNBleApi-qnsdkX-2.8.2", "connectWspDevice--mQNBleOTAEventReceiver==null");
                lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                return;
            }
        }

        if (!checkBleEnvironment(callback)) return;

        BleUser bleUser;
        QNUser user = config.getCurUser();
        // Without a user the scale is only provisioned. A blank BleUser with index and key -1 and
        // today's birthday is wrapped in an empty QNUser. The user-mode checks further down are
        // skipped because getCurUser() stays null.
        if (user == null) { // 未设置用户信息，直接进行配网
            bleUser = new BleUser();
            bleUser.setVisitorMode(false);
            bleUser.setNeedSyncUserInfo(false);
            bleUser.setUserIndex(-1);
            bleUser.setUserKey(-1);
            bleUser.setBirthday(new Date());
            user = new QNUser();
            user.setBleUser(bleUser);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectWspDevice--未设置用户信息直接进行配网");
        } else {
            //将User封装到BleUser中去
            bleUser = user.toBleUser(user, device.isUserScale());
        }
        // Both flags are inverted: measureFat false closes fat measurement, and indicateDis false
        // hides the indicator.
        bleUser.setCloseMeasureBodyFat(!user.isMeasureFat());
        bleUser.setHideIndicator(!user.isIndicateDis());
        bleUser.setHideWeight(config.isHideWeight());
        bleUser.setCloseHeartRate(config.isCloseHeartRate());

        // Location is used only by devices that support it. A missing longitude or latitude is
        // just logged and the connection goes on, while coordinates in a format CoordinateUtils
        // rejects fail the call. Valid ones are converted and written back into the caller's
        // config before they are copied to the scale.
        if (device.isSupportBow()) {
            String longitude = config.getLongitude();
            String latitude = config.getLatitude();

            if (TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude)) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectWspDevice--bow秤QNWspConfig没有同时设置经纬度");
            } else {
                if (CoordinateUtils.isValid(longitude) && CoordinateUtils.isValid(latitude)) {
                    //判断并处理经纬度格式
                    longitude = CoordinateUtils.convert(longitude);
                    latitude = CoordinateUtils.convert(latitude);

                    //赋值给QNWspConfig经纬度（后续会使用到）
                    config.setLongitude(longitude);
                    config.setLatitude(latitude);
                } else {
                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectWspDevice--bow秤QNWspConfig设置的经纬度格式不匹配");
                    lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                    callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                    return;
                }
            }
        }

        connectedDevice = device;
        currentUser = user;
        if (connectionReceiver != null) {
            connectionReceiver.setDevice(device);
        }
        if (dataReceiver != null) {
            dataReceiver.addDevice(device);
            dataReceiver.setUser(user);
        }
        if (scaleReceiver != null) {
            scaleReceiver.addDevice(device);
            scaleReceiver.setUser(user);
        }
        if (otaReceiver != null) {
            otaReceiver.addDevice(device);
        }

        //设置单位
        QNConfig qnConfig = ConfigManager.getInstance().getConfig();
        int scaleUnit = UnitMapper.toScaleUnit(qnConfig == null ? WEIGHT_UNIT_KG : qnConfig.getUnit());
        BleScaleConfig bleScaleConfig = ScaleConfigManager.getInstance().getScaleConfig();
        bleScaleConfig.setScaleUnit(scaleUnit);
        ScaleConfigManager.getInstance().setScaleConfig(bleScaleConfig);

        BleScale bleScale = new BleScale();

        //处理算法
        int algorithm = AlgorithmMatcher.matchShapeGoal(user.getUserShape(), user.getUserGoal());
        if (algorithm == -1) {
            lastStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectWspDevice--匹配算法失败:" + lastStatus.getMsg());
            return;
        }
        // Same rule as connectDevice: 0 or 10 means the device default, and a valid selfhood
        // overrides.
        if (algorithm == 0 || algorithm == 10) {
            algorithm = device.getDefaultAlgorithm();
        }
        if (user.isSelfhoodValid()) {
            algorithm = user.getSelfhood();
        }

        //fmf 参数
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "selfhood:" + user.getSelfhood() + " fmf: " + BleNameRegistry.fmfValue);
        //算法key
        bleScale.setAlgorithm(algorithm);
        bleScale.setMac(device.getMac());
        bleScale.setModelId(device.getModeId());
        bleScale.setResistanceDisrupt(true);
        bleScale.setSupportBow(device.isSupportBow());
        // One exact Bluetooth name turns on an extra flag on the scale.
        if ("QardioBase X".equals(device.getBluetoothName())) {
            bleScale.setQardioScale(true);
        }

        bleScale.setLongitude(config.getLongitude());
        bleScale.setLatitude(config.getLatitude());
        bleScale.setReadSN(config.isReadSN());

        bleScale.setDelayScreenOff(config.isDelayScreenOff());
        bleScale.setSupportWSPReadSN(device.isSupportReadSN());

        if (otaConfig != null) {
            WspOTAInfo wspOTAInfo = new WspOTAInfo();
            wspOTAInfo.setOTAData(otaConfig.getOTAData());
            wspOTAInfo.setOTAVer(otaConfig.getOTAVer());
            bleScale.setWspOTAInfo(wspOTAInfo);
        }

        bleScale.setSupportWSPReadDeviceInfo(device.isSupportReadDeviceInfo());
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectWspDevice--秤类型:" + device.getDeviceType());
        // Fixed here, whereas connectUserScaleDevice takes the category from the device.
        bleScale.setScaleCategory(ScaleType.SCALE_BLE_DOUBLE_WSP);
        // An eight-electrode device overrides this with 7 just below.
        bleUser.setAlgorithm(AlgorithmMatcher.resolveAthlete(bleUser.getAthleteType(), algorithm));
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectWspDevice--使用算法:" + algorithm + ", 转化后的wsp算法：" + bleUser.getAlgorithm());

        if (device.isSupportEightElectrodes()) {   //支持8电极
            bleScale.setSupportWSPEight(true);
            bleUser.setAlgorithm(7);
        }

        //设置需要删除的用户列表
        if (!config.getDeleteUsers().isEmpty()) {
            // The list is stored in the WspUserDeleteConfig singleton, outside this call. An empty
            // list leaves whatever an earlier call stored. Example: deletions [2, 5] become two
            // VisitUser entries with indexes 2 and 5.
            List<VisitUser> needDeleteList = new ArrayList<>();

            for (Integer deleteIndex : config.getDeleteUsers()) {
                VisitUser visitUser = new VisitUser();
                visitUser.setUserIndex(deleteIndex);
                needDeleteList.add(visitUser);
            }
            WspUserDeleteConfig.getInstance().setDeleteUser(needDeleteList);
        }

        /*
         * WspConfig有用户信息
         * */
        if (config.getCurUser() != null) {
            // There are three modes. Visitor turns on sync. Registration sets the index to -1 and
            // needs a secret from 1 to 9999. Otherwise, unless the converted user is already in
            // visitor mode, the index must be 1 to 8, and isChange turns on sync. A user built
            // with the buildUser defaults, index 0 and secret 0, fails the last two modes.
            if (config.isVisitor()) {
                bleUser.setVisitorMode(true);
                bleUser.setNeedSyncUserInfo(true);
            } else if (config.isRegist()) {
                bleUser.setUserIndex(-1);
                if (config.getCurUser().getSecret() < 1 || config.getCurUser().getSecret() > 9999) {
                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectWspDevice--传入的用户secret错误：" + config.getCurUser().getSecret());
                    callback.onResult(CheckStatus.ERROR_WSP_USER_SECRET.getCode(), CheckStatus.ERROR_WSP_USER_SECRET.getMsg());
                    return;
                }
            } else if (!bleUser.isVisitorMode()) {
                if (config.getCurUser().getIndex() < 1 || config.getCurUser().getIndex() > 8) {
                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectWspDevice--QNWspConfig中传入的用户index错误：" + config.getCurUser().getIndex());
                    callback.onResult(CheckStatus.ERROR_WSP_USER_INDEX.getCode(), CheckStatus.ERROR_WSP_USER_INDEX.getMsg());
                    return;
                } else {
                    if (config.isChange()) {
                        bleUser.setNeedSyncUserInfo(true);
                    }
                }
            }
        }
        // Wi-Fi provisioning needs a network name, a server URL or a data URL, an OTA URL and a
        // 16-character encryption key. When the server URL is empty, the data URL is copied into
        // the caller's Wi-Fi config. Example: a 15-character key is rejected, while a 16-character
        // key passes.
        if (config.getWifiConfig() != null) {
            if (TextUtils.isEmpty(config.getWifiConfig().getSsid())) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectWspDevice-wifi 配置名称为null");
                callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
                return;
            }
            if (TextUtils.isEmpty(config.getWifiConfig().getServeUrl()) && TextUtils.isEmpty(config.getDataUrl())) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectWspDevice-dataUrl和ServeUrl 均为空");
                callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
                return;
            }
            if (TextUtils.isEmpty(config.getWifiConfig().getServeUrl()) && !TextUtils.isEmpty(config.getDataUrl())) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectWspDevice-将dataUrl赋值给ServeUrl");
                config.getWifiConfig().setServeUrl(config.getDataUrl());
            }
            if (TextUtils.isEmpty(config.getOtaUrl())) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectWspDevice-otaUrl 为空");
                callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
                return;
            }
            if (TextUtils.isEmpty(config.getEncryption())) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectWspDevice-encryption 为空");
                callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
                return;
            }
            //判断长度是否正确
            if (config.getEncryption().length() != 16) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectWspDevice-encryption密钥长度错误，长度应该为16");
                callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
                return;
            }

            // Kept in the wifiInfo field as well as on the scale.
            wifiInfo = new WSPWiFIInfo();
            wifiInfo.setEncryptionKey(config.getEncryption());
            wifiInfo.setFotaUrl(config.getOtaUrl());    //OTA服务器地址
            wifiInfo.setServerUrl(config.getWifiConfig().getServeUrl());
            wifiInfo.setWifiPassword(config.getWifiConfig().getPwd());
            wifiInfo.setWifiName(config.getWifiConfig().getSsid());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectWspDevice-设置的WiFi信息为：ssid=" + config.getWifiConfig().getSsid()
                    + ", serverUrl=" + config.getWifiConfig().getServeUrl() + ", otaUrl=" + config.getOtaUrl());
            bleScale.setWspWiFIInfo(wifiInfo);
        } else {
            bleScale.setWspWiFIInfo(null);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectWspDevice-配网信息为空");
        }

        bleScale.setSupportVisitorResistanceAdjust(device.isVisitorAdjustable());

        // This method has no VA branch, unlike connectUserScaleDevice.
        ScaleWspBleService.start(appContext, bleScale, bleUser);
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectWspDevice--开启wsp蓝牙体脂秤连接服务");
        lastStatus = CheckStatus.OK;
        callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        QNLogUtils.log("QNBleApi-qnsdkX-2.8.2", "connectWspDevice--蓝牙连接服务开启成功,开始连接");
    }

    /**
     * Works like connectWspDevice for a type-140 user-management scale, with these differences: no
     * location step and no data-URL fallback; secret and index errors use the non-WSP codes; a
     * supplied user list marks the free slots 1 to 8 for deletion; VA scales go to
     * ScaleVAManagerService; and the category comes from the device.
     */
    public void connectUserScaleDevice(QNBleDevice device, QNUserScaleConfig config, QNResultCallback callback) {
        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectWspDevice--callback==null");
            return;
        }
        if (!sdkReady) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectWspDevice--还未初始化就调用了此方法");
            return;
        }
        if (device == null || TextUtils.isEmpty(device.getMac())) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectWspDevice--device==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (config == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "QNWspConfig--config==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (device.getDeviceType() != 140) {
            callback.onResult(CheckStatus.ERROR_DEVICE_TYPE.getCode(), CheckStatus.ERROR_DEVICE_TYPE.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectUserScaleDevice--设备异常，该方法只支持用户管理秤：" + CheckStatus.ERROR_DEVICE_TYPE.getMsg());
            return;
        }
        // Same mutual exclusion as in connectWspDevice.
        if (!config.isVisitor() && config.isChange() && config.isRegist()) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectUserScaleDevice-isChange属性和isRegist属性，只允许其中一个为true");
            callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
            return;
        }
        if (dataReceiver == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectUserScaleDevice--mDataEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (scaleReceiver == null) {
            QNLogUtils.error("QNBleApi-qnsdkX-2.8.2", "connectUserScaleDevice--mScaleEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        QNBleOTAConfig otaConfig = null;
        if (config.getOtaConfig() != null) {
            otaConfig = config.getOtaConfig();
            if (otaReceiver == null) {
                QNLogUtils.error("QNBleApi-qnsdkX-2.8.2", "connectUserScaleDevice--mQNBleOTAEventReceiver==null");
                lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                return;
            }
        }

        if (!checkBleEnvironment(callback)) return;

        BleUser bleUser;
        QNUser user = config.getCurUser();
        // Same provisioning-only blank user as in connectWspDevice.
        if (user == null) { // 未设置用户信息，直接进行配网
            bleUser = new BleUser();
            bleUser.setVisitorMode(false);
            bleUser.setNeedSyncUserInfo(false);
            bleUser.setUserIndex(-1);
            bleUser.setUserKey(-1);
            bleUser.setBirthday(new Date());
            user = new QNUser();
            user.setBleUser(bleUser);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectUserScaleDevice--未设置用户信息直接进行配网");
        } else {
            //将User封装到BleUser中去
            bleUser = user.toBleUser(user, device.isUserScale());
        }

        // As in connectWspDevice, the stored state and receivers are updated before the checks
        // further down.
        connectedDevice = device;
        currentUser = user;
        if (connectionReceiver != null) {
            connectionReceiver.setDevice(device);
        }
        if (dataReceiver != null) {
            dataReceiver.addDevice(device);
            dataReceiver.setUser(user);
        }
        if (scaleReceiver != null) {
            scaleReceiver.addDevice(device);
            scaleReceiver.setUser(user);
        }
        if (otaReceiver != null) {
            otaReceiver.addDevice(device);
        }

        //设置单位
        QNConfig qnConfig = ConfigManager.getInstance().getConfig();
        int scaleUnit = UnitMapper.toScaleUnit(qnConfig == null ? WEIGHT_UNIT_KG : qnConfig.getUnit());
        BleScaleConfig bleScaleConfig = ScaleConfigManager.getInstance().getScaleConfig();
        bleScaleConfig.setScaleUnit(scaleUnit);
        ScaleConfigManager.getInstance().setScaleConfig(bleScaleConfig);

        BleScale bleScale = new BleScale();

        //处理算法
        int algorithm = AlgorithmMatcher.matchShapeGoal(user.getUserShape(), user.getUserGoal());
        if (algorithm == -1) {
            lastStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectUserScaleDevice--匹配算法失败:" + lastStatus.getMsg());
            return;
        }
        if (algorithm == 0 || algorithm == 10) {
            algorithm = device.getDefaultAlgorithm();
        }
        if (user.isSelfhoodValid()) {
            algorithm = user.getSelfhood();
        }

        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "传入的用户信息 " + user);
        //fmf 参数
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "fmf: " + BleNameRegistry.fmfValue);
        //算法key
        bleScale.setAlgorithm(algorithm);
        bleScale.setMac(device.getMac());
        bleScale.setModelId(device.getModeId());
        bleScale.setResistanceDisrupt(true);
        bleScale.setSupportBow(device.isSupportBow());
        if ("QardioBase X".equals(device.getBluetoothName())) {
            bleScale.setQardioScale(true);
        }

        bleScale.setDelayScreenOff(config.isDelayScreenOff());
        bleScale.setReadSN(config.isReadSN());
        bleScale.setSupportWSPReadSN(device.isSupportReadSN());


        if (otaConfig != null) {
            WspOTAInfo wspOTAInfo = new WspOTAInfo();
            wspOTAInfo.setOTAData(otaConfig.getOTAData());
            wspOTAInfo.setOTAVer(otaConfig.getOTAVer());
            bleScale.setWspOTAInfo(wspOTAInfo);
        }

        bleScale.setSupportWSPReadDeviceInfo(device.isSupportReadDeviceInfo());
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectUserScaleDevice--秤类型:" + device.getDeviceType());
        bleScale.setScaleCategory(device.getScaleCategory());
        bleUser.setAlgorithm(AlgorithmMatcher.resolveAthlete(bleUser.getAthleteType(), algorithm));
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectUserScaleDevice--使用算法:" + algorithm + ", 转化后的用户管理秤算法：" + bleUser.getAlgorithm());

        if (device.isSupportEightElectrodes()) {   //支持8电极
            bleScale.setSupportWSPEight(true);
            bleUser.setAlgorithm(7);
        }

        // Slots 1 to 8 that no listed user occupies are queued for deletion. Example: users with
        // indexes 1 and 3 give deletions 2, 4, 5, 6, 7 and 8, and an empty list deletes all eight.
        if (config.getUserlist() != null) {
            List<Integer> finalNeedIndexList = new ArrayList<>();
            for (QNUser qnUser : config.getUserlist()) {
                finalNeedIndexList.add(qnUser.getIndex());
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "当前已注册用户坑位" + qnUser.getIndex());
            }
            List<Integer> needIndexList = Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8);
            List<Integer> needDeleteIndex = new ArrayList<>();
            for (Integer needIndex : needIndexList) {
                if (!finalNeedIndexList.contains(needIndex)) {
                    needDeleteIndex.add(needIndex);
                }
            }
            //设置需要删除的用户列表
            List<VisitUser> needDeleteList = new ArrayList<>();
            for (Integer deleteIndex : needDeleteIndex) {
                VisitUser visitUser = new VisitUser();
                visitUser.setUserIndex(deleteIndex);
                needDeleteList.add(visitUser);
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "当前需删除的用户坑位" + deleteIndex);
            }
            WspUserDeleteConfig.getInstance().setDeleteUser(needDeleteList);
        }

        //设置需要删除的用户列表
        if (!config.getDeleteUsers().isEmpty()) {
            // A non-empty explicit list replaces the one computed from the user list, because it
            // is stored last.
            List<VisitUser> needDeleteList = new ArrayList<>();
            for (Integer deleteIndex : config.getDeleteUsers()) {
                VisitUser visitUser = new VisitUser();
                visitUser.setUserIndex(deleteIndex);
                needDeleteList.add(visitUser);
            }
            WspUserDeleteConfig.getInstance().setDeleteUser(needDeleteList);
        }

        /*
         * WspConfig有用户信息
         * */
        if (config.getCurUser() != null) {
            // Same three modes as connectWspDevice, but the errors are ERROR_USER_SECRET and
            // ERROR_USER_INDEX.
            if (config.isVisitor()) {
                bleUser.setVisitorMode(true);
                bleUser.setNeedSyncUserInfo(true);
            } else if (config.isRegist()) {
                bleUser.setUserIndex(-1);
                if (config.getCurUser().getSecret() < 1 || config.getCurUser().getSecret() > 9999) {
                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectUserScaleDevice--传入的用户secret错误：" + config.getCurUser().getSecret());
                    callback.onResult(CheckStatus.ERROR_USER_SECRET.getCode(), CheckStatus.ERROR_USER_SECRET.getMsg());
                    return;
                }
            } else if (!bleUser.isVisitorMode()) {
                if (config.getCurUser().getIndex() < 1 || config.getCurUser().getIndex() > 8) {
                    QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectUserScaleDevice--QNWspConfig中传入的用户index错误：" + config.getCurUser().getIndex());
                    callback.onResult(CheckStatus.ERROR_USER_INDEX.getCode(), CheckStatus.ERROR_USER_INDEX.getMsg());
                    return;
                } else {
                    if (config.isChange()) {
                        bleUser.setNeedSyncUserInfo(true);
                    }
                }
            }
        }
        if (config.getWifiConfig() != null) {
            if (TextUtils.isEmpty(config.getWifiConfig().getSsid())) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectUserScaleDevice-wifi 配置名称为null");
                callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
                return;
            }
            // Unlike connectWspDevice, an empty server URL fails even when a data URL is set.
            if (TextUtils.isEmpty(config.getWifiConfig().getServeUrl())) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectUserScaleDevice-dataUrl 为空");
                callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
                return;
            }
            if (TextUtils.isEmpty(config.getOtaUrl())) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectUserScaleDevice-otaUrl 为空");
                callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
                return;
            }
            if (TextUtils.isEmpty(config.getEncryption())) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectUserScaleDevice-encryption 为空");
                callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
                return;
            }

            //判断长度是否正确
            if (config.getEncryption().length() != 16) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectUserScaleDevice-encryption密钥长度错误，长度应该为16");
                callback.onResult(CheckStatus.ERROR_ILLEGAL_ARGUMENT.getCode(), CheckStatus.ERROR_ILLEGAL_ARGUMENT.getMsg());
                return;
            }

            wifiInfo = new WSPWiFIInfo();
            wifiInfo.setEncryptionKey(config.getEncryption());
            wifiInfo.setFotaUrl(config.getOtaUrl());    //OTA服务器地址
            wifiInfo.setServerUrl(config.getWifiConfig().getServeUrl());
            wifiInfo.setWifiPassword(config.getWifiConfig().getPwd());
            wifiInfo.setWifiName(config.getWifiConfig().getSsid());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectUserScaleDevice-设置的WiFi信息为：ssid=" + config.getWifiConfig().getSsid()
                    + ", serverUrl=" + config.getWifiConfig().getServeUrl() + ", otaUrl=" + config.getOtaUrl());
            bleScale.setWspWiFIInfo(wifiInfo);
        } else {
            bleScale.setWspWiFIInfo(null);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectUserScaleDevice-配网信息为空");
        }

        // VA scales get a custom config with the fat-measurement and long-validity flags, and a
        // fat grade of 1 for the Asia area and 2 for any other area.
        if (device.isVaScale()) {
            VaCustomConfig vaCustomConfig = new VaCustomConfig();
            vaCustomConfig.setCloseMeasureFat(config.isCloseMeasureFat());
            vaCustomConfig.setEffectDurable(config.isLongTimeValid());
            bleUser.setVaCustomConfig(vaCustomConfig);
            if (config.getQnAreaType() != QNAreaType.AreaTypeAsia.getCode()) {
                bleUser.setFatGrade(2);
            } else {
                bleUser.setFatGrade(1);
            }
            // Visitor resistance adjustment is forced only for SCALE_BLE_VA; other VA categories
            // do not set it here.
            if (device.getScaleCategory() == ScaleType.SCALE_BLE_VA) {
                bleScale.setSupportVisitorResistanceAdjust(true);
            }
            ScaleVAManagerService.getInstance(appContext).startConnect(appContext, bleScale, bleUser);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectUserScaleDevice--开启va蓝牙体脂秤连接服务");
        } else {
            bleScale.setSupportVisitorResistanceAdjust(device.isVisitorAdjustable());
            ScaleWspBleService.start(appContext, bleScale, bleUser);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectUserScaleDevice--开启wsp蓝牙体脂秤连接服务");
        }
        lastStatus = CheckStatus.OK;
        callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        QNLogUtils.log("QNBleApi-qnsdkX-2.8.2", "connectUserScaleDevice--蓝牙连接服务开启成功,开始连接");
    }

    /**
     * Disconnects by the device's MAC after the init check; a null device gives
     * ERROR_ILLEGAL_ARGUMENT.
     */
    public void disconnectDevice(@NonNull QNBleDevice device, @NonNull QNResultCallback callback) {
        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "disconnectDevice--callback==null");
            return;
        }
        if (!sdkReady) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "disconnectDevice--未初始化就调用了此方法");
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (device == null) {
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "disconnectDevice--设置断开的设备为Null");
            return;
        }
        disconnectByMac(device.getMac(), callback);
    }

    /**
     * The MAC-string form; disconnectRulerDevice goes through it.
     */
    public void disconnectDevice(@NonNull String macAddress, @NonNull QNResultCallback callback) {
        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "disconnectDevice--callback==null");
            return;
        }
        if (!sdkReady) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "disconnectDevice--还未初始化就调用了此方法");
            return;
        }
        if (TextUtils.isEmpty(macAddress)) {
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "设置断开的设备mac为Null");
            return;
        }
        disconnectByMac(macAddress, callback);
    }

    /**
     * Attaches the listener to the connection receiver that initSdk created, together with the
     * currently stored device, which may be null. It requires a ready SDK. A null listener only
     * logs and leaves any earlier listener in place.
     */
    public void setBleConnectionChangeListener(QNBleConnectionChangeListener listener) {
        if (!BleUtils.isSupportBLE(appContext)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "setBleConnectionChangeListener--手机设备不支持蓝牙BLE");
            return;
        }
        if (!sdkReady) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "setBleConnectionChangeListener--还未初始化就调用了此方法");
            return;
        }
        if (listener == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "setBleConnectionChangeListener--listener==null");
            return;
        }
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "setBleConnectionChangeListener--设置连接状态监听");
        if (connectionReceiver != null) {
            connectionReceiver.setListener(listener);
            connectionReceiver.setDevice(connectedDevice);
        }
    }

    /**
     * Reports Unsupported or Unauthiorized straight to the listener and stops there. A null
     * listener unregisters and drops the system receiver. A non-null one is attached to the
     * existing receiver or to a newly registered one.
     */
    public void setBleStateListener(QNBleStateListener listener) {

        if (!BleUtils.isSupportBLE(appContext)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "setBleStateListener--手机设备不支持蓝牙BLE");
            if (listener != null) {
                listener.onBleSystemState(QNBLEState.Unsupported);
            }
            return;
        }
        if (!BleUtils.hasBlePermission(appContext)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "setBleStateListener--手机未打开蓝牙权限");
            if (listener != null) {
                listener.onBleSystemState(QNBLEState.Unauthiorized);
            }
            return;
        }

        if (listener == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "setBleStateListener--listener==null");
            if (bluetoothStateReceiver != null) {
                // Unregistered from the app context, matching how both registerConnectionReceivers
                // and the code below register it.
                appContext.unregisterReceiver(bluetoothStateReceiver);
                bluetoothStateReceiver = null;
            }
            return;
        }
        // A null listener above unregisters the receiver and drops it; it is registered again here.
        if (bluetoothStateReceiver == null) {
            bluetoothStateReceiver = new BluetoothStateReceiver();
            appContext.registerReceiver(bluetoothStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        }
        bluetoothStateReceiver.setListener(listener);
    }

    /**
     * Creates the data and scale receivers that every body-scale connect method and
     * buildProtocolHandler require. A null listener removes both.
     */
    public void setDataListener(QNScaleDataListener listener) {
        if (!BleUtils.isSupportBLE(appContext)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "setDataListener--手机设备不支持蓝牙BLE");
            return;
        }
        if (listener == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "setDataListener--listener==null");
            if (dataReceiver != null) {
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(dataReceiver);
                dataReceiver = null;
            }
            if (scaleReceiver != null) {
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(scaleReceiver);
                scaleReceiver = null;
            }
            return;
        }
        QNLogUtils.log("QNBleApi-qnsdkX-2.8.2", "setDataListener--设置蓝牙数据监听");
        // The receivers of an earlier listener go; the new ones start with the device and user
        // stored at this moment, and the connect methods update them through addDevice and setUser.
        if (dataReceiver != null) {
            // Unregistering scaleReceiver whenever dataReceiver exists relies on this method
            // always setting the two together.
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(dataReceiver);
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(scaleReceiver);
        }
        dataReceiver = new DataEventReceiver(connectedDevice, currentUser, listener);
        registerScaleDataReceivers();

        QNLogUtils.log("QNBleApi-qnsdkX-2.8.2", "setDataListener--设置秤事件监听");
        scaleReceiver = new ScaleEventReceiver(connectedDevice, currentUser, listener);
        registerScaleReceivers();

    }

    /**
     * Creates the receiver that connectBleKitchenDevice requires; a null listener removes it.
     * Connection state and errors are added alongside food-scale data.
     */
    public void setKitchenDataListener(QNBleKitchenDataListener listener) {
        if (!BleUtils.isSupportBLE(appContext)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "setKitchenDataListener--手机设备不支持蓝牙BLE");
            return;
        }
        if (listener == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "setKitchenDataListener--listener==null");
            if (kitchenReceiver != null) {
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(kitchenReceiver);
                kitchenReceiver = null;
            }
            return;
        }
        QNLogUtils.log("QNBleApi-qnsdkX-2.8.2", "setKitchenDataListener--设置蓝牙数据监听");
        if (kitchenReceiver != null) {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(kitchenReceiver);
        }
        kitchenReceiver = new KitchenEventReceiver(listener);
        IntentFilter kitchenFilter = new IntentFilter("com.dravanex.scale.constant.BROADCAST_GET_FOOD_SCALE_DATA");
        kitchenFilter.addAction("com.dravanex.ble.BROADCAST_CONNECTION_STATE");
        kitchenFilter.addAction("com.dravanex.ble.BROADCAST_ERROR");
        LocalBroadcastManager.getInstance(appContext).registerReceiver(kitchenReceiver, kitchenFilter);
    }

    /**
     * Creates the receiver that connectWspDevice and connectUserScaleDevice require when their
     * config carries OTA data; a null listener removes it. The shared error broadcast is added
     * alongside the OTA actions.
     */
    public void setQNBleOTAListener(QNBleOTAListener qnBleOTAListener) {
        if (!BleUtils.isSupportBLE(appContext)) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "setQNBleOTAListener--手机设备不支持蓝牙BLE");
            return;
        }
        if (qnBleOTAListener == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "setQNBleOTAListener--listener==null");
            if (otaReceiver != null) {
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(otaReceiver);
                otaReceiver = null;
            }
            return;
        }
        QNLogUtils.log("QNBleApi-qnsdkX-2.8.2", "setQNBleOTAListener--设置蓝牙数据监听");
        if (otaReceiver != null) {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(otaReceiver);
        }
        otaReceiver = new OtaEventReceiver(qnBleOTAListener);
        IntentFilter otaFilter = new IntentFilter("action_ota_start");
        otaFilter.addAction("action_ota_upgrading");
        otaFilter.addAction("action_ota_completed");
        otaFilter.addAction("action_ota_failed");
        otaFilter.addAction("action_ota_progress");
        otaFilter.addAction("com.dravanex.ble.BROADCAST_ERROR");
        LocalBroadcastManager.getInstance(appContext).registerReceiver(otaReceiver, otaFilter);
    }

    /**
     * Returns ConfigManager's config. When none is set it returns a new QNConfig that is not
     * stored back, so changes made to that object reach no other method here.
     */
    public QNConfig getConfig() {
        QNConfig qnConfig = ConfigManager.getInstance().getConfig();
        if (qnConfig == null) {
            qnConfig = new QNConfig();
        }
        return qnConfig;
    }

    /**
     * The target unit goes through UnitMapper.toScaleUnit, the same mapping the connect methods
     * use, before ResistanceConverter formats the weight.
     */
    public String convertWeightWithTargetUnit(double kgWeight, int targetUnit) {
        return ResistanceConverter.convertWeight(kgWeight, UnitMapper.toScaleUnit(targetUnit));
    }

    /**
     * This and the following overloads fill the missing values with userModel 0, SHAPE_NONE,
     * GOAL_NONE, clothes weight 0, index 0, secret 0 and no indicate config.
     */
    public QNUser buildUser(@NonNull String userId, int height, @NonNull String gender, @NonNull Date birthday, @NonNull QNResultCallback callback) {
        return buildUser(userId, height, gender, birthday, 0, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0d, 0, 0, callback);
    }

    public QNUser buildUser(@NonNull String userId, int height, @NonNull String gender, @NonNull Date birthday, int userModel, @NonNull QNResultCallback callback) {
        return buildUser(userId, height, gender, birthday, userModel, UserShape.SHAPE_NONE, UserGoal.GOAL_NONE, 0d, 0, 0, callback);
    }

    public QNUser buildUser(@NonNull String userId, int height, @NonNull String gender, @NonNull Date birthday, @NonNull UserShape userShape, @NonNull UserGoal userGoal, @NonNull QNResultCallback callback) {
        return buildUser(userId, height, gender, birthday, 0, userShape, userGoal, 0d, 0, 0, callback);
    }

    public QNUser buildUser(@NonNull String userId, int height, @NonNull String gender, @NonNull Date birthday, int userModel, @NonNull UserShape userShape, @NonNull UserGoal userGoal, @NonNull QNResultCallback callback) {
        return buildUser(userId, height, gender, birthday, userModel, userShape, userGoal, 0d, 0, 0, callback);
    }

    public QNUser buildUser(@NonNull String userId, int height, @NonNull String gender, @NonNull Date birthday, int userModel, @NonNull UserShape userShape, @NonNull UserGoal userGoal, double clothesWeight, @NonNull QNResultCallback callback) {
        return buildUser(userId, height, gender, birthday, userModel, userShape, userGoal, clothesWeight, 0, 0, callback);
    }

    /**
     * An index and secret left at 0 pass buildUser but fail the WSP and user-scale connect checks
     * for a non-visitor, which need index 1 to 8 or secret 1 to 9999.
     */
    public QNUser buildUser(@NonNull String userId, int height, @NonNull String gender, @NonNull Date birthday, int userModel, @NonNull UserShape userShape, @NonNull UserGoal userGoal, double clothesWeight, int userIndex, int userSecret, @NonNull QNResultCallback callback) {
        return buildUser(userId, height, gender, birthday, userModel, userShape, userGoal, clothesWeight, userIndex, userSecret, null, callback);
    }

    /**
     * Validates in this order and stops at the first failure, which it reports before returning
     * null: callback, SDK ready, shape, goal, gender, user id, birthday present, birthday value,
     * model, shape-goal match, clothes weight, index, secret. On success it reports OK and returns
     * the new user.
     */
    public QNUser buildUser(@NonNull String userId, int height, @NonNull String gender, @NonNull Date birthday, int userModel, @NonNull UserShape userShape, @NonNull UserGoal userGoal, double clothesWeight, int userIndex, int userSecret, QNIndicateConfig qnIndicateConfig, @NonNull QNResultCallback callback) {
        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "buildUser--callback==null");
            return null;
        }
        if (!sdkReady) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "buildUser--还未初始化SDK就调用了此方法");
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        if (userShape == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "buildUser--userShape==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        if (userGoal == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "buildUser--userGoal==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        // Gender must be exactly "male" or "female"; case matters, so "Male" is rejected.
        if (gender == null || (!gender.equals("male") && !gender.equals("female"))) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "buildUser--设置gender异常;gender:" + gender);
            lastStatus = CheckStatus.ERROR_USER_GENDER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        if (userId == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "buildUser--userId==null");
            lastStatus = CheckStatus.ERROR_USER_ID_EMPTY;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        if (birthday == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "buildUser--birthDay==null");
            lastStatus = CheckStatus.ERROR_USER_BIRTHDAY;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        // A negative result from DateUtils.compareToToday rejects the birthday with
        // ERROR_USER_BIRTHDAY.
        if (DateUtils.compareToToday(birthday) < 0) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "buildUser--设置birthDay异常;birthDay:" + DateUtils.format(birthday));
            lastStatus = CheckStatus.ERROR_USER_BIRTHDAY;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        // userModel accepts only 0 and 1; any other value is reported as an athlete-type error.
        if (userModel != 0 && userModel != 1) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "buildUser--模式设置参数异常");
            lastStatus = CheckStatus.ERROR_USER_ATHLETE_TYPE;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        // The same matcher the connect methods use, so a pair rejected here would also fail there.
        if (AlgorithmMatcher.matchShapeGoal(userShape, userGoal) == -1) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "buildUser--算法匹配失败:userShape:" + userShape.getCode() + ";userGoal:" + userGoal.getCode());
            lastStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        if (clothesWeight < 0) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "buildUser--clothesWeight小于0:" + clothesWeight);
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        // 0 is allowed here for both index and secret.
        if (userIndex < 0) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "buildUser--index:" + userIndex);
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        if (userSecret < 0) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "buildUser--secret:" + userSecret);
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        QNUser user = new QNUser().create(userId, height, gender, birthday, userModel, userShape, userGoal, clothesWeight, userIndex, userSecret,qnIndicateConfig);
        QNLogUtils.log("QNBleApi-qnsdkX-2.8.2", "构建用户:" + user);
        callback.onResult(CheckStatus.OK.getCode(), CheckStatus.OK.getMsg());
        return user;
    }

    /**
     * Builds a device from a scan result the app obtained itself. A null result from
     * parseBroadcast means the advertisement was not accepted.
     */
    public QNBleDevice buildDevice(@NonNull BluetoothDevice bluetoothDevice, int rssi, @NonNull byte[] scanRecord, @NonNull QNResultCallback callback) {
        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "buildDevice--callback==null");
            return null;
        }
        if (!sdkReady) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "buildDevice--还未初始化就调用了此方法");
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        if (bluetoothDevice == null || scanRecord == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "buildDevice--参数为null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        QNBleDevice device = new QNBleDevice().parseBroadcast(bluetoothDevice, rssi, scanRecord);
        if (device == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "buildDevice--广播数据异常");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        return device;
    }

    /**
     * Builds a device from MAC and model id only, without the init check or any advertisement
     * data; generateScaleData builds its device the same way.
     */
    public QNBleDevice buildFlutterDevice(String mac, String modelId) {
        return new QNBleDevice().withIdentity(mac, modelId);
    }

    /**
     * Accepts only a scan that both isQNScale and ScanFilter approve and whose type is broadcast
     * double or single. A recognised scale of another type gives ERROR_DEVICE_TYPE, anything else
     * ERROR_ILLEGAL_ARGUMENT. The callback is used without a null check.
     */
    public QNBleBroadcastDevice buildBroadcastDevice(@NonNull BluetoothDevice bluetoothDevice, int rssi, @NonNull byte[] scanRecord, @NonNull QNResultCallback callback) {
        if (!sdkReady) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "buildDevice--还未初始化就调用了此方法");
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        // ScanRecord and ScanResult wrap the raw bytes so that the ScaleBleUtils checks can read
        // them.
        ScanRecord record = ScanRecord.parseFromBytes(scanRecord);
        ScanResult scanResult = new ScanResult(bluetoothDevice, record, rssi);
        int scaleType = ScaleBleUtils.checkScaleType(scanResult);
        if (ScaleBleUtils.isQNScale(scanResult) && ScanFilter.matches(scanResult)) {
            if (scaleType != ScaleType.SCALE_BROADCAST_DOUBLE && scaleType != ScaleType.SCALE_BROADCAST_SINGLE) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "buildBroadcastDevice--不是广播秤");
                lastStatus = CheckStatus.ERROR_DEVICE_TYPE;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                return null;
            }
            QNBleBroadcastDevice bleDevice = new QNBleBroadcastDevice();
            bleDevice.buildData(appContext, scanResult);
            lastStatus = CheckStatus.OK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return bleDevice;
        }

        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "buildBroadcastDevice--参数异常");
        lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
        callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        return null;
    }

    /**
     * Same filtering as buildBroadcastDevice. The two food-scale types differ only in the flag
     * passed to buildData: false for the broadcast type and true for the BLE type.
     */
    public QNBleKitchenDevice buildKitchenDevice(@NonNull BluetoothDevice bluetoothDevice, int rssi, @NonNull byte[] scanRecord, @NonNull QNResultCallback callback) {
        if (!sdkReady) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "buildKitchenDevice--还未初始化就调用了此方法");
            return null;
        }
        ScanRecord record = ScanRecord.parseFromBytes(scanRecord);
        ScanResult scanResult = new ScanResult(bluetoothDevice, record, rssi);
        int scaleType = ScaleBleUtils.checkScaleType(scanResult);
        if (ScaleBleUtils.isQNScale(scanResult) && ScanFilter.matches(scanResult)) {
            if (scaleType == ScaleType.SCALE_BROADCAST_SINGLE_FOODIET) {
                QNBleKitchenDevice bleDevice = new QNBleKitchenDevice();
                bleDevice.buildData(scanResult, false);
                lastStatus = CheckStatus.OK;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                return bleDevice;
            } else if (scaleType == ScaleType.SCALE_BLE_FOODIET) {
                QNBleKitchenDevice bleDevice = new QNBleKitchenDevice();
                bleDevice.buildData(scanResult, true);
                lastStatus = CheckStatus.OK;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                return bleDevice;
            }
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "buildKitchenDevice--不是厨房秤");
            lastStatus = CheckStatus.ERROR_DEVICE_TYPE;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }

        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "buildKitchenDevice--参数异常");
        lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
        callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        return null;
    }


    /**
     * Applies only to a type-100 device with Wi-Fi; type 140 is rejected first, with its own log.
     * A MAC already in registeredMacs is answered OK without a request. Otherwise WifiRegisterTask
     * gets the app id, MAC and model id along with that same list.
     */
    public void registerWiFiBleDevice(@NonNull QNBleDevice device, @NonNull QNResultCallback callback) {
        if (device.getDeviceType() == 140) {
            callback.onResult(CheckStatus.ERROR_DEVICE_TYPE.getCode(), CheckStatus.ERROR_DEVICE_TYPE.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectDeviceSetWiFi--设备异常，该方法不支持用户管理秤：" + CheckStatus.ERROR_DEVICE_TYPE.getMsg());
            return;
        }
        if (device.getDeviceType() != 100 || !device.isSupportWifi()) {
            callback.onResult(CheckStatus.ERROR_DEVICE_TYPE.getCode(), CheckStatus.ERROR_DEVICE_TYPE.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "registerWiFiBleDevice--设备异常，非双模称：" + CheckStatus.ERROR_DEVICE_TYPE.getMsg());
            return;
        }
        //先判断是否注册过了
        if (registeredMacs.size() > 0 && registeredMacs.contains(device.getMac())) {
            lastStatus = CheckStatus.OK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        try {
            WifiRegisterTask wifiRegisterTask = new WifiRegisterTask(this, callback, registeredMacs);
            wifiRegisterTask.execute(appId, device.getMac(), device.getModeId());
        } catch (Exception e) {
            e.printStackTrace();
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "registerWiFiBleDevice--注册请求异常：" + e.toString());
            lastStatus = CheckStatus.ERROR_REGISTER_DEVICE;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        }
    }


    /**
     * Must follow initSdk, because the Wi-Fi config is stored on the connection receiver created
     * there. connectDevice then performs the init and argument checks and reads the config back in
     * its type-140 branch.
     */
    public void connectDeviceSetWiFi(QNBleDevice device, QNUser qnUser, QNWiFiConfig config, QNResultCallback callback) {
        // Type 140 is rejected without a data server.
        if (device.getDeviceType() == 140 &&
                !config.checkServerVail()) {
            callback.onResult(CheckStatus.ERROR_WIFI_PARAMS.getCode(), CheckStatus.ERROR_WIFI_PARAMS.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectDeviceSetWiFi--参数错误，是wsp双模秤，但是wifi信息不对：" + CheckStatus.ERROR_DEVICE_TYPE.getMsg() + "  serveUrl：" + config.getServeUrl());
            return;
        }
        if (!device.isSupportWifi()) {
            callback.onResult(CheckStatus.ERROR_DEVICE_TYPE.getCode(), CheckStatus.ERROR_DEVICE_TYPE.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectDeviceSetWiFi--设备异常，非双模称：" + CheckStatus.ERROR_DEVICE_TYPE.getMsg());
            return;
        }
        // Password and network name are checked after Wi-Fi support; failing either gives
        // ERROR_WIFI_PARAMS.
        if (!config.checkPWDVail() || !config.checkSSIDVail()) {
            callback.onResult(CheckStatus.ERROR_WIFI_PARAMS.getCode(), CheckStatus.ERROR_WIFI_PARAMS.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectDeviceSetWiFi--参数错误：" + CheckStatus.ERROR_WIFI_PARAMS.getMsg());
            return;
        }
        connectionReceiver.setWifiConfig(config);
        connectDevice(device, qnUser, callback);
    }

    /**
     * Wraps the app listener for QNExternalLogManager. The wrapper is installed even for a null
     * listener, and in that case messages are dropped.
     */
    public void setLogListener(QNLogListener logListener) {
        QNExternalLogManager.getInstance().setQnExternalLogListener(new QNExternalLogListener() {
            @Override
            public int maxFileSave() {
                return 1; // 最多保存一个文件
            }

            @Override
            public void onExternalLog(String logMessage) {
                if (logListener != null) {
                    logListener.onLog(logMessage);
                }
            }
        });
    }

    /**
     * Prepares a QNBleProtocolHandler using the same checks and algorithm rules as connectDevice,
     * but with no Bluetooth environment check and no service start. The stored device and user and
     * the data and scale receivers are updated first.
     */
    public QNBleProtocolHandler buildProtocolHandler(QNBleDevice device, QNUser qnUser, QNBleProtocolDelegate delegate, @NonNull QNResultCallback callback) {
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "buildProtocolHandler---------------");

        if (!sdkReady) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "buildProtocolHandler------还未初始化就调用了此方法");
            return null;
        }
        if (device == null || TextUtils.isEmpty(device.getMac())) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "buildProtocolHandler--device==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        if (qnUser == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "buildProtocolHandler--user==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        if (delegate == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "buildProtocolHandler--delegate==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        if (dataReceiver == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "buildProtocolHandler--mDataEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        if (scaleReceiver == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "buildProtocolHandler--mScaleEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }


        //将User封装到BleUser中去
        BleUser bleUser = qnUser.toBleUser(qnUser, device.isUserScale());
        if (bleUser == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "buildProtocolHandler--qnUser中的性别设置异常");
            lastStatus = CheckStatus.ERROR_USER_GENDER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return null;
        }
        // Unlike the connect methods, the connection receiver is not given this device.
        connectedDevice = device;
        currentUser = qnUser;

        if (dataReceiver != null) {
            dataReceiver.addDevice(device);
            dataReceiver.setUser(qnUser);
        }
        if (scaleReceiver != null) {
            scaleReceiver.addDevice(device);
            scaleReceiver.setUser(qnUser);
        }

        //设置单位
        QNConfig qnConfig = ConfigManager.getInstance().getConfig();
        int scaleUnit = UnitMapper.toScaleUnit(qnConfig == null ? WEIGHT_UNIT_KG : qnConfig.getUnit());
        BleScaleConfig bleScaleConfig = ScaleConfigManager.getInstance().getScaleConfig();
        bleScaleConfig.setScaleUnit(scaleUnit);
        ScaleConfigManager.getInstance().setScaleConfig(bleScaleConfig);

        BleScale bleScale = new BleScale();

        //处理算法
        int algorithm = AlgorithmMatcher.matchShapeGoal(qnUser.getUserShape(), qnUser.getUserGoal());
        if (algorithm == -1) {
            lastStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "buildProtocolHandler--匹配算法失败:" + lastStatus.getMsg());
            return null;
        }
        if (algorithm == 0 || algorithm == 10) {
            algorithm = device.getDefaultAlgorithm();
        }
        if (qnUser.isSelfhoodValid()) {
            algorithm = qnUser.getSelfhood();
        }

        //算法key
        bleScale.setAlgorithm(algorithm);
        bleScale.setMac(device.getMac());
        // Type 160 uses the height-scale broadcast category; otherwise Wi-Fi support picks BLE
        // double and the rest BLE default.
        if (device.getDeviceType() == 160) {
            bleScale.setScaleCategory(ScaleType.SCALE_BROADCAST_QN_HS);
        } else if (device.isSupportWifi()) {
            bleScale.setScaleCategory(ScaleType.SCALE_BLE_DOUBLE);
        } else {
            bleScale.setScaleCategory(ScaleType.SCALE_BLE_DEFAULT);
        }
        bleScale.setModelId(device.getModeId());

        lastStatus = CheckStatus.OK;
        callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        // The handler receives the same kind of BleScale and BleUser that the connect methods pass
        // to a service.
        return new QNBleProtocolHandler(bleScale, bleUser, device, delegate, appContext);
    }


    /**
     * 设置通知信息
     *
     * @param title    通知主题
     * @param content  通知内容
     * @param callback 设置信息结果回调
     */
    public void setNotificationInfo(@NonNull String title,
                                    @NonNull String content,
                                    @NonNull QNResultCallback callback) {
        // Before the SDK is ready it reports the stored lastStatus without changing it; afterwards
        // it stores the title and content and reports OK.
        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "setNotificationInfo--callback==null");
            return;
        }
        if (!sdkReady) {
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "setNotificationInfo--" + lastStatus.getMsg());
            return;
        }
        notificationTitle = title;
        notificationContent = content;
        lastStatus = CheckStatus.OK;
        callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
    }

    /**
     * Computes scale data from a weight and a user without a device, and returns null when
     * BleNameRegistry does not enable it. The area code picks the first argument of
     * initWithSecAthlete: 8 for the Asia area and 1 for any other. Height, age, gender and athlete
     * type come from the converted user.
     */
    public QNScaleData physiqueCalculation(QNUser qnUser, int qnAreaType, double weight, Date measureTime) {

        if (!BleNameRegistry.isPhysiqueEnabled()) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "当前配置不支持体质推算");
            return null;
        }

        BleUser bleUser = qnUser.toBleUser(qnUser, false);
        BleScaleData bleScaleData = new BleScaleData();
        bleScaleData.setWeight(weight);
        bleScaleData.setMeasureTime(measureTime);
        bleScaleData.initWithSecAthlete(qnAreaType == QNAreaType.AreaTypeAsia.getCode() ? 8 : 1, bleUser.getHeight(), bleUser.calcAge(), bleUser.getGender(), bleScaleData.getWeight(), bleUser.getAthleteType(), BleScaleData.getAdjustProtein());
        return new QNScaleData().convertDataWithPhysiqueCalculation(bleScaleData);
    }

    /**
     * Rebuilds scale data from raw values and a record obtained through YLPacker.unpack. It
     * returns null when unpacking fails, a required JSON field is missing, or any recorded value
     * disagrees with the arguments. Otherwise it derives the two stored resistances and lets
     * QNScaleStoreData produce the result.
     */
    public QNScaleData generateScaleData(@NonNull QNUser user, String modelId, double weight, int resistance, int resistance2, int heartRate, String dataJsonResult, Date measureTime) {
        QNScaleStoreData storeData = new QNScaleStoreData();
        String dataJson = YLPacker.unpack(dataJsonResult);
        QNLogUtils.error("dataJson=", dataJson);
        if (dataJson == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "hmac 不合法，无法进行解析");
            return null;
        }
        String mac = "";
        int category = 0;
        int userScaleFlag = 0;
        try {
            JSONObject hmacObj = new JSONObject(dataJson);
            String hModelId = hmacObj.getString("model_id");
            Double hWeight = hmacObj.getDouble("weight");
            Object hMeaureTime = hmacObj.get("measure_time");
            int hResistance = hmacObj.getInt("resistance_50");
            int hResistance2 = hmacObj.getInt("resistance_500");
            int hHeartRate = hmacObj.getInt("heart_rate");
            // mac, category and user_scale_flag are optional and keep their initial values when
            // absent.
            if (hmacObj.has("mac")) {
                mac = hmacObj.getString("mac");
            }
            if (hmacObj.has("category")) {
                category = hmacObj.getInt("category");
            }
            if (hmacObj.has("user_scale_flag")) {
                userScaleFlag = hmacObj.getInt("user_scale_flag");
            }


            //体重不相同
            if (Math.abs(hWeight - weight) > 0.5) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "体重不一致,weight=" + weight + ",hWeight=" + hWeight);
                return null;
            }
            //时间戳不相同
            String measureTimeStr = "";
            // The record's time type picks the format. A string is compared with measureTime
            // formatted as yyyy-MM-dd HH:mm:ss in the default time zone; a number is compared with
            // measureTime in whole seconds. Example: getTime() of 5999 ms gives "5".
            if (hMeaureTime instanceof String) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                measureTimeStr = simpleDateFormat.format(measureTime);
            } else {
                measureTimeStr = String.valueOf(measureTime.getTime() / 1000);
            }
            if (!String.valueOf(hMeaureTime).equalsIgnoreCase(measureTimeStr)) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "上传时间不一致,measureTime=" + measureTimeStr + ",hMeaureTime=" + hMeaureTime);
                return null;
            }

            // Model id and heart rate must match exactly, with no tolerance.
            if (TextUtils.isEmpty(hModelId) || !hModelId.equals(modelId)) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "服务器返回设备型号为空或者与modelId不一致,hModel_id=" + hModelId + "modeId： " + modelId);
                return null;
            }
            if (hHeartRate != heartRate) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "心率不一致,heartRate=" + heartRate + ",hHeartRate=" + hHeartRate);
                return null;
            }
            // The resistances are ints, so a gap above 0.5 means any difference at all.
            if (Math.abs(resistance - hResistance) > 0.5 || Math.abs(resistance2 - hResistance2) > 0.5) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "阻抗不一致,resistance=" + resistance + ",hResistance_50=" + hResistance);
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "阻抗不一致,secResistance=" + resistance2 + ",hResistance_500=" + hResistance2);
                return null;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "generateScaleData 加密字符串解析错误:" + e.getMessage());
            return null;
        }
        //构建device对象
        QNBleDevice device = new QNBleDevice().withIdentity(mac, modelId);
        storeData.setUser(user);
        storeData.setWeight(weight);
        // Worked example: with resistance 501 and resistance2 400, adjustR1 is 751.5. resistance50
        // is 1200 - 751.5 = 448.5, rounded half up to 449, and resistance500 is 751.5 - 400 =
        // 351.5, rounded to 352. Building the BigDecimal from the string form keeps those .5
        // values exact before rounding.
        double adjustR1 = resistance * 1.5;
        storeData.setResistance50(new BigDecimal(String.valueOf(resistance2 * 3 - adjustR1)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue());
        storeData.setResistance500(new BigDecimal(String.valueOf(adjustR1 - resistance2)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue());
        storeData.setHeartRate(heartRate);
        storeData.setCategory(category);
        storeData.setMeasureTime(measureTime);
        storeData.setUserScaleFlag(userScaleFlag);
        storeData.setDevice(device);
        return storeData.generateScaleData();
    }

    /**
     * Returns an ordinal, so callers depend on the declaration order of QNBLEState. Support is
     * checked before permission, and an exception from the adapter query yields Unknown.
     */
    @SuppressLint("MissingPermission")
    public int getCurSystemBleState() {
        if (!BleUtils.isSupportBLE(appContext)) {
            return QNBLEState.Unsupported.ordinal();
        }
        if (!BleUtils.hasBlePermission(appContext)) {
            return QNBLEState.Unauthiorized.ordinal();
        }
        try {
            // 只查询状态，不改变系统蓝牙开关
            if (BleUtils.getBluetoothAdapter(appContext).isEnabled()) {
                return QNBLEState.PoweredOn.ordinal();
            }
            return QNBLEState.PoweredOff.ordinal();
        } catch (Exception e) {
        }
        return QNBLEState.Unknown.ordinal();
    }

    /**
     * Needs setKitchenDataListener first. It stores the device so that disconnectByMac routes its
     * MAC to ScaleFoodietManager, then starts the connection with category SCALE_BLE_FOODIET.
     */
    public void connectBleKitchenDevice(@NonNull QNBleKitchenDevice device, @NonNull QNResultCallback callback) {
        if (callback == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectBleKitchenDevice--callback==null");
            return;
        }
        if (!sdkReady) {
            lastStatus = CheckStatus.ERROR_NOT_INIT_SDK;
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectBleKitchenDevice");
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectBleKitchenDevice--" + lastStatus.getMsg());
            return;
        }
        if (device == null || TextUtils.isEmpty(device.getMac())) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectBleKitchenDevice--device==null");
            lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (kitchenReceiver == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectBleKitchenDevice--mKitchenEventReceiver==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        if (!checkBleEnvironment(callback)) return;
        kitchenDevice = device;
        kitchenReceiver.setDevice(device);
        BleScale bleScale = new BleScale();
        bleScale.setMac(device.getMac());
        bleScale.setScaleCategory(ScaleType.SCALE_BLE_FOODIET);
        ScaleFoodietManager.getInstance(appContext).startConnect(bleScale);

        lastStatus = CheckStatus.OK;
        callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectBleKitchenDevice--蓝牙连接服务开启成功,开始连接");
    }

    public void setBleKitchenDeviceConfig(QNBleKitchenConfig config) {
        KitchenConfigManager.getInstance().setConfig(config);
    }

    /**
     * Passes on the result of ScaleWspBleService.reset: true gives OK and false gives
     * ERROR_DEVICE_TYPE.
     */
    public void restoreFactorySettingsCallback(QNResultCallback resultCallback) {
        boolean ret = ScaleWspBleService.reset(appContext);
        if (ret) {
            //恢复出厂设置
            resultCallback.onResult(CheckStatus.OK.getCode(), CheckStatus.OK.getMsg());
        } else {
            resultCallback.onResult(CheckStatus.ERROR_DEVICE_TYPE.getCode(), CheckStatus.ERROR_DEVICE_TYPE.getMsg());
        }
    }

    /**
     * Switches the user on a connected VA scale, choosing the algorithm as the connect methods do.
     * Only when ScaleVAManagerService accepts the switch are currentUser and both receivers
     * updated. With no stored device the answer is ERROR_DEVICE_TYPE.
     */
    public void switchUserScaleUser(QNUser user, QNResultCallback resultCallback) {
        if (connectedDevice == null) {
            resultCallback.onResult(CheckStatus.ERROR_DEVICE_TYPE.getCode(), CheckStatus.ERROR_DEVICE_TYPE.getMsg());
            return;
        }
        //将User封装到BleUser中去
        BleUser bleUser = user.toBleUser(user, connectedDevice.isUserScale());
        //处理算法
        int algorithm = AlgorithmMatcher.matchShapeGoal(user.getUserShape(), user.getUserGoal());
        if (algorithm == -1) {
            lastStatus = CheckStatus.ERROR_USER_SHAPE_GOAL_TYPE;
            resultCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectUserScaleDevice--匹配算法失败:" + lastStatus.getMsg());
            return;
        }
        if (algorithm == 0 || algorithm == 10) {
            algorithm = connectedDevice.getDefaultAlgorithm();
        }
        if (user.isSelfhoodValid()) {
            algorithm = user.getSelfhood();
        }
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "切换到用户 " + user);
        //fmf 参数
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "fmf: " + BleNameRegistry.fmfValue);
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "switchUserScaleUser--秤类型:" + connectedDevice.getDeviceType());
        bleUser.setAlgorithm(AlgorithmMatcher.resolveAthlete(bleUser.getAthleteType(), algorithm));
        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "switchUserScaleUser--使用算法:" + algorithm + ", 转化后的用户管理秤算法：" + bleUser.getAlgorithm());

        if (connectedDevice.isSupportEightElectrodes()) {   //支持8电极
            bleUser.setAlgorithm(7);
        }

        if (ScaleVAManagerService.getInstance(appContext).switchUser(bleUser)) {
            currentUser = user;
            if (dataReceiver != null) {
                dataReceiver.setUser(user);
            }
            if (scaleReceiver != null) {
                scaleReceiver.setUser(user);
            }
            resultCallback.onResult(CheckStatus.OK.getCode(), CheckStatus.OK.getMsg());
        } else {
            resultCallback.onResult(CheckStatus.ERROR_DEVICE_TYPE.getCode(), CheckStatus.ERROR_DEVICE_TYPE.getMsg());
        }

    }

    /**
     * Routes the deletion by category: the three VA categories go to ScaleVAManagerService and the
     * two WSP categories to their own services. No device, another category, or a false return
     * from the service gives ERROR_DEVICE_TYPE.
     */
    public void deleteScaleUsers(List<Integer> deleteIndexList, QNResultCallback resultCallback) {
        boolean isSupportDeleteUser = false;
        if (connectedDevice != null) {
            switch (connectedDevice.getScaleCategory()) {
                case ScaleType.SCALE_BLE_VA:
                case ScaleType.SCALE_BLE_VA_TN:
                case ScaleType.SCALE_BLE_VA_EIGHT:
                    isSupportDeleteUser = ScaleVAManagerService.getInstance(appContext).deleteUser(deleteIndexList);
                    break;
                case ScaleType.SCALE_BLE_DOUBLE_WSP:
                    isSupportDeleteUser = ScaleWspBleService.deleteUser(appContext, deleteIndexList);
                    break;
                case ScaleType.SCALE_BLE_NEW_DOUBLE_WSP:
                    isSupportDeleteUser = ScaleNewWspService.deleteUser(appContext, deleteIndexList);
                    break;
                default:
                    break;
            }
        }
        if (isSupportDeleteUser) {
            resultCallback.onResult(CheckStatus.OK.getCode(), CheckStatus.OK.getMsg());
        } else {
            resultCallback.onResult(CheckStatus.ERROR_DEVICE_TYPE.getCode(), CheckStatus.ERROR_DEVICE_TYPE.getMsg());
        }
    }

    /**
     * Needs a current user and a true return from ScaleVAManagerService.identifyWeight; anything
     * else is answered with ERROR_DEVICE_TYPE.
     */
    public void updateUserScaleIdentifyWeight(double weight, QNResultCallback resultCallback) {
        if (currentUser != null) {
            if (ScaleVAManagerService.getInstance(appContext).identifyWeight(weight)) {
                resultCallback.onResult(CheckStatus.OK.getCode(), CheckStatus.OK.getMsg());
                return;
            }
        }
        resultCallback.onResult(CheckStatus.ERROR_DEVICE_TYPE.getCode(), CheckStatus.ERROR_DEVICE_TYPE.getMsg());
    }

    /**
     * Works only for a stored VA device with a current user. Otherwise, or when the service
     * returns false, the answer is ERROR_DEVICE_TYPE.
     */
    public void setFatMeasurementSwitch(boolean enableMeasureBodyFat, boolean isVisitor, QNResultCallback resultCallback) {
        if (currentUser != null && connectedDevice != null && connectedDevice.isVaScale()) {
            if (ScaleVAManagerService.getInstance(appContext).setFatMeasurementSwitch(enableMeasureBodyFat, isVisitor)) {
                resultCallback.onResult(CheckStatus.OK.getCode(), CheckStatus.OK.getMsg());
                return;
            }
        }
        resultCallback.onResult(CheckStatus.ERROR_DEVICE_TYPE.getCode(), CheckStatus.ERROR_DEVICE_TYPE.getMsg());
    }

    /**
     * startEnhancedAdvertise checks this flag and returns without advertising while it is set.
     */
    public void setIgnoreAdvertise(boolean ignoreAdvertise) {
        BleUtils.setIgnoreAdvertise(ignoreAdvertise);
    }


    /**
     * Needs setBleRulerListener first. Unlike the scale connect methods, it checks neither SDK
     * readiness nor the Bluetooth environment. The device is stored on the ruler receiver so that
     * disconnectByMac can match its MAC.
     */
    public void connectRulerDevice(@NonNull QNBleRulerDevice device, @NonNull QNResultCallback callback) {
        if (rulerReceiver == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "connectRulerDevice--BleRulerListener==null");
            lastStatus = CheckStatus.ERROR_MISS_DATA_LISTENER;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        rulerReceiver.setDevice(device);
        TapeUser user = new TapeUser();
        user.setUserId("");
        user.setMac(device.getMac());
        user.setInternalModel(device.getModeId());
        user.setBluetoothName(device.getBluetoothName());
        TapeBleService.start(appContext, user);
        lastStatus = CheckStatus.OK;
        callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
        QNLogUtils.log("QNBleApi-qnsdkX-2.8.2", "connectRulerDevice--蓝牙连接服务开启成功,开始连接");
    }

    /**
     * Goes through the MAC overload, so it needs a ready SDK; disconnectByMac then matches the
     * ruler receiver's device and stops TapeBleService.
     */
    public void disconnectRulerDevice(@NonNull QNBleRulerDevice device, @NonNull QNResultCallback callback) {
        disconnectDevice(device.getMac(), callback);
    }

    /**
     * 蓝牙广播模式下用增强广播
     */
    private void startEnhancedAdvertise(QNConfig qnConfig) {
        // Returns at once after setIgnoreAdvertise(true). Advertising needs API 21 (Lollipop) or
        // later, so older systems do nothing. The config's unit is converted with
        // UnitTransform.bleToBroadcast before advertising.
        if (BleUtils.isIgnoreAdvertise()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "发送增强广播");
            QNAdvertiseManager.getInstance(new AdvertiseStatusCallback() {
                @Override
                public void onStartSuccess() {

                }

                @Override
                public void onStartFailure() {

                }
            }).advertise(appContext, "00:00:00:00:00:00", "0000", UnitTransform.bleToBroadcast(qnConfig.getUnit()));
        }
    }

    /**
     * 关闭增强广播
     */
    private void stopEnhancedAdvertise() {
        // Has the same API level guard as startEnhancedAdvertise, but not its ignore check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            QNAdvertiseManager.getInstance(new AdvertiseStatusCallback() {
                @Override
                public void onStartSuccess() {

                }

                @Override
                public void onStartFailure() {

                }
            }).stop(appContext);
        }
    }

    /**
     * 检查蓝牙环境
     */
    private boolean checkBleEnvironment(@NonNull QNResultCallback callback) {
        // Checks BLE support, then whether Bluetooth is on, then location permission unless the
        // config or Android 12 mode skips the GPS check; location services being off is only
        // logged. Each failure reports to the callback and returns false. Success returns true
        // without a report, so the caller sends its own result.
        if (!BleUtils.isSupportBLE(appContext)) {
            lastStatus = CheckStatus.ERROR_BLUETOOTH_UNSUPPORTED;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "checkBle--不支持蓝牙BLE");
            return false;
        }
        if (!BleUtils.isEnable(appContext)) {
            lastStatus = CheckStatus.ERROR_BLUETOOTH_CLOSED;
            callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "checkBle--没有开启蓝牙");
            return false;
        }
        QNConfig qnConfig = ConfigManager.getInstance().getConfig();
        boolean isNotCheckGPS = false;
        if (qnConfig != null) {
            isNotCheckGPS = qnConfig.isNotCheckGPS();
        }
        if (BleUtils.isRunOnAndroid12Mode(appContext)){
            isNotCheckGPS = true;
        }
        if (!isNotCheckGPS) {
            if (!BleUtils.hasLocationPermission(appContext)) {
                lastStatus = CheckStatus.ERROR_LOCATION_PERMISSION;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "checkBle--没有定位权限");
                return false;
            }
            if (!BleUtils.isLocationOpen(appContext)) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "checkBle--没有开启定位功能，可能导致扫描不到设备");
            }
        }
        return true;
    }

    /**
     * 从服务器请求初始化文件
     */
    private void requestFileFromServer(String appId, QNResultCallback initCallback) {
        // 用当前的时间 和 保存时的 时间进行比较 如果大于30分钟进行请求
        long lastRequestTime = store.getLong(appId, 0);
        // A request within 30 minutes of the last success reuses the local file. 1000 * 60 * 30 is
        // 1,800,000 ms, so a call 10 minutes (600,000 ms) after the last success loads locally.
        // Any failure falls back to an earlier local file or, when there is none, to
        // verifyPackageName with the data already applied.
        if (System.currentTimeMillis() - lastRequestTime < 1000 * 60 * 30) {
            loadFirstDataFile(FileUtils.getLocalFilePath(appContext), true, initCallback);
            return;
        }
        //到服务器上请求数据
        try {
            // The response is unpacked here only to read its code. The raw response is what gets
            // written to the local file and unpacked again by loadFirstDataFile.
            String requestResult = ServerRequester.requestData(appId);
            String decryptoStr = YLPacker.unpack(requestResult);
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "请求结果:", decryptoStr);
            JSONObject resultObj = new JSONObject(decryptoStr);
            // "50000" ends with ERROR_INVALIDATE_APP_ID. "20001" is thrown so that the catch block
            // falls back to the local file.
            String code = resultObj.getString("code");
            //APP ID 无权限
            if (code.equalsIgnoreCase("50000")) {
                lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
                initCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                return;
            }
            //APPID 请求频繁
            if (code.equalsIgnoreCase("20001")) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "请求服务器数据时，服务器提示频繁");
                throw new Exception("请求服务器数据时，服务器提示频繁");
            }
            //更新最后一次成功请求时间
            store.putLong(appId, System.currentTimeMillis());
            //本地化
            if (FileUtils.writeText(appContext, requestResult)) {
                //加载该文件
                loadFirstDataFile(FileUtils.getLocalFilePath(appContext), true, initCallback);
            } else {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "写文件到本地时出错");
                throw new Exception("写文件到本地时出错");
            }
        } catch (Exception e) {
            // Any exception above, including a failed write, lands here.
            e.printStackTrace();
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "请求异常" + e.getLocalizedMessage());
            //如果以前有初始化成功过
            if (FileUtils.hasPreviousSuccess(appContext)) {
                //使用之前成功过的文件数据
                loadFirstDataFile(FileUtils.getLocalFilePath(appContext), true, initCallback);
            } else {  //无法从服务器获取到设备数据
                QNLogUtils.log("QNBleApi-qnsdkX-2.8.2", "在线模式，请求设备信息没有成功过；initSdk--" + e.toString());
                verifyPackageName(initCallback);
            }
        }
    }

    /**
     * Turns the result of checkAppId into readiness: OK installs a default ScanConfig and sets
     * sdkReady, and any other status clears sdkReady. The callback, when given, receives
     * lastStatus in both cases.
     */
    private void verifyPackageName(QNResultCallback initCallback) {
        //校验appId与包名
        checkAppId(appId);
        if (lastStatus.equals(CheckStatus.OK)) {
            ScanConfigManager.getInstance().setConfig(ScanConfig.builder().build());
            sdkReady = true;
            if (initCallback != null) {
                initCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            }
            QNLogUtils.log("QNBleApi-qnsdkX-2.8.2", "包名校验成功");
        } else {
            sdkReady = false;
            if (initCallback != null) {
                initCallback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            }
            QNLogUtils.log("QNBleApi-qnsdkX-2.8.2", "包名校验失败：" + lastStatus.getMsg());
        }

    }

    /**
     * 解密并解析初始化文件数据，校验appId与包名后选择离线或联网校验
     *
     * @param firstDataStr        加密过的初始化数据
     * @param isOnlineJudgement   是否为联网流程中重新加载的文件
     * @param initSdkResultCalbak 初始化结果回调
     */
    private void decodeFileData(String firstDataStr, boolean isOnlineJudgement, QNResultCallback initSdkResultCalbak) {
        // The online flag is true only for a file reloaded after the server step, which keeps this
        // method from leading to another server request.
        String decryptoStr = YLPacker.unpack(firstDataStr);
        QNLogUtils.companyLog("QNBleApi-qnsdkX-2.8.2", "decodeFileData：" + decryptoStr);
        FileData fileObj = FileDataParser.parse(decryptoStr);
        //解析出来的数据为空
        if (fileObj == null) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "decodeFileData--解析出来的数据异常：" + decryptoStr);
            lastStatus = CheckStatus.ERROR_INIT_FILE;
            initSdkResultCalbak.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        QNLogUtils.companyLog("QNBleApi-qnsdkX-2.8.2", "decodeFileData--fileData：" + fileObj);
        // On a reload, a file older than BleNameRegistry.lastUpdateTime, or whose app id differs
        // from the expected one, is not applied; the current registry is verified instead.
        if (isOnlineJudgement && (BleNameRegistry.lastUpdateTime > fileObj.getUpdateTimeStamp() || !BleNameRegistry.expectedAppId.equals(fileObj.getAppId()))) {
            verifyPackageName(initSdkResultCalbak);
            return;
        }

        //APPId处理
        if (!appId.equalsIgnoreCase(fileObj.getAppId())) {
            lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            initSdkResultCalbak.onResult(lastStatus.getCode(), lastStatus.getMsg());
            return;
        }
        //包名处理
        if (!TextUtils.isEmpty(fileObj.getPackageNameArray())) {
            if (!fileObj.getPackageNameArray().contains(appContext.getPackageName())) {
                lastStatus = CheckStatus.ERROR_PACKAGE_NAME;
                initSdkResultCalbak.onResult(lastStatus.getCode(), lastStatus.getMsg());
                return;
            }
        }

        //配置初始化文件命名空间
        BleNameRegistry.applyFileData(fileObj);
        // Server type 0 on a first load selects the online check. A reload never does, which ends
        // the chain through requestFileFromServer and loadFirstDataFile.
        boolean isOnlineSearch = fileObj.getServerType() == 0 && !isOnlineJudgement;
        allowedPackages.clear();
        if (!TextUtils.isEmpty(fileObj.getPackageNameArray())) {
            // Entries are split on commas without trimming, so "com.a, com.b" yields " com.b",
            // which the exact match in checkAppId does not accept.
            allowedPackages.addAll(Arrays.asList(fileObj.getPackageNameArray().split(",")));
        }

        //选择在线还是离线测试
        if (isOnlineSearch) {
            QNLogUtils.log("decodeFileData--联网检查配置文件合法性");
            verifyPackageName(initSdkResultCalbak);
            requestFileFromServer(appId, initSdkResultCalbak);
        } else {
            //离线模式的测试
            verifyPackageName(initSdkResultCalbak);
            QNLogUtils.log("decodeFileData--离线检查配置文件合法性");
        }
    }

    /**
     * Resets sdkReady, then sets lastStatus. A null or different app id gives
     * ERROR_INVALIDATE_APP_ID. An empty package list, or an exact match with the app's package,
     * gives OK. No match gives ERROR_PACKAGE_NAME.
     */
    private void checkAppId(String appId) {
        sdkReady = false;
        String key = BleNameRegistry.expectedAppId;
        if (appId == null || !appId.equals(key)) {
            lastStatus = CheckStatus.ERROR_INVALIDATE_APP_ID;
            return;
        }
        if (allowedPackages.isEmpty()) {
            //不设置包名，无限制
            lastStatus = CheckStatus.OK;
            return;
        }
        //当前包名
        String nowPackageName = appContext.getPackageName();
        for (String packageName : allowedPackages) {
            //包含包名
            if (packageName.equals(nowPackageName)) {
                lastStatus = CheckStatus.OK;
                return;
            }
        }
        lastStatus = CheckStatus.ERROR_PACKAGE_NAME;
    }

    /**
     * Routes by MAC: the kitchen scale first, then the ruler, then the stored body scale. For the
     * body scale, no stored device answers OK at once and a different MAC answers
     * ERROR_ILLEGAL_ARGUMENT; otherwise the services for its type are stopped.
     */
    private void disconnectByMac(String mac, QNResultCallback callback) {
        if (kitchenDevice != null && mac.equals(kitchenDevice.getMac())) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "disconnectDevice--断开蓝牙厨房秤的连接");
            ScaleFoodietManager.getInstance(appContext).stopConnect();
        } else if (rulerReceiver != null && rulerReceiver.getDevice() != null && mac.equals(rulerReceiver.getDevice().getMac())) {
            QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "disconnectDevice--断开围度尺的连接");
            TapeBleService.stop(appContext);
        } else {
            if (connectedDevice == null) {
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "disconnectDevice--还没有设置连接设备就调用断开连接");
                lastStatus = CheckStatus.OK;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                return;
            }
            //验证断开的设备是当前临时保存的设备
            if (!mac.equals(connectedDevice.getMac())) {
                lastStatus = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
                QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "disconnectDevice--设置断开的设备不是当前连接的设备");
                return;
            }

            // Type 120 without one-to-one stops only the broadcast service. A one-to-one type 120
            // falls into the last branch, which stops the BLE, broadcast and kitchen services
            // together.
            if (connectedDevice.getDeviceType() == 120 && !connectedDevice.getOneToOne()) {
                ScaleBroadcastService.stop(appContext);
            } else if (connectedDevice.getDeviceType() == 140) {
                if (connectedDevice.isVaScale()) {
                    ScaleVAManagerService.getInstance(appContext).stopConnect();
                } else {
                    ScaleWspBleService.stop(appContext);
                }
            } else if (connectedDevice.getDeviceType() == 160) {
                HeightScaleBleService.stop(appContext);
            } else {
                ScaleBleService.stop(appContext);
                ScaleBroadcastService.stop(appContext);
                ScaleFoodietManager.getInstance(appContext).stopConnect();
            }
        }

        QNLogUtils.logAndWrite("QNBleApi-qnsdkX-2.8.2", "disconnectDevice方法调用");

        // The result is posted 200 ms later on the handler's thread; at that point connectedDevice
        // becomes null and OK is reported.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                connectedDevice = null;
                lastStatus = CheckStatus.OK;
                callback.onResult(lastStatus.getCode(), lastStatus.getMsg());
            }
        }, 200);
    }
}
