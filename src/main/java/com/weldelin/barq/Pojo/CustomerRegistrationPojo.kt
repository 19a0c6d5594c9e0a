/*
 * Registration reply: status flag, message and new customer id, all nullable.
 */
package com.weldelin.barq.Pojo

class CustomerRegistrationPojo(val status: Boolean?, val message: String?, val id: String?)
