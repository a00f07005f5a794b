/*
 * Shows the rooms of one list node and lets the user enter a room, reopen the room they are
 * already in, or leave it from a bottom bar. onCreate reads the node name and id from the intent
 * extras, builds the views and asks TaskManager for the room list; every result comes back as a
 * Message to mHandler, which fills the shared mArrData list, merges recommended rooms to the top
 * and starts a background loop that asks for a refresh every three minutes. onResume and the click
 * handlers read the static flags in Constant and the current room in AppKernelManager to decide
 * whether the bottom bar is shown. The loop runs while isUpdateRoomInfo is true, and onDestroy
 * clears it.
 */
package com.sina.show.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.show.R;
import com.sina.show.activity.adapter.AdpListLivingMain;
import com.sina.show.controller.TaskManager;
import com.sina.show.info.InfoRoom;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;
import com.sina.show.util.UtilImage;
import com.sina.show.util.UtilString;

import java.util.ArrayList;

/**
 * 直播间列表界面
 */
public class LivingRoomListActivity extends LivingGroupItemActivity implements BaseInterface, View.OnClickListener, AdapterView.OnItemClickListener  {
    private static final String TAG = LivingRoomListActivity.class.getSimpleName();

    private Context _context;
    private ProgressDialog _dialog;

    private String mStrName;
    private int mNodeId;

    private TextView mTxtTitleBig;
    private Button mImgLeft;
    private Button mBtnRight;

    private ListView mLstMain;
    private AdpListLivingMain mAdpMain;
    private ArrayList<InfoRoom> mArrData;
    private ArrayList<InfoRoom> mArrDataRecommend;
    private LinearLayout mLinBottom;
    private LinearLayout mLinMain;
    private ImageView mImgRoom;
    private ImageView mImgClose;
    private TextView mTxtName;
    private TextView mTxtId;
    /**
     * Set to true just before the refresh thread is started, in either case 154 or
     * fillRecommendRoom, so only one thread starts per activity; onDestroy sets it back to false
     * to end the loop.
     */
    private boolean isUpdateRoomInfo;
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Any reply closes the progress dialog first, so each request that shows the dialog
            // relies on its task sending some message back here.
            if (_dialog != null && _dialog.isShowing()) {
                _dialog.dismiss();
            }
            switch (msg.what) {
                case 154 :
                    // mArrData is created only in initVars and is never reassigned, only cleared
                    // and refilled, so the adapter built in initComponent keeps working on the
                    // same list.
                    mArrData.clear();
                    mArrData.addAll((ArrayList<InfoRoom>) msg.obj);
                    mAdpMain.notifyDataSetChanged();
                    if (!isUpdateRoomInfo) {
                        isUpdateRoomInfo = true;
                        new Thread(new LoadRoomInfoLoop()).start();
                    }
                    // Called after every new list, because the fresh list from the server would
                    // otherwise lose the recommended rooms at the top.
                    fillRecommendRoom();
                    break;

                case 172 : {
                    mArrDataRecommend.clear();
                    // The received list becomes the recommended list and is then merged into the
                    // main list. An empty one is not merged, or fillRecommendRoom would ask again.
                    mArrDataRecommend = (ArrayList<InfoRoom>) msg.obj;
                    if (mArrDataRecommend.size() > 0) {
                        fillRecommendRoom();
                    }
                    break;
                }

                case 201:
                    // arg1 picks the error text; 2 and 3 share one message, 4 shows server text
                    // parsed as HTML, and any other value shows nothing, though the dialog is
                    // still closed.
                    switch (msg.arg1) {
                        case 1:
                            Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT).show();
                            break;
                        case 2:
                        case 3:
                            Toast.makeText(_context, R.string.livingroomlist_error_login_roomnull, Toast.LENGTH_SHORT).show();
                            break;
                        case 4:
                            Toast.makeText(_context, Html.fromHtml((String) msg.obj), Toast.LENGTH_SHORT).show();
                            break;
                    }
                    break;

                case 203:
                    Intent intent = new Intent(_context, RoomMainActivity.class);
                    // Started through the parent activity, as every room screen is started in this
                    // class.
                    LivingRoomListActivity.this.getParent().startActivity(intent);
                    break;

                case 250 :
                    mLinBottom.setVisibility(View.GONE);
                    Toast.makeText(_context, R.string.roommain_msg_connectedfail, Toast.LENGTH_SHORT).show();
                    // The bar is hidden and the room logged out with this handler, so the logout
                    // reply also comes back here.
                    TaskManager.roomLogout(this);
                    break;

                case 202: {
                    TaskManager.roomLogout(this);
                    // obj must be a non-null Boolean, since unboxing null in the if would throw a
                    // NullPointerException.
                    Boolean isAutoReconnected = (Boolean) msg.obj;
                    if (isAutoReconnected) {
                        Toast.makeText(_context, R.string.roommain_msg_reconnectedfail, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(_context, R.string.roommain_msg_connect_timeout, Toast.LENGTH_SHORT).show();
                    }
                    break;
                }

                case 204:
                    mLinBottom.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Unlike the loading dialog, this one cannot be cancelled or closed by touching outside, so it
     * stays up until a message reaches mHandler.
     */
    private void clickClose() {
        if (_dialog == null) {
            _dialog = new ProgressDialog(getParent());
        }
        _dialog.setCancelable(false);
        _dialog.setCanceledOnTouchOutside(false);
        _dialog.setMessage(getString(R.string.dialog_loginroom_logout));
        _dialog.show();
        TaskManager.roomLogout(mHandler);
    }

    /**
     * Recommended rooms are inserted at index 0 from last to first, so they keep their own order
     * at the top. For example, [A, B, C] is inserted as C, then B, then A, giving A, B, C,
     * followed by the rest. A room already in the list is removed first, so it is not shown twice.
     * With no recommended rooms yet, they are requested, and a reply (172) that has some calls back
     * in here.
     */
    private void fillRecommendRoom() {
        if (mArrDataRecommend.size() > 0) {
            for (int i = mArrDataRecommend.size() - 1; i >= 0; i--) {
                InfoRoom room = mArrDataRecommend.get(i);
                if (mArrData.contains(room)) {
                    mArrData.remove(room);
                }
                mArrData.add(0, room);
            }
            mAdpMain.notifyDataSetChanged();
            if (!isUpdateRoomInfo) {
                isUpdateRoomInfo = true;
                new Thread(new LoadRoomInfoLoop()).start();
            }
        } else {
            // The node id is sent as a string; when the intent had no extras it is still -1, so
            // "-1" is sent.
            TaskManager.roomGetRecommendRoomTask(mHandler, mNodeId + "");
        }
    }	  

    public void clear() {
        // Only drops the reference, so the next caller of a dialog builds a new ProgressDialog on
        // the parent.
        _dialog = null;
    }

    public void goBack() {
        clear();
        // Called by both the title back button and the hardware back key.
        startIntent(new Intent(_context, LivingMainActivity.class), LivingActivityGroup.ID_LIVINGMAIN, true);
    }

    public void initComponent() {
        mTxtTitleBig = (TextView) findViewById(R.id.frame_title_txt_big);
        mImgLeft = (Button) findViewById(R.id.frame_title_img_left);
        mBtnRight = (Button) findViewById(R.id.frame_title_img_right);
        // mStrName must already be set, so initVars has to run before this method.
        mTxtTitleBig.setText(mStrName);
        mImgLeft.setText(R.string.livingroomlist_btn_back);
        mImgLeft.setOnClickListener(this);
        mImgLeft.setVisibility(View.VISIBLE);
        mLstMain = (ListView) findViewById(R.id.living_roomlist_lst_main);
        // The adapter is given mArrData, so initVars must have created the list before this runs.
        mAdpMain = new AdpListLivingMain(_context, mArrData);
        mLstMain.setAdapter(mAdpMain);
        mLstMain.setOnItemClickListener(this);
        mLinBottom = (LinearLayout) findViewById(R.id.frame_bottom_lin_bottom);
        mLinMain = (LinearLayout) findViewById(R.id.frame_bottom_lin_main);
        mImgRoom = (ImageView) findViewById(R.id.frame_bottom_img_room);
        mImgClose = (ImageView)findViewById(R.id.frame_bottom_img_close);
        mTxtName = (TextView) findViewById(R.id.frame_bottom_txt_roomname);
        mTxtId =(TextView) findViewById(R.id.frame_bottom_txt_roomid);
        mLinMain.setOnClickListener(this);
        mImgClose.setOnClickListener(this);
        // With no network the list is hidden and the no-network layout is shown instead; loadData
        // then sends no request either.
        if (!Constant.isNetConnect){
            mLstMain.setVisibility(View.GONE);
            findViewById(R.id.frame_netnull_lin).setVisibility(View.VISIBLE);
        }
    }

    public void initVars() {
        _context = this;
        mStrName = null;
        // -1 is kept only when there are no extras; if extras exist without an "id" key,
        // Bundle.getInt returns 0.
        mNodeId = -1;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mStrName = bundle.getString("name");
            mNodeId = bundle.getInt("id");
        }
        mArrData = new ArrayList<InfoRoom>();
        mArrDataRecommend = new ArrayList<InfoRoom>();
        // Volume keys on this screen change the music stream rather than the ringer.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    public void loadData() {
        if (Constant.isNetConnect) {
            // A filled list is only redrawn, so coming back to the screen does not reload it; the
            // dialog and request happen only while the list is empty.
            if (mArrData.size() > 0) {
                mAdpMain.notifyDataSetChanged();
            } else {
                if (_dialog == null) {
                    _dialog = new ProgressDialog(getParent());
                }
                // The loading dialog can be cancelled, but the request still runs and its reply
                // still lands in mHandler.
                _dialog.setCancelable(true);
                _dialog.setMessage(getString(R.string.dialog_loding_data));
                _dialog.show();	

                TaskManager.roomGetRoomTask(mHandler, mNodeId);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.living_roomlist);
        // Order matters: initVars creates the lists and reads the extras, initComponent binds them
        // to views, and loadData needs both mAdpMain and mNodeId.
        initVars();
        initComponent();
        loadData();
    }

    private class LoadRoomInfoLoop implements Runnable {
        @Override
        public void run() {
            // The flag is read only between rounds, so after onDestroy clears it the thread may
            // still sleep up to three minutes and send one more request before it ends.
            while (isUpdateRoomInfo) {
                try {
                    // 180000 ms is three minutes, and the wait comes before each request, so the
                    // first refresh is three minutes after the thread starts.
                    Thread.sleep(180000);
                } catch (InterruptedException e) {
                    // An interrupt only cuts the current wait short; the request is still sent and
                    // the loop goes on.
                    e.printStackTrace();
                }
                TaskManager.roomGetRoomThemeTask(mHandler);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();	
        // Ends the refresh loop once its current sleep finishes.
        isUpdateRoomInfo = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Only the key-down of back is handled here; every other key event, back key-up included,
        // is passed to the parent activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            goBack();
            ret = true;
        } else {
            ret = getParent().onKeyDown(keyCode, event);
        }
        return ret;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.frame_title_img_left:
                goBack();
                break;
            case R.id.frame_bottom_lin_main:
                Intent intent = new Intent(_context, RoomMainActivity.class);
                // isSecondIn tells RoomMainActivity that the user is returning to a room already
                // entered.
                intent.putExtra("isSecondIn", true);
                getParent().startActivity(intent);
                break;
            case R.id.frame_bottom_img_close :
                // If the user has not come back from a room, close only hides the bar; otherwise
                // it logs out of the room.
                if (!Constant.isBackFromRoom){
                    mLinBottom.setVisibility(View.GONE);
                }else{
                    // A confirm dialog is shown only when the local user is in the room user map
                    // and not hidden, unread reminders are on, the user is not a guest and the
                    // room has unread messages; in all other cases logout starts at once.
                    if (AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get(AppKernelManager.localUserInfo.getAiUserId()+"") != null&&
                            !AppKernelManager.localUserInfo.getInfoRoom().getUserMap().get(AppKernelManager.localUserInfo.getAiUserId()+"").isHide()
                            && Constant.isRemindMsgNoRead && !Constant.isGuest && AppKernelManager.localUserInfo.getInfoRoom().getmNoReadCount() != 0){
                        new AlertDialog.Builder(getParent())
                                .setTitle(R.string.app_name)
                                .setMessage(getString(R.string.roommain_msg_noreadmsg))
                                .setNegativeButton(R.string.base_logout_cancle, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .setPositiveButton(R.string.base_logout_yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        clickClose();
                                    }
                                }).show();
                    } else {
                        clickClose();
                    }
                }
                break;
            default :
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final InfoRoom room = mArrData.get(position);
        // Checks run in order: no local user, then no network, each ending with a toast before
        // anything else happens.
        if (AppKernelManager.localUserInfo == null) {
            Toast.makeText(_context, R.string.livingmain_err_user_null, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!Constant.isNetConnect) {
            Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        // Tapping the room the user has just come back from reopens it without a new login.
        if (Constant.isBackFromRoom
                && AppKernelManager.localUserInfo.getInfoRoom() != null
                && AppKernelManager.localUserInfo.getInfoRoom().getId() == room.getId()){
            Intent intent = new Intent(_context, RoomMainActivity.class);
            intent.putExtra("isSecondIn", true);
            getParent().startActivity(intent);
            return;
        }
        if (_dialog == null) {
            _dialog = new ProgressDialog(getParent());
        }
        // A new login reuses the shared dialog and sends its replies to mHandler, such as case 201
        // for errors and 203 to open the room.
        loginRoomDialog(room, _dialog, mHandler);
    }

    @Override
    protected void onResume() {
        super.onResume(); 
        boolean isBackRoom = Constant.isBackFromRoom;
        // The bar is filled in only when it is not already visible, so resuming while it is shown
        // does not reload the room picture.
        if (isBackRoom && !mLinBottom.isShown()){
            InfoRoom room = AppKernelManager.localUserInfo.getInfoRoom();
            if (room != null) {
                mLinBottom.setVisibility(View.VISIBLE);
                mTxtName.setText(room.getName());
                mTxtId.setText(room.getId()+"");
                // The old picture is cleared first, so nothing is left on screen while a new one
                // loads.
                mImgRoom.setImageBitmap(null);
                String url = room.getPicUrl();
                if (!UtilString.isEmpty(url)) {
                    // The tag records which URL the view now wants; the callback below checks it.
                    mImgRoom.setTag(url);
                    Bitmap bitmap = UtilImage.getBitmap(url, "/room");
                    if (bitmap == null) {
                        final ImageView iv = mImgRoom;
                        final int isLock = room.getLock();
                        // Load asynchronously; only apply if the view still shows the same URL
                        UtilImage.getBitmap(url, "/room", new UtilImage.ImageCallback() {
                            public void imageLoaded(Bitmap bitmap, String imageUrl) {
                                if (((String) iv.getTag()).equals(imageUrl)) {
                                    if (bitmap != null) {
                                        if (isLock == 0) {
                                            iv.setImageBitmap(bitmap);
                                        } else {
                                            iv.setImageBitmap(UtilImage.generatorContactCountIcon(_context, bitmap));
                                        }
                                    }
                                }
                            }
                        },_context);
                    } else {
                        // The cached path adds the lock overlay only when getLock() is 1, while
                        // the async callback adds it whenever the value is not 0.
                        if (room.getLock() == 1) {
                            bitmap = UtilImage.generatorContactCountIcon(_context, bitmap);
                        }
                        mImgRoom.setImageBitmap(bitmap);
                    }
                }
                // Done only when there is a current room, handing mHandler to TaskManager on each
                // such resume.
                TaskManager.roomInitHandlerReconnected(mHandler);
            }
        } else if (!isBackRoom){
            // When the bar is already visible and the user has come back from a room, neither
            // branch runs and the bar stays as it is.
            mLinBottom.setVisibility(View.GONE);
        }
    }

    @Deprecated
    private class LoadDataBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this action string is acted on, by posting message 154 to mHandler; any other
            // action is ignored.
            if (intent.getAction().equals("com.sina.show.broadcast.roomlist")) {
                mHandler.sendEmptyMessage(154);
            }
        }
    }
}
