/*
 * Collects device, screen, app-package and system-setting queries as static methods that read from
 * the application instance. A static initializer measures the screen once, when the class is first
 * loaded. It fills the shared density, pixel-size, thumbnail-width and status-bar fields, and
 * later pixel conversions and layout helpers read those fields. The application instance must
 * therefore exist before any member is touched. Package and application info are fetched on first
 * request and cached in static fields; the device identifier, keyboard height and screen size are
 * persisted in shared preferences or MMKV.
 */
package com.seltanex.timehut.helper;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.seltanex.timehut.R;
import com.seltanex.timehut.app.Global;
import com.seltanex.timehut.app.TimeHutApplication;
import com.tencent.mmkv.MMKV;
import com.belvitro.scan.THAI_ScanType;
import com.timehut.thcommon.SharedPreferenceProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.UUID;

import velvenor.freedom.tools.LogHelper;

/**
 * Every member is static and the class keeps no per-instance state.
 */
public class DeviceUtils {

    /**
     * These four cached system objects are public and mutable. The package-related ones stay null
     * until a getter triggers their lookup.
     */
    public static TelephonyManager mTelephonyManager;
    public static PackageManager mPackageManager;
    public static PackageInfo mPackageInfo;
    public static ApplicationInfo mApplicationInfo;
    /**
     * Derived in the static block as screen width divided by HOMEPAGE_ITEM_COUNT, e.g. 1080 / 3 =
     * 360 pixels.
     */
    public static int THUMB_WIDTH; //移动端HomePage宫格的宽度
    /**
     * Set once when the class loads. On N and above it comes from the live display; below N it may
     * come from a persisted value.
     */
    public static int screenWPixels;
    public static int screenHPixels;
    /**
     * Zero means not yet computed; getHomePageItemHeight fills it on first call and never
     * recomputes it.
     */
    public static int HOMEPAGE_VIEW_HEIGHT = 0;
    public static final int HOMEPAGE_ITEM_COUNT = 3;
    /**
     * Memory cache for getTimehutDeviceUUID. It is read and written only inside that synchronized
     * method.
     */
    private static String deviceUUID;
    public static float density;
    public static float scaledDensity;
    /**
     * Stays 0 when the framework lookup yields no resource id.
     */
    public static int statusBarHeight;

    static {
        // Runs during class initialization. If the application instance or window service is
        // unavailable here, the exception aborts initialization, and later uses of the class fail
        // with NoClassDefFoundError.
        WindowManager wm = (WindowManager) TimeHutApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        // The size is in pixels for the orientation in effect at load time.
        display.getSize(point);

        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        density = (float)metrics.widthPixels / (float)metrics.densityDpi;
        // This final value, the system scale factor (e.g. 3.0 on a 480 dpi screen), is what dpToPx
        // multiplies by.
        density = metrics.density;
        scaledDensity = metrics.scaledDensity;
        // Below N the first measured values are persisted and reused, so a launch that happens in
        // landscape does not swap width and height.
        if(isUpAsN()) {
            screenWPixels = point.x;
            screenHPixels = point.y;
        }
        else {
            screenWPixels = SharedPreferenceProvider.getInstance().getAppSP().getInt("SCREEN_WIDTH", 0);
            // A stored value of 0 means nothing was saved yet. If the display is landscape (x >=
            // y), nothing is stored and screenWPixels stays 0 for this launch, which also makes
            // THUMB_WIDTH 0.
            if(screenWPixels < 1) {
                //因为每一个应用启动的时候是竖屏，如果第一次获取宽高是宽>高，那肯定说明之前是横屏模式，这时候的值进行保存以防之后获取会获取到横屏的数值。
                if(point.x < point.y) {
                    screenWPixels = point.x;
                    SharedPreferenceProvider.getInstance().putAppSPInt("SCREEN_WIDTH", screenWPixels);
                }
            }
            // Unlike the width, the height has no orientation check: whatever point.y is on the
            // first such launch is stored and reused on later launches.
            screenHPixels = SharedPreferenceProvider.getInstance().getAppSP().getInt("SCREEN_HEIGHT", 0);
            if(screenHPixels < 1) {
                screenHPixels = point.y;
                SharedPreferenceProvider.getInstance().putAppSPInt("SCREEN_HEIGHT", screenHPixels);
            }
        }
        // Integer division truncates, e.g. 1081 / 3 = 360.
        THUMB_WIDTH = screenWPixels / HOMEPAGE_ITEM_COUNT;

        //project status bar height
        int statusBarHeightId;
        try {
            // getIdentifier returns 0 when the framework has no such dimen, which the check below
            // treats as not found.
            statusBarHeightId = TimeHutApplication.getInstance().getResources().getIdentifier("status_bar_height", "dimen", "android");
        }
        catch (Throwable t) {
            statusBarHeightId = getDimension(R.dimen.fit_windows_statusbar_height);
        }
        // Only a positive id is resolved; otherwise statusBarHeight keeps its default of 0.
        if(statusBarHeightId > 0) {
            statusBarHeight = TimeHutApplication.getInstance().getResources().getDimensionPixelSize(statusBarHeightId);
        }
    }

    public static int getHeightAvailable() {
        // For example, 2340 - 66 = 2274 pixels of height below the status bar.
        return screenHPixels - statusBarHeight;
    }

    public static int getDimension(int resId) {
        // getDimensionPixelSize rounds to whole pixels and gives at least 1 pixel for a nonzero
        // dimension.
        return TimeHutApplication.getInstance().getResources().getDimensionPixelSize(resId);
    }

    /**
     * On failure mPackageInfo stays null, and the next caller retries the lookup. The getters
     * below turn null into their own defaults.
     */
    private static void initPackageInfo() {
        if(mPackageManager == null) {
            mPackageManager = TimeHutApplication.getInstance().getPackageManager();
        }
        if(mPackageInfo == null) {
            try {
                mPackageInfo = mPackageManager.getPackageInfo(TimeHutApplication.getInstance().getPackageName(), 0);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    private static void initTelephonyManager() {
        if(mTelephonyManager == null) {
            mTelephonyManager = (TelephonyManager) TimeHutApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        }
    }

    public static int spToPx(int sp) {
        // The cast truncates, e.g. 14 sp at a scale of 2.75 gives 38.5, which becomes 38.
        return (int)(sp * scaledDensity);
    }

    public static int dpToPx(double dpValue) {
        // The cast truncates, e.g. 48 dp at a density of 2.75 gives 132 pixels.
        return (int) (dpValue * (double)density);
    }

    public static int dpToSp(float dpVal, Context context)
    {
        // Converts with the cached density, then divides by the given context's scaledDensity. For
        // example, 10 dp at density 3 is 30 px; 30 / 3.3 = 9.09, which truncates to 9.
        return (int) (dpToPx(dpVal) / context.getResources().getDisplayMetrics().scaledDensity);
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getDeviceName() {
        return Build.DEVICE;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * Lookup order is the memory cache, the shared-preferences key, MMKV, the advertising id, and
     * finally a random UUID; only MMKV is ever written. Synchronization makes concurrent first
     * calls share one value. The advertising-id call blocks and refuses to run on the main thread;
     * that error is swallowed here, and the code falls through to a random UUID.
     */
    public synchronized static String getTimehutDeviceUUID() {
        if(deviceUUID != null) {
            return deviceUUID;
        }

        // An empty stored string is not returned and falls through to the next source.
        deviceUUID = SharedPreferenceProvider.getInstance().getAppSP().getString("deviceUUID", null);
        if(!TextUtils.isEmpty(deviceUUID))
            return deviceUUID;

        //如果sp里面没有，则从mmkv里面取
        deviceUUID = MMKV.defaultMMKV().getString("deviceUUID", null);
        if(!TextUtils.isEmpty(deviceUUID))
            return deviceUUID;

        try {
            // Any failure here, such as the service being unavailable, leads to the random-UUID
            // branch.
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(TimeHutApplication.getInstance());
            deviceUUID = adInfo.getId();
            if(!TextUtils.isEmpty(deviceUUID)) {
                MMKV.defaultMMKV().putString("deviceUUID", deviceUUID);
                return deviceUUID;
            }
        } catch (Throwable e) {
        }

        // Persisting the generated value lets later launches read it back from MMKV instead of
        // creating a new one.
        deviceUUID = UUID.randomUUID().toString();
        MMKV.defaultMMKV().putString("deviceUUID", deviceUUID);

        return deviceUUID;
    }

    public static String getOSName() {
        return Build.VERSION.RELEASE;
    }

    public static int getOSVersionCode() {
        return Build.VERSION.SDK_INT;
    }

    public static String getAppVersionName() {
        initPackageInfo();
        return mPackageInfo != null
                ? mPackageInfo.versionName : null;
    }

    public static int getAppVersionCode() {
        initPackageInfo();
        return mPackageInfo != null
                ? mPackageInfo.versionCode : 0;
    }

    /**
     * Reads a string entry from the manifest's application metadata and caches the
     * ApplicationInfo. If the lookup fails, the field stays null and the next call retries.
     */
    public static String getAppChannel() {
        initPackageInfo();
        if(mApplicationInfo == null) {
            try {
                mApplicationInfo = mPackageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        // Returns null when there is no metadata bundle or the key is absent.
        return mApplicationInfo != null && mApplicationInfo.metaData != null
                ? mApplicationInfo.metaData.getString("UMENG_CHANNEL") : null;
    }

    public static String getPackageName() {
        initPackageInfo();
        return mPackageInfo != null
                ? mPackageInfo.packageName : null;
    }

    public static String getUserAgent() {
        String info = "";
        try {
            // Parentheses are stripped from the model so they cannot break the parenthesized
            // groups in the agent string.
            info = getOSName() + ", " + getModel().replace("(", "").replace(")", "");
        } catch(Exception e) {
            info = "";
        }

        // Produces "<package>/<versionName> (android <release>, <model>) (SOURCE/<channel>,
        // VERSION_CODE/<code>)". Any null part is printed as "null".
        return getPackageName() + "/" + getAppVersionName() + " (android " + info + ") (SOURCE/" + getAppChannel() + ", VERSION_CODE/" + getAppVersionCode() + ")";
    }

    /**
     * Returns megabytes, or 0 when external storage is not mounted. For example, 4096-byte blocks
     * times 15,000,000 blocks is 61,440,000,000 bytes, or 58,593 MB. The long block getters exist
     * from API 18.
     */
    public static long getSDCardTotalSize() {
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = Build.VERSION.SDK_INT >= 18 ? sf.getBlockSizeLong() : sf.getBlockSize();
            long blockCount = Build.VERSION.SDK_INT >= 18 ? sf.getBlockCountLong() : sf.getBlockCount();
            return blockSize * blockCount / 1024 / 1024;
        }
        else {
            return 0;
        }
    }

    public static long getSDCardFreeSize() {
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = Build.VERSION.SDK_INT >= 18 ? sf.getBlockSizeLong() : sf.getBlockSize();
            // Counts only the blocks available to apps, multiplied by block size and reduced to
            // megabytes as above.
            long availCount = Build.VERSION.SDK_INT >= 18 ? sf.getAvailableBlocksLong() : sf.getAvailableBlocks();
            return availCount * blockSize / 1024 / 1024;
        }
        else {
            return 0;
        }
    }

    /**
     * Each manufacturer check compares Build.MANUFACTURER ignoring case.
     */
    public static boolean isHuawei() {
        return getManufacturer().equalsIgnoreCase("HUAWEI");
    }

    public static boolean isHTC() {
        return getManufacturer().equalsIgnoreCase("HTC");
    }

    public static boolean isOPPO() {
        return getManufacturer().equalsIgnoreCase("OPPO");
    }

    public static boolean isXiaomi() {
        return getManufacturer().equalsIgnoreCase("Xiaomi");
    }

    public static boolean isSamsung() {
        return getManufacturer().equalsIgnoreCase("samsung");
    }

    public static boolean isMeizu() {
        return getManufacturer().equalsIgnoreCase("Meizu");
    }

    public static boolean isSony() {
        return getManufacturer().equalsIgnoreCase("Sony");
    }

    public static boolean isGoogle() {
        return getManufacturer().equalsIgnoreCase("Google");
    }

    public static boolean isPixel() {
        // This is an exact, case-sensitive model match, so model names with any suffix do not
        // match.
        return "Pixel".equals(getModel());
    }

    public static boolean isXiaomiNote() {
        // Both the manufacturer and the device codename must match.
        return isXiaomi() && getDeviceName().equals("virgo");
    }

    public static boolean isXiaomi8() {
        return isXiaomi() && getDeviceName().equals("dipper");
    }

    public static boolean isNexus5() {
        return getModel().equals("Nexus 5");
    }

    /**
     * Requires the manufacturer match and API level O or later.
     */
    public static boolean isLGUp8() {
        return getManufacturer().equalsIgnoreCase("LG")
                && isUpAsO();
    }

    public static boolean isChinesePhone() {
        return isXiaomi() || isHuawei() || isOPPO() || isMeizu();
    }

    /**
     * Each isUpAs check holds on the named API level and every later one.
     */
    public static boolean isUpAsQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isUpAsP() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    public static boolean isUpAsO() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isUpAsN() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isUpAsM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isUpAsLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isUpAsKitkat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * JELLY_BEAN_MR1 is API level 17.
     */
    public static boolean isUpAs17() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    /**
     * The package-name getters at the end of the file supply the names these install checks look
     * up.
     */
    public static boolean isFacebookInstalled() {
        String packageName = getFacebookPackageName();
        return checkApkExist(packageName);
    }

    public static boolean isFacebookMessageInstalled() {
        String packageName = getMessengerPackageName();
        return checkApkExist(packageName);
    }

    public static boolean isInstagramInstalled() {
        String packageName = getInstagramPackageName();
        return checkApkExist(packageName);
    }

    public static boolean isWechatInstalled() {
        String packageName = "com.tencent.mm";
        return checkApkExist(packageName);
    }

    public static boolean isTwitterInstalled() {
        String packageName = getTwitterPackageName();
        return checkApkExist(packageName);
    }

    /**
     * A null or empty name returns false without a lookup. Otherwise any exception from the
     * lookup, typically NameNotFoundException for a package that is not installed, becomes false.
     */
    public static boolean checkApkExist(String packageName) {
        if (TextUtils.isEmpty(packageName))
            return false;
        try {
            TimeHutApplication.getInstance()
                    .getPackageManager()
                    .getApplicationInfo(packageName,
                            0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void installAPK(File dstFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(dstFile), "application/vnd.android.package-archive");
        // NEW_TASK is required because the activity is started from the application context, not
        // from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TimeHutApplication.getInstance().startActivity(intent);
    }

    public static void call(String linkMan) {
        // ACTION_DIAL only opens the dialer with the number filled in and places no call. The
        // argument is appended to "tel:" unencoded.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+linkMan));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        TimeHutApplication.getInstance().startActivity(intent);
    }

    public static int getHomePageItemHeight() {
        if(HOMEPAGE_VIEW_HEIGHT == 0) {
            // Example: (1080 - 2 * 12) / 3 = 352 pixels. Because the value is cached, later
            // changes to screenWPixels do not update it.
            HOMEPAGE_VIEW_HEIGHT = (int) ((screenWPixels - ResourceUtils.getDimension(R.dimen.homepage_item_space) * 2) / 3);
        }
        return HOMEPAGE_VIEW_HEIGHT;
    }

    public static int getActionBarHeight() {
        // This 48 dp default is kept when the theme has no actionBarSize attribute or the lookup
        // throws.
        int actionBarHeight = dpToPx(48.0d);

        try {
            TypedValue typedValue = new TypedValue();
            if (TimeHutApplication.getInstance().getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)){
                // The resolved attribute holds a complex dimension, converted here to whole pixels
                // with the current metrics.
                actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data,TimeHutApplication.getInstance().getResources().getDisplayMetrics());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return actionBarHeight;
    }

    public static int getKeyboardHeight() {
        // -1 means no keyboard height has been recorded yet.
        return SharedPreferenceProvider.getInstance().getAppSPInt("keyboard_height", -1);
    }

    public static void setKeyboardHeight(int keyboardHeight) {
        SharedPreferenceProvider.getInstance().putAppSPInt("keyboard_height", keyboardHeight);
    }

    public static int getNumberOfCPUCores() {
        // Counts processors available to the JVM, which can be fewer than the physical cores.
        return Runtime.getRuntime().availableProcessors();
    }

    public static long getTotalMemory() {
        ActivityManager am = (ActivityManager) TimeHutApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();//创建存储器信息保存类
        am.getMemoryInfo(memoryInfo);//取得存储器信息
        // totalMem is in bytes.
        return memoryInfo.totalMem;
    }

    public static boolean isHigePerformanceDevice() {
        // Three divisions turn bytes into whole gibibytes, e.g. 64,000,000,000 / 1024³ = 59, which
        // passes the "> 32" check.
        long sdcardSize = DeviceUtils.getSDCardSize();
        sdcardSize /= 1024;
        sdcardSize /= 1024;
        sdcardSize /= 1024;
        int iSDCardSzie = (int)sdcardSize;

        int cpuCount = DeviceUtils.getNumberOfCPUCores();
        long memory = DeviceUtils.getTotalMemory();

        // All five conditions must hold. Memory in bytes is compared against the float threshold
        // from getLowPerformanceDeviceMemory.
        return isUpAsN() && cpuCount >= 4 && screenWPixels >= 1080 && memory >= getLowPerformanceDeviceMemory() && iSDCardSzie > 32;
    }

    public static boolean isLowPerformanceDevice() {
        // A blacklisted user is always treated as low-end, whatever the hardware.
        if(Global.isInBlackListUser())
            return true;

        int cpuCount = DeviceUtils.getNumberOfCPUCores();
        long memory = DeviceUtils.getTotalMemory();

        // Hardware that passes every check is still reported as low-end if the stored
        // IS_LOW_DEVICE flag is true; the flag defaults to false. Failing any check returns true.
        if(isUpAsLollipop() && cpuCount >= 4 && screenWPixels >= 720 && memory >= getLowPerformanceDeviceMemory())
            return SharedPreferenceProvider.getInstance().getAppSP().getBoolean("IS_LOW_DEVICE", false);

        return true;
    }

    /**
     * 获取android低端机的内存判断值。小米、华为或屏宽不低于1080的手机用1.8G，其余用3.8G
     */
    private static float getLowPerformanceDeviceMemory() {
        // The thresholds are in bytes: 1.8 × 1024³ ≈ 1.93e9 and 3.8 × 1024³ ≈ 4.08e9.
        if(isXiaomi() || isHuawei() || screenWPixels >= 1080)
            return 1.8f * 1024f * 1024f * 1024f;

        return 3.8f * 1024f * 1024f * 1024f;
    }

    public static long getSDCardSize() {
        // Returns total bytes with no mount check. File.getTotalSpace gives 0 when the path names
        // no partition.
        return Environment.getExternalStorageDirectory().getTotalSpace();
    }

    public static boolean isTranslucentNavigation() {
        // True on KitKat and later when the device has no hardware menu key.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && !hasPermanentMenuKey();
    }

    public static boolean hasPermanentMenuKey() {
        return ViewConfiguration.get(TimeHutApplication.getInstance()).hasPermanentMenuKey();
    }

    /**
     * Returns 0 when hasNavBar is false. Otherwise it returns 0 if the framework lacks the
     * config_showNavigationBar resource, which is checked only for existence and not for its
     * boolean value; in all other cases it reads navigation_bar_height in pixels.
     */
    public static int getNavigationBarHeight(Context context) {
        int result = 0;
        if (DeviceUtils.hasNavBar(context)) {
            //系统未定义虚拟按钮配置时返回0
            if(context.getResources().getIdentifier("config_showNavigationBar", "bool", "android") == 0) {
                return 0;
            }
            int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private static int getVirtualNavBarHeight() {
        // Defaults to 0 when nothing has been stored under this key.
        return SharedPreferenceProvider.getInstance().getAppSPInt("virtualNavigationBarHeight", 0);
    }

    /**
     * Decision order: a stored height wins, and a value above 0 means there is a bar. Otherwise,
     * on one manufacturer's phones, a zero value of the global setting means there is a bar.
     * Everywhere else, the absence of a permanent menu key means there is a bar.
     */
    public static boolean hasNavBar(Context context) {
        //0以上为虚拟键
        return SharedPreferenceProvider.getInstance().getAppSP().contains("virtualNavigationBarHeight")
                ? getVirtualNavBarHeight() > 0
                : isXiaomi()
                ? Settings.Global.getInt(context.getContentResolver(), "force_fsg_nav_bar", 0) == 0
                : !(ViewConfiguration.get(context).hasPermanentMenuKey());
    }

    public static boolean isGooglePlayServiceAvailable(Context context) {
        // Check that Google Play services is available
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        // Only SUCCESS counts. Every other status code, missing, outdated or disabled, yields
        // false, and both outcomes are logged at error level.
        int status = apiAvailability.isGooglePlayServicesAvailable(context);

        if(status == ConnectionResult.SUCCESS) {
            LogHelper.e("GooglePlayServicesUtil service is available.");
            return true;
        }

        LogHelper.e("GooglePlayServicesUtil service is NOT available.");
        return false;
    }

    //系统通知开关状态
    public static boolean isNotificationEnabled(Context context) {
        // On API 26 and later, an app-wide importance of NONE means notifications are blocked, so
        // the method returns false before the app-ops check.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            int importance = nm.getImportance();
            if(importance == NotificationManager.IMPORTANCE_NONE) {
                return false;
            }
        }

        boolean result;
        // The app-ops check uses reflection because checkOpNoThrow and OP_POST_NOTIFICATION are
        // not public API. Any reflection failure makes the method return false.
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        Class appOpsClass;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
            // The field is static, so the argument passed to Field.get is ignored.
            int value = (Integer) opPostNotificationValue.get(Integer.class);
            // Zero is AppOpsManager.MODE_ALLOWED; any other mode means notifications are not
            // allowed.
            result = (Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == 0;
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isLocationEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // Any mode other than LOCATION_MODE_OFF counts as enabled. A missing setting is
                // treated as disabled.
                return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE) != Settings.Secure.LOCATION_MODE_OFF;
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        }
        // Before KitKat, a non-empty list of allowed providers means location is on.
        return !TextUtils.isEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED));
    }

    /**
     * 获取应用程序在当前运行平台上运行的指令集
     */
    public static String getAbi() {
        String abi;
        // CPU指令集
        if(Build.VERSION.SDK_INT >= 21){
            String[] abis = Build.SUPPORTED_ABIS;
            // 支持多指令集，获取最优的（第一个）
            abi = abis[0];
        } else {
            // Before API 21 only the single primary ABI field is available.
            abi = Build.CPU_ABI;
        }
        return abi;
    }

    public static THAI_ScanType getAIScanType() {
        long userID = 0;
        try {
            // If user_id is missing or not numeric, the id stays 0.
            userID = Long.valueOf(SharedPreferenceProvider.getInstance().getUserSP().getString("user_id", "0"));
        }catch (Exception e){ }
        // The last decimal digit selects the type: 12341 gives NCNN, while 12342 or 0 gives
        // GOOGLE. A negative id such as -11 has remainder -1 and also gives GOOGLE.
        if (userID % 10 == 1)
            return THAI_ScanType.NCNN;
        else
            return THAI_ScanType.GOOGLE;
    }

    /**
     * Only logs memory figures in megabytes, e.g. 3,221,225,472 bytes prints as 3072M. Nothing is
     * returned.
     */
    public static void getMemoryInfo() {
        ActivityManager activityManager = (ActivityManager) TimeHutApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);

        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        LogHelper.e("H3c", "系统总内存:" + memoryInfo.totalMem / (1024 * 1024) + "M");
        LogHelper.e("H3c", "系统剩余内存:" + memoryInfo.availMem / (1024 * 1024) + "M");
        LogHelper.e("H3c", "系统是否处于低内存运行：" + memoryInfo.lowMemory);
        // threshold is the available-memory level below which the system reports low memory.
        LogHelper.e("H3c", "系统剩余内存低于" + (memoryInfo.threshold / (1024 * 1024)) + "M时为低内存运行");
    }

    /**
     * These package-name constants feed the install checks above.
     */
    public static String getFacebookPackageName() {
        return "com.facebook.katana";
    }

    public static String getInstagramPackageName() {
        return "com.instagram.android";
    }

    public static String getMessengerPackageName() {
        return "com.facebook.orca";
    }

    public static String getTwitterPackageName() {
        return "com.twitter.android";
    }
}
