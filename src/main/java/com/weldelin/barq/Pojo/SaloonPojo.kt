/*
 * Salon list reply; its SaloonDetails rows feed the paged salon list, which compares them by id.
 */
package com.weldelin.barq.Pojo

class SaloonPojo(val status: Boolean?, val message: String?, val data: List<SaloonDetails>?)

class SaloonDetails(
    val id: String?,
    val name: String?,
    val address: String?,
    val mobile: String?,
    val kit: String?,
    val selectdate: String?
)
