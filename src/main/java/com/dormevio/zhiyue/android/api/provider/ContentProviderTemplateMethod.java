package com.dormevio.zhiyue.android.api.provider;

public class ContentProviderTemplateMethod {

	public enum ExcuteType {
		REMOTE_FIRST, REMOTE, REMOTE_ONLY
	}
}
