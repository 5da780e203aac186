/*
 * Holds the content of the SDK init file once parsed: app id, allowed package and Bluetooth names,
 * update time, the online-check setting, and per-model display settings in ModelsBean. All values
 * arrive through the setters. The list fields start as empty lists, so readers can iterate them
 * without a null check unless a setter has passed null. ModelsBean.isNeedShow is how callers ask
 * whether one measurement item type is shown for a model.
 */
package com.qn.device.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The parsed init file: which app and packages it is for, when it was updated, whether it is
 * checked online, and the scale models with the items each one shows.
 */
public class FileData {

    private String appId;
    /**
     * Comma-separated package names; empty means any package.
     */
    private String packageNameArray;
    private long updateTimeStamp;
    /**
     * 0 asks for an online check of the file.
     */
    private int serverType;
    /**
     * Bluetooth names that may connect; empty means any name.
     */
    private List<String> bleNames = new ArrayList<>();
    private String fmf;
    private boolean physique;
    /**
     * Kept in the order given; nothing here stops two entries from sharing a modelId.
     */
    private List<ModelsBean> models = new ArrayList<>();

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPackageNameArray() {
        return packageNameArray;
    }

    public void setPackageNameArray(String packageNameArray) {
        this.packageNameArray = packageNameArray;
    }

    public long getUpdateTimeStamp() {
        return updateTimeStamp;
    }

    public void setUpdateTimeStamp(long updateTimeStamp) {
        this.updateTimeStamp = updateTimeStamp;
    }

    public int getServerType() {
        return serverType;
    }

    public void setServerType(int serverType) {
        this.serverType = serverType;
    }

    public List<String> getBleNames() {
        return bleNames;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to it show through; passing
     * null replaces the empty default.
     */
    public void setBleNames(List<String> bleNames) {
        this.bleNames = bleNames;
    }

    public String getFmf() {
        return fmf;
    }

    public void setFmf(String fmf) {
        this.fmf = fmf;
    }

    public boolean isPhysique() {
        return physique;
    }

    public void setPhysique(boolean physique) {
        this.physique = physique;
    }

    public List<ModelsBean> getModels() {
        return models;
    }

    /**
     * Same reference rule as setBleNames: the caller's list is kept, and null replaces the empty
     * default.
     */
    public void setModels(List<ModelsBean> models) {
        this.models = models;
    }

    /**
     * Nested models print through ModelsBean.toString, so one call dumps the whole file.
     */
    @Override
    public String toString() {
        return "FileData{appId='" + appId + "', packageNameArray='" + packageNameArray
                + "', updateTimeStamp=" + updateTimeStamp + ", serverType=" + serverType
                + ", bleNames=" + bleNames + ", fmf='" + fmf + "', physique=" + physique
                + ", models=" + models + '}';
    }

    /**
     * One scale model: its id, default algorithm, the measurement item types it shows, and
     * whether the extra internal items are added.
     */
    public static class ModelsBean {
        private String modelId;
        private int algorithm;
        /**
         * Item type codes matched by value in isNeedShow; duplicates do no harm because only
         * membership is tested.
         */
        private List<Integer> showItems = new ArrayList<>();
        private boolean addedShow;

        public String getModelId() {
            return modelId;
        }

        public void setModelId(String modelId) {
            this.modelId = modelId;
        }

        public int getAlgorithm() {
            return algorithm;
        }

        public void setAlgorithm(int algorithm) {
            this.algorithm = algorithm;
        }

        public List<Integer> getShowItems() {
            return showItems;
        }

        /**
         * Passing null here is tolerated by isNeedShow, which then reports every item as hidden.
         */
        public void setShowItems(List<Integer> showItems) {
            this.showItems = showItems;
        }

        public boolean isAddedShow() {
            return addedShow;
        }

        public void setAddedShow(boolean addedShow) {
            this.addedShow = addedShow;
        }

        /**
         * Whether the item of this type is shown for the model.
         */
        public boolean isNeedShow(int itemType) {
            // A null list counts as showing nothing instead of throwing. contains boxes itemType
            // and compares with equals, so showItems [2, 5] gives true for 5 and false for 3.
            return showItems != null && showItems.contains(itemType);
        }

        @Override
        public String toString() {
            return "ModelsBean{modelId='" + modelId + "', algorithm=" + algorithm
                    + ", showItems=" + showItems + ", addedShow=" + addedShow + '}';
        }
    }
}
