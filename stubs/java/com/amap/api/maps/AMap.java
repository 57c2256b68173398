/*
 * Stand-in for the AMap map SDK's AMap (outside code). No map is rendered: it keeps the camera and
 * what is drawn (markers, lines). Camera moves are reported to the camera listener on the main
 * thread once they have settled, with the final position; with my-location on, the location
 * source is activated and each fix moves the camera to it.
 */
package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class AMap {

	public static final int LOCATION_TYPE_LOCATE = 1;

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	private final Handler main = new Handler(Looper.getMainLooper());
	private final UiSettings uiSettings = new UiSettings();
	private final List<Object> overlays = new ArrayList<Object>();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 10);
	private OnCameraChangeListener cameraListener;
	private LocationSource locationSource;
	private boolean myLocationEnabled;
	private boolean settling;
	private final LocationSource.OnLocationChangedListener myLocationListener = new LocationSource.OnLocationChangedListener() {
		@Override
		public void onLocationChanged(Location location) {
			moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(location.getLatitude(),
					location.getLongitude())));
		}
	};

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public List<Object> getOverlays() {
		return overlays;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraListener = listener;
	}

	public void setLocationSource(LocationSource source) {
		locationSource = source;
	}

	public void setMyLocationType(int type) {
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		if (locationSource != null) {
			if (enabled) {
				locationSource.activate(myLocationListener);
			} else {
				locationSource.deactivate();
			}
		}
	}

	void resume() {
		if (myLocationEnabled && locationSource != null) {
			locationSource.activate(myLocationListener);
		}
	}

	public void moveCamera(CameraUpdate update) {
		camera = new CameraPosition(update.target != null ? update.target : camera.target,
				update.zoom != null ? update.zoom : camera.zoom);
		if (!settling) {
			settling = true;
			main.post(new Runnable() {
				@Override
				public void run() {
					settling = false;
					if (cameraListener != null) {
						cameraListener.onCameraChange(camera);
						cameraListener.onCameraChangeFinish(camera);
					}
				}
			});
		}
	}

	public void clear() {
		overlays.clear();
	}
}
