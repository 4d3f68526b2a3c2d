/*
 * Holds one page of order items with a total and a next cursor string; the item list is final, and
 * a null list becomes empty.
 */
package com.dormevio.zhiyue.android.model.meta.order;

import java.util.ArrayList;
import java.util.List;

public class OrderItemMetas {

	final List<OrderItemMeta> items;
	int total;
	String next;

	public OrderItemMetas(List<OrderItemMeta> items) {
		super();
		this.items = (null == items ? new ArrayList<OrderItemMeta>(0) : items);
	}

	public int size() {
		return items.size();
	}

	public OrderItemMeta get(int idx) {
		return items.get(idx);
	}

	public List<OrderItemMeta> getItems() {
		return items;
	}

	public int getTotal() {
		return total;
	}

	public String getNext() {
		return next;
	}

	public void setNext(String next) {
		this.next = next;
	}

}
