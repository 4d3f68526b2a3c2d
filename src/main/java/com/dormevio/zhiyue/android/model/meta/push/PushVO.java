package com.dormevio.zhiyue.android.model.meta.push;

/**
 * One push message, as its JSON payload carries it.
 */
public class PushVO {

	int type;
	long pid;
	long aid;
	long qmid;
	long taskid;
	String msg;
	String articleContent;

	public int getType() {
		return type;
	}

	public long getPid() {
		return pid;
	}

	public long getAid() {
		return aid;
	}

	public long getQmid() {
		return qmid;
	}

	public long getTaskid() {
		return taskid;
	}

	public String getMsg() {
		return msg;
	}

	public void setArticleContent(String articleContent) {
		this.articleContent = articleContent;
	}
}
