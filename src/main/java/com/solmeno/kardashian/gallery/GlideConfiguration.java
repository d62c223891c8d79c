package com.solmeno.kardashian.gallery;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.d.a;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements a
{
	@Override
	public final void a(GlideBuilder builder)
	{
		// PREFER_ARGB_8888 uses 4 bytes per pixel, so a 1080x1920 image takes 8,294,400 bytes.
		builder.g = DecodeFormat.PREFER_ARGB_8888;
	}
}
