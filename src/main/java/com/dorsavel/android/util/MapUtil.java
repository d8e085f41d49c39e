/*
 * Converts between latitude/longitude pairs and kilometre distances, treating the earth as a
 * sphere with the equatorial radius. getDistance feeds isValidPoint, and getLatDiff feeds
 * getLongDiff. The try-blocks log any exception and return the zero or false value set beforehand.
 */
package com.dorsavel.android.util;

import android.util.Log;

public class MapUtil {
	static final String TAG = "MapUtil";

    // PI / 180
    static final double RAD = 0.017453277777777776;

    static final double PI = 3.14159;

    static final double RADIUS = 6378137;// 적도반경(장반경)

    /**
     * 위도경도를 이용해 킬로미터단위의 거리를 구한다.
     */
    public static float getDistance(double lat1, double lng1, double lat2, double lng2) {
        float returnVal = 0f;
        try {
            double radLat1 = RAD * lat1;
            double radLat2 = RAD * lat2;

            double diffLat = RAD * (lat1 - lat2);
            double diffLon = RAD * (lng1 - lng2);

            // Haversine term: squared half-angle sines of the latitude and longitude differences,
            // with the longitude term scaled by the cosines of both latitudes.
            double a = Math.pow(Math.sin(diffLat / 2), 2)
                    + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(diffLon / 2), 2);
            double c = 2 * Math.asin(Math.sqrt(a));
            // The arc length in metres is divided by 1000, so the result is in kilometres.
            returnVal = (float) ((RADIUS * c) / 1000);
        } catch (Exception e) {
            Log.e(TAG, "Error occurred while process action: " + e);
        }
        return returnVal;
    }

    /**
     * 기준 위도 경도와 비교 위도 경도가 범위 안에 있는지 여부 판단
     */
    public static boolean isValidPoint(double standLat, double standLong, double targetLat,
            double targetLong, float range) {
        boolean returnVal = false;
        try {
            float distance = getDistance(standLat, standLong, targetLat, targetLong);
            // The range is compared in kilometres and the boundary counts as inside.
            if (distance <= range) {
                returnVal = true;
            }
        } catch (Exception e) {
            Log.e(TAG, "Error occurred while process action: " + e);
        }

        return returnVal;
    }

    /**
     * 거리(km)에 해당하는 위도 차이(도)를 구한다.
     */
    public static double getLatDiff(float radius) {
        // For example, radius 1 km gives 1000 / 0.0174533 / 6378137 ≈ 0.00898 degrees.
        return (radius * 1000) / RAD / RADIUS;
    }

    /**
     * 주어진 위도에서 거리(km)에 해당하는 경도 차이(도)를 구한다.
     */
    public static double getLongDiff(double lat, float radius) {
        double returnVal = 0f;
        try {
            double diffLat = getLatDiff(radius);
            // The latitude span is widened by 1/cos(lat): at 60° it doubles to about 0.01797
            // degrees for 1 km, and it grows without bound near the poles.
            returnVal = diffLat / Math.cos(RAD * lat);
        } catch (Exception e) {
            Log.e(TAG, "Error occurred while process action: " + e);
        }
        return returnVal;
    }

    /**
     * 마일을 키로미터 단위로 변환
     */
    public static double getMileToKm(double mile) {
        return mile * 1.609300;
    }

    /**
     * 키로를 마일단위로 변환
     */
    public static float getKmToMile(float km) {
        float mileDistnace = 0f;
        // Scaling by 62.13 (100 × 0.6213 miles per km) and then dividing the rounded value by 100
        // keeps two decimals. For example, 10 km gives 621.3, which rounds to 621 and becomes 6.21
        // miles.
        double d = km * 62.13;
        try {
            mileDistnace = Math.round(d) / 100f;
        } catch (Exception e) {
            Log.e(TAG, "Error occurred while process action: " + e);
        }
        return mileDistnace;
    }

}
