/*
 * Holds the Universal Image Loader display settings used across the app, built once in a static
 * initializer. Every set caches in memory and on disk. The sets differ in scale type and in the
 * placeholder drawable shown while loading, for an empty URI and on failure. BASE_OPTIONS is built
 * first because the video and music sets copy it with cloneFrom.
 */
package app.util;

import com.idrive.elvinex.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class ImageDisplayOptions {

	public static final DisplayImageOptions BASE_OPTIONS;
	public static final DisplayImageOptions LOADING_OPTIONS;
	public static final DisplayImageOptions FADE_OPTIONS;
	public static final DisplayImageOptions MUSIC_OPTIONS;
	public static final DisplayImageOptions MUSIC_COVER_OPTIONS;
	public static final DisplayImageOptions VIDEO_OPTIONS;

	static {
		// Only the two music builders request scaleType; every other builder asks for EXACTLY.
		ImageScaleType scaleType = ImageScaleType.EXACTLY_STRETCHED;
		ImageScaleType scaleType2 = ImageScaleType.EXACTLY;

		// Base Options
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.imageScaleType(scaleType2);

		BASE_OPTIONS = builder.build();

		// Built but never stored
		builder = new DisplayImageOptions.Builder();
		builder.cacheOnDisk(true);
		builder.cacheInMemory(true);
		builder.cloneFrom(BASE_OPTIONS);
		builder.showImageOnLoading(R.drawable.placeholder);
		builder.imageScaleType(scaleType2);
		builder.showImageForEmptyUri(R.drawable.placeholder);
		builder.showImageOnFail(R.drawable.placeholder);

		builder.build();

		//Loading_Options
		builder = new DisplayImageOptions.Builder();
		builder.imageScaleType(scaleType2);
		builder.showImageForEmptyUri(R.drawable.placeholder);
		builder.showImageOnFail(R.drawable.placeholder);
		// resetViewBeforeLoading clears the view before each load, so a recycled view does not
		// show its previous image; unlike FADE_OPTIONS, this set has no loading placeholder.
		builder.resetViewBeforeLoading(true);
		builder.displayer(new SimpleBitmapDisplayer());
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);

		LOADING_OPTIONS = builder.build();

		//Fade_Options
		builder = new DisplayImageOptions.Builder();
		builder.imageScaleType(scaleType2);
		builder.showImageForEmptyUri(R.drawable.placeholder);
		builder.showImageOnFail(R.drawable.placeholder);
		builder.showImageOnLoading(R.drawable.placeholder);
		builder.resetViewBeforeLoading(true);
		// Despite the field's name, this set uses SimpleBitmapDisplayer, which shows the bitmap
		// without animation.
		builder.displayer(new SimpleBitmapDisplayer());
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);

		FADE_OPTIONS = builder.build();

		// Video Options
		builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.imageScaleType(scaleType2);
		builder.showImageOnLoading(R.drawable.placeholder_vid);
		// cloneFrom copies the settings of BASE_OPTIONS into this builder, so any value that must
		// hold in the result has to be set after this call.
		builder.cloneFrom(BASE_OPTIONS);
		builder.showImageForEmptyUri(R.drawable.placeholder_vid);
		builder.showImageOnFail(R.drawable.placeholder_vid);

		VIDEO_OPTIONS = builder.build();

		// Music Options
		builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.imageScaleType(scaleType);
		builder.showImageOnLoading(R.drawable.ic_ed_music_big);
		// As in the video set, only the calls made after cloneFrom are sure to outlast the copy
		// from BASE_OPTIONS.
		builder.cloneFrom(BASE_OPTIONS);
		builder.showImageForEmptyUri(R.drawable.ic_ed_music_big);
		builder.showImageOnFail(R.drawable.ic_ed_music_big);

		MUSIC_OPTIONS = builder.build();

		// Music Cover Options
		builder = new DisplayImageOptions.Builder();
		builder.cacheInMemory(true);
		builder.cacheOnDisk(true);
		builder.imageScaleType(scaleType);
		builder.showImageOnLoading(R.drawable.music_cover_new);
		builder.cloneFrom(BASE_OPTIONS);
		builder.showImageForEmptyUri(R.drawable.music_cover_new);
		builder.showImageOnFail(R.drawable.music_cover_new);

		MUSIC_COVER_OPTIONS = builder.build();
	}
}
