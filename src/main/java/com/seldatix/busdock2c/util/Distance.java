/*
 * Computes the haversine distance in meters between two longitude/latitude points, and a price
 * from a distance.
 */
package com.seldatix.busdock2c.util;

/**
 * 计算两点之间的距离
 *
 */
public class Distance {
	
	// 地球半径
    private static final double EARTH_RADIUS = 6378137;
    
    private static final double PI = 3.14159265;
    
    /**
     * Degrees-to-radians factor; each latitude and the longitude gap are scaled by it.
     */
    private static final double RAD = 0.017453292519943295;
    
    public static double getDistance(double lng1,double lat1,double lng2,double lat2) {
    	
    	double radlat1 = lat1*RAD;
    	double radlat2 = lat2*RAD;
    	double difference = radlat1 - radlat2;
    	double mdifference = (lng1 - lng2)*RAD;
    	double distance = 2*Math.asin(Math.sqrt(
    								Math.pow(Math.sin(difference/2), 2) +
    								Math.cos(radlat1)*Math.cos(radlat2) *
    								Math.pow(Math.sin(mdifference/2), 2)
    								));
    	
    	distance = distance * EARTH_RADIUS;
    	// Rounds to four decimals: 1234.56789 becomes 12345678.9, rounds to 12345679, then divides
    	// back to 1234.5679.
    	distance = Math.round(distance*10000)/10000.0;
    	return distance;
    }
    
    
    
    /**
     * 根据距离计算价格(距离四舍五入后乘以50)
     */
    public static float getPrice(double currentDistance){
        // Rounds half up before multiplying by 50: 2.5 gives 3 and a price of 150, 2.4 gives 2 and
        // 100.
        int mileage = (int) Math.round(currentDistance);
        int price = mileage*50 ;
        return price ;
    }
    
}
