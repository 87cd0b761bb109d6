// Stand-in for MPAndroidChart's PieEntry: one slice whose size is value (the data argument is the caller's tag,
// which nothing here reads).
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {

    public PieEntry(float value, Object data) {
        super(0f, value);
    }

    public float getValue() {
        return getY();
    }
}
