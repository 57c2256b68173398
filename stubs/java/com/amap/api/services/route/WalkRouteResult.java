/* Stand-in for the AMap search SDK's WalkRouteResult (outside code): no walking routes are searched here. */
package com.amap.api.services.route;

public class WalkRouteResult {
}
