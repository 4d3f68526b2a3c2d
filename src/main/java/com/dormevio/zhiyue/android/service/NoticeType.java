package com.dormevio.zhiyue.android.service;

/**
 * The type of a push, by the code in its "type" field.
 */
public enum NoticeType {
	ARTICLE(1), CHATTING(2), SYSTEM_MESSAGE(3), SYSTEM_COMMENT_REPLY(4), CONTRIB(5), GROUP_CHATTING_MESSAGE(
			6), BAN(7);

	final int code;

	NoticeType(int code) {
		this.code = code;
	}

	/**
	 * Null for a code that no type has.
	 */
	public static NoticeType getNoticeType(int code) {
		for (NoticeType type : values()) {
			if (type.code == code)
				return type;
		}
		return null;
	}
}
