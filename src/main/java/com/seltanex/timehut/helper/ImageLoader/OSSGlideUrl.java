package com.seltanex.timehut.helper.ImageLoader;

import com.bumptech.glide.load.model.GlideUrl;
import com.seltanex.timehut.uploader.helpers.UploaderTokenManager;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Glide model for a file on our storage. It is fetched through a freshly signed url, while the
 * cache key stays the plain url, so a new signature does not load the picture again.
 */
public class OSSGlideUrl extends GlideUrl {
    private final String mUrl;

    public OSSGlideUrl(String url) {
        super(url);
        mUrl = url;
    }

    @Override
    public String toStringUrl() {
        return UploaderTokenManager.getOSSViewerUrl(mUrl);
    }

    @Override
    public URL toURL() throws MalformedURLException {
        return new URL(toStringUrl());
    }

    @Override
    public String getCacheKey() {
        return mUrl;
    }
}
