/*
 * Performs one-time app start-up: it initialises the network request helper and the utility and
 * DAO managers with the context, then fills the static Constant fields from device information,
 * network state and stored preferences. The managers are initialised first because every later
 * read goes through UtilManager's phone and shared-preference helpers.
 */
package com.sina.show.bin;

import android.content.Context;

import com.sina.show.dao.DaoManager;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilManager;
import com.sina.show.util.UtilNet;
import com.sina.show.util.VolleyUtil;

public class InitBin {

    public static void initApp(Context context) {
        VolleyUtil.initInstance(context);
        UtilManager.getInstance().initManager(context);
        DaoManager.getInstance().initManager(context);
        Constant.androidVersion = UtilManager.getInstance()._utilPhone.getSystemVersion();
        // Parent of the app's files directory, which is the app's private data directory.
        Constant.packagePath = context.getFilesDir().getParent();
        try {
            System.loadLibrary("OMGKernel");
            System.loadLibrary("SdkKernel");
            System.loadLibrary("mcore");
            System.loadLibrary("umeng_opustool");
            System.loadLibrary("JKW");
        } catch (Exception | UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        Constant.isNetConnect = UtilNet.isNetAvailable(context);
        Constant.isMsgAlert = UtilManager.getInstance()._utilSharedP.is3G_MSG();
        Constant.isVoiceAlert = UtilManager.getInstance()._utilSharedP.is3G_VOICE();
        Constant.isVideoAlert = UtilManager.getInstance()._utilSharedP.is3G_VIDEO();
        Constant.isRemindMsgNoRead = UtilManager.getInstance()._utilSharedP
                .isNoReadMsgWarn();
        Constant.isGifAnim = UtilManager.getInstance()._utilSharedP.getIsGifAnim();
        Constant.isGameShow = UtilManager.getInstance()._utilSharedP.getGameNew();
        Constant.isPhshAnchor = UtilManager.getInstance()._utilSharedP
                .getPushAnchor();
        Constant.isChineseT = UtilManager.getInstance()._utilPhone.isZh();
    }
}
