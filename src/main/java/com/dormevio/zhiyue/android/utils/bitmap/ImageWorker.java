package com.dormevio.zhiyue.android.utils.bitmap;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ImageWorker {

	/**
	 * Lets go of the images of an ImageView, or of every ImageView under a ViewGroup. The bitmaps
	 * are not recycled: a resource's bitmap may be shared.
	 */
	public static void recycleImageViewChilds(View view) {
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(null);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				recycleImageViewChilds(group.getChildAt(i));
		}
	}
}
