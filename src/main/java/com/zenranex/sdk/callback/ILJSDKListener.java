/*
 * The abstract base the game extends to receive SDK events. Locojoyplatform calls these for init,
 * login, bind, pay, share and logout.
 */
package com.zenranex.sdk.callback;

/**
 * The SDK's callbacks to the game; each does nothing unless overridden.
 */
public abstract class ILJSDKListener {
    public void onInitResult(Boolean isInit, Object msg) {
    }

    /**
     * msg is always a JSONObject from Locojoyplatform, either the server's answer or {code "0",
     * msg}. type is the login type as text.
     */
    public void onLoginResult(Object msg, String type) {
    }

    public void onBindResult(Object msg, String type) {
    }

    public void onSwitchAccount(Object loginMsg) {
    }

    public void onGetMsg(Boolean isSuccess, String messageId, Object msg) {
    }

    public void onShare(Boolean isSuccess, String messageId, Object msg) {
    }

    /**
     * payType is 173 for a payment result and 171 for a missing-order query, as sent by
     * Locojoyplatform.
     */
    public void onPayResult(Boolean isSuccess, int payType, Object msg) {
    }

    public void onLogout() {
    }

    public void onSwitchAccount() {
    }
}
