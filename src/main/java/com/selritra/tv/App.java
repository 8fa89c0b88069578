package com.selritra.tv;

import android.app.Application;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.request.RequestOptions;

public final class App extends Application {
    @Override
    public final void onCreate() {
        super.onCreate();
        GlideBuilder builder = new GlideBuilder();
        // Cache de imagens: 40 MB em disco, 12 MB em memória.
        builder.setDiskCache(new InternalCacheDiskCacheFactory(this, 41943040L));
        builder.setMemoryCache(new LruResourceCache(12582912L));
        RequestOptions sh = new RequestOptions();
        builder.setDefaultRequestOptions(sh);
        // Any Glide instance already built is torn down first, so images always load with the
        // caches and defaults configured above.
        Glide.init(this, builder);
    }
}
