/*
 * Login reply: status, message and the user's stored fields, all nullable.
 */
package com.weldelin.barq.Pojo

class LoginPojo(
    val status: Boolean?,
    val message: String?,
    val id: String?,
    val name: String?,
    val mobile: String?,
    val password: String?,
    val otpverifiedstatus: String?
)
