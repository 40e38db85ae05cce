/*
 * Builds Coil image caches from the application context. Kind 0 builds a memory cache capped at a
 * quarter of the memory Coil measures for the app. Any other kind builds a disk cache in the
 * image_cache folder under the app cache directory, capped at 2 percent of that disk. Each invoke
 * builds a new cache object, so a caller that invokes twice gets two separate caches.
 */
package app.ui;

import coil.disk.DiskCache;
import coil.memory.MemoryCache;

import eu.welvofen.clodflix.ClodflixApplication;

import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import okio.Path;

import java.io.File;

public final class ImageLoaderFactory implements Function0 {
    public final int kind;
    public final ClodflixApplication application;

    public ImageLoaderFactory(ClodflixApplication clodflixApplication, int kind) {
        this.kind = kind;
        this.application = clodflixApplication;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int kind = this.kind;
        ClodflixApplication clodflixApplication = this.application;
        switch (kind) {
            case 0:
                int defaultValue = ClodflixApplication.defaultValue;
                MemoryCache.Builder memoryCacheBuilder = new MemoryCache.Builder(clodflixApplication);
                memoryCacheBuilder.maxSizePercent(0.25d);
                return memoryCacheBuilder.build();
            default:
                int defaultValue2 = ClodflixApplication.defaultValue;
                DiskCache.Builder diskCacheBuilder = new DiskCache.Builder();
                File cacheDir = clodflixApplication.getCacheDir();
                // getCacheDir must not return null; otherwise this check throws
                // NullPointerException with this message.
                Intrinsics.checkNotNullExpressionValue(cacheDir, "getCacheDir(...)");
                File directory = FilesKt.resolve(cacheDir, "image_cache");
                String separator = Path.DIRECTORY_SEPARATOR;
                diskCacheBuilder.directory(directory);
                diskCacheBuilder.maxSizePercent(0.02d);
                return diskCacheBuilder.build();
        }
    }
}
