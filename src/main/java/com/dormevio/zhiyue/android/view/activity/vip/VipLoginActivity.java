package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.utils.Notice;

/**
 * Signs a user in with account and password, stores the user id and finishes.
 */
public class VipLoginActivity extends Activity {

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, VipLoginActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_login);
		final EditText account = (EditText) findViewById(R.id.account);
		final EditText password = (EditText) findViewById(R.id.password);
		findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				signIn(account.getText().toString(), password.getText().toString());
			}
		});
	}

	void signIn(final String account, final String password) {
		if (account.isEmpty() || password.isEmpty()) {
			Notice.notice(this, getString(R.string.login_empty));
			return;
		}
		final ZhiyueApplication application = (ZhiyueApplication) getApplication();
		new AsyncTask<Void, Void, Object>() {
			@Override
			protected Object doInBackground(Void... params) {
				try {
					return application.getZhiyueModel().signIn(account, password);
				} catch (Exception e) {
					return e;
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				if (result instanceof Exception) {
					Notice.notice(VipLoginActivity.this, ((Exception) result).getMessage());
				} else {
					application.getUserSettings().setUserId((String) result);
					finish();
				}
			}
		}.execute();
	}
}
