/*
 * Runs order-related ZhiyueModel calls as background tasks and reports back through per-operation
 * callback interfaces. Every task follows the same three steps: onPreExecute calls the callback's
 * onBegin, doInBackground runs the model call and stores its value or the thrown exception in a
 * small result holder, and onPostExecute hands that pair to handle. Exceptions therefore never
 * leave the background step, and callers detect failure by a non-null exception. A null callback
 * skips notification. Each public method builds a fresh task, attaches the callback and executes
 * it.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.api.model.meta.ActionMessage;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.order.OrderDefaultsMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderFieldMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMetas;
import com.dormevio.zhiyue.android.model.meta.order.OrderTypeMetas;
import com.dormevio.zhiyue.android.utils.bitmap.AsyncTask;
import com.dormevio.zhiyue.android.utils.json.JsonWriter;

import java.util.List;

public class OrderAsyncTask {
	
	final ZhiyueModel zhiyueModel;
	
	/**
	 * Page size for defined-order lists, passed to the list manager as a string rather than a
	 * number.
	 */
	static final String ORDER_ITEM_SIZE = "20";
	
	public OrderAsyncTask(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}
	
	public static interface GetTypesCallback {
		void onBegin();
		void handle(Exception e, Object result);
	}
	
	/**
	 * Filled in the background step: on failure e is set and result stays null, and on success e
	 * stays null.
	 */
	class GetTypesResult {
		Exception e;
		OrderTypeMetas result;
	}
	
	private class GetTypesTask extends AsyncTask<Void, Void, GetTypesResult> {
		
		GetTypesCallback callback;
		
		public GetTypesTask setCallback(GetTypesCallback callback) {
			this.callback = callback;
			return this;
		}
		
		@Override
		protected void onPostExecute(GetTypesResult result) {
			super.onPostExecute(result);
			if (callback != null) {
				callback.handle(result.e, result.result);
			}
		}
		
		@Override
		protected GetTypesResult doInBackground(Void... params) {
			GetTypesResult result = new GetTypesResult();
			try {
				result.result = zhiyueModel.getOrderTypesManager().getOrderTypes();
			} catch (Exception e) {
				result.e = e;
			}
			return result;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (callback != null) {
				callback.onBegin();
			}
		}
		
	}
	
	public void getTypes(GetTypesCallback callback) {
		new GetTypesTask()
			.setCallback(callback)
			.execute();
	}
	
	public static interface GetDefaultsCallback {
		void onBegin();
		void handle(Exception e, Object result);
	}
	
	class GetDefaultsResult {
		Exception e;
		OrderDefaultsMeta result;
	}
	
	private class GetDefaultsTask extends AsyncTask<Void, Void, GetDefaultsResult> {
		
		String type;
		GetDefaultsCallback callback;
		
		private GetDefaultsTask(String type) {
			this.type = type;
		}
		
		public GetDefaultsTask setCallback(GetDefaultsCallback callback) {
			this.callback = callback;
			return this;
		}
		
		@Override
		protected void onPostExecute(GetDefaultsResult result) {
			super.onPostExecute(result);
			if (callback != null) {
				callback.handle(result.e, result.result);
			}
		}
		
		@Override
		protected GetDefaultsResult doInBackground(Void... params) {
			GetDefaultsResult result = new GetDefaultsResult();
			try {
				result.result = zhiyueModel.getOrderTypesManager().getOrderDefaults(type);
			} catch (Exception e) {
				result.e = e;
			}
			return result;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (callback != null) {
				callback.onBegin();
			}
		}
		
	}
	
	public void getDefaults(String type, GetDefaultsCallback callback) {
		new GetDefaultsTask(type)
			.setCallback(callback)
			.execute();
	}
	
	public static interface DefinedOrderListCallback {
		void onBegin();
		void handle(Exception e, Object result);
	}
	
	class DefinedOrderListResult {
		Exception e;
		int count;
		OrderItemMetas result;
	}
	
	/**
	 * isNew chooses between reloading the first page and asking the manager for more.
	 */
	private class DefinedOrderListTask extends AsyncTask<Void, Void, DefinedOrderListResult> {
		
		String type;
		DefinedOrderListCallback callback;
		boolean isNew;
		
		private DefinedOrderListTask(String type, boolean isNew) {
			this.type = type;
			this.isNew = isNew;
		}
		
		public DefinedOrderListTask setCallback(DefinedOrderListCallback callback) {
			this.callback = callback;
			return this;
		}
		
		@Override
		protected void onPostExecute(DefinedOrderListResult result) {
			super.onPostExecute(result);
			if (callback != null) {
				// Only e and result reach the callback; count is computed but is not passed on.
				callback.handle(result.e, result.result);
			}
		}
		
		@Override
		protected DefinedOrderListResult doInBackground(Void... params) {
			DefinedOrderListResult result = new DefinedOrderListResult();
			try {
				// loadNew returns the page itself, so count is its size, or 0 when it is null.
				// loadMore instead returns the count, and the list handed on is whatever getItems
				// returns after that call.
				if (isNew) {
					result.result = zhiyueModel.getOrderDefinedListManager().loadNew(type, ORDER_ITEM_SIZE);
					result.count = result.result == null ? 0 : result.result.size();
				} else {
					result.count = zhiyueModel.getOrderDefinedListManager().loadMore(type, ORDER_ITEM_SIZE);
					result.result = zhiyueModel.getOrderDefinedListManager().getItems();
				}
			} catch (Exception e) {
				result.e = e;
			}
			return result;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (callback != null) {
				callback.onBegin();
			}
		}
		
	}
	
	public void loadNewDefinedOrders(String type, DefinedOrderListCallback callback) {
		new DefinedOrderListTask(type, true)
			.setCallback(callback)
			.execute();
	}
	
	public void loadMoreDefinedOrders(String type,
			DefinedOrderListCallback callback) {
		new DefinedOrderListTask(type, false)
			.setCallback(callback)
			.execute();
	}
	
	public static interface OrderItemCallback {
		void onBegin();
		void handle(Exception e, OrderItemMeta result);
	}
	
	class OrderItemResult {
		Exception e;
		OrderItemMeta result;
	}
	
	/**
	 * Base for calls that yield one OrderItemMeta. Subclasses supply only query, which runs in the
	 * background step; if it throws, the exception is delivered to handle.
	 */
	private abstract class OrderItemTask extends AsyncTask<Void, Void, OrderItemResult> {
		
		OrderItemCallback callback;
		
		public OrderItemTask setCallback(OrderItemCallback callback) {
			this.callback = callback;
			return this;
		}
		
		@Override
		protected void onPostExecute(OrderItemResult result) {
			super.onPostExecute(result);
			if (callback != null) {
				callback.handle(result.e, result.result);
			}
		}
		
		@Override
		protected OrderItemResult doInBackground(Void... params) {
			OrderItemResult result = new OrderItemResult();
			try {
				result.result = query();
			} catch (Exception e) {
				result.e = e;
			}
			return result;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (callback != null) {
				callback.onBegin();
			}
		}
		
		protected abstract OrderItemMeta query() throws Exception;
		
	}
	
	public void defineOrder(final String name, final String tel,
			final String qq, final String email, final String address,
			final String memo, final List<OrderFieldMeta> fields, final String title, final String desc,
			OrderItemCallback callback) {
		new OrderItemTask() {
			@Override
			protected OrderItemMeta query() throws Exception {
				// The field list is serialized to a JSON string by JsonWriter before it is passed
				// to orderCreate.
				return zhiyueModel.orderCreate(name, tel, qq, email, address, memo, JsonWriter.writeValue(fields), title, desc);
			}
		}
		.setCallback(callback)
		.execute();
	}
	
	public void defineSimpleOrder(final String name, final String tel,
			final String qq, final String email, final String address,
			final String memo, final List<OrderFieldMeta> fields, final String title, final String desc,
			OrderItemCallback callback) {
		new OrderItemTask() {
			@Override
			protected OrderItemMeta query() throws Exception {
				// field names joined, each followed by ';'
				String fieldNames = "";
				for (OrderFieldMeta field : fields) {
					fieldNames += field.getName();
					fieldNames += ";";
				}
				return zhiyueModel.orderSimpleCreate(name, tel, qq, email, address, memo, fieldNames, title, desc);
			}
		}
		.setCallback(callback)
		.execute();
	}
	
	public static interface ActionCallback {
		void onBegin();
		void handle(Exception e, ActionMessage result);
	}
	
	class ActionResult {
		Exception e;
		ActionMessage message;
	}
	
	/**
	 * Same pattern as OrderItemTask for calls that return an ActionMessage, which reaches handle
	 * together with any exception thrown by query.
	 */
	private abstract class ActionTask extends AsyncTask<Void, Void, ActionResult> {
		
		ActionCallback callback;
		
		public ActionTask setCallback(ActionCallback callback) {
			this.callback = callback;
			return this;
		}
		
		@Override
		protected void onPostExecute(ActionResult result) {
			super.onPostExecute(result);
			if (callback != null) {
				callback.handle(result.e, result.message);
			}
		}
		
		@Override
		protected ActionResult doInBackground(Void... params) {
			ActionResult result = new ActionResult();
			try {
				result.message = query();
			} catch (Exception e) {
				result.e = e;
			}
			return result;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (callback != null) {
				callback.onBegin();
			}
		}
		
		protected abstract ActionMessage query() throws Exception;
		
	}
	
}
