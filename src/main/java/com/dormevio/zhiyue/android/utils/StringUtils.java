package com.dormevio.zhiyue.android.utils;

public class StringUtils {

	public static boolean isNotBlank(String s) {
		return s != null && s.trim().length() > 0;
	}
}
