/*
 * Constants in an interface, read as QNUnit.WEIGHT_UNIT_LB and so on; for example the LB code 1
 * gives the scale flag 1 << 1 = 2.
 */
package com.qn.device.constant;

/**
 * Weight units an app can set on QNConfig. 0 (kg) is the default. The scale side uses the flags
 * 1, 2, 4, 8 and 16 in the same order, that is 1 shifted left by these codes.
 */
public interface QNUnit {
    int WEIGHT_UNIT_KG = 0;
    int WEIGHT_UNIT_LB = 1;
    int WEIGHT_UNIT_JIN = 2;
    int WEIGHT_UNIT_ST_LB = 3;
    int WEIGHT_UNIT_ST = 4;
}
