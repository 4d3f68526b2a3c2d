/*
 * Checks OrderAsyncTask against the stub server: types and defaults come from the data file,
 * defined orders come back under their type with the signed-in user as owner, pages hold 20
 * orders, and a server error reaches the callback. Answer records one callback invocation, and
 * get() waits for it, asserts there was no error and casts the result to the type the caller asks
 * for.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import com.dormevio.zhiyue.android.ApiTestBase;
import com.dormevio.zhiyue.android.model.meta.order.OrderDefaultsMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderFieldMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMeta;
import com.dormevio.zhiyue.android.model.meta.order.OrderItemMetas;
import com.dormevio.zhiyue.android.model.meta.order.OrderTypeMetas;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class OrderAsyncTaskTest extends ApiTestBase {

	/**
	 * What a callback was handed.
	 */
	static class Answer implements OrderAsyncTask.GetTypesCallback,
			OrderAsyncTask.GetDefaultsCallback, OrderAsyncTask.DefinedOrderListCallback,
			OrderAsyncTask.OrderItemCallback {
		Exception e;
		Object result;
		boolean handled;

		@Override
		public void onBegin() {
		}

		@Override
		public void handle(Exception e, Object result) {
			this.e = e;
			this.result = result;
			handled = true;
		}

		/**
		 * Forwards the OrderItemCallback form so both callback shapes are recorded the same way.
		 */
		@Override
		public void handle(Exception e, OrderItemMeta result) {
			handle(e, (Object) result);
		}

		/**
		 * Erasure makes this cast unchecked, so a wrong type argument fails with
		 * ClassCastException at the caller's use, not here.
		 */
		@SuppressWarnings("unchecked")
		<T> T get() throws Exception {
			waitFor(() -> handled);
			assertNull(e);
			return (T) result;
		}
	}

	/**
	 * Each request gets a new OrderAsyncTask built on the application's model.
	 */
	OrderAsyncTask orders() {
		return new OrderAsyncTask(application.getZhiyueModel());
	}

	static List<String> names(List<OrderFieldMeta> fields) {
		List<String> names = new ArrayList<>();
		for (OrderFieldMeta field : fields)
			names.add(field.getName());
		return names;
	}

	@Test
	public void typesAndDefaultsComeFromTheDataFile() throws Exception {
		Answer types = new Answer();
		orders().getTypes(types);
		OrderTypeMetas typeMetas = types.get();
		assertEquals(2, typeMetas.size());
		assertEquals("维修", typeMetas.get(0).getName());

		Answer defaults = new Answer();
		orders().getDefaults("1", defaults);
		assertEquals(List.of("地址", "时间"), names(defaults.<OrderDefaultsMeta> get().getFields()));
	}

	@Test
	public void definedOrdersComeBackInTheListOfTheirType() throws Exception {
		// A user is signed in because created orders are expected to record demo as the owner's
		// user.
		application.getUserSettings().setUserId("demo");
		Answer defaults = new Answer();
		orders().getDefaults("1", defaults);
		List<OrderFieldMeta> fields = defaults.<OrderDefaultsMeta> get().getFields();

		Answer created = new Answer();
		// Fields the test does not need are passed as empty strings. The default fields come back
		// on both the created order and the simple order.
		orders().defineOrder("王", "138", "", "", "东区", "", fields, "修水管", "厨房漏水", created);
		assertEquals("修水管", created.<OrderItemMeta> get().getTitle());
		Answer simple = new Answer();
		orders().defineSimpleOrder("李", "139", "", "", "西区", "", fields, "换灯泡", "", simple);
		assertEquals(List.of("地址", "时间"), names(simple.<OrderItemMeta> get().getFields()));

		Answer list = new Answer();
		orders().loadNewDefinedOrders("1", list);
		OrderItemMetas items = list.get();
		assertEquals(2, items.size());
		OrderItemMeta order = items.get(0);
		assertEquals("王", order.getOwner().getName());
		assertEquals("demo", order.getOwner().getUser());
		assertEquals(List.of("地址", "时间"), names(order.getFields()));
		assertEquals("李", items.get(1).getOwner().getName());
	}

	@Test
	public void loadMoreAppendsThePageAfterTwenty() throws Exception {
		// Creates 21 orders directly through the model, so the first page is full at 20 and one
		// order is left over.
		for (int i = 0; i < 21; i++)
			application.getZhiyueModel().orderCreate("n" + i, "", "", "", "", "", "[]", "t" + i, "");
		Answer first = new Answer();
		orders().loadNewDefinedOrders("1", first);
		assertEquals(20, first.<OrderItemMetas> get().size());

		Answer more = new Answer();
		// Load more appends the 21st order, t20 at index 20, and the next marker becomes "-1"
		// after the last page.
		orders().loadMoreDefinedOrders("1", more);
		OrderItemMetas all = more.get();
		assertEquals(21, all.size());
		assertEquals("t20", all.get(20).getTitle());
		assertEquals("-1", all.getNext());
	}

	@Test
	public void anErrorFromTheServerReachesTheCallback() throws Exception {
		Answer defaults = new Answer();
		// The stub knows no type 9. get() would fail on the error, so the test waits on handled
		// directly and checks the message.
		orders().getDefaults("9", defaults);
		waitFor(() -> defaults.handled);
		assertTrue(defaults.e.getMessage(), defaults.e.getMessage().contains("unknown order type 9"));
	}
}
