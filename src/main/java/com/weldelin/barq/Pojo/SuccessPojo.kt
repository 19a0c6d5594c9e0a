/*
 * Plain status-and-message reply, used here by the rating and password calls.
 */
package com.weldelin.barq.Pojo

class SuccessPojo(val status: Boolean?, val message: String?)
