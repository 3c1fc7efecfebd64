package com.seltanex.timehut.repository.server.helper;

import android.text.TextUtils;

import java.io.File;
import java.net.URLConnection;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class ServerHelper {
    /**
     * The local file at path as a multipart file part named name (e.g. "baby[avatar]"), typed by
     * its extension. null when path is empty or names no local file (e.g. an avatar already on the
     * server), so Retrofit leaves the part out.
     */
    public static MultipartBody.Part getPartFromPath(String path, String name) {
        if (TextUtils.isEmpty(path))
            return null;
        File file = new File(path);
        if (!file.isFile())
            return null;

        String type = URLConnection.guessContentTypeFromName(file.getName());
        RequestBody body = RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), file);
        return MultipartBody.Part.createFormData(name, file.getName(), body);
    }
}
