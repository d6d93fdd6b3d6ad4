/*
 * Account calls that the game makes: login and bind both open one dialog, and logout and token
 * login go straight to the platform and plug-in. In the dialog, guest starts a guest login, and
 * the Google button sets GoogleApi's action to LOGIN or BIND before Google sign-in begins.
 */
package com.zenranex.sdk.plugin;

import android.app.Dialog;
import android.view.View;

import com.zenranex.official.sdk.Locojoyplatform;
import com.zenranex.official.sdk.R;
import com.zenranex.official.sdk.module.LJZenranexPlugin;
import com.zenranex.sdk.google.GoogleApi;

public class LJUserAPI {
    private static LJUserAPI instance;

    public static LJUserAPI getInstance() {
        if (instance == null) {
            instance = new LJUserAPI();
        }
        return instance;
    }

    public String getToken() {
        return Locojoyplatform.getInstance().getToken();
    }

    /** The login window: guest or Google. */
    public void login() {
        showWindow(false);
    }

    /** Logs in with the kept token. */
    public void loginCustom(String loginType) {
        LJZenranexPlugin.getInstance().loginToken();
    }

    public void logout() {
        Locojoyplatform.getInstance().logout();
    }

    /** The login window in bind mode: Google is bound to the account that is logged in. */
    public void bindCustom(Object params) {
        showWindow(true);
    }

    /**
     * Builds a new dialog on every call. The bind flag hides the guest button and makes a Google
     * sign-in bind instead of log in.
     */
    private void showWindow(final boolean bind) {
        final Dialog dialog = new Dialog(Locojoyplatform.getInstance().getActivity());
        dialog.setContentView(R.layout.dialog_module_zenranex_login_and_bind);
        View guest = dialog.findViewById(R.id.module_login_guest_bt);
        guest.setVisibility(bind ? View.GONE : View.VISIBLE);
        guest.setOnClickListener(v -> {
            // The dialog closes before login starts, so a failed login that shows the window again
            // opens a new dialog rather than reusing this one.
            dialog.dismiss();
            LJZenranexPlugin.getInstance().loginGuest();
        });
        dialog.findViewById(R.id.module_login_google_bt).setOnClickListener(v -> {
            dialog.dismiss();
            // The action has to be set before getGoogleGame().login() runs, so that GoogleApi
            // holds the right mode when the sign-in result comes in.
            GoogleApi.getInstance().setAction(bind ? GoogleApi.Action.BIND : GoogleApi.Action.LOGIN);
            Locojoyplatform.getInstance().getGoogleGame().login();
        });
        dialog.show();
    }
}
