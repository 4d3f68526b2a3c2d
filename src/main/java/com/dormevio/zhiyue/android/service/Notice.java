package com.dormevio.zhiyue.android.service;

import com.dormevio.zhiyue.android.model.meta.push.PushVO;
import com.dormevio.zhiyue.android.utils.json.JsonObjectMapper;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;

/**
 * One notification group: the pushes shown merged under one show type.
 */
public class Notice {

	public enum ShowType {
		NEW_MESSAGE, COMMENT_REPLY, SYSTEM_MESSAGE, ARTICLE
	}

	final List<PushVO> pushes = new ArrayList<PushVO>();
	int lastNoticeId;

	void add(PushVO push, int noticeId) {
		pushes.add(push);
		lastNoticeId = noticeId;
	}

	public int getLastNoticeId() {
		return lastNoticeId;
	}

	/**
	 * One push: its message. Several: their count, then the latest message.
	 */
	public String formatMessage() {
		String msg = pushes.get(pushes.size() - 1).getMsg();
		return pushes.size() == 1 ? msg : "[" + pushes.size() + "条] " + msg;
	}

	/**
	 * A copy of the latest push carrying the merged message.
	 */
	public PushVO megerToPush() {
		ObjectMapper mapper = JsonObjectMapper.getObjectMapper();
		ObjectNode push = mapper.valueToTree(pushes.get(pushes.size() - 1));
		push.put("msg", formatMessage());
		return mapper.convertValue(push, PushVO.class);
	}
}
