/*
 * Holds an order type's id and name, both null until assigned.
 */
package com.dormevio.zhiyue.android.model.meta.order;

public class OrderTypeMeta {

	String id;
	String name;

	public OrderTypeMeta() {
		super();
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

}
