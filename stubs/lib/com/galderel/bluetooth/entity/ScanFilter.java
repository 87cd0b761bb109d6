// Stand-in for HBluetooth's entity.ScanFilter: device names to keep, matched exactly or by substring
// (read by com.galderel.bluetooth.utils.ScanFilterUtils).
package com.galderel.bluetooth.entity;

public class ScanFilter {
    private final String[] names;
    private final boolean fuzzyMatching;

    public ScanFilter(boolean fuzzyMatching, String... names) {
        this.fuzzyMatching = fuzzyMatching;
        this.names = names;
    }

    public String[] getNames() {
        return names;
    }

    public boolean isFuzzyMatching() {
        return fuzzyMatching;
    }
}
