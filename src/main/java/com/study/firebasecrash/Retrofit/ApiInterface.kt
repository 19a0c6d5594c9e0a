/*
 * Declares the server endpoints, each a POST to a relative .aspx path resolved against
 * ApiClient.BASE_URL, returning a Retrofit Call whose response body Gson turns into the named Pojo
 * type. Methods marked @FormUrlEncoded send each @Field parameter as a form field, while
 * appVersion and getMessage send no fields. No request is made until a caller executes or enqueues
 * the returned Call.
 */
package com.study.firebasecrash.Retrofit

import com.weldelin.barq.Pojo.CustomerRegistrationPojo
import com.weldelin.barq.Pojo.DistrictPojo
import com.weldelin.barq.Pojo.LocationPojo
import com.weldelin.barq.Pojo.LoginPojo
import com.weldelin.barq.Pojo.SaloonPojo
import com.weldelin.barq.Pojo.SuccessPojo
import com.weldelin.barq.Pojo.TimeSlotPojo
import com.weldelin.barq.Pojo.Versionmodel
import com.weldelin.barq.Pojo.ViewBookingPojo
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ApiInterface {

    @POST("app_version_customer.aspx")
    fun appVersion(): Call<Versionmodel>

    @FormUrlEncoded
    @POST("customer_mobile_verification.aspx")
    fun getOTP(
        @Field("userid") userid: String,
        @Field("otp") otp: String
    ): Call<SuccessPojo>

    @FormUrlEncoded
    @POST("customer_forgot_password.aspx")
    fun getForgot(@Field("mobile") mobile: String): Call<SuccessPojo>


    @POST("appalertmessage.aspx")
    fun getMessage(): Call<SuccessPojo>

    @FormUrlEncoded
    @POST("customer_resendotp.aspx")
    fun getResend(
        @Field("userid") user_id: String
    ): Call<SuccessPojo>

    /**
     * The new status is whatever the caller passes, so this endpoint can record statuses other
     * than a cancellation; modifiedtype and modifiedby are sent with it.
     */
    @FormUrlEncoded
    @POST("change_bookingstatus.aspx")
    fun getCancel(
        @Field("id") id: String,
        @Field("status") status: String,
        @Field("modifiedtype") modifiedtype: String,
        @Field("modifiedby") modifiedby: String
    ): Call<SuccessPojo>

    @FormUrlEncoded
    @POST("add_rating.aspx")
    fun getRating(
        @Field("customerid") customerid: String,
        @Field("comment") comment: String,
        @Field("rating") rating: String
    ): Call<SuccessPojo>

    @FormUrlEncoded
    @POST("customer_changepassword.aspx")
    fun getSettings(
        @Field("customerid") customerid: String,
        @Field("oldpassword") oldpassword: String,
        @Field("newpassword") newpassword: String
    ): Call<SuccessPojo>

    /**
     * Date, latitude and longitude go out as text, so the caller decides their format and nothing
     * here checks it.
     */
    @FormUrlEncoded
    @POST("booking.aspx")
    fun getBooking(
        @Field("saloonid") saloonid: String,
        @Field("customerid") customerid: String,
        @Field("date") date: String,
        @Field("latitude") latitude: String,
        @Field("longitude") longitude: String,
        @Field("comment") comment: String,
        @Field("addedtype") addedtype: String
    ): Call<SuccessPojo>

    @FormUrlEncoded
    @POST("get_districts.aspx")
    fun getDistrict(
        @Field("state_id") state_id: String
    ): Call<DistrictPojo>


    @FormUrlEncoded
    @POST("saloonlocations_bydistrict.aspx")
    fun getLocation(
        @Field("districtid") districtid: String
    ): Call<LocationPojo>

    @FormUrlEncoded
    @POST("time_slot.aspx")
    fun getTimeSlot(
        @Field("saloonid") saloonid: String,
        @Field("date") date: String
    ): Call<TimeSlotPojo>

    @FormUrlEncoded
    @POST("customer_registartion.aspx")
    fun getCustomerRegistration(
        @Field("name") name: String,
        @Field("mobile") mobile: String,
        @Field("password") password: String
    ): Call<CustomerRegistrationPojo>

    @FormUrlEncoded
    @POST("customer_login.aspx")
    fun userLogin(
        @Field("username") username: String,
        @Field("password") password: String
    ): Call<LoginPojo>


    /**
     * Paging is driven by index and size, which the caller advances between calls; filters the
     * caller does not use must still be passed as strings.
     */
    @FormUrlEncoded
    @POST("view_saloons.aspx")
    fun viewSaloon(
        @Field("districtid") districtid: String,
        @Field("location") location: String,
        @Field("index") index: String,
        @Field("size") size: String,
        @Field("pincode") pincode: String,
        @Field("serving_gender") serving_gender: String,
        @Field("keyword") keyword: String
    ): Call<SaloonPojo>

    /**
     * Uses the same index and size paging as viewSaloon, plus a from_date to to_date range and a
     * status filter.
     */
    @FormUrlEncoded
    @POST("customer_viewbookings.aspx")
    fun viewBooking(
        @Field("customerid") customerid: String,
        @Field("from_date") from_date: String,
        @Field("to_date") to_date: String,
        @Field("index") index: String,
        @Field("size") size: String,
        @Field("status") status: String
    ): Call<ViewBookingPojo>
}
