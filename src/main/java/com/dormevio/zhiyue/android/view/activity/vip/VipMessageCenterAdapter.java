/*
 * Binds a list of user messages to vip_message_item rows that show the sender, the text and an
 * avatar. setList swaps the backing list and redraws the rows, and getList returns the current
 * list.
 */
package com.dormevio.zhiyue.android.view.activity.vip;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevio.zhiyue.android.R;
import com.dormevio.zhiyue.android.ZhiyueApplication;
import com.dormevio.zhiyue.android.model.meta.user.UserMessageMeta;
import com.dormevio.zhiyue.android.utils.StringUtils;
import com.dormevio.zhiyue.android.utils.bitmap.ZhiyueScopedImageFetcher;
import com.dormevio.zhiyue.android.view.commen.LoadMoreListView;

import java.util.List;

/**
 * A row a message: the sender's avatar, when the message has one, the sender and the text.
 */
public class VipMessageCenterAdapter extends BaseAdapter {

	final Activity context;
	final ZhiyueScopedImageFetcher imageFetcher;
	/**
	 * 40 dp in pixels, truncated by the int cast. For example, density 2.0 gives 80 and density
	 * 2.625 gives 105.
	 */
	final int avatarSize;
	List<UserMessageMeta> list;

	public VipMessageCenterAdapter(LoadMoreListView listView, List<UserMessageMeta> list,
			Activity context, ZhiyueScopedImageFetcher imageFetcher,
			ZhiyueApplication application, CommentReservedView commentReservedView) {
		this.list = list;
		this.context = context;
		this.imageFetcher = imageFetcher;
		this.avatarSize = (int) (40 * context.getResources().getDisplayMetrics().density);
	}

	public void setList(List<UserMessageMeta> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public List<UserMessageMeta> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so ids do not stay with a message when setList replaces the
		// list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled row when the list offers one. Otherwise it inflates a row with
		// attachToRoot false, because the ListView adds the row to itself.
		View view = convertView != null ? convertView : context.getLayoutInflater().inflate(
				R.layout.vip_message_item, parent, false);
		UserMessageMeta message = list.get(position);
		((TextView) view.findViewById(R.id.sender)).setText(message.getSender());
		((TextView) view.findViewById(R.id.text)).setText(message.getText());
		ImageView avatar = (ImageView) view.findViewById(R.id.avatar);
		// A recycled row may still show the previous message's avatar, so the row is reset to the
		// placeholder before any new load. Without this, a message with no image would show a
		// stale picture.
		avatar.setTag(null);
		avatar.setImageResource(R.drawable.image_placeholder);
		// A blank image id skips the fetch, so the placeholder stays. Otherwise the fetcher loads
		// a square of avatarSize on each side into this row's view.
		if (StringUtils.isNotBlank(message.getImageId()))
			imageFetcher.loadImage(message.getImageId(), avatarSize, avatarSize, avatar);
		return view;
	}
}
