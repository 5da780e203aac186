/*
 * Holds feature flags and a router mode reported for a scale, as plain values that are read and
 * written with getters and setters. All flags start false and the router mode starts at
 * ROUTER_MODE_DEFAULT.
 */
package com.dravanex.scale.model;

/**
 * No method validates input or ties one flag to another, so each value is simply what was last
 * set.
 */
public class WspSupportFuction {
    /**
     * 默认路由模式
     */
    public static int ROUTER_MODE_DEFAULT = 0;

    /**
     * 中国路由模式
     */
    public static int ROUTER_MODE_CHINA = 1;

    /**
     * 日本路由模式
     */
    public static int ROUTER_MODE_JAPAN = 2;


    /**
     * 是否支持关闭心率
     */
    private boolean isSupportCloseHeartRate;

    /**
     * 是否支持 DisSwitch 设置
     */
    private boolean isSupportDisSwitch;

    /**
     * 是否支持隐藏体重
     */
    private boolean isSupportHideWeight;

    /**
     * 是否支持重置功能
     */
    private boolean isSupportReset;

    /**
     * 是否支持 ST 功能
     */
    private boolean isSupportST;

    /**
     * 路由模式，默认是 ROUTER_MODE_DEFAULT
     * @see WspSupportFuction#ROUTER_MODE_DEFAULT
     * @see WspSupportFuction#ROUTER_MODE_CHINA
     * @see WspSupportFuction#ROUTER_MODE_JAPAN
     *
     */
    private int routerMode = ROUTER_MODE_DEFAULT;

    public boolean isSupportST() {
        return isSupportST;
    }

    public void setSupportST(boolean supportST) {
        isSupportST = supportST;
    }

    public boolean isSupportReset() {
        return isSupportReset;
    }

    public void setSupportReset(boolean supportReset) {
        isSupportReset = supportReset;
    }

    public boolean isSupportDisSwitch() {
        return isSupportDisSwitch;
    }

    public void setSupportDisSwitch(boolean supportDisSwitch) {
        isSupportDisSwitch = supportDisSwitch;
    }

    public boolean isSupportHideWeight() {
        return isSupportHideWeight;
    }

    public void setSupportHideWeight(boolean supportHideWeight) {
        isSupportHideWeight = supportHideWeight;
    }

    public boolean isSupportCloseHeartRate() {
        return isSupportCloseHeartRate;
    }

    public void setSupportCloseHeartRate(boolean supportCloseHeartRate) {
        isSupportCloseHeartRate = supportCloseHeartRate;
    }

    public int getRouterMode() {
        return routerMode;
    }

    /**
     * Any int is accepted here. Only the three ROUTER_MODE constants are named, so values outside
     * them pass through as they are.
     */
    public void setRouterMode(int routerMode) {
        this.routerMode = routerMode;
    }
}
