package com.selritra.tv;

import android.app.Application;

import com.bumptech.glide.GeneratedAppGlideModule;
import com.bumptech.glide.Glide;

import unnamed.ImageLoaderBuilder;
import unnamed.ImageOptions;
import unnamed.InternalDiskCacheFactory;
import unnamed.LruMemoryCache;
import unnamed.OptionsFactory;

public final class App extends Application {
    @Override
    public final void onCreate() {
        super.onCreate();
        ImageLoaderBuilder builder = new ImageLoaderBuilder();
        // Cache de imagens: 40 MB em disco, 12 MB em memória.
        builder.diskCacheFactory = new InternalDiskCacheFactory(this, 41943040L);
        builder.memoryCache = new LruMemoryCache(12582912L);
        ImageOptions sh = (ImageOptions) new ImageOptions().applyDefaults();
        builder.defaultOptionsFactory = new OptionsFactory(sh, (byte) 17);
        GeneratedAppGlideModule generatedAppGlideModule = Glide.getAnnotationGeneratedGlideModules(this);
        // Any Glide instance already built is torn down first, so images always load with the
        // caches and defaults configured above. The lock on Glide.class keeps two initializations
        // from interleaving.
        synchronized (Glide.class) {
            if (Glide.glide != null) {
                Glide.tearDown();
            }
            Glide.initializeGlide(this, builder, generatedAppGlideModule);
        }
    }
}
