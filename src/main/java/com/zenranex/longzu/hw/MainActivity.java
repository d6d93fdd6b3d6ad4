/*
 * Runs the game as a Unity player activity. After Unity's own handling, it forwards the
 * activity-result and permission-result callbacks that the SDK and the permission helper depend
 * on.
 */
package com.zenranex.longzu.hw;

import android.content.Intent;

import com.unity3d.player.UnityPlayerActivity;
import com.zenranex.longzu.utils.MPermissionUtils;
import com.zenranex.sdk.LJSDK;

/** The game's activity: Unity's, handing activity and permission results to the SDK. */
public class MainActivity extends UnityPlayerActivity {
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // LJSDK routes the result by request code to billing, sign-in, share or a pay plug-in.
        // Without this forward, those flows never report back.
        LJSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // MPermissionUtils answers its listeners only through this call, so a request made there
        // would otherwise never be answered.
        MPermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
