/*
 * Turns text holding [face:NN] tags into emoticon images appended to a TextView, where NN is a
 * two-digit number from 01 to 23 that picks entry NN-1 of faceIcons. Both mBlogFace overloads
 * split the text on "face:" and walk the pieces in the same way. The first renders each tag
 * through Html.fromHtml with imageGetter. The second lays an ImageSpan over the tag's own
 * characters. The Context given to the constructor is what both use to load the drawables, each
 * bounded to 40 by 40 pixels.
 */
package com.talriza.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.widget.TextView;

import com.talriza.R;

public class FaceUtil {
	private Context context;
	/**
	 * Tag strings in the same order as faceIcons, so position k of each belongs to tag number k+1.
	 */
	public static String[] faceStrings = { "[face:01]", "[face:02]",
			"[face:03]", "[face:04]", "[face:05]", "[face:06]", "[face:07]",
			"[face:08]", "[face:09]", "[face:10]", "[face:11]", "[face:12]",
			"[face:13]", "[face:14]", "[face:15]", "[face:16]", "[face:17]",
			"[face:18]", "[face:19]", "[face:20]", "[face:21]", "[face:22]",
			"[face:23]" };

	public static int[] faceIcons = { R.drawable.emote_01, R.drawable.emote_02,
			R.drawable.emote_03, R.drawable.emote_04, R.drawable.emote_05,
			R.drawable.emote_06, R.drawable.emote_07, R.drawable.emote_08,
			R.drawable.emote_09, R.drawable.emote_10, R.drawable.emote_11,
			R.drawable.emote_12, R.drawable.emote_13, R.drawable.emote_14,
			R.drawable.emote_15, R.drawable.emote_16, R.drawable.emote_17,
			R.drawable.emote_18, R.drawable.emote_19, R.drawable.emote_20,
			R.drawable.emote_21, R.drawable.emote_22, R.drawable.emote_23 };

	public FaceUtil(Context context) {
		super();
		this.context = context;
	}

	/***
	 * 解析文本中的 [face:xx] 表情标记，并追加到 TextView
	 */
	public void mBlogFace(String text, TextView tv_comment_nam) {
		if (text == null)
			return;
		// For "hi[face:01]yo[face:02]" this gives "hi[", "01]yo[" and "02]". Each piece after the
		// first starts with a tag number and ends with the "[" of the next tag.
		String[] strs = text.split("face:");
		if (strs.length == 1) {
			tv_comment_nam.append(strs[0]);
		} else {
			for (int i = 0; i < strs.length; i++) {
				if (i == 0) {
					// The first piece is plain text, and a trailing "[" belongs to the first tag,
					// so "hi[" shows as "hi".
					tv_comment_nam.append(strs[i].endsWith("[") ? strs[i]
							.substring(0, strs[i].length() - 1) : strs[i]);
				} else {
					try {
						String temp = "";

						if (i == strs.length - 1) {
							if (strs[i].contains("]")) {
								// The first two characters are read as the tag number, so "02]"
								// gives index 1. The drawable's resource id goes into src as a
								// decimal string for imageGetter to parse back.
								String imageUrl = "<img src='"
										+ faceIcons[Integer.parseInt(strs[i]
												.substring(0, 2)) - 1] + "'/>";
								tv_comment_nam
										.append(Html.fromHtml(imageUrl,
												imageGetter, null));
								// The last piece has no tag after it, so everything after "NN]" is
								// kept; for "02]" that is the empty string.
								temp = strs[i].substring(3);
							} else {
								// Without a "]" the piece was no tag, so the "[face:" removed by
								// split is put back and every "[" in the piece is dropped.
								temp = "[face:" + strs[i].replace("[", "");
							}
						} else {
							if (strs[i].contains("]")) {
								String imageUrl = "<img width='5' height='5' src='"
										+ faceIcons[Integer.parseInt(strs[i]
												.substring(0, 2)) - 1] + "'/>";
								tv_comment_nam
										.append(Html.fromHtml(imageUrl,
												imageGetter, null));
								// Middle pieces lose both the "NN]" prefix and their last
								// character, the "[" of the next tag, so "01]yo[" leaves "yo".
								temp = strs[i].substring(3,
										strs[i].length() - 1);
							} else {
								temp = "[face:" + strs[i].replace("[", "");
							}
						}
						tv_comment_nam.append(temp);
					} catch (Exception e) {
						// A non-numeric tag number, or one outside 01 to 23, throws, and the piece
						// is shown as plain text instead of an image.
						tv_comment_nam.append("[face:"
								+ strs[i].replace("[", ""));
					}
				}

			}
		}
	}

	/**
	 * Draws faces as ImageSpans instead of through HTML.
	 */
	public void mBlogFace(SpannableStringBuilder builder, TextView tv_comment_nam,String content) {
		if (content == null)
			return;
		String[] strs = content.split("face:");
		if (strs.length == 1) {
			tv_comment_nam.append(strs[0]);
		} else {
			for (int i = 0; i < strs.length; i++) {
				if (i == 0) {
					tv_comment_nam.append(strs[i].endsWith("[") ? strs[i]
							.substring(0, strs[i].length() - 1) : strs[i]);
				} else {
					try {
						String temp = "";

						if (i == strs.length - 1) {
							if (strs[i].contains("]")) {
								 Drawable drawable = this.context.getResources()
										 	.getDrawable(faceIcons[Integer.parseInt(
										 				strs[i].substring(0, 2)) - 1]);
								 drawable.setBounds(0, 0, 40, 40);
								 ImageSpan imageSpan = new ImageSpan(
										 drawable, ImageSpan.ALIGN_BASELINE);
								 temp = strs[i].substring(3);
								 // The span covers only the characters of this tag.
								 SpannableStringBuilder face = new SpannableStringBuilder(
										 "[face:" + strs[i].substring(0, 3));
								 // For piece "01]" the spanned text is "[face:01]". The image
								 // covers it on screen while the characters stay in the TextView's
								 // text. With INCLUSIVE_EXCLUSIVE, text inserted at the span's
								 // start joins it and text inserted at its end does not.
								 face.setSpan(imageSpan, 0, face.length(),
											Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
								 tv_comment_nam.append(face);
									
								 
							} else {
								temp = "[face:" + strs[i].replace("[", "");
							}
						} else {
							if (strs[i].contains("]")) {
								
								
								 Drawable drawable = this.context.getResources()
										 	.getDrawable(faceIcons[Integer.parseInt(strs[i]
														.substring(0, 2)) - 1]);
								 drawable.setBounds(0, 0, 40, 40);
								 ImageSpan imageSpan = new ImageSpan(
										 drawable, ImageSpan.ALIGN_BASELINE);
								 SpannableStringBuilder face = new SpannableStringBuilder(
										 "[face:" + strs[i].substring(0, 3));
								 face.setSpan(imageSpan, 0, face.length(),
											Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
								 tv_comment_nam.append(face);
								 temp = strs[i].substring(3, strs[i].length() - 1);
							} else {
								temp = "[face:" + strs[i].replace("[", "");
							}
						}
						tv_comment_nam.append(temp);
					} catch (Exception e) {
						Log.i("hidilao", e.getMessage());
						tv_comment_nam.append("[face:"
								+ strs[i].replace("[", ""));
					}
				}

			}
		}
	}
	
	
	Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {

			// source is the decimal resource id that mBlogFace wrote into the img tag, so parsing
			// it gives back an R.drawable value.
			int id = Integer.parseInt(source);

			Drawable drawable = context.getResources().getDrawable(id);
			// A Drawable starts with empty bounds, so without this size it would not show.
			drawable.setBounds(0, 0, 40, 40);
			return drawable;
		}
	};
}
