/*
 * Location reply; both the list and each of its entries may be null.
 */
package com.weldelin.barq.Pojo

class LocationPojo(val status: Boolean?, val message: String?, val data: List<LocationList?>?)

class LocationList(val location: String?)
