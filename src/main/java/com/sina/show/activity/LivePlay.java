/*
 * Wraps a KSYTextureView to play one live stream for one mic slot. The constructor registers this
 * object as the prepared, info and error listener and applies buffering and timeout options.
 * play(url) either reloads the current URL or stops the old stream and prepares the new one
 * asynchronously; onPrepared then starts playback and shows the view. Render-start info events are
 * forwarded to the handler as message 380 for audio or 355 for video, with the mic index in arg1.
 * Error -1004 is retried with a bounded number of reloads, and the owner is expected to forward
 * pause, resume and destroy.
 */
package com.sina.show.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;
import com.ksyun.media.player.KSYTextureView;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * 单路直播流播放封装
 */
public class LivePlay implements IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnInfoListener, IMediaPlayer.OnErrorListener {
    private static final String TAG = "LivePlayWrap";
    private String mDataSource;
    private Context mContext;
    private KSYTextureView mVideoView;
    /**
     * The handler is held weakly so this player does not keep it reachable; every send first
     * checks that it is still alive.
     */
    private WeakReference<Handler> mWeakReference;
    private int mMicIndex;
    /**
     * Counts -1004 errors since the last new source or successful prepare; it limits the number of
     * reloads in onError.
     */
    private int mReloadTime;
    public LivePlay(KSYTextureView ksyTextureView , Handler handler , int micIndex) {
        mContext = ksyTextureView.getContext().getApplicationContext();
        mVideoView = ksyTextureView;
        mMicIndex = micIndex ;
         mWeakReference = new WeakReference<Handler>(handler);
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnInfoListener(this);
        mVideoView.setOnErrorListener(this);
        setOption();
    }
    
    private void setOption() {
    	 // 设置缓冲区的最大缓冲时长为2s
        mVideoView.setBufferTimeMax(2.0f);
        // 设置连接服务器的超时时间为5s, 读取数据的超时时间为30s
        mVideoView.setTimeout(5, 30);
        // 选项类别4
        mVideoView.setOption(4, "packet-buffering", 0L);
        mVideoView.setOption(4, "max_cached_duration", 1L);
    }
    

    public void play(String url) {
        if (!TextUtils.isEmpty(url)) {
        	Log.e("ksy", "start play :" + url);
            // Calling play again with the current URL only reloads it, for example play("a")
            // followed by play("a"), and skips reset and prepare.
            if (!TextUtils.isEmpty(mDataSource) && url.compareTo(mDataSource) == 0) {
                mVideoView.reload(mDataSource, false);
            } else {
             	boolean isNeadReset = false ;
            	// A different URL while one is active first stops the player, which also resets
            	// it, hides the view and reapplies the options.
            	if(!TextUtils.isEmpty(mDataSource)){
            		isNeadReset = true ;
            	}
            	
                if(isNeadReset){
                	stop() ;
                	Log.e("ksy", "isNeadReset play :" + mDataSource);
                }
        		
                mDataSource = url;
                mReloadTime = 0;
                try {
					// An IOException is only printed, and prepareAsync is still called afterwards.
					mVideoView.setDataSource(mDataSource);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
                mVideoView.setDecodeMode(KSYMediaPlayer.KSYDecodeMode.KSY_DECODE_MODE_HARDWARE);
                // Preparation is asynchronous; playback starts later in onPrepared, which also
                // makes the view visible again after stop hid it.
                mVideoView.prepareAsync();
            }
        }
    }

    public void onPause() {
        if (mVideoView != null) {
            mVideoView.runInBackground(false);
        }
    }

    public void onResume() {
        if (mVideoView != null) {
            mVideoView.runInForeground();
        }
    }

    public void onDestroy() {
        if (mVideoView != null) {
            // mDataSource is cleared here only when the player was playing, but release is always
            // called.
            if (mVideoView.isPlaying()) {
                mVideoView.stop();
                mDataSource = null ;
                Log.e("ksy", "onDestroy play :" + mDataSource);
            }
            mVideoView.release();
        }
    }
    
    public void stop(){
    	if (mVideoView != null) {
            mVideoView.stop();
            mVideoView.reset ();
            mVideoView.setVisibility(View.GONE);
            setOption() ;
            Log.e("ksy", "stop play :" + mDataSource);
            // Clearing the source makes the next play call treat any URL as new, so it sets a
            // fresh data source without stopping again.
            mDataSource = null ;
        }
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        if (mVideoView != null) {
        	//缩放模式2：裁剪填充
            mVideoView.setVideoScalingMode(2);
            mVideoView.start();
            // A successful prepare resets the retry budget, so a later error run again gets its
            // full set of reloads.
            mReloadTime = 0;
            mVideoView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        switch (what) {
            case 10002:	// 音频开始渲染
            	 if(mWeakReference.get()!=null){
             		Message message = mWeakReference.get().obtainMessage(380, mMicIndex, 0);
             		mWeakReference.get().sendMessage(message);
             	}
            	break ; 
            case 3:	// 视频开始渲染
            	if(mWeakReference.get()!=null){
            		Message message = mWeakReference.get().obtainMessage(355, mMicIndex, 0);
            		mWeakReference.get().sendMessage(message);
            	}
                break;
            case 40020:	// 重新加载通知
            	if(mVideoView!=null){
            		mVideoView.reload(mDataSource, false);
            	}
            default:
                break;
        }
        // False is returned for every info code, after any forwarding or reload.
        return false;
    }

  
	@Override
	public boolean onError(IMediaPlayer mp, int what, int extra) {
		switch (what) {
		case -1004:
			// The counter is incremented before the check, so the first and second errors reload
			// and the third does not; for example, counts 1 and 2 pass the < 3 test and 3 fails.
			mReloadTime = mReloadTime + 1 ;
			if(mReloadTime < 3){
				if(mVideoView!=null){
					mVideoView.reload(mDataSource, false);
				}
			}
			break;

		default:
			break;
		}
		return false;
	}
	
	  /**
	   * The body is empty, so the show, hide, close and play track methods below have no effect on
	   * playback.
	   */
	  private void opMediaTrack(boolean open, int iOp) {
	    }
	 
	   
	   // 操作无效
	   public void showVideo() {
		 	opMediaTrack(true, 1);
	   }
	   
	   // 操作无效
	   public void hideVideo() {
		   	opMediaTrack(false, 1);
	   }
	   
	   // 操作无效
	   public void closeAuido() {
		   opMediaTrack(false, 1);
	   }
	   
	   // 操作无效
	   public void playAuido() {
		 opMediaTrack(true, 1);
	   }
	
}
