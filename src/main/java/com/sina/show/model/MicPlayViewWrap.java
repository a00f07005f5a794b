/*
 * Keeps one image view and one LivePlay player for each microphone slot, keyed by mic index, and
 * routes room media events to the matching slot. init must be called before put, because each
 * LivePlay is built with the handler held at that moment. Per-slot events for an index with no
 * entry are ignored. The lifecycle calls onPause, onResume and onDestroy fan out to every
 * registered player, and onDestroy also empties the map so later events find nothing.
 */
package com.sina.show.model;

import android.os.Handler;
import android.os.Vibrator;
import android.util.SparseArray;
import android.widget.ImageView;
import android.widget.Toast;

import com.ksyun.media.player.KSYTextureView;
import com.sina.show.R;
import com.sina.show.activity.LivePlay;
import com.sina.show.activity.custom.MyApplication;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.UtilImage;

import sinashow1android.info.MicInfo;
import sinashow1android.info.SpeakerInfo;

public class MicPlayViewWrap {

    /**
     * Sparse map from mic index to that slot's views; a missing key means the slot currently has
     * no display.
     */
    SparseArray<MicViews> mVideoImageViews = new SparseArray<MicViews>();

    Handler mHandler;

    /**
     * Shows the not-open placeholder icon in the slot's image view, centered without being scaled
     * up; does nothing when the index is not registered.
     */
    public void setImageViewForNoVideo(int micIndex) {
        MicViews micViews = mVideoImageViews.get(micIndex);
        if (micViews != null) {
            ImageView image = micViews.mImageView;
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            image.setImageDrawable(UtilImage.readDrawable(MyApplication.application, R.drawable.icon_setting_not_open));
        }
    }

    public void onPause() {
        for (int i =0;i<mVideoImageViews.size();i++) {
            MicViews micViews = mVideoImageViews.valueAt(i);
            if(micViews != null && micViews.mLivePlay != null) {
                micViews.mLivePlay.onPause();
            }
        }
    }

    public void onResume() {
        for (int i =0;i<mVideoImageViews.size();i++) {
            MicViews micViews = mVideoImageViews.valueAt(i);
            if(micViews != null && micViews.mLivePlay != null) {
                micViews.mLivePlay.onResume();
            }
        }
    }

    public void init(Handler handler){
        mHandler = handler;
    }

    /**
     * Replaces any entry already stored at micindex; mHandler is read here, so the player gets a
     * null handler if init has not run yet.
     */
    public void put(int micindex,ImageView imageView,KSYTextureView playView){
        mVideoImageViews.put(micindex,new MicViews(imageView, new LivePlay(playView, mHandler, micindex)));
    }

    /**
     * The player is destroyed before its entry is dropped; SparseArray.remove on a missing key
     * does nothing.
     */
    public void remove(int micIndex){
        MicViews micViews = mVideoImageViews.get(micIndex);
        if(micViews!=null) {
            micViews.mLivePlay.onDestroy();
        }
        mVideoImageViews.remove(micIndex);
    }

    /**
     * Acts only while the local user is in a room; otherwise it returns without any feedback.
     */
    public void netChange3G(Handler handler) {
        if(AppKernelManager.localUserInfo==null||AppKernelManager.localUserInfo.getInfoRoom()==null){
            return;
        }
        // Both runnables go to the given handler, so the 200 ms vibration and the long toast run
        // on that handler's thread, in posting order.
        handler.post(new Runnable() {
            @Override
            public void run() {
                ((Vibrator) MyApplication.application.getSystemService(MyApplication.application.VIBRATOR_SERVICE)).vibrate(200);
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MyApplication.application, R.string.msg_net_3g, Toast.LENGTH_LONG).show();
            }
        });
    }

    public void meidaCloseAudio(int micIndex){
        MicViews micViews = mVideoImageViews.get(micIndex);
        if(null!=micViews){
            micViews.mLivePlay.closeAuido();
        }
    }

    public void meidaOpenAudio(int micIndex){
        MicViews micViews = mVideoImageViews.get(micIndex);
        if(null!=micViews){
            micViews.mLivePlay.playAuido();
        }
    }

    /**
     * Stops the old slot first, then starts the new one with the speaker URL from the room's mic
     * list at newMicIndex; either step is skipped when its slot is not registered, and equal
     * indexes stop and then restart the same player.
     */
    public void meidaChangeMic(int oldMicIndex,int newMicIndex){
        MicViews oldMicViews = mVideoImageViews.get(oldMicIndex);
        if(null!=oldMicViews){
            oldMicViews.mLivePlay.stop();
        }
        MicViews micViews = mVideoImageViews.get(newMicIndex);
        if(null!=micViews){
            // Requires a current room whose mic list holds a MicInfo at newMicIndex; the list is
            // read with the same index that keys the view map.
            SpeakerInfo speaker = ((MicInfo) AppKernelManager.localUserInfo.getInfoRoom().getMicList().get(
                    newMicIndex)).getmSpeaker();
             micViews.mLivePlay.play(speaker.getUrl());
        }
    }

    public void meidaCloseVideo(int micIndex){
        MicViews micViews = mVideoImageViews.get(micIndex);
        if(null!=micViews){
            micViews.mLivePlay.hideVideo();
        }
    }

    public void meidaOpenVideo(int micIndex){
        MicViews micViews = mVideoImageViews.get(micIndex);
        if(null!=micViews){
            micViews.mLivePlay.showVideo();
        }
    }

    /**
     * Same URL lookup as meidaChangeMic, but without stopping another slot first.
     */
    public void meidaCreateMic(int micIndex){
        MicViews micViews = mVideoImageViews.get(micIndex);
        if(null!=micViews){
            SpeakerInfo speaker = ((MicInfo) AppKernelManager.localUserInfo.getInfoRoom().getMicList().get(micIndex)).getmSpeaker();
            micViews.mLivePlay.play(speaker.getUrl());
        }
    }

    public void mediaCloseMic(int micIndex){
        MicViews micViews = mVideoImageViews.get(micIndex);
        if(null!=micViews){
            micViews.mLivePlay.stop();
        }
    }

    /**
     * Stops each player, then clears the map, so a following remove or media call finds no entry.
     */
    public void onDestroy() {
        for (int i =0;i<mVideoImageViews.size();i++) {
            MicViews micViews = mVideoImageViews.valueAt(i);
            if(micViews != null && micViews.mLivePlay != null) {
                micViews.mLivePlay.stop();
            }
        }
        mVideoImageViews.clear();
    }

    /**
     * Pairs a slot's placeholder image with its player; both are set once in the constructor.
     */
    private static class MicViews{
        public MicViews(ImageView imageView, LivePlay livePlay) {
            mLivePlay = livePlay;
            mImageView = imageView;
        }
        private ImageView mImageView;
        private LivePlay mLivePlay;
    }

}
