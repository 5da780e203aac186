/*
 * A plain holder for one measured item as reported to the app; the setters fill it and toString
 * prints every field for logging.
 */
package com.qn.device.out;

/**
 * One measurement item: its type id, English name, value and value type (0 decimal, 1 whole
 * number).
 */
public class QNScaleItemData {

    private int type;
    private String name;
    /**
     * A whole-number item (valueType 1) still stores its value here as a double.
     */
    private double value;
    private int valueType;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public int getValueType() {
        return valueType;
    }

    public void setValueType(int valueType) {
        this.valueType = valueType;
    }

    @Override
    public String toString() {
        return "QNScaleItemData{type=" + type + ", name='" + name + "', value=" + value + ", valueType=" + valueType + '}';
    }
}
