package com.dormevio.zhiyue.android.model.meta.order;

/**
 * A field of an order form: its name, and its value when the server gives one.
 */
public class OrderFieldMeta {

	String name;
	String value;

	public String getName() {
		return name;
	}
}
