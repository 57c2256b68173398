/* Stand-in for the AMap search SDK's PoiItemDetail (outside code): nothing asks for details here. */
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
