package com.dormevio.zhiyue.android.api.model.meta;

import com.dormevio.zhiyue.android.model.meta.card.CardMetaAtom;

import java.util.Objects;

/**
 * A page of the headline banner. Equal by value: same title, image and article.
 */
public class HeadLine {

	final String title;
	final String imageId;
	final CardMetaAtom atom;

	public HeadLine(String title, String imageId, CardMetaAtom atom) {
		this.title = title;
		this.imageId = imageId;
		this.atom = atom;
	}

	public String getTitle() {
		return title;
	}

	public String getImageId() {
		return imageId;
	}

	public CardMetaAtom getAtom() {
		return atom;
	}

	private String articleId() {
		return atom == null ? null : atom.getArticleId();
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof HeadLine))
			return false;
		HeadLine other = (HeadLine) o;
		return Objects.equals(title, other.title) && Objects.equals(imageId, other.imageId)
				&& Objects.equals(articleId(), other.articleId());
	}

	@Override
	public int hashCode() {
		return Objects.hash(title, imageId, articleId());
	}
}
