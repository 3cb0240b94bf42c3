// Stand-in for the Getui push SDK's command-result message (a push service that is not served
// here). The stand-in never sends command results, so no instance is ever made by it.
package com.igexin.sdk.message;

public class GTCmdMessage {

    private int action;

    public int getAction() {
        return action;
    }
}
