/*
 * Bridges a Unity game to a native account, payment and sharing SDK. Static entry points post
 * their work onto the UI thread of the activity given to setCurrentActivity, and one static
 * listener turns SDK callbacks into UnitySendMessage calls to the PlatformInterface object.
 * setCurrentActivity must come first, because each runOnUiThread entry point dereferences
 * mCurrActivity. init registers the listener before starting the SDK so that onInitResult has
 * somewhere to arrive, and a successful init then starts login on its own. Results go back to
 * Unity as comma-joined strings whose first field is 1 for success and 0 for failure.
 */
package com.zenranex.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.zenranex.longzu.hw.utils.GameLog;
import com.zenranex.official.sdk.Locojoyplatform;
import com.zenranex.official.sdk.db.GooglePayInfo;
import com.zenranex.sdk.callback.ILJSDKListener;
import com.zenranex.sdk.plugin.LJPayAPI;
import com.zenranex.sdk.plugin.LJSdkDataApi;
import com.zenranex.sdk.plugin.LJUserAPI;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZenranexSDK {
    public static final String TAG = "LdSdk";
    private static final String OBJECT = "PlatformInterface";
    private static final String FACEBOOK = "com.facebook.katana";
    private static final String TWITTER = "com.twitter.android";
    /**
     * Null until setCurrentActivity runs; any runOnUiThread call before then throws
     * NullPointerException.
     */
    private static Activity mCurrActivity = null;

    public static String channel = "";
    public static void setCurrentActivity(Activity activity) {
        mCurrActivity = activity;
    }
    public static void init() {
        // runOnUiThread runs the task at once when already on the UI thread and queues it
        // otherwise, so the SDK may not have started yet when init returns.
        mCurrActivity.runOnUiThread(new Runnable() {
            public void run() {
                LJSDK.getInstance().setSDKListener(mIljsdkListener);
                System.out.println("");
                LJSDK.getInstance().init(mCurrActivity);
            }
        });
    }

    /**
     *
     * 登录
     */
    public static void login() {
        // A non-empty stored token picks token login. A null or empty one, as judged by
        // TextUtils.isEmpty, falls back to the window login. onInitResult repeats this same
        // choice.
        String token = LJUserAPI.getInstance().getToken();
        System.out.println("token------------" + token);
        if (!TextUtils.isEmpty(token)) {
            loginToken();
        } else {
            loginView();
        }
    }
    // 带窗口登陆界面
    public static void loginView() {
        mCurrActivity.runOnUiThread(new Runnable() {
            public void run() {
                System.out.println("sdk result login");
                LJUserAPI.getInstance().login();
            }
        });
    }
    // token 登陆
    public static void loginToken() {
        mCurrActivity.runOnUiThread(new Runnable() {
            public void run() {
                System.out.println("sdk result tokenlogin");
                // Passes the literal mode string "token", not the token value read in login().
                LJUserAPI.getInstance().loginCustom("token");
            }
        });
    }

    // 退出登陆
    public static void logout() {
        mCurrActivity.runOnUiThread(new Runnable() {
            public void run() {
                System.out.println("sdk request logout");
                LJUserAPI.getInstance().logout();
            }
        });
    }
    // 绑定接口
    public static void bind() {
        mCurrActivity.runOnUiThread(new Runnable() {
            public void run() {
                LJUserAPI.getInstance().bindCustom(null);
            }
        });
    }

    //google 支付
    public static void pay(final String payType,final String sku,final String accountId,final String serverId,
                           final String channelId,final String playerLv,final String strExSelf) {
        // viplevel is always sent as "0". Arguments go into the map as given, so null values reach
        // the payment SDK unchanged, and the outcome comes back through onPayResult.
        mCurrActivity.runOnUiThread(new Runnable() {
            public void run() {
                HashMap<String, Object> params = new HashMap<>();
                params.put("payType", "google_pay");// 支付类型  不变
                params.put("self", strExSelf);// 自定义参数
                params.put("roleid", accountId);//  角色id
                params.put("channelid", channelId);//  渠道id
                params.put("serverid", serverId);//  服务器id
                params.put("", sku);//  商品id
                params.put("viplevel", "0");// 默认写0
                params.put("level", playerLv);//  玩家等级
                LJPayAPI.getInstance().pay(params);
            }
        });
    }
    //MyCard支付
    public static void myCardPay(final String payType,final String sku,final String accountId,final String serverId,
                           final String channelId,final String playerLv,final String price, final String currency,final String productname,
                                 final String facserviceid,final String strExSelf) {
        // Same flow as pay, but it names the card payment class as payType and adds price,
        // currency, product name and game id. The product count is fixed at one.
        mCurrActivity.runOnUiThread(new Runnable() {
            public void run() {
                HashMap<String, Object> params = new HashMap<>();
                params.put("payType", "com.zenranex.sdk.mycard.LJMyCardPay");// 支付类型  不变
                params.put("productcount", "1");// 商品数量
                params.put("", sku);//  商品id
                params.put("price", price);//   商品价格
                params.put("currency", currency);//  货币类型
                params.put("serverid", serverId);//  服务器id
                params.put("roleid", accountId);//  角色id
                params.put("level", playerLv);//  玩家等级
                params.put("viplevel", "0");// 默认写0
                params.put("productname", productname);//  商品名称
                params.put("facserviceid", facserviceid);//  myCard 游戏ID
                params.put("self", strExSelf);// 自定义参数
                LJPayAPI.getInstance().pay(params);
            }
        });
    }
    // 查询漏单

    public static void checkOngoingPurchases(final String skus) {
        GameLog.d(TAG, "checkOngoingPurchases---skus-- ---" + skus);
        mCurrActivity.runOnUiThread(new Runnable() {
            public void run() {
                // For example "a,b,c" gives [a, b, c]. String.split drops trailing empty strings,
                // so "a,b," gives [a, b], while an empty input gives a one-element list holding
                // "". A null skus throws inside this runnable on the UI thread, not in the caller.
                String[] skusArr = skus.split(",");
                ArrayList<String> skuList = new ArrayList<>();
                for (int i = 0; i < skusArr.length; i++) {
                    skuList.add(skusArr[i]);
                }
                // onPayResult turns a successful reply that carries a list of GooglePayInfo into
                // one comma-joined string for onQueryGoingCb.
                LJPayAPI.getInstance().queryMissingOrder(skuList);
            }
        });
    }
    //分享
    public static void facebookShareContentURL(final String contentURL,final String contentTitle,final String contentDescription,final String imageURL) {
        mCurrActivity.runOnUiThread(new Runnable() {
            public void run() {
                ArrayList<String> hashtags = new ArrayList<>();
                hashtags.add("");
                share("Facebook_share_Link", FACEBOOK, contentURL, contentTitle, contentDescription, imageURL, null, hashtags);
            }
        });
    }

    public static void facebookShareImage(final String imageUri) {
        mCurrActivity.runOnUiThread(new Runnable() {
            public void run() {
                ArrayList<String> photos = new ArrayList<>();
                // The single entry is later read as a local file path by share, which turns it
                // into a file Uri.
                photos.add(imageUri);
                ArrayList<String> hashtags = new ArrayList<>();
                hashtags.add("");
                share("Facebook_share_photo", FACEBOOK, null, null, null, null, photos, hashtags);
            }
        });
    }

    public static void twitterShareContentURL(final String contentURL,final String contentTitle,final String contentDescription,final String imageURL) {
        mCurrActivity.runOnUiThread(new Runnable() {
            public void run() {
                share("Twitter_share_Link", TWITTER, contentURL, contentTitle, contentDescription, imageURL, null, null);
            }
        });
    }
    /**
     * Only the URL and the description are passed on; the title and imageURL parameters are not
     * used by this path.
     */
    public static void googleplusShareContentURL(final String contentURL,final String contentTitle,final String contentDescription,final String imageURL) {
        mCurrActivity.runOnUiThread(new Runnable() {
            public void run() {
                HashMap<String, Object> info = new HashMap<>();
                info.put("contentUrl", contentURL);
                info.put("desc", contentDescription);
                Locojoyplatform.getInstance().getGooglePlus().shareGooglePlusLink(mCurrActivity, info);
            }
        });
    }

    public static void googleplusShareImage(final String imageUri) {
        mCurrActivity.runOnUiThread(new Runnable() {
            public void run() {
                HashMap<String, Object> info = new HashMap<>();
                info.put("imageUri", imageUri);
                Locojoyplatform.getInstance().getGooglePlus().shareGooglePlusPhoto(mCurrActivity, info);
            }
        });
    }

    // 通过 ACTION_SEND 分享到指定应用，结果经 onActivityResult 回到 onShare
    private static void share(String shareType, String appPackage, String contentURL, String contentTitle, String contentDescription,
                              String imageURL, ArrayList<String> photos, ArrayList<String> hashtags) {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(appPackage).setType(photos == null ? "text/plain" : "image/*");
        intent.putExtra(Intent.EXTRA_TEXT, contentURL);
        intent.putExtra(Intent.EXTRA_TITLE, contentTitle);
        intent.putExtra(Intent.EXTRA_SUBJECT, contentDescription);
        intent.putExtra("imageURL", imageURL);
        if (photos != null) {
            // Only the first photo becomes EXTRA_STREAM, so photos must be non-empty whenever it
            // is non-null, or get(0) throws. The full list still travels in the "photos" extra.
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(photos.get(0))));
            intent.putStringArrayListExtra("photos", photos);
        }
        intent.putStringArrayListExtra("hashtags", hashtags);
        Locojoyplatform.getInstance().share(shareType, intent);
    }

    // 朗珠sdk默认 监听
    static ILJSDKListener mIljsdkListener = new ILJSDKListener() {
        /**
         * sdk初始化回调
         * 初始化成功以后，游戏再做登录行为
         */
        @Override
        public void onInitResult(Boolean isInit, Object msg) {
            super.onInitResult(isInit, msg);
            // msg must be non-null and isInit non-null, or toString and the unboxing in the if
            // throw before anything reaches Unity.
            System.out.println("onInitResult:" + msg.toString());
            if (isInit) {
                // Unity receives the init result and channel number before login is posted, so the
                // game learns about init before any login callback.
                initCb(1, LJSdkDataApi.getInstance().getChannelNumber());
                String token = LJUserAPI.getInstance().getToken();
                System.out.println("token------------" + token);
                if (!TextUtils.isEmpty(token)) {
                    loginToken();
                } else {
                    loginView();
                }
            } else {
                initCb(0, LJSdkDataApi.getInstance().getChannelNumber());
                GameLog.d(TAG, "sdk init fail");
            }
        }

        /**
         * 登陆回调
         */
        @Override
        public void onLoginResult(Object msg, String type) {
            super.onLoginResult(msg, type);
            System.out.println("onLoginResult:" + msg);
            try {
                // Expects a JSON object with a "code" field. When code is "1", all five account
                // fields must exist, or getString throws and the catch reports failure. For
                // example {"code":"0"} sends "0,,,,," and then reopens the login view, so a failed
                // login returns the player to the login window.
                JSONObject jo = new JSONObject(msg.toString());
                String code = jo.getString("code");
                String accountid = "", realaccountname = "", token = "", session = "", usertype="";
                if ("1".equals(code)) {
                    accountid = jo.getString("accountid");
                    realaccountname = jo.getString("realaccountname");
                    token = jo.getString("token");
                    session = jo.getString("session");
                    usertype = jo.getString("usertype");
                    loginCb(1, usertype, accountid, realaccountname, token, session);
                } else {
                    loginCb(0, usertype, accountid, realaccountname, token, session);
                    loginView();
                }
            } catch (Exception e) {
                loginCb(0, "", "", "", "","");
                loginView();
            }
        }

        /**
         * 绑定回调
         */
        @Override
        public void onBindResult(Object msg, String type) {
            super.onBindResult(msg, type);

            System.out.println("onBindResult:" + msg);
            try {
                // Parsed the same way as login, but a failure here reopens no view; Unity only
                // gets the 0 result.
                JSONObject jo = new JSONObject(msg.toString());
                String code = jo.getString("code");
                String accountid = "", realaccountname = "", token = "", session = "", usertype="";
                if ("1".equals(code)) {
                    accountid = jo.getString("accountid");
                    realaccountname = jo.getString("realaccountname");
                    token = jo.getString("token");
                    session = jo.getString("session");
                    usertype = jo.getString("usertype");
                    bindCb(1,usertype,accountid, realaccountname, token, session);
                } else {
                    bindCb(0,usertype,accountid, realaccountname, token, session);
                }
            } catch (Exception e) {
                bindCb(0, "", "", "", "", "");
            }
        }

        /**
         * 切换账号回调
         */
        @Override
        public void onSwitchAccount(Object loginMsg) {
            super.onSwitchAccount(loginMsg);
        }

        /**
         * 推送消息回调
         */
        @Override
        public void onGetMsg(Boolean isSuccess, String messageId, Object msg) {
            super.onGetMsg(isSuccess, messageId, msg);
        }

        @Override
        public void onShare(Boolean isSuccess, String messageId, Object msg) {
            super.onShare(isSuccess, messageId, msg);
            // Reduces the outcome to "1" or "0" for Unity; a null isSuccess would throw on
            // unboxing.
            shareCb(isSuccess ? 1 : 0);
        }

        /**
         * sdk支付回调
         */
        @Override
        public void onPayResult(Boolean isSuccess, int payType, Object msg) {
            super.onPayResult(isSuccess, payType,msg);
            // The branch is chosen by the numeric payType, and each branch casts msg to the shape
            // it expects. Types not listed, and 172, send nothing to Unity.
            switch (payType) {
                case 171:
                    try {
                        if (isSuccess){
                            List<GooglePayInfo> orderIDs = (List<GooglePayInfo>)msg; //拿到订单ID
                            StringBuilder stringBuilder = new StringBuilder();
                            // A separator is added only before the last index, so orders A, B and
                            // C give "A,B,C" with no trailing comma, and an empty list gives "".
                            for (int i = 0; i < orderIDs.size(); i++) {
                                stringBuilder.append(orderIDs.get(i).getOrder());
                                if (i < orderIDs.size() - 1){
                                    stringBuilder.append(",");
                                }
                            }
                            onQueryGoingCb(stringBuilder.toString());
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 172:
                    break;
                case 173:
                    try {
                        if (isSuccess) {
                            HashMap<String, Object> map = (HashMap<String, Object>) msg;
                            // Success sends "1,<order>". A map without "order" sends "1,null",
                            // because string concatenation renders null that way. Failure sends
                            // "0,".
                            payCb(1, (String) map.get("order"));
                        } else {
                            payCb(0, "");
                        }
                    } catch (Exception e) {

                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * 注销退出回调
         */
        @Override
        public void onLogout() {
            super.onLogout();
            String token = LJUserAPI.getInstance().getToken();
            System.out.println("onLogout token------------" + token);
            // Unity hears of the logout first, and then the login view reopens so the player can
            // sign in again.
            loginOutCb();
            loginView();
        }
        @Override
        public void onSwitchAccount() {
            super.onSwitchAccount();
        }

    };

    /**
     * sdk回调unity
     * successCode=1，success
     * successCode=0，fail
     */
    public static void initCb(int successCode, String channel) {
        // 接口回调
        UnityPlayer.UnitySendMessage(OBJECT, "", successCode + "," + channel);
    }

    /**
     * Six fields in this order: code, usertype, accountid, realaccountname, token, session. They
     * are joined without escaping, so a comma inside a value shifts the fields after it for a
     * receiver that splits on commas.
     */
    public static void loginCb(int successCode, String usertype, String accountid, String realaccountname, String token, String session) {
        UnityPlayer.UnitySendMessage(OBJECT, "", successCode + "," + usertype + "," + accountid + "," + realaccountname + "," + token + "," + session);
    }

    /**
     * Same six-field layout as loginCb, so Unity can parse bind and login results the same way.
     */
    public static void bindCb(int successCode,String usertype, String accountid, String realaccountname, String token, String session) {
        UnityPlayer.UnitySendMessage(OBJECT, "", successCode + "," + usertype + "," + accountid + "," + realaccountname + "," + token + "," + session);
    }

    /**
     * Two fields: the code and the order id. On failure the id is empty, giving "0,".
     */
    public static void payCb(int successCode, String orderId) {
        UnityPlayer.UnitySendMessage(OBJECT, "", successCode + "," + orderId);

    }

    public static void onQueryGoingCb(String orders) {
        GameLog.d(TAG, "onQueryGoingCb---skus-- ---" + orders);
        // Orders arrive already comma-joined by onPayResult, and an empty string means no orders
        // were listed.
        UnityPlayer.UnitySendMessage(OBJECT, "onQueryGoingCb_Hw", orders);
    }

    public static void shareCb(int successCode) {
        UnityPlayer.UnitySendMessage(OBJECT, "", successCode + "");
    }

    public static void shareCb() {
    }

    public static void loginOutCb() {
        // Sends an empty payload; the method name alone tells Unity that a logout happened.
        UnityPlayer.UnitySendMessage(OBJECT, "loginOutCb_Hw", "");
    }

    /**
     * Returns the named field of a JSON string. It returns "" when the text is not valid JSON or
     * the key is missing, since getString throws JSONException in both cases. For example
     * ("{\"code\":\"1\"}", "code") returns "1". The field is read twice, once for the log and once
     * for the return value.
     */
    public static String getStringCode(String json, String paraFlag) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            Log.d("TAG", jsonObject.getString(paraFlag) + "");
            return jsonObject.getString(paraFlag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
}
