// Stand-in for the Getui push SDK's set-tag result (a push service that is not served here).
// The stand-in never sets tags, so no instance is ever made by it.
package com.igexin.sdk.message;

public class SetTagCmdMessage extends GTCmdMessage {

    private String sn;
    private String code;

    public String getSn() {
        return sn;
    }

    public String getCode() {
        return code;
    }
}
