/*
 * Applies GPUImage filters to images, either to a decoded Bitmap or from a source file to a
 * destination file. The file-to-file path shrinks the source into a temporary file with
 * ImageHelper, decodes it, filters it through the enum Bitmap overload, then compresses the result
 * to the destination. The single-path entry point wraps that: it picks a DCIM file name and asks
 * the media database to refresh. Each filtering Bitmap call builds a fresh helper, so no filter
 * setting is shared between calls. A null or NORMAL filter passes the input through untouched.
 */
package velvenor.freedom.imagefilter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.seltanex.timehut.app.LogForServer;
import com.seltanex.timehut.app.TimeHutApplication;
import com.seltanex.timehut.helper.ImageHelper;
import com.seltanex.timehut.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.timehut.helper.StringHelper;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import velvenor.freedom.imagefilter.ImageFilterModel.FILTER;
import velvenor.freedom.os.io.IOHelper;
import velvenor.freedom.os.io.StreamHelper;
import velvenor.freedom.tools.LogHelper;

/***
 * 注意图片很耗内存，也可能耗时，最好开线程
 */
public class ImageFilterHelper {
    /**
     * Built with the application context; each helper instance carries its own filter setting.
     */
    private GPUImage mGpuImage;

    public static ImageFilterHelper getNewInstance() {
        return new ImageFilterHelper();
    }

    /**
     * Private, so instances come only from getNewInstance.
     */
    private ImageFilterHelper() {
        mGpuImage = new GPUImage(TimeHutApplication.getInstance());
    }

    /**
     * 对原图应用滤镜，结果保存到相册目录
     *
     * @param src_path 原图的地址
     * @param filter   滤镜效果
     * @return 滤镜效果后图片的地址，失败时为 null
     */
    public static synchronized String filterImage(String src_path, FILTER filter) {
        LogHelper.e("velvenor", "filterImage path = " + src_path);
        String dest_path = null;
        // Null or NORMAL skips all work and returns the source path itself, so the caller still
        // gets a usable path without a copy.
        if (filter != null && filter != FILTER.NORMAL) {
            // The current time in milliseconds and the filter name go into the file name, so
            // repeated calls write separate files.
            String dcimPath = IOHelper.getDCIMPath("pkb" + System.currentTimeMillis() + filter.name() + ".jpg", false);
            try {
                filterImage(dcimPath, src_path, filter);
                ImageLoaderHelper.sendBroadcastToRefreshSystemMediaDB(dcimPath);
                // The path is set only after filtering and the broadcast both finish; an Exception
                // or OutOfMemoryError leaves it null, which callers read as failure.
                dest_path = dcimPath;
            } catch (OutOfMemoryError oe) {

            } catch (Exception e) {
            }
        } else {
            dest_path = src_path;
        }
        return dest_path;
    }

    /**
     * 这个是本类的核心
     * 先压缩原图，再应用滤镜并保存到指定路径
     *
     * @param dest_path      图片的最终存放路径
     * @param originBmpPath  原图的地址
     * @param filter         滤镜效果
     */
    public static synchronized void filterImage(String dest_path, String originBmpPath, FILTER filter) throws Exception, OutOfMemoryError {
        // An empty destination is rejected before any file work.
        if (TextUtils.isEmpty(dest_path)) {
            throw new IllegalArgumentException();
        }
        if (filter == null || filter == FILTER.NORMAL) {
            // Null or NORMAL copies the file unchanged; a false result from copyFile becomes an
            // exception.
            if (!StreamHelper.copyFile(originBmpPath, dest_path)) {
                throw new Exception("Filte Failed.");
            }
        } else {
            // 先转换成设定大小
            String tempBmpPath = ImageHelper.getPressedImgFromoldImg(originBmpPath, 0,
                    StringHelper.MD5(originBmpPath) + System.currentTimeMillis(), false);
            // An empty path here means the size reduction produced no file.
            if (!TextUtils.isEmpty(tempBmpPath)) {
                // The reduced copy is decoded rather than the original, which keeps the Bitmap
                // smaller in memory.
                Bitmap bmp = BitmapFactory.decodeFile(tempBmpPath, null);
                // 转换成滤镜效果
                Bitmap fliteBmp = filterImage(bmp, filter);
                // 缓存
                String pressedImgPath = ImageHelper.compressBitmap(true, fliteBmp, dest_path);
                // 回收
                ImageHelper.bmpRecycle(bmp);
                // 判断是否成功
                if (!dest_path.equalsIgnoreCase(pressedImgPath)) {
                    // Success is judged by compressBitmap returning the destination path, compared
                    // ignoring case; any other value, including null, is a failure.
                    throw new Exception("Filte Failed.");
                }
            } else {
                throw new Exception("Filte Failed.");
            }
        }
    }

    /**
     * The enum variant passes the Bitmap straight to getBitmapWithFilterApplied; unlike the name
     * variant it returns null on failure, not the original.
     */
    public static Bitmap filterImage(Bitmap bmp, FILTER filter) {
        if (filter != null && filter != FILTER.NORMAL) {
            Bitmap tmpBmp = null;
            try {
                ImageFilterHelper newInstance = getNewInstance();
                GPUImageFilter gpuImageFilter = ImageFilterModel.getGPUImageFilter(filter);
                newInstance.mGpuImage.setFilter(gpuImageFilter);
                tmpBmp = newInstance.mGpuImage.getBitmapWithFilterApplied(bmp);
            } catch (OutOfMemoryError oe) {
            } catch (Exception e) {
            }
            // tmpBmp is still null here when rendering threw.
            return tmpBmp;
        }
        return bmp;
    }

    /**
     * The filter is built from its name; an empty name or "NORMAL" returns the input Bitmap, and
     * so does any failure.
     */
    public static Bitmap filterImage(Bitmap bmp, String filterName) {
        long start = System.currentTimeMillis();
        Bitmap tmpBmp = bmp;
        GPUImageFilter gpuImageFilter;
        if (!TextUtils.isEmpty(filterName) && !"NORMAL".equals(filterName)) {
            try {
                ImageFilterHelper newInstance = getNewInstance();
                gpuImageFilter = ImageFilterModel.createGPUImageFilter(filterName);
                // This variant sets the image on GPUImage first, then calls the no-argument
                // render.
                newInstance.mGpuImage.setImage(bmp);
                newInstance.mGpuImage.setFilter(gpuImageFilter);
                tmpBmp = newInstance.mGpuImage.getBitmapWithFilterApplied();
                // Logs the elapsed milliseconds and the output width and height.
                LogHelper.e("velvenor", "filterImage time = " + (System.currentTimeMillis() - start) + " size = " + tmpBmp.getWidth() + " * " + tmpBmp.getHeight());
            } catch (OutOfMemoryError oe) {
                oe.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
                LogForServer.e("处理滤镜时的异常: ",e.getMessage());
            }
            // 滤镜失败时返回原图
            if (tmpBmp == null) {
                // Falls back to the input so callers never get null from this overload.
                tmpBmp = bmp;
            }
        }
        return tmpBmp;
    }

}
