package velvenor.freedom.imagefilter;

import com.seltanex.timehut.R;
import com.seltanex.timehut.app.TimeHutApplication;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

/**
 * The photo filters, in list order. NORMAL leaves the photo as it is.
 */
public class ImageFilterModel {

    public enum FILTER {
        NORMAL, GRAYSCALE, SEPIA, VIGNETTE
    }

    /**
     * Names in FILTER order.
     */
    private static final int[] FILTER_NAMES = new int[]{
            R.string.image_filter_normal,
            R.string.image_filter_grayscale,
            R.string.image_filter_sepia,
            R.string.image_filter_vignette
    };

    /**
     * Film filters in this set: none.
     */
    public static final int FILM_FILTER_COUNT = 0;

    /**
     * The FILTER index shown at a list position. This set has no film filters, so the list is the
     * same with or without them.
     */
    public static int filterIndex(int position, boolean includeFilmFilter) {
        return position;
    }

    public static String[] getAllImageFiltersName() {
        String[] names = new String[FILTER_NAMES.length];
        for (int i = 0; i < FILTER_NAMES.length; i++) {
            names[i] = TimeHutApplication.getInstance().getString(FILTER_NAMES[i]);
        }
        return names;
    }

    public static GPUImageFilter getGPUImageFilter(FILTER filter) {
        switch (filter) {
            case GRAYSCALE:
                return new GPUImageGrayscaleFilter();
            case SEPIA:
                return new GPUImageSepiaToneFilter();
            case VIGNETTE:
                return new GPUImageVignetteFilter();
            case NORMAL:
            default:
                return new GPUImageFilter();
        }
    }

    /**
     * By FILTER name, e.g. "SEPIA"; an unknown name throws IllegalArgumentException.
     */
    public static GPUImageFilter createGPUImageFilter(String filterName) {
        return getGPUImageFilter(FILTER.valueOf(filterName));
    }
}
