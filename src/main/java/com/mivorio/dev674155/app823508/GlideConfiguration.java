package com.mivorio.dev674155.app823508;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;

public class GlideConfiguration
    implements GlideModule
{

    public GlideConfiguration()
    {
    }

    /**
     * Images are decoded as ARGB_8888.
     */
    public final void a(GlideBuilder builder)
    {
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
