/*
 * Holds an int picture value and a name, compared by both.
 */
package com.sina.show.info;

/** 游戏频道的一页 */
public class InfoGame {

	private int pic;
	private String name;

	public int getPic() {
		return pic;
	}

	public void setPic(int pic) {
		this.pic = pic;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public boolean equals(Object o) {
		// Equal only when pic matches and names match; two null names count as equal.
		return o instanceof InfoGame && ((InfoGame) o).pic == pic
				&& (name == null ? ((InfoGame) o).name == null : name.equals(((InfoGame) o).name));
	}

	@Override
	public int hashCode() {
		// Hashes on pic alone, which stays consistent with equals because equal objects always
		// share pic.
		return pic;
	}
}
