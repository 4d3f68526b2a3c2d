/*
 * Holds a list of order types and an int next value; a null list becomes empty, and total has no
 * getter.
 */
package com.dormevio.zhiyue.android.model.meta.order;

import java.util.ArrayList;
import java.util.List;

public class OrderTypeMetas {

	final List<OrderTypeMeta> items;
	int total;
	int next;

	public OrderTypeMetas(List<OrderTypeMeta> items) {
		super();
		this.items = (null == items ? new ArrayList<OrderTypeMeta>(0) : items);
	}

	public int size() {
		return items.size();
	}

	public OrderTypeMeta get(int idx) {
		return items.get(idx);
	}

	public int getNext() {
		return next;
	}
}
