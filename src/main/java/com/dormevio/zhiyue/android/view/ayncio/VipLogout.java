/*
 * Signs the user out off the main thread by setting the stored user id in the application's user
 * settings to null; the task returns no result.
 */
package com.dormevio.zhiyue.android.view.ayncio;

import android.content.Context;
import android.os.AsyncTask;

import com.dormevio.zhiyue.android.ZhiyueApplication;

/**
 * Signs the user out.
 */
public class VipLogout extends AsyncTask<Void, Void, Void> {

	final Context context;

	public VipLogout(Context context) {
		this.context = context;
	}

	@Override
	protected Void doInBackground(Void... params) {
		((ZhiyueApplication) context.getApplicationContext()).getUserSettings().setUserId(null);
		return null;
	}
}
