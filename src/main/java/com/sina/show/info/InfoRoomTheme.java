/*
 * Data holder that pairs an int node id with its name.
 */
package com.sina.show.info;

/** 房间主题（节点） */
public class InfoRoomTheme {

	private int nodeId;
	private String nodeName;

	public int getNodeId() {
		return nodeId;
	}

	public void setNodeId(int nodeId) {
		this.nodeId = nodeId;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}
}
