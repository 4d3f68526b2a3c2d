package com.dormevio.zhiyue.android.utils.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.dormevio.zhiyue.android.model.ZhiyueModel;

public class ZhiyueScopedImageFetcher {

	final ZhiyueModel zhiyueModel;

	public ZhiyueScopedImageFetcher(ZhiyueModel zhiyueModel) {
		this.zhiyueModel = zhiyueModel;
	}

	/**
	 * Loads the image from the server off the main thread and sets it, unless the view has been
	 * given another image since.
	 */
	public void loadImage(final String imageId, int width, int height, final ImageView imageView) {
		imageView.setTag(imageId);
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				try {
					byte[] bytes = zhiyueModel.getImage(imageId);
					return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null && imageId.equals(imageView.getTag()))
					imageView.setImageBitmap(bitmap);
			}
		}.execute();
	}
}
