/*
 * Lists recently visited anchors and rooms in a grid, newest first, capped at 15. On each resume,
 * the shared Constant.mLatestInfoList is cleared and TaskManager.getAnchorLatest is asked to
 * refill it; replies arrive in mHandler. Case 10006 sorts and shows the list, calls roomGetLatest
 * and requests online status for the anchors, 158 re-sorts and shows, and 10010 copies mic index
 * and room id into the displayed anchors. Tapping an item logs into its room, and cases 201, 202
 * and 203 handle the login outcome. The clear button, after confirmation, empties the in-memory
 * lists and deletes the stored records through both DAOs.
 */
package com.sina.show.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.sina.show.R;
import com.sina.show.activity.adapter.LatestAdapter;
import com.sina.show.controller.TaskManager;
import com.sina.show.dao.DaoManager;
import com.sina.show.info.InfoAnchor;
import com.sina.show.info.InfoLatest;
import com.sina.show.info.InfoRoom;
import com.sina.show.manager.AppKernelManager;
import com.sina.show.util.Constant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 最近去过的直播间/主播
 * 
 * 按登录时间倒序显示，最多显示15个
 */
public class LatestVisitActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

	private ImageView iv_back , iv_clear ;
	private GridView gv_latest ;
	private LatestAdapter mLatestAdapter ;
	/**
	 * This is the adapter's own copy, refilled from Constant.mLatestInfoList by refreshLatest;
	 * case 10010 edits its anchor entries in place.
	 */
	private List<InfoLatest> mInfoLatest = new ArrayList<InfoLatest>() ;

	private Context _context ;
	//当前主播
	private InfoAnchor mCurrAnchor ;
	//当前房间
	private InfoRoom mCurrRoom;
	/**
	 * Created lazily in loginRoom and reused for every later login attempt.
	 */
	private ProgressDialog _dialog;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acitivity_latest_visit);

		initVars();
		initComponent();
	}	

	@Override
	public void initVars() {
		_context = this ;
	}

	@Override
	public void initComponent() {
		iv_back = (ImageView) findViewById(R.id.iv_back) ;
		iv_clear = (ImageView) findViewById(R.id.iv_clear) ;
		gv_latest = (GridView) findViewById(R.id.gv_latest) ;

		iv_clear.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		gv_latest.setOnItemClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		boolean clientLogin = _context instanceof LivingLoginActivity;
		//如果是第三方进入,暂时不考虑

		//重新刷新数据源,刷新列表
		getLatestInfo();


	}

	@Override
	public void clear() {

	}

	@Override
	public void goBack() {

	}

	@Override
	public void loadData() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		switch (parent.getId()) {
		case R.id.gv_latest:
			// The position is bounds-checked against the local copy, because the grid and the list
			// can differ briefly while a refresh is in progress.
			if(position < mInfoLatest.size()){
				InfoLatest latest = mInfoLatest.get(position);
				if(latest instanceof InfoAnchor){
					mCurrAnchor = (InfoAnchor) latest;
					// A room id of 0 takes the not-online toast path, and no login is attempted.
					if (mCurrAnchor.getmRoomID()==0) {
						Toast.makeText(_context, R.string.anchor_no_onling, Toast.LENGTH_LONG).show();
						break;
					}
					// A minimal room carrying only the id and the anchor is built so that anchor
					// and room items share the same login path.
					InfoRoom room = new InfoRoom() ;
					room.setId(mCurrAnchor.getmRoomID());
					room.setAnchorInfo(mCurrAnchor) ;
					loginRoom(room) ;
				}else if(latest instanceof InfoRoom){
					// Resetting the anchor keeps a previous anchor's mic index out of the userMic
					// extra set in loginRoom and in case 203.
					mCurrAnchor = null ;
					mCurrRoom = (InfoRoom) latest ;
					loginRoom(mCurrRoom) ;
				}


			}
			break;		

		default:
			break;
		}

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_clear:
			// mInfoLatest is created at declaration, so in practice only the empty case triggers
			// this toast; it also guarantees that mLatestAdapter exists before clearLatest runs.
			if(mInfoLatest == null || mInfoLatest.size() == 0){
				Toast.makeText(_context, "没有数据哦~", Toast.LENGTH_SHORT).show();
				break ;
			}
			new AlertDialog.Builder(_context).setMessage(getString(R.string.clear))
			.setNegativeButton(R.string.base_logout_cancle, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			})
			.setPositiveButton(R.string.base_logout_yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					clearLatest() ;
				}
			})
			.show();

		}// end of switch



	}


	private void updateLatest(Message msg) {
		// For an empty list the grid is hidden and the adapter is not touched.
		if (Constant.mLatestInfoList.isEmpty()) {
			gv_latest.setVisibility(View.GONE) ;
		} else {
			gv_latest.setVisibility(View.VISIBLE) ;
			Collections.sort(Constant.mLatestInfoList, new Comparator<InfoLatest>() {
				@Override
				public int compare(InfoLatest arg0, InfoLatest arg1) {
					// Comparing arg1 to arg0 gives descending login time; for example, times 100,
					// 300 and 200 sort to 300, 200, 100.
					return Long.compare(arg1.getmLoginTime(), arg0.getmLoginTime());
				}
			});
			refreshLatest() ;
		}
	}

	private void refreshLatest() {
		// The list is sorted first, so keeping indices 0 to 14 keeps the 15 most recent; for
		// example, 20 entries become the newest 15.
		if(Constant.mLatestInfoList.size() > 15){
			Constant.mLatestInfoList = Constant.mLatestInfoList.subList(0, 15) ;
		}
		mInfoLatest.clear() ;
		mInfoLatest.addAll(Constant.mLatestInfoList) ;
		// The adapter is created on the first call; later calls hand it the same list through
		// setData.
		if (mLatestAdapter == null) {
			mLatestAdapter = new LatestAdapter(_context, mInfoLatest);
			gv_latest.setAdapter(mLatestAdapter);
		} else {
			mLatestAdapter.setData(mInfoLatest);
		}

		mLatestAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 更新数据
	 */
	public void updateData() {
		// Guests and sessions without local user info fetch nothing. Each request below is sent
		// only when its cached data is missing, and replies go to mHandler.
		if(Constant.isGuest() || AppKernelManager.localUserInfo == null)
			return ;

		if(AppKernelManager.localUserInfo.getUserValueInfo() == null){
			TaskManager.userGetValue(mHandler); 
		}

		if (Constant.roomStoreMap == null || Constant.roomStoreMap.size() <= 0) {
			TaskManager.roomGetStore(mHandler);
		}

		if (Constant.anchorStoreMap == null || Constant.anchorStoreMap.size() <= 0) {
			TaskManager.getStoreAnchor(mHandler ,AppKernelManager.localUserInfo.getAiUserId()+"");
		}
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int msgId = msg.what;
			int arg1 = msg.arg1;

			msg.getData();

			switch (msgId) {
			case 202:	// 请求连接超时
				cancelDialog() ;
				// After a timeout the room session is logged out, with this handler receiving the
				// reply.
				TaskManager.roomLogout(this);
				Toast.makeText(_context, R.string.roommain_msg_connect_timeout, Toast.LENGTH_SHORT).show();
				break;
				// 最近访问
			case 10006:
				updateLatest(msg) ;
				// The list shown so far is displayed first; the follow-up request and the status
				// check then update it through cases 158 and 10010.
				TaskManager.roomGetLatest(mHandler) ;
				//更新主播在线状态
				checkAnchorStatue(Constant.mLatestInfoAnchorList) ;
				break ;
			case 158:
				updateLatest(msg) ;
				break ;
			case 10010:
				// Each returned anchor is matched by anchor id against every anchor in the local
				// list, with a nested loop of returned × displayed entries. Every match gets the
				// new mic index and room id, so duplicate ids are all updated.
				if(msg.obj instanceof List){
					List<InfoAnchor> anchors = (List<InfoAnchor>)msg.obj ;
					if(anchors.size() > 0){
						InfoAnchor info =null;
						InfoAnchor anchor =null;
						for (int i = 0; i < anchors.size(); i++) {
							 info = anchors.get(i);
							 for (int j = 0; j < mInfoLatest.size(); j++) {
								 if(mInfoLatest.get(j) instanceof InfoAnchor){
									 anchor = (InfoAnchor)mInfoLatest.get(j);
									 if(info.getM_i64AnchorID() == anchor.getM_i64AnchorID()){
										 anchor.setmMicIndex(info.getmMicIndex());
										 anchor.setmRoomID(info.getmRoomID());
										 mInfoLatest.set(j, anchor); 
									 } 
								 } 
							}
						} 
					}
					 mLatestAdapter.notifyDataSetChanged();
				}
				break ;
			case 201:
				// arg1 picks the toast: 1 is network failure, 2 and 3 share the null-room message,
				// and 4 shows msg.obj as HTML. Other values show nothing, but the dialog is
				// dismissed in every case.
				switch (arg1) {// 进入房间失败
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
				cancelDialog() ;
				break;
			case 203:
				Intent i = new Intent(_context, RoomMainActivity.class);
				if(mCurrAnchor!=null){
					// Only mic indexes 1 to 3 are passed on; anything else becomes 0, so for
					// example 5 sends 0.
					i.putExtra("userMic", mCurrAnchor.getmMicIndex() >0 && mCurrAnchor.getmMicIndex() < 4 ? mCurrAnchor.getmMicIndex() : 0);
				}
				_context.startActivity(i);
				if (_dialog != null && _dialog.isShowing()) {
					_dialog.dismiss();
					_dialog.cancel();
				}
				break;
			default:
				break;
			}
		}
	};

	private void cancelDialog() {
		if (_dialog != null && _dialog.isShowing()) {
			_dialog.dismiss();
		}	
	}

	private void checkAnchorStatue(List<InfoAnchor> anchors) {
		if(anchors.size() > 0){
			String[] arr = new String[anchors.size()] ;
			// Arrays.toString turns the ids into one bracketed string, for example "[11, 22]",
			// which is the single argument of the status request; an empty list sends no request.
			for (int i = 0; i < arr.length; i++) {
				arr[i] = String.valueOf(anchors.get(i).getM_i64AnchorID()) ;
			}
			TaskManager.checkAnchorStatue(mHandler,Arrays.toString(arr)) ;
		}
	}

	/**
	 * 获取最近访问信息
	 */
	private void getLatestInfo() {
		// The list is cleared before the request so stale entries do not mix with the fresh
		// results.
		Constant.mLatestInfoList.clear() ;
		// 重新请求网络
		TaskManager.getAnchorLatest(mHandler);
	}

	/**
	 * 删除所有最近访问记录
	 */
	private void removeALLLatestInfo() {
		// 最近访问主播
		DaoManager.getInstance()._daoLateAnchor.deleteByUserId();
		// 最近访问房间
		DaoManager.getInstance()._daoLateRoom.deleteByUserId();
	}

	private void clearLatest() {
		// The in-memory lists are emptied before the stored records are deleted; the final
		// refreshLatest then copies the empty list and notifies the adapter again.
		mInfoLatest.clear();
		Constant.mLatestInfoList.clear();
		Constant.mLatestInfoAnchorList.clear();
		Constant.mLatestInfoRoomList.clear();
		mLatestAdapter.notifyDataSetChanged() ;
		
		removeALLLatestInfo() ;
		gv_latest.setVisibility(View.GONE) ;
		
		refreshLatest() ;
	}
	
	// 登录房间
		private void loginRoom(InfoRoom info) {
			// Preconditions for logging in: local user info must exist and the network flag must
			// be set, otherwise a toast is shown and nothing else happens.
			if (AppKernelManager.localUserInfo == null) {
				Toast.makeText(_context, R.string.livingmain_err_user_null, Toast.LENGTH_SHORT).show();
				return;
			}
			if (!Constant.isNetConnect) {
				Toast.makeText(_context, R.string.msg_net_fail, Toast.LENGTH_SHORT).show();
				return ;
			}
			// 切换回房间
			if(Constant.isBackFromRoom 
					&& AppKernelManager.localUserInfo.getInfoRoom() != null 
					&& AppKernelManager.localUserInfo.getInfoRoom().getId() == info.getId()){
				// When returning to the same room, RoomMainActivity is reopened with isSecondIn
				// and no new login; here the raw mic index is passed without the 1-to-3 clamp used
				// in case 203.
				Intent intent = new Intent(_context, RoomMainActivity.class);
				intent.putExtra("isSecondIn", true) ;
				if(mCurrAnchor!=null){
					intent.putExtra("userMic", mCurrAnchor.getmMicIndex()) ;
				}
				_context.startActivity(intent);
				
			} else{
				if (_dialog == null) {
					_dialog = new ProgressDialog(_context);
				}
				// _context is this activity, so BaseActivity.loginRoomDialog runs with mHandler;
				// in that handler, case 203 opens RoomMainActivity and cases 201 and 202 handle
				// failure and timeout.
				if (_context instanceof BaseActivity) {
					((BaseActivity) _context).loginRoomDialog(info, _dialog, mHandler) ;
				}
			}

		}
}
