// Stand-in for the native chat kernel's room user (sinashow1android SDK, not served): id, nickname, photo number, hidden.
package sinashow1android.info;

public class UserInfo {

	private long userId;
	private String nickName;
	private int photoNumber;
	private boolean hide;

	public UserInfo(long userId, String nickName, int photoNumber, boolean hide) {
		this.userId = userId;
		this.nickName = nickName;
		this.photoNumber = photoNumber;
		this.hide = hide;
	}

	public boolean isHide() {
		return hide;
	}

	@Override
	public String toString() {
		return "UserInfo[" + userId + "," + nickName + ",photo=" + photoNumber + ",hide=" + hide + "]";
	}
}
