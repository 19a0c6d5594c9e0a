/*
 * Time slot reply; each entry pairs a date and time with a seatavailability text.
 */
package com.weldelin.barq.Pojo

class TimeSlotPojo(val status: Boolean?, val message: String?, val data: MutableList<TimeList>?)

class TimeList(val date: String?, val time: String?, val seatavailability: String?)
