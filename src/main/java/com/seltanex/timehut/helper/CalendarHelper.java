package com.seltanex.timehut.helper;

import android.graphics.BitmapFactory;

import com.seltanex.timehut.network.THNetworkHelper;

import velvenor.freedom.os.io.FileUtils;

/**
 * Helpers of the photo calendar and shop pages.
 */
public class CalendarHelper {

    /**
     * The shop server from the last server answer, else the web server.
     */
    public static String getShopHost() {
        if (THNetworkHelper.mServerUrls != null && THNetworkHelper.mServerUrls.shop != null
                && THNetworkHelper.mServerUrls.shop.length > 0)
            return THNetworkHelper.mServerUrls.shop[0];
        return THNetworkHelper.getWebServerUrl(false);
    }

    /**
     * {width, height} of a picture file as it is shown, after its EXIF rotation.
     */
    public static int[] getImageSizeOnOritation(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        Integer rotation = FileUtils.getPhotoExifOrientation(path);
        if (rotation != null && rotation % 180 != 0)
            return new int[]{options.outHeight, options.outWidth};
        return new int[]{options.outWidth, options.outHeight};
    }
}
