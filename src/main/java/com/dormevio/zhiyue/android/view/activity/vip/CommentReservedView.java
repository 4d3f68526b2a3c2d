package com.dormevio.zhiyue.android.view.activity.vip;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The place kept for a comment reply box in the message center. This program has no reply
 * feature: it stays empty and hidden.
 */
public class CommentReservedView extends LinearLayout {

	public CommentReservedView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
