package com.dormevio.zhiyue.android.view.ayncio;

import android.os.AsyncTask;

import com.dormevio.zhiyue.android.api.provider.ContentProviderTemplateMethod.ExcuteType;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.model.meta.user.UserMessageMetas;

/**
 * Loads the user's messages page by page and keeps the list loaded so far. Loads run one after
 * the other, each on its own task; a load-more reads the marker that the load before it left.
 */
public class UserMessageLoader {

	/**
	 * Each request asks for at most 10 messages.
	 */
	static final int PAGE_SIZE = 10;

	public interface Callback {
		void onBeginLoad();

		/**
		 * result.UserMessages is the whole list loaded so far.
		 */
		void handle(ExcuteType excuteType, Result result);
	}

	public static class Result {
		public Exception e;
		public UserMessageMetas UserMessages;
	}

	final ZhiyueModel zhiyueModel;
	UserMessageMetas messages;
	AsyncTask<Void, Void, Result> task;

	public UserMessageLoader(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	public void loadNew(String userId, ExcuteType excuteType, String type, Callback callback) {
		load(userId, excuteType, type, true, callback);
	}

	public void loadMore(String userId, String type, Callback callback) {
		load(userId, ExcuteType.REMOTE_ONLY, type, false, callback);
	}

	/**
	 * Each call replaces task without cancelling the previous one, so getStatus and cancel only
	 * ever see the newest load.
	 */
	private void load(final String userId, final ExcuteType excuteType, final String type,
			final boolean loadNew, final Callback callback) {
		task = new AsyncTask<Void, Void, Result>() {
			@Override
			protected void onPreExecute() {
				callback.onBeginLoad();
			}

			@Override
			protected Result doInBackground(Void... params) {
				Result result = new Result();
				try {
					// A new load starts from "0". A load-more reads the marker from the last
					// successful load; without one, the exception is caught below and comes back
					// in result.e.
					UserMessageMetas page = zhiyueModel.getUserMessages(userId, type,
							loadNew ? "0" : messages.getNext(), PAGE_SIZE);
					if (!loadNew)
						page.getItems().addAll(0, messages.getItems());
					// Reached only on success. A failed load keeps the old list and marker, so a
					// retry asks for the same page.
					messages = page;
					result.UserMessages = page;
				} catch (Exception e) {
					result.e = e;
				}
				return result;
			}

			@Override
			protected void onPostExecute(Result result) {
				// excuteType is passed through unchanged; a load-more always reports REMOTE_ONLY.
				callback.handle(excuteType, result);
			}
		}.execute();
	}

	/**
	 * The status of the last load; FINISHED before any.
	 */
	public AsyncTask.Status getStatus() {
		return task == null ? AsyncTask.Status.FINISHED : task.getStatus();
	}

	public void cancel(boolean mayInterruptIfRunning) {
		if (task != null)
			task.cancel(mayInterruptIfRunning);
	}
}
