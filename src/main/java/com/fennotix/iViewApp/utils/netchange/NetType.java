package com.fennotix.iViewApp.utils.netchange;

/**
 * The kind of network the device is on.
 */
public enum NetType {
    /**
     * No value is attached to these; compare the constants themselves.
     */
    WIFI, MOBILE, NONE
}
