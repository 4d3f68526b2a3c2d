/*
 * Holds a list of order field entries; the constructor turns a null list into an empty one, so
 * size and get never meet null.
 */
package com.dormevio.zhiyue.android.model.meta.order;

import java.util.ArrayList;
import java.util.List;

public class OrderDefaultsMeta {

	List<OrderFieldMeta> fields;

	public OrderDefaultsMeta(List<OrderFieldMeta> fields) {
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

	public List<OrderFieldMeta> getFields() {
		return fields;
	}

}
