/*
 * Stand-in for the AMap search SDK's PoiSearch (outside code): searches the place list shipped in
 * stubs/resources/places.txt (city|name|address|latitude|longitude) by keyword (name or address),
 * by city, and within a distance of a point; the page asked for is handed to the listener on the
 * main thread.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class PoiSearch {

	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}

	public static class Query {
		final String keyword;
		final String city;
		int pageSize = 20;
		int pageNum;

		/**
		 * This stub ignores the type argument, so results are not filtered by category, unlike the
		 * AMap SDK, which limits the results to the POI types given.
		 */
		public Query(String keyword, String type, String city) {
			this.keyword = keyword == null ? "" : keyword.trim();
			this.city = city == null ? "" : city.trim();
		}

		public void setPageSize(int size) {
			pageSize = size;
		}

		public void setPageNum(int num) {
			pageNum = num;
		}
	}

	public static class SearchBound {
		final LatLonPoint center;
		final int radius;

		public SearchBound(LatLonPoint center, int radiusInMeters) {
			this.center = center;
			this.radius = radiusInMeters;
		}
	}

	/** One search thread: answers arrive in the order they were asked. */
	private static final Executor WORKER = Executors.newSingleThreadExecutor();
	private static List<PoiItem> places;

	private final Query query;
	private SearchBound bound;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setBound(SearchBound bound) {
		this.bound = bound;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	/** The shipped place list. */
	public static synchronized List<PoiItem> places() {
		if (places == null) {
			List<PoiItem> list = new ArrayList<PoiItem>();
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(
						PoiSearch.class.getResourceAsStream("/places.txt"), "UTF-8"));
				for (String line; (line = in.readLine()) != null;) {
					String[] f = line.split("\\|");
					if (f.length == 5) {
						list.add(new PoiItem(new LatLonPoint(
								Double.parseDouble(f[3]), Double.parseDouble(f[4])), f[1], f[2], f[0]));
					}
				}
				in.close();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			places = list;
		}
		return places;
	}

	public static double meters(LatLonPoint a, LatLonPoint b) {
		double lat1 = Math.toRadians(a.getLatitude()), lat2 = Math.toRadians(b.getLatitude());
		double dLat = lat2 - lat1, dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	PoiResult search() {
		List<PoiItem> found = new ArrayList<PoiItem>();
		for (PoiItem item : places()) {
			String city = query.city.replace("市", "");
			if (city.length() > 0 && !item.getCityName().startsWith(city)) {
				continue;
			}
			// Keywords match here only as a literal substring of a place's name or address in the
			// local list, whereas the AMap SDK sends the query to its online search service.
			if (query.keyword.length() > 0 && !item.getTitle().contains(query.keyword)
					&& !item.getSnippet().contains(query.keyword)) {
				continue;
			}
			if (bound != null && (bound.center == null
					|| meters(bound.center, item.getLatLonPoint()) > bound.radius)) {
				continue;
			}
			found.add(item);
		}
		if (bound != null) {
			Collections.sort(found, new Comparator<PoiItem>() {
				@Override
				public int compare(PoiItem a, PoiItem b) {
					return Double.compare(meters(bound.center, a.getLatLonPoint()),
							meters(bound.center, b.getLatLonPoint()));
				}
			});
		}
		int from = Math.min(found.size(), query.pageNum * query.pageSize);
		int to = Math.min(found.size(), from + query.pageSize);
		int pages = (found.size() + query.pageSize - 1) / query.pageSize;
		return new PoiResult(query, new ArrayList<PoiItem>(found.subList(from, to)), pages);
	}

	public void searchPOIAsyn() {
		final Handler main = new Handler(Looper.getMainLooper());
		WORKER.execute(new Runnable() {
			@Override
			public void run() {
				final PoiResult result = search();
				main.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onPoiSearched(result, 0);
						}
					}
				});
			}
		});
	}
}
