package com.dormevio.zhiyue.android.model;

import com.dormevio.zhiyue.android.model.meta.order.OrderDefaultsMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderTypeMetas;

import java.io.IOException;

public class OrderTypesManager {

	final ZhiyueModel zhiyueModel;

	OrderTypesManager(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	public OrderTypeMetas getOrderTypes() throws IOException {
		return zhiyueModel.get(OrderTypeMetas.class, "order/types");
	}

	/**
	 * The default fields of an order of this type.
	 */
	public OrderDefaultsMeta getOrderDefaults(String type) throws IOException {
		return zhiyueModel.get(OrderDefaultsMeta.class, "order/defaults", "type", type);
	}
}
