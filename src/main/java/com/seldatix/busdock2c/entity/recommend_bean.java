/*
 * Declares an empty type with no fields or methods.
 */
package com.seldatix.busdock2c.entity;

public class recommend_bean {
}
