/*
 * Holds the server base address and the version-check endpoint path as constants.
 */
package com.pelvovex.app.util;

public class UrlUtil {
    public static final String url = "http://test.example:9080/cabinetserver/cmd/common";
    public static final String api_checkVersion="/common_messageVersion";
}
