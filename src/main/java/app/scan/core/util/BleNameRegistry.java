/*
 * Holds the accepted init file's content in static volatile fields. applyFileData replaces all of
 * them together while holding the class lock. Readers take no lock and read each field on its own.
 * The lists are copied and wrapped as unmodifiable, so later changes to the FileData do not show
 * here.
 */
package app.scan.core.util;

import com.qn.device.bean.FileData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What the accepted init file allows: the appId it is for, the Bluetooth names that may connect,
 * the scale models with the items each shows, and the optional features. Empty until
 * {@link #applyFileData} runs.
 */
public class BleNameRegistry {

    /**
     * The appId of the applied file; "" before any.
     */
    public static volatile String expectedAppId = "";

    /**
     * Update time of the applied file.
     */
    public static volatile long lastUpdateTime;

    /**
     * Bluetooth names that may connect; empty means any name.
     */
    public static volatile List<String> connectableNames = Collections.emptyList();

    /**
     * The file's fmf string as given; it is null when the file has none.
     */
    public static volatile String fmfValue;

    private static volatile boolean physiqueEnabled;

    private static volatile List<FileData.ModelsBean> models = Collections.emptyList();

    private BleNameRegistry() {
    }

    /**
     * Replaces everything with the content of fileData.
     */
    public static synchronized void applyFileData(FileData fileData) {
        // A null appId is stored as the empty string, the same value the field holds before any
        // file.
        expectedAppId = fileData.getAppId() == null ? "" : fileData.getAppId();
        lastUpdateTime = fileData.getUpdateTimeStamp();
        // Copying before wrapping keeps the stored list fixed if the file's list changes later. A
        // null list becomes empty, which allows any name.
        connectableNames = fileData.getBleNames() == null ? Collections.<String>emptyList()
                : Collections.unmodifiableList(new ArrayList<>(fileData.getBleNames()));
        fmfValue = fileData.getFmf();
        physiqueEnabled = fileData.isPhysique();
        models = fileData.getModels() == null ? Collections.<FileData.ModelsBean>emptyList()
                : Collections.unmodifiableList(new ArrayList<>(fileData.getModels()));
    }

    public static boolean isPhysiqueEnabled() {
        return physiqueEnabled;
    }

    /**
     * The model used when no device is known: it shows no optional items.
     */
    public static FileData.ModelsBean getDefaultModel() {
        // Returns a new instance on every call, so one caller's changes never reach another
        // caller.
        return new FileData.ModelsBean();
    }

    /**
     * @return the file's model with this id, or the default model when the file lists none
     */
    public static FileData.ModelsBean getModel(String modelId) {
        // A linear search in which the first model with an equal id wins, so later duplicates are
        // never returned. A null modelId matches nothing.
        for (FileData.ModelsBean model : models) {
            if (model.getModelId() != null && model.getModelId().equals(modelId)) {
                return model;
            }
        }
        return getDefaultModel();
    }
}
