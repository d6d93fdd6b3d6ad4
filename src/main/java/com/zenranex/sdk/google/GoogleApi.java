/*
 * Routes the result of a Google sign-in to the platform by one shared pending action. Callers set
 * LOGIN or BIND first; GoogleGame or GooglePlus later report success or failure here, and that
 * resets the action to NONE so each action is used by one result.
 */
package com.zenranex.sdk.google;

import com.zenranex.official.sdk.Locojoyplatform;
import com.zenranex.official.sdk.module.LJZenranexPlugin;
import com.zenranex.official.sdk.utils.JoySdkLogger;

public class GoogleApi {
    public static GoogleApi instance;
    Action mPendingAction = Action.NONE;
    private int mLoginOrBindType;

    public static GoogleApi getInstance() {
        if (instance == null) {
            instance = new GoogleApi();
        }
        return instance;
    }

    public void setAction(Action action) {
        mPendingAction = action;
    }

    public void setLoginOrBindType(int loginType) {
        mLoginOrBindType = loginType;
    }

    public int getLoginOrBindType() {
        return mLoginOrBindType;
    }

    public enum Action {
        NONE,
        LOGIN,
        BIND,
    }

    public GoogleApi() {

    }

    /**
     * LOGIN passes the id to loginThird; BIND also passes the platform's current user id so the
     * account links to that user; under NONE nothing is sent.
     */
    public void loginToZenranexThirdVerify(int loginType, String userID) {
        JoySdkLogger.d("Google userId:" + userID);
        if (mPendingAction == Action.LOGIN) {
            LJZenranexPlugin.getInstance().loginThird(loginType, userID);
        } else if (mPendingAction == Action.BIND) {
            LJZenranexPlugin.getInstance().bindThird(loginType, userID, Locojoyplatform.getInstance().getUserID());
        }
        // A later repeat, such as onConnected after a reconnect, then finds NONE and is ignored.
        clearPendingAction();
    }

    public void loginToError(int loginType, String message) {

        if (mPendingAction == Action.LOGIN) {
            Locojoyplatform.getInstance().onLoginResult(false, loginType, message);
        } else if (mPendingAction == Action.BIND) {
            Locojoyplatform.getInstance().onBindResult(false, loginType, message);
        }

        clearPendingAction();
    }

    public void clearPendingAction() {
        if (mPendingAction != Action.NONE) {
            mPendingAction = Action.NONE;
        }
    }
}
