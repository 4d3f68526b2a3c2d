/*
 * Holds one order item: its owner, text, times, status, type, id, data and field list. The
 * constructor sets only the field list and turns null into an empty list; the other getters return
 * null or zero until something assigns those fields. getFields hands out the same list object that
 * size and get read.
 */
package com.dormevio.zhiyue.android.model.meta.order;

import java.util.ArrayList;
import java.util.List;

public class OrderItemMeta {

	OrderOwnerMeta owner;
	String title;
	String memo;
	long createTime;
	long updateTime;
	int status;
	int type;
	String itemId;
	String data;

	List<OrderFieldMeta> fields;

	public OrderItemMeta(List<OrderFieldMeta> fields) {
		super();
		this.fields = (null == fields ? new ArrayList<OrderFieldMeta>(0)
				: fields);
	}

	public int size() {
		return fields.size();
	}

	public OrderFieldMeta get(int idx) {
		return fields.get(idx);
	}

	public OrderOwnerMeta getOwner() {
		return owner;
	}

	public String getTitle() {
		return title;
	}

	public String getMemo() {
		return memo;
	}

	public long getCreateTime() {
		return createTime;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public int getStatus() {
		return status;
	}

	public int getType() {
		return type;
	}

	public String getItemId() {
		return itemId;
	}

	public String getData() {
		return data;
	}

	public List<OrderFieldMeta> getFields() {
		return fields;
	}

}
