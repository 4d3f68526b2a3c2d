package com.dormevio.zhiyue.android.model.meta.card;

import com.dormevio.zhiyue.android.api.model.meta.HeadLine;
import com.dormevio.zhiyue.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CardLink {

	List<CardMetaAtom> atoms;
	List<HeadLine> headLines;

	/**
	 * Makes the headlines: one for each atom that has an image.
	 */
	public void splitHeadline() {
		headLines = new ArrayList<HeadLine>();
		for (CardMetaAtom atom : atoms) {
			if (StringUtils.isNotBlank(atom.getImageId()))
				headLines.add(new HeadLine(atom.getTitle(), atom.getImageId(), atom));
		}
	}

	public List<HeadLine> getHeadLines() {
		return headLines;
	}
}
