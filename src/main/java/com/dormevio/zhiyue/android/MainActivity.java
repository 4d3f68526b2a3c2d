package com.dormevio.zhiyue.android;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dormevio.zhiyue.android.model.meta.card.CardLink;
import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;
import com.dormevio.zhiyue.android.utils.Log;
import com.dormevio.zhiyue.android.utils.Notice;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.view.activity.vip.VipLoginActivity;
import com.dormevio.zhiyue.android.view.activity.vip.VipMessageCenterActivity;
import com.dormevio.zhiyue.android.view.badge.BadgeBroadcast;
import com.dormevio.zhiyue.android.view.widget.MainListHeadLine;
import com.dormevio.zhiyue.android.view.widget.ScrollShowBackgroundController;

/**
 * The main screen: the pull-down header, the headline banner and the message-center button with
 * the unread message and comment counts.
 */
public class MainActivity extends Activity {

	private static final String TAG = "MainActivity";
	static final int HEADLINE_CHANGE_MS = 5000;

	ZhiyueApplication application;
	MainListHeadLine headLine;
	Button messageCenter;
	int messageCount;
	int commentCount;

	final BroadcastReceiver badgeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			messageCount = intent.getIntExtra(BadgeBroadcast.USER_CENTER_MESSAGE, messageCount);
			commentCount = intent.getIntExtra(BadgeBroadcast.USER_CENTER_COMMENT, commentCount);
			showBadge();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		application = (ZhiyueApplication) getApplication();
		new ScrollShowBackgroundController(findViewById(R.id.main_scroll),
				findViewById(R.id.header), findViewById(R.id.header_background),
				findViewById(R.id.header_intro)).start();

		int width = getResources().getDisplayMetrics().widthPixels;
		headLine = new MainListHeadLine(this, width, HEADLINE_CHANGE_MS,
				application.createScopedImageFetcher(), new MainListHeadLine.Listerner() {
					@Override
					public void onPageClick(CardMetaAtom atom) {
						Notice.notice(MainActivity.this, atom.getTitle());
					}

					@Override
					public void onPageScrollStateChanged(int state, int item) {
					}
				});
		((ViewGroup) findViewById(R.id.headline_holder)).addView(headLine.getView());
		headLine.setPagerHeight((int) (width * MainListHeadLine.ratio));

		messageCenter = (Button) findViewById(R.id.btn_message_center);
		messageCenter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (StringUtils.isNotBlank(application.getUserSettings().getUserId()))
					startActivity(new Intent(MainActivity.this, VipMessageCenterActivity.class));
				else
					VipLoginActivity.start(MainActivity.this);
			}
		});
		showBadge();
		registerReceiver(badgeReceiver, new IntentFilter(BadgeBroadcast.ACTION),
				RECEIVER_NOT_EXPORTED);
		loadHeadLines();
	}

	private void showBadge() {
		messageCenter.setText(getString(R.string.btn_message_center, messageCount, commentCount));
	}

	private void loadHeadLines() {
		new AsyncTask<Void, Void, CardLink>() {
			@Override
			protected CardLink doInBackground(Void... params) {
				try {
					return application.getZhiyueModel().getCardLink();
				} catch (Exception e) {
					Log.d(TAG, "card link failed: " + e.getMessage());
					return null;
				}
			}

			@Override
			protected void onPostExecute(CardLink cardLink) {
				if (cardLink != null) {
					cardLink.splitHeadline();
					headLine.setData(cardLink.getHeadLines());
				}
			}
		}.execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		headLine.onResume();
	}

	@Override
	protected void onPause() {
		headLine.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(badgeReceiver);
		headLine.onDestroy();
		super.onDestroy();
	}
}
