package com.dormevio.zhiyue.android.model;

import com.dormevio.zhiyue.android.model.meta.order.OrderItemMetas;

import java.io.IOException;

/**
 * The list of orders of a type, loaded page by page.
 */
public class OrderDefinedListManager {

	final ZhiyueModel zhiyueModel;
	OrderItemMetas items;

	OrderDefinedListManager(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	private OrderItemMetas load(String type, String next, String size) throws IOException {
		return zhiyueModel.get(OrderItemMetas.class, "order/list", "type", type, "next", next,
				"size", size);
	}

	/**
	 * Starts the list over with its first page, and returns that page.
	 */
	public OrderItemMetas loadNew(String type, String size) throws IOException {
		items = load(type, "0", size);
		return items;
	}

	/**
	 * Appends the next page to the list and returns how many orders it held.
	 */
	public int loadMore(String type, String size) throws IOException {
		OrderItemMetas page = load(type, items.getNext(), size);
		int count = page.size();
		page.getItems().addAll(0, items.getItems());
		items = page;
		return count;
	}

	public OrderItemMetas getItems() {
		return items;
	}
}
