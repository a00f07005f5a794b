/*
 * Reports installs and app opens to a statistics server through signed HTTP GET requests.
 * parsePromotionId fills the static QID1 and QID2, which every report embeds; firstInstall and
 * validUser return early while either is null. isNew marks a new user, then timeStart and timeStop
 * add that user's online milliseconds to onlineTime, and validUser reports the total in seconds.
 * clear resets this per-instance state. The two Sync variants send from a new thread with a fixed
 * ontime of 1 and pass the caller's Handler to the request.
 */
package com.sina.show.bin;

import android.content.Context;
import android.os.Handler;

import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilHttp;
import com.sina.show.util.UtilLog;
import com.sina.show.util.UtilManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PromotionBin {

    private static final String TAG = PromotionBin.class.getSimpleName();
    public static final String meta_data = "UMENG_CHANNEL";
    // 首次安装上报
    public static final String install_url = "http://stat.liveroom.example/interface/clientlog/e.gig?sinshow||0||%s||%s||%s||%s||%s||%s||%s";
    public static final String install_url_str = "install";
    public static final String validUser_url = "http://stat.liveroom.example/extend.php?userid=%s&mac=%s&ip=%s&ontime=%s&product=%s&qid1=%s&qid2=%s&version=%s&m=%s";
    public static final String validUser_url_phone = "http://stat.liveroom.example/mobileextend.php?userid=%s&mac=%s&ip=%s&ontime=%s&product=%s&qid1=%s&qid2=%s&version=%s&m=%s";
    /**
     * Appended to the parameter text before MD5 hashing; it is never placed in a URL itself.
     */
    public static final String validUser_url_code = "32p904p88rsfq3[508[q0";
    /**
     * Static, so each instance shares the ids last parsed by parsePromotionId.
     */
    public static String QID1 = null;
    public static String QID2 = null;

    public boolean isNewUser = false;
    public long onlineTime = 0;

    /**
     * -1 means no timing interval is open.
     */
    public long startTime = -1;

    public PromotionBin() {


    }

    public void validUser() {
        UtilLog.log(TAG, isNewUser + "===================");
        // Nothing is sent unless the user is new, at least 1000 ms has accumulated and both ids
        // are known. onlineTime / 1000 truncates, so 999 ms gives 0 and is skipped.
        if (!isNewUser || onlineTime == 0 || ((onlineTime / 1000) == 0)
                || QID1 == null || QID2 == null)
            return;
        String mac = UtilManager.getInstance()._utilPhone.getLocalMacAddress();
        String imei = UtilManager.getInstance()._utilPhone.getIMEI();
        UtilLog.log(TAG, "userid=" + AppKernelManager.localUserInfo.getAiUserId() + "&ontime=" + (onlineTime / 1000));
        // signature over the query parameters followed by the salt
        String mds = UtilManager.getInstance()._utilPhone.getMD5Str("userid=" + AppKernelManager.localUserInfo.getAiUserId() + "&mac=" + imei
                + "&ip=" + mac + "&ontime=" + (onlineTime / 1000)
                + "&product=11&qid1=" + QID1
                + "&qid2=" + QID2 + "&version=" + "3.3.807.0" + validUser_url_code);
        // The lowercased MD5 fills the final m placeholder, and the other arguments fill the
        // placeholders in template order.
        final String url = String.format(validUser_url, AppKernelManager.localUserInfo.getAiUserId() + "",
                imei
                , mac, (onlineTime / 1000) + "",
                "11",
                QID1 + "",
                QID2 + "", "3.3.807.0"
                , mds.toLowerCase());
        UtilLog.log(TAG, url);
        UtilHttp.queryStringForGet(url);
    }

    public void validUserSync(final Handler h) {
        UtilLog.log(TAG, "=========用户打开APP上报==========");
        new Thread() {
            @Override
            public void run() {
                UtilLog.log(TAG, "zc 用户打开APP上报线程启动");
                // When the start-up network flag is false, the thread ends without sending.
                if (Constant.isNetConnect) {
                    String mac = UtilManager.getInstance()._utilPhone.getLocalMacAddress();
                    String imei = UtilManager.getInstance()._utilPhone.getIMEI();
                    // An app-open report always sends an online time of 1 second, not the
                    // accumulated onlineTime.
                    int ontime = 1;
                    String mds = UtilManager.getInstance()._utilPhone.getMD5Str("userid=" + AppKernelManager.localUserInfo.getAiUserId() + "&mac=" + imei
                            + "&ip=" + mac + "&ontime=" + ontime
                            + "&product=11&qid1=" + QID1
                            + "&qid2=" + QID2 + "&version=" + "3.3.807.0" + validUser_url_code);
                    final String url = String.format(validUser_url, AppKernelManager.localUserInfo.getAiUserId() + "",
                            imei
                            , mac, ontime + "",
                            "11",
                            QID1 + "",
                            QID2 + "", "3.3.807.0"
                            , mds.toLowerCase());

                    UtilLog.log(TAG, "zc 打开APP上报url:" + url);
                    UtilHttp.queryStringForGet(url, 5000, 5000, h);
                }
            }
        }.start();
    }

    public void validUserSyncNew(final Handler h) {
        UtilLog.log(TAG, "=========用户打开APP上报validUserSyncNew==========");
        new Thread() {
            @Override
            public void run() {
                UtilLog.log(TAG, "zc 用户打开APP上报线程validUserSyncNew启动");
                // Unlike validUserSync, this runs without checking Constant.isNetConnect and
                // targets validUser_url_phone. The signature input is built the same way.
                String mac = UtilManager.getInstance()._utilPhone.getLocalMacAddress();
                String imei = UtilManager.getInstance()._utilPhone.getIMEI();
                int ontime = 1;
                String mds = UtilManager.getInstance()._utilPhone.getMD5Str("userid=" + AppKernelManager.localUserInfo.getAiUserId() + "&mac=" + imei
                        + "&ip=" + mac + "&ontime=" + ontime
                        + "&product=11&qid1=" + QID1
                        + "&qid2=" + QID2 + "&version=" + "3.3.807.0" + validUser_url_code);
                final String url = String.format(validUser_url_phone, AppKernelManager.localUserInfo.getAiUserId() + "",
                        imei
                        , mac, ontime + "",
                        "11",
                        QID1 + "",
                        QID2 + "", "3.3.807.0"
                        , mds.toLowerCase());

                UtilLog.log(TAG, "zc validUserSyncNew打开APP上报url:" + url);
                UtilHttp.queryStringForGet(url, 5000, 5000, h);
            }
        }.start();

    }

    public void firstInstall(final Context context) {
        UtilLog.log(TAG, Constant.isNetConnect + "===================Constant.isNetConnect");
        if (!Constant.isNetConnect) {
            return;
        }
        UtilLog.log(TAG, UtilManager.getInstance()._utilSharedP.isFirstInstall() + "===================");
        // Runs only while the stored isFirstInstall flag is set and both promotion ids are known.
        if (QID1 == null || QID2 == null || !UtilManager.getInstance()._utilSharedP.isFirstInstall()) {
            return;
        }
        UtilLog.log(TAG, "Thread===================");
        new Thread() {
            @Override
            public void run() {
                UtilLog.log(TAG, "run===================");
                String imei = UtilManager.getInstance()._utilPhone.getIMEI();
                // %20 holds no pattern letters, so it is copied literally, giving an already
                // URL-encoded space between the date and the time.
                SimpleDateFormat sDateFormat = new SimpleDateFormat(
                        "yyyy-MM-dd%20HH:mm:ss");
                Date dt = new Date();
                String datetime = sDateFormat.format(dt);
                String rand = dt.getTime() + "";
                String url = String.format(install_url, "3.3.807.0", install_url_str, QID1 + "", QID2 + "",
                        imei, datetime, rand);
                UtilLog.log(TAG, url);

                // The template separates its fields with |, which is encoded as %7C before the
                // request is made.
                url = url.replaceAll("\\|", "%7C");
                String response = UtilHttp.queryStringForGet(url);
                UtilLog.log(TAG, "firstInstall" + response + "");
                // Only a response of exactly "1" records the install through setFirstInstall. Any
                // other response, including null, leaves the stored flag unchanged.
                if (response != null && response.equals("1")) {

                    UtilManager.getInstance()._utilSharedP.setFirstInstall();

                }

            }
        }.start();
    }

    public void clear() {
        isNewUser = false;
        onlineTime = 0;
        startTime = -1;
    }

    public void timeStart() {
        // Cleared first so that a user who is not new never has an open interval.
        startTime = -1;
        if (isNewUser) {
            startTime = System.currentTimeMillis();
        }
    }

    public void timeStop() {
        if (isNewUser && startTime != -1) {
            // Adds the elapsed interval: a start at 10000 ms and a stop at 15500 ms adds 5500,
            // which validUser reports as ontime 5. Resetting startTime makes a repeated timeStop
            // add nothing.
            onlineTime += (System.currentTimeMillis() - startTime);
            startTime = -1;
        }
    }

    public void parsePromotionId(String id) {
        if (id == null || !id.contains("_")) {
            return;
        }
        // Drops the first four characters and splits on underscores, so "abcd12_34" gives QID1
        // "12" and QID2 "34". An id without an underscore leaves both ids unchanged.
        String[] arrays = id.substring(4).split("_");
        QID1 = arrays[0];
        QID2 = arrays[1];
    }

    /**
     * Only 1 sets the flag; other values leave it as it was, and only clear() resets it.
     */
    public void isNew(int rs) {
        UtilLog.log(TAG, rs + "");
        if (rs == 1) {
            isNewUser = true;
        }
    }
}
