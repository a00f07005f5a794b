// Stand-in for the native chat kernel and its hall/room servers (sinashow1android SDK, a device-side
// library that is not served): a hall login by user id and password (an empty password is refused,
// else the user is in, named after his id), a visitor login, a room login that answers the given
// IBaseProcess (onLoginSucc for a room id > 0, onLoginFailed otherwise), a room logout and LogOut.
// Every answer comes on the kernel's own thread, as the real kernel's do.
package sinashow1android.iroom;

public class JOBaseKernel {

	/** 大厅登录结果 */
	public interface HallCallback {
		void onLogin(boolean ok, long userId, String nickName, String reason);
	}

	private static long visitorId = 900000000L;

	private long roomId;

	public void LoginHall(final long userId, final String password, final HallCallback cb) {
		new Thread() {
			public void run() {
				if (password == null || password.length() == 0) {
					cb.onLogin(false, userId, null, "密码错误");
				} else {
					cb.onLogin(true, userId, "" + userId, null);
				}
			}
		}.start();
	}

	public void LoginVisitor(final HallCallback cb) {
		final long id = ++visitorId;
		new Thread() {
			public void run() {
				cb.onLogin(true, id, "游客" + id, null);
			}
		}.start();
	}

	public void LoginRoom(final long roomId, final IBaseProcess process) {
		new Thread() {
			public void run() {
				if (roomId > 0) {
					JOBaseKernel.this.roomId = roomId;
					process.onLoginSucc((int) roomId, 3, 0, "", "", "");
				} else {
					process.onLoginFailed((byte) 1, "房间不存在");
				}
			}
		}.start();
	}

	public void LogoutRoom() {
		roomId = 0;
	}

	public void LogOut() {
		roomId = 0;
	}
}
