/*
 * Booking list reply; its ViewBookingDetails rows feed the booking lists, which compare them by
 * id. Each row carries its latitude and longitude as strings.
 */
package com.weldelin.barq.Pojo

class ViewBookingPojo(val status: Boolean?, val message: String?, val data: List<ViewBookingDetails>?)

class ViewBookingDetails(
    val id: String?,
    val customername: String?,
    val customermobile: String?,
    val bookingdate: String?,
    val bookingtime: String?,
    val addedon: String?,
    val saloon: String?,
    val latitude: String?,
    val longitude: String?
)
