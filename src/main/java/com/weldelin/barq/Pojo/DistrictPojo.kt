/*
 * District list reply; each entry's id is private and read through getID().
 */
package com.weldelin.barq.Pojo

class DistrictPojo(val status: Boolean?, val message: String?, val data: MutableList<DistrictList>)

class DistrictList(private val id: String?, val name: String?) {
    fun getID(): String? = id
}
