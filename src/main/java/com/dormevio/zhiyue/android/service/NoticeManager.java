package com.dormevio.zhiyue.android.service;

import com.dormevio.zhiyue.android.model.meta.push.PushVO;

import java.util.EnumMap;
import java.util.Map;

/**
 * Keeps one Notice per show type, so that pushes of one show type merge into one notification.
 */
public class NoticeManager {

	final Map<Notice.ShowType, Notice> notices = new EnumMap<Notice.ShowType, Notice>(
			Notice.ShowType.class);

	public static Notice.ShowType getNoticeShowType(NoticeType type) {
		switch (type) {
		case CHATTING:
		case GROUP_CHATTING_MESSAGE:
			return Notice.ShowType.NEW_MESSAGE;
		case SYSTEM_COMMENT_REPLY:
			return Notice.ShowType.COMMENT_REPLY;
		case ARTICLE:
			return Notice.ShowType.ARTICLE;
		default:
			return Notice.ShowType.SYSTEM_MESSAGE;
		}
	}

	private static Notice.ShowType showTypeOf(PushVO vo) {
		return getNoticeShowType(NoticeType.getNoticeType(vo.getType()));
	}

	public Notice get(PushVO vo) {
		return notices.get(showTypeOf(vo));
	}

	public Notice add(PushVO vo, int noticeId) {
		Notice notice = get(vo);
		if (notice == null) {
			notice = new Notice();
			notices.put(showTypeOf(vo), notice);
		}
		notice.add(vo, noticeId);
		return notice;
	}

	public void clear() {
		notices.clear();
	}
}
