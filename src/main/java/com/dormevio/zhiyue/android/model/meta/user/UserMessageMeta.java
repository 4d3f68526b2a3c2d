package com.dormevio.zhiyue.android.model.meta.user;

public class UserMessageMeta {

	String id;
	/**
	 * 3: a comment.
	 */
	int type;
	String sender;
	String text;
	String imageId;

	public String getSender() {
		return sender;
	}

	public String getText() {
		return text;
	}

	public String getImageId() {
		return imageId;
	}
}
