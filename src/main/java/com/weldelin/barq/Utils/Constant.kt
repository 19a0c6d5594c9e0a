/*
 * Shared constants: intent action and extra names built on a location-address package string, two
 * integer result codes, and many key strings whose names start with PRES_, plus a mutable name
 * value in PRES_PREFERENCE_NAME.
 */
package com.weldelin.barq.Utils

object Constant {
    const val RECEIVER = "com.google.android.gms.location.sample.locationaddress.RECEIVER"
    private const val PACKAGE_NAME = "com.google.android.gms.location.sample.locationaddress"
    /**
     * Built by string template, so the value is PACKAGE_NAME followed by ".RESULT_DATA_KEY";
     * LOCATION_DATA_EXTRA below follows the same pattern.
     */
    const val RESULT_DATA_KEY = "$PACKAGE_NAME.RESULT_DATA_KEY"
    const val LOCATION_DATA_EXTRA = "$PACKAGE_NAME.LOCATION_DATA_EXTRA"
    /**
     * Result codes are compared by value, so SUCCESS_RESULT and FAILURE_RESULT must stay distinct.
     */
    const val SUCCESS_RESULT = 0
    const val FAILURE_RESULT = 1

    /**
     * Plain vals in an object are not const, so Java callers reach them through getters on
     * Constant.INSTANCE rather than as static fields.
     */
    val PRES_POPUPSTATUS = "popupstatus"

    val PRES_SKILLS = "skills"
    val PRES_COURSE = "course"
    val PRES_RETIRED_DESIGNATION = "retired_designation"
    val PRES_RETIRED_COMPANY = "retired_company"
    val PRES_WOKING_EXPERIENCE = "working_experience"
    val PRES_WOKING_DESIGNATION = "working_designation"
    val PRES_WOKING_COMPAY = "working_company"
    val PRES_PASSOUT_YEAR = "passout"
    val PRES_INSTITUTE = "institute"
    val PRES_DOB = "dob"



    @JvmField
    var PRES_PREFERENCE_NAME = "USERDETAILS"

    val PRES_USERID = "userid"
    val PRES_PASSWORD = "password"
    val PRES_ABPID = "abp_id"
    val PRES_STATEID = "stateid"
    val PRES_DISTRICTID = "districtid"
    val PRES_COUNTRYCODE = "countrycode"
    val PRES_STATECODE = "statecode"
    val PRES_TYPE = "role"

    val PRES_JOBSTATUS = "jobstatus"
    val PRES_GENDER = "gender"
    val PRES_PINCODE = "pincode"
    val PRES_ADDRESS = "address"
    val PRES_USERNAME = "name"
    val PRES_DESIGNATION = "designation"
    val PRES_EMAIL = "email"
    val PRES_OFFICE_ID = "office_id"
    val PRES_MOBILE = "mobile"
    val PRES_STATE = "state"
    val PRES_COUNTRY = "country"
    val PRES_LOCATION = "location"
    val PRES_SIGNIN ="signin"
    val PRES_LOCATION_CLOSE ="locationclose"
    val PRES_WORKING_HOUR ="workinghour"
    val PRES_LOC_TOTAL_TRACK_HOUR ="loctrackinghour"
    val PRES_PHOTO ="photo"
    val PRES_LOCATION_UPDATION_TIME ="locationtime"
    val PRES_LOGINFO ="loginfo"


    /**
     * Unlike its neighbours this key is const, so its value is inlined into callers at compile
     * time and a change needs them recompiled.
     */
    const val PRES_CAPTAINID = "captainId"
    val PRES_JOURNEYID = "journeyid"
    val PRES_TALUKID = "taluk_id"
    val PRES_SHOPNAME = "shop_name"




}
