/*
 * Empty entity class with no fields, methods or data of its own.
 */
package com.seldatix.busdock2c.entity;

public class Activities {

}
