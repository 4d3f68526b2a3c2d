/*
 * Holds an order owner's contact details as plain string fields, which stay null unless assigned,
 * since the constructor sets none.
 */
package com.dormevio.zhiyue.android.model.meta.order;

public class OrderOwnerMeta {

	String user;
	String name;
	String memo;
	String tel;
	String qq;
	String address;

	public OrderOwnerMeta() {
		super();
	}

	public String getUser() {
		return user;
	}

	public String getName() {
		return name;
	}

	public String getMemo() {
		return memo;
	}

	public String getTel() {
		return tel;
	}

	public String getQq() {
		return qq;
	}

	public String getAddress() {
		return address;
	}

}
