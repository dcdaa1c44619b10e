// Stand-in for Tray's TrayItem (not served): one stored key/value pair of a preferences module.
package net.grandcentrix.tray.core;

public class TrayItem {
    private final String module;
    private final String key;
    private final String value;

    public TrayItem(String module, String key, String value) {
        this.module = module;
        this.key = key;
        this.value = value;
    }

    public String key() {
        return key;
    }

    public String value() {
        return value;
    }

    @Override
    public String toString() {
        return "TrayItem{module='" + module + "', key='" + key + "', value='" + value + "'}";
    }
}
