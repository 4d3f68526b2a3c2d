package com.dormevio.zhiyue.android.service;

import com.dormevio.zhiyue.android.model.ZhiyueModel;
import com.dormevio.zhiyue.android.utils.Log;

public class ArticleInfoLoader {

	private static final String TAG = "ArticleInfoLoader";

	final ZhiyueModel zhiyueModel;

	public ArticleInfoLoader(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	/**
	 * The article's JSON, or null when the server has no such article or can't be reached.
	 */
	public String getArticleJson(String aid) {
		try {
			return zhiyueModel.getArticleJson(aid);
		} catch (Exception e) {
			Log.i(TAG, "fetch article " + aid + " failed: " + e.getMessage());
			return null;
		}
	}
}
