package app.util;

import com.idrive.elvinex.R;

public class ImageDisplayOptions {

	public static final s.q.a.b.c BASE_OPTIONS;
	public static final s.q.a.b.c LOADING_OPTIONS;
	public static final s.q.a.b.c FADE_OPTIONS;
	public static final s.q.a.b.c MUSIC_OPTIONS;
	public static final s.q.a.b.c MUSIC_COVER_OPTIONS;
	public static final s.q.a.b.c VIDEO_OPTIONS;

	static {
		s.q.a.b.m.d scaleType = s.q.a.b.m.d.EXACTLY_STRETCHED;
		s.q.a.b.m.d scaleType2 = s.q.a.b.m.d.EXACTLY;

		// Base Options
		s.q.a.b.c.b builder = new s.q.a.b.c.b();
		builder.h = true;
		builder.i = true;
		builder.j = scaleType2;

		BASE_OPTIONS = builder.a();

		// Built but never stored
		builder = new s.q.a.b.c.b();
		builder.i = true;
		builder.h = true;
		builder.b(BASE_OPTIONS);
		builder.a = R.drawable.placeholder;
		builder.j = scaleType2;
		builder.b = R.drawable.placeholder;
		builder.c = R.drawable.placeholder;

		builder.a();

		//Loading_Options
		builder = new s.q.a.b.c.b();
		builder.j = scaleType2;
		builder.b = R.drawable.placeholder;
		builder.c = R.drawable.placeholder;
		builder.g = true;
		builder.q = new s.q.a.b.o.a();
		builder.h = true;
		builder.i = true;

		LOADING_OPTIONS = builder.a();

		//Fade_Options
		builder = new s.q.a.b.c.b();
		builder.j = scaleType2;
		builder.b = R.drawable.placeholder;
		builder.c = R.drawable.placeholder;
		builder.a = R.drawable.placeholder;
		builder.g = true;
		builder.q = new s.q.a.b.o.a();
		builder.h = true;
		builder.i = true;

		FADE_OPTIONS = builder.a();

		// Video Options
		builder = new s.q.a.b.c.b();
		builder.h = true;
		builder.i = true;
		builder.j = scaleType2;
		builder.a = R.drawable.placeholder_vid;
		builder.b(BASE_OPTIONS);
		builder.b = R.drawable.placeholder_vid;
		builder.c = R.drawable.placeholder_vid;

		VIDEO_OPTIONS = builder.a();

		// Music Options
		builder = new s.q.a.b.c.b();
		builder.h = true;
		builder.i = true;
		builder.j = scaleType;
		builder.a = R.drawable.ic_ed_music_big;
		builder.b(BASE_OPTIONS);
		builder.b = R.drawable.ic_ed_music_big;
		builder.c = R.drawable.ic_ed_music_big;

		MUSIC_OPTIONS = builder.a();

		// Music Cover Options
		builder = new s.q.a.b.c.b();
		builder.h = true;
		builder.i = true;
		builder.j = scaleType;
		builder.a = R.drawable.music_cover_new;
		builder.b(BASE_OPTIONS);
		builder.b = R.drawable.music_cover_new;
		builder.c = R.drawable.music_cover_new;

		MUSIC_COVER_OPTIONS = builder.a();
	}
}
