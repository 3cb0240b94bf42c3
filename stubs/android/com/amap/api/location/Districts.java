// Part of the stand-in for the AMap location SDK (locating needs the device and AMap's service).
// The small fixed table of district centres the stand-in AMapLocationClient names a position by
// when Android's Geocoder gives no address. Each row: province, city, district, latitude, longitude
// (the districts of assets/address.txt).
package com.amap.api.location;

final class Districts {

    /** A position farther than this from every centre gets no address. */
    private static final double MAX_KM = 30;

    private static final String[][] LIST = {
            {"北京市", "北京市", "东城区", "39.9288", "116.4160"},
            {"北京市", "北京市", "西城区", "39.9123", "116.3660"},
            {"北京市", "北京市", "朝阳区", "39.9215", "116.4436"},
            {"四川省", "成都市", "锦江区", "30.6571", "104.0834"},
            {"四川省", "成都市", "武侯区", "30.6420", "104.0431"},
            {"四川省", "成都市", "温江区", "30.6820", "103.8560"},
            {"四川省", "绵阳市", "涪城区", "31.4554", "104.7567"},
            {"四川省", "绵阳市", "游仙区", "31.4732", "104.7660"},
            {"四川省", "乐山市", "市中区", "29.5551", "103.7613"},
            {"四川省", "乐山市", "五通桥区", "29.4061", "103.8183"},
            {"广东省", "广州市", "天河区", "23.1246", "113.3612"},
            {"广东省", "广州市", "越秀区", "23.1290", "113.2668"},
            {"广东省", "广州市", "海珠区", "23.0838", "113.3172"},
            {"广东省", "深圳市", "福田区", "22.5410", "114.0550"},
            {"广东省", "深圳市", "南山区", "22.5333", "113.9305"},
            {"广东省", "深圳市", "罗湖区", "22.5482", "114.1315"},
            {"浙江省", "杭州市", "西湖区", "30.2596", "120.1300"},
            {"浙江省", "杭州市", "上城区", "30.2425", "120.1693"},
            {"浙江省", "杭州市", "拱墅区", "30.3196", "120.1419"},
            {"浙江省", "宁波市", "海曙区", "29.8597", "121.5509"},
            {"浙江省", "宁波市", "江北区", "29.8866", "121.5553"},
    };

    private Districts() {
    }

    /** {province, city, district} of the nearest centre, or null when none is within MAX_KM. */
    static String[] nearest(double latitude, double longitude) {
        String[] best = null;
        double bestKm = MAX_KM;
        for (String[] row : LIST) {
            double km = km(latitude, longitude, Double.parseDouble(row[3]), Double.parseDouble(row[4]));
            if (km <= bestKm) {
                bestKm = km;
                best = new String[]{row[0], row[1], row[2]};
            }
        }
        return best;
    }

    /** Distance on the earth's surface (haversine). */
    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
