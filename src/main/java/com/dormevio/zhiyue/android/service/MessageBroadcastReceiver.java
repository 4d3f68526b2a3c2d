package com.dormevio.zhiyue.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.UserSettings;

public class MessageBroadcastReceiver extends BroadcastReceiver {

	private static final String TAG = "MessageBroadcastReceiver";

	MessageNotifyServiceImpl getNotifyService(Context context) {
		ZhiyueApplication application = (ZhiyueApplication) context
				.getApplicationContext();
		return application.getNoticeServiceImpl();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String packageName = context.getPackageName();
		Bundle bundle = intent.getExtras();

		// getExtras() can return null, and this line would then throw before the switch is
		// reached.
		Log.d(TAG, "onReceive() action=" + bundle.getInt("action"));
		Log.d(TAG, "packageName = " + packageName);

		ZhiyueApplication application = (ZhiyueApplication) context
				.getApplicationContext();

		switch (bundle.getInt("action")) {
		case 10001: {
			// 获取消息内容
			byte[] payload = bundle.getByteArray("payload");
			// Only a non-null payload reaches the notify service; the bytes are decoded with the
			// platform default charset.
			if (payload != null) {
				String data = new String(payload);
				Log.d(TAG, "Got Payload:" + data);
				getNotifyService(context).start(data);
			}
		}
			break;
		case 10002:
			// cid
			String cid = bundle.getString("clientid");
			Log.d(TAG, cid);

			// The client id is sent only when it differs from the stored one, and it is stored
			// once the commit has worked, so a failed upload is tried again when the id comes next.
			if (!application.getUserSettings().getLastCid().equals(cid)) {
				commitClientId(application.getZhiyueModel(), cid, application.getUserSettings());
			}
			break;
		}
	}

	private void commitClientId(final ZhiyueModel zhiyueModel, final String cid,
			final UserSettings userSettings) {
		// The network call runs off the main thread. An exception leaves the id unstored.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					zhiyueModel.commitToken(cid);
					userSettings.setLastCid(cid);
				} catch (Exception ex) {
				}
				return null;
			}
		}.execute();

	}

}
