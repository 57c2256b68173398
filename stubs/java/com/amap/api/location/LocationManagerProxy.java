/*
 * Stand-in for the AMap location SDK's LocationManagerProxy (outside code): hands on to Android's
 * LocationManager (network provider for "lbs", GPS too when enabled) and names each fix's city
 * with Android's Geocoder, or else after the nearest place of the shipped place list (within
 * 50 km). A fix without a city carries error code 33.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LocationManagerProxy {

	private final Context context;
	private final LocationManager manager;
	private final Map<AMapLocationListener, LocationListener> listeners = new HashMap<AMapLocationListener, LocationListener>();
	private boolean gpsEnable = true;

	private LocationManagerProxy(Context context) {
		this.context = context.getApplicationContext();
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void setGpsEnable(boolean enable) {
		gpsEnable = enable;
	}

	/**
	 * In this stub, city names come from Android's Geocoder or from the nearest place in the
	 * shipped list, whereas the AMap SDK gets the city from its own location service.
	 */
	AMapLocation toAMapLocation(Location location) {
		String city = "";
		try {
			List<Address> found = new Geocoder(context, Locale.CHINA).getFromLocation(
					location.getLatitude(), location.getLongitude(), 1);
			if (found != null && !found.isEmpty() && found.get(0).getLocality() != null) {
				city = found.get(0).getLocality();
			}
		} catch (Exception e) {
			city = "";
		}
		if (city.length() == 0) {
			LatLonPoint here = new LatLonPoint(location.getLatitude(), location.getLongitude());
			double nearest = 50000;
			for (PoiItem place : PoiSearch.places()) {
				double d = PoiSearch.meters(here, place.getLatLonPoint());
				if (d < nearest) {
					nearest = d;
					city = place.getCityName();
				}
			}
		}
		return new AMapLocation(location, city, city.length() > 0 ? 0 : 33);
	}

	public void requestLocationData(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		LocationListener android = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				if (listeners.get(listener) == this) {
					listener.onLocationChanged(toAMapLocation(location));
				}
			}

			@Override
			public void onStatusChanged(String p, int status, Bundle extras) {
				listener.onStatusChanged(p, status, extras);
			}

			@Override
			public void onProviderEnabled(String p) {
				listener.onProviderEnabled(p);
			}

			@Override
			public void onProviderDisabled(String p) {
				listener.onProviderDisabled(p);
			}
		};
		removeUpdates(listener);
		listeners.put(listener, android);
		// This stub never reads the provider argument: it always requests the network provider,
		// and GPS as well when gpsEnable is set, whereas the AMap SDK chooses its source from that
		// argument.
		String[] providers = gpsEnable
				? new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER }
				: new String[] { LocationManager.NETWORK_PROVIDER };
		Location last = null;
		for (String p : providers) {
			try {
				manager.requestLocationUpdates(p, minTime, minDistance, android, Looper.getMainLooper());
				if (last == null) {
					last = manager.getLastKnownLocation(p);
				}
			} catch (RuntimeException e) {
				// provider not present or not allowed: the others still report
			}
		}
		if (last != null) {
			final Location fix = last;
			final LocationListener target = android;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					target.onLocationChanged(fix);
				}
			});
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener android = listeners.remove(listener);
		if (android != null) {
			manager.removeUpdates(android);
		}
	}

	public void destroy() {
		for (LocationListener android : listeners.values()) {
			manager.removeUpdates(android);
		}
		listeners.clear();
	}

	public void destory() {
		destroy();
	}
}
