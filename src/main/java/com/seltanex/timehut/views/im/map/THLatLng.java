/*
 * Holds a latitude/longitude pair and converts between WGS84 and GCJ02 coordinates. Constructors
 * copy values as given, except the CustomLocation one, which turns WGS84 input into GCJ02.
 * toGoogle uses a coarse box test in outOfChina and finer region rectangles in IsInsideChina to
 * decide whether to shift the point toward WGS84 before Google Maps gets it. Both conversions add
 * or subtract the same offset, which delta builds from the transformLat and transformLon series.
 */
package com.seltanex.timehut.views.im.map;

import com.google.android.gms.maps.model.LatLng;
import com.seltanex.timehut.models.base.Lnglat;
import com.seltanex.timehut.views.im.model.CustomLocation;

public class THLatLng {
    public static final String GCJ02 = "GCJ02";
    public static final String WGS84 = "WGS84";
    /**
     * A point inside any of these boxes counts as inside China unless an exclusion box below also
     * contains it.
     */
    private static Rectangle[] chinaRegion = new Rectangle[]{
            new Rectangle(49.2204, 79.4462, 42.8899, 96.3300),
            new Rectangle(54.1415, 109.6872, 39.3742, 135.0002),
            new Rectangle(42.8899, 73.1246, 29.5297, 124.143255),
            new Rectangle(29.5297, 82.9684, 26.7186, 97.0352),
            new Rectangle(29.5297, 97.0253, 20.414096, 124.367395),
            new Rectangle(20.414096, 107.975793, 17.871542, 111.744104)
    };
    /**
     * The last box gives east before west; Rectangle normalises it to West 114.15, East 114.23,
     * South 22.18, North 22.3.
     */
    private static Rectangle[] chinaExclude = new Rectangle[]{
            new Rectangle(25.398623, 119.921265, 21.785006, 122.497559),
            new Rectangle(22.2840, 101.8652, 20.0988, 106.6650),
            new Rectangle(21.5422, 106.4525, 20.4878, 108.0510),
            new Rectangle(55.8175, 109.0323, 50.3257, 119.1270),
            new Rectangle(55.8175, 127.4568, 49.5574, 137.0227),
            new Rectangle(44.8922, 131.2662, 42.5692, 137.0227),
            new Rectangle(22.18, 114.23, 22.3, 114.15)
    };

    /**
     * Transient, so serialization skips it; a value of WGS84 makes toGoogle return the stored
     * values unchanged.
     */
    public transient String type = GCJ02;

    public double lat;
    public double lng;

    public THLatLng(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public THLatLng(LatLng latLng) {
        this.lat = latLng.latitude;
        this.lng = latLng.longitude;
    }

    public THLatLng(Lnglat latlng) {
        this.lat = latlng.lat;
        this.lng = latlng.lng;
    }

    /**
     * Coordinates tagged WGS84 are shifted to GCJ02 here; any other tag is stored as given, and
     * type stays GCJ02 in both cases.
     */
    public THLatLng(CustomLocation customLocation) {
        this.lat = customLocation.lat;
        this.lng = customLocation.lng;

        if (WGS84.equals(customLocation.coordinate_type)) {
            double[] latLngs = convertWGS2GCJ(lat, lng);
            this.lat = latLngs[0];
            this.lng = latLngs[1];
        }
    }

    /**
     * convertGCJ2WGS returns its input unchanged when outOfChina holds, so the shift only takes
     * effect for points inside the coarse box that IsInsideChina rejects, such as a point in an
     * excluded rectangle; points inside a region and WGS84-typed points come back as stored.
     */
    public LatLng toGoogle() {
        if (outOfChina() || !IsInsideChina(lat, lng)) {
            if (!WGS84.equals(type)) {
                double[] latLngs = convertGCJ2WGS(lat, lng);
                return new LatLng(latLngs[0], latLngs[1]);
            }
        }

        return new LatLng(this.lat, this.lng);
    }

    public boolean outOfChina() {
        return outOfChina(lat, lng);
    }

    /**
     * The first region that contains the point decides; an exclusion match then turns the answer
     * to false, and a point in no region is outside. It reads its parameters, not the fields.
     */
    public boolean IsInsideChina(double lat, double lng) {
        for (int i = 0; i < chinaRegion.length; i++) {
            if (InRectangle(chinaRegion[i], lat, lng)) {
                for (int j = 0; j < chinaExclude.length; j++) {
                    if (InRectangle(chinaExclude[j], lat, lng)) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Edges count as inside.
     */
    private boolean InRectangle(Rectangle r, double lat, double lng) {
        return r.West <= lng && r.East >= lng && r.North >= lat && r.South <= lat;
    }

    /**
     * 转换World Geodetic System 1984 投影到 中国的坐标偏移的投影
     *
     * @param wgs_lat    WGS84 纬度
     * @param wgs_lng    WGS84 经度
     * @return double数组，第一个为纬度，第二个为经度
     */
    public static double[] convertWGS2GCJ(double wgs_lat, double wgs_lng) {
        double[] latlng = new double[2];

        // Outside the coarse box the point is returned as it is; inside it, the delta taken at the
        // WGS point is added.
        if (outOfChina(wgs_lat, wgs_lng)) {
            latlng[0] = wgs_lat;
            latlng[1] = wgs_lng;
            return latlng;
        }

        double[] deltalatlng = delta(wgs_lat, wgs_lng);
        latlng[0] = wgs_lat + deltalatlng[0];
        latlng[1] = wgs_lng + deltalatlng[1];

        return latlng;
    }

    /**
     * 转换中国的坐标偏移投影 到 World Geodetic System 1984 投影
     *
     * @param gcj_lat    GCJ02 纬度
     * @param gcj_lng    GCJ02 经度
     * @return double数组，第一个为纬度，第二个为经度
     */
    public static double[] convertGCJ2WGS(double gcj_lat, double gcj_lng) {
        double[] latlng = new double[2];

        if (outOfChina(gcj_lat, gcj_lng)) {
            latlng[0] = gcj_lat;
            latlng[1] = gcj_lng;
            return latlng;
        }

        // The delta is taken at the GCJ point rather than at the WGS point that is being sought,
        // so converting WGS to GCJ and back does not land exactly on the start.
        double[] deltalatlng = delta(gcj_lat, gcj_lng);
        latlng[0] = gcj_lat - deltalatlng[0];
        latlng[1] = gcj_lng - deltalatlng[1];

        return latlng;
    }


    /**
     * 计算 WGS84 与 GCJ02 坐标系之间的偏移值
     *
     * @param lat 纬度坐标
     * @param lng 经度坐标
     * @return double数组，第一个位纬度的偏移值，第二个为经度的偏移值
     */
    private static double[] delta(double lat, double lng) {
        double[] latlng = new double[2];

        double a = 6378137.0;
        double ee = 0.00669342162296594323;


        // Both series are evaluated on offsets from 105 east, 35 north.
        double dlat = transformLat(lng - 105.0, lat - 35.0);
        double dlng = transformLon(lng - 105.0, lat - 35.0);
        double radlat = lat / 180.0 * Math.PI;

        // With magic = 1 − ee·sin²(lat), dlat is divided by π·a(1−ee)/magic^1.5 and dlng by
        // π·a·cos(lat)/√magic, each after being multiplied by 180, so the longitude offset in
        // degrees grows as cos(lat) falls further north.
        double magic = Math.sin(radlat);
        magic = 1 - ee * magic * magic;
        double sqrtmagic = Math.sqrt(magic);

        dlat = (dlat * 180.0) / ((a * (1 - ee)) / (magic * sqrtmagic) * Math.PI);
        dlng = (dlng * 180.0) / (a / sqrtmagic * Math.cos(radlat) * Math.PI);

        latlng[0] = dlat;
        latlng[1] = dlng;

        return latlng;
    }

    /**
     * 获取纬度的偏移值
     *
     * @param lng 经度
     * @param lat 纬度
     * @return 纬度的偏移值
     */
    private static double transformLat(double lng, double lat) {
        // A polynomial in the offsets plus three sine groups, each scaled by 2/3; the square root
        // takes the absolute value so negative longitude offsets stay defined.
        double ret = -100.0 + 2.0 * lng + 3.0 * lat + 0.2 * lat * lat + 0.1 * lng * lat + 0.2 * Math.sqrt(Math.abs(lng));
        ret += (20.0 * Math.sin(6.0 * lng * Math.PI) + 20.0 * Math.sin(2.0 * lng * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(lat * Math.PI) + 40.0 * Math.sin(lat / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(lat / 12.0 * Math.PI) + 320 * Math.sin(lat * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * 获取经度的偏移值
     *
     * @param lng 经度
     * @param lat 纬度
     * @return 经度的偏移值
     */
    private static double transformLon(double lng, double lat) {
        double ret = 300.0 + lng + 2.0 * lat + 0.1 * lng * lng + 0.1 * lng * lat + 0.1 * Math.sqrt(Math.abs(lng));
        ret += (20.0 * Math.sin(6.0 * lng * Math.PI) + 20.0 * Math.sin(2.0 * lng * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(lng * Math.PI) + 40.0 * Math.sin(lng / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(lng / 12.0 * Math.PI) + 300.0 * Math.sin(lng / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;

    }

    /**
     * 不在中国范围内
     *
     * @return true表示不在中国, false表示在中国
     */
    private static boolean outOfChina(double lat, double lng) {
        // Coarse box test: a point outside longitude 73.33 to 135.1 or latitude 18.155 to 53.58 is
        // out, and so is the corner east of 124.4 and south of 40.12; e.g. (35, 126) is out while
        // (35, 120) is in.
        if (lng < 73.33 || lng > 135.1) {
            return true;
        }
        if (lat < 18.155 || lat > 53.58) {
            return true;
        }
        if (lng > 124.4 && lat < 40.12) { // 国内三角区
            return true;
        }
        return false;
    }

    /**
     * The constructor sorts with min/max, so corners may be passed in either order.
     */
    private static class Rectangle {
        public double West;  //最左经度
        public double North; //最上纬度
        public double East;  //最东经度
        public double South; //最下纬度

        public Rectangle(double NorthLatitude, double WestLongitude, double SouthLatitude, double EastLongitude) {
            West = Math.min(WestLongitude, EastLongitude);
            North = Math.max(NorthLatitude, SouthLatitude);
            East = Math.max(WestLongitude, EastLongitude);
            South = Math.min(NorthLatitude, SouthLatitude);
        }
    }
}
