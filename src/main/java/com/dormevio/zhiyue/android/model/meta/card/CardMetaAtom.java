package com.dormevio.zhiyue.android.model.meta.card;

/**
 * An article in a card.
 */
public class CardMetaAtom {

	String articleId;
	String title;
	String imageId;

	public String getArticleId() {
		return articleId;
	}

	public String getTitle() {
		return title;
	}

	public String getImageId() {
		return imageId;
	}
}
