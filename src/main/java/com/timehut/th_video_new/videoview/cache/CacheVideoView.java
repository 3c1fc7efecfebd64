package com.timehut.th_video_new.videoview.cache;

import android.content.Context;
import android.util.AttributeSet;

import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.util.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A VideoView that keeps network videos on disk: the first play of an http(s) url streams it and
 * saves a copy in the cache folder, and later plays open the saved copy.
 */
public class CacheVideoView extends VideoView {
    private static final String CACHE_DIR = "video_cache";
    private static final ExecutorService sCacheExecutor = Executors.newSingleThreadExecutor();
    private static final Set<String> sCaching = new HashSet<>();

    private boolean mCacheEnabled = true;

    public CacheVideoView(Context context) {
        super(context);
    }

    public CacheVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CacheVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        mCacheEnabled = cacheEnabled;
    }

    @Override
    protected String getDataSource(String url) {
        if (!mCacheEnabled || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        File cached = getCacheFile(url);
        if (cached.isFile()) {
            return cached.getAbsolutePath();
        }
        saveToCache(url, cached);
        return url;
    }

    private File getCacheFile(String url) {
        File dir = new File(getContext().getCacheDir(), CACHE_DIR);
        return new File(dir, md5(url) + ".mp4");
    }

    // The copy is written under a temporary name and renamed when complete, so a broken download
    // is never played.
    private static void saveToCache(final String url, final File target) {
        synchronized (sCaching) {
            if (!sCaching.add(url)) {
                return;
            }
        }
        sCacheExecutor.execute(new Runnable() {
            @Override
            public void run() {
                File tmp = new File(target.getPath() + ".tmp");
                HttpURLConnection conn = null;
                try {
                    target.getParentFile().mkdirs();
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream in = conn.getInputStream();
                        OutputStream out = new FileOutputStream(tmp);
                        try {
                            byte[] buffer = new byte[8192];
                            int n;
                            while ((n = in.read(buffer)) != -1) {
                                out.write(buffer, 0, n);
                            }
                        } finally {
                            out.close();
                            in.close();
                        }
                        if (!tmp.renameTo(target)) {
                            tmp.delete();
                        }
                    }
                } catch (Exception e) {
                    L.e("video cache failed: " + e);
                    tmp.delete();
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                    synchronized (sCaching) {
                        sCaching.remove(url);
                    }
                }
            }
        });
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(text.hashCode());
        }
    }
}
