package com.dormevio.zhiyue.android.model.meta.user;

import java.util.ArrayList;
import java.util.List;

public class UserMessageMetas {

	final List<UserMessageMeta> items;
	int total;
	/**
	 * The marker of the next page; "-1" when there is no more.
	 */
	String next;

	public UserMessageMetas(List<UserMessageMeta> items) {
		super();
		this.items = (null == items ? new ArrayList<UserMessageMeta>(0) : items);
	}

	public List<UserMessageMeta> getItems() {
		return items;
	}

	public String getNext() {
		return next;
	}
}
