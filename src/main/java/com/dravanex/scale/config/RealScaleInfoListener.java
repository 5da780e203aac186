/*
 * Callback through which the info read from a connected scale is handed on.
 */
package com.dravanex.scale.config;

import com.dravanex.scale.model.ScaleInfo;

/**
 * Receives the scale's info (category, unit, mac, versions) when its info packet arrives.
 */
public interface RealScaleInfoListener {

    void onScaleInfo(ScaleInfo scaleInfo);
}
