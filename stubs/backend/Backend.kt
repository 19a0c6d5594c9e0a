// Stand-in for the app's backend server (the real one cannot be had here): a small in-memory HTTP
// server answering the app's form-encoded POSTs to <name>.aspx under /api/ with JSON.
// Seed data (salons, districts, slot times, alert, version) comes from data.json; customers,
// bookings and ratings live in memory. SMS are not sent: the text is kept (see lastSms) and printed.
package stubs.backend

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.random.Random

class Backend(dataFile: File = File("stubs/backend/data.json")) {
    private class District(val id: String, val name: String, val locations: List<String>?)
    private class State(val id: String, val districts: List<District>?)
    private class Salon(
        val id: String, val districtid: String, val location: String, val name: String, val address: String,
        val mobile: String, val pincode: String, val gender: String, val kit: String,
        val latitude: String, val longitude: String, val slots: List<String>?
    )
    private class Data(
        val alert: String?, val version: String?, val slots: List<String>?,
        val states: List<State>?, val salons: List<Salon>?
    )
    private class Customer(val id: String, val name: String, val mobile: String, var password: String, var otp: String) {
        var verified = false
    }
    private class Booking(
        val id: String, val salon: Salon, val customer: Customer, val date: LocalDate, val time: String,
        val latitude: String, val longitude: String, val comment: String, val addedtype: String, val addedon: String
    ) {
        var status = "Booked"
    }

    private val data: Data = Gson().fromJson(dataFile.readText(), Data::class.java)
    private val salons = data.salons.orEmpty()
    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private val customers = mutableListOf<Customer>()
    private val bookings = mutableListOf<Booking>()
    private val ratings = mutableListOf<Triple<String, String, Double>>() // customer id, comment, rating
    private val sms = mutableMapOf<String, String>()
    private var server: HttpServer? = null
    private val dateFmt = DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.US)
    private val timeFmt = DateTimeFormatter.ofPattern("hh:mm a", Locale.US)
    private val holding = setOf("Booked", "Completed") // statuses that keep a slot taken

    var now: () -> LocalDateTime = LocalDateTime::now

    fun start(): String {
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        s.createContext("/api/") { handle(it) }
        s.start()
        server = s
        return "http://127.0.0.1:${s.address.port}/api/"
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    @Synchronized
    fun lastSms(mobile: String): String? = sms[mobile]

    private fun sendSms(mobile: String, text: String) {
        sms[mobile] = text
        println("SMS to $mobile: $text")
    }

    private fun handle(ex: HttpExchange) {
        val form = ex.requestBody.readBytes().toString(Charsets.UTF_8).split('&').filter { it.isNotEmpty() }
            .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }
        val result = try {
            synchronized(this) { route(ex.requestURI.path.removePrefix("/api/"), form) }
        } catch (e: Exception) {
            fail("Server error: $e")
        }
        val body = gson.toJson(result ?: fail("Not found")).toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(if (result == null) 404 else 200, body.size.toLong())
        ex.responseBody.use { it.write(body) }
    }

    private fun ok(message: String, vararg extra: Pair<String, Any?>) = mapOf("status" to true, "message" to message, *extra)
    private fun fail(message: String): Map<String, Any?> = mapOf("status" to false, "message" to message)
    private fun newOtp() = Random.nextInt(1000, 10000).toString()
    private fun customer(id: String) = customers.find { it.id == id }
    private fun salon(id: String) = salons.find { it.id == id }
    private fun slots(s: Salon) = s.slots ?: data.slots.orEmpty()
    private fun date(s: String) = try { LocalDate.parse(s, dateFmt) } catch (e: Exception) { null }
    private fun holder(s: Salon, d: LocalDate, t: String) =
        bookings.find { it.salon == s && it.date == d && it.time == t && it.status in holding }

    // A "Booked" booking whose date and time have passed counts as "Completed".
    private fun effective(b: Booking) =
        if (b.status == "Booked" && LocalDateTime.of(b.date, LocalTime.parse(b.time, timeFmt)) < now()) "Completed" else b.status

    // index is a page number from 1 (anything below 1 means page 1); size is the page length.
    private fun <T> page(items: List<T>, p: Map<String, String>, found: String, none: String, row: (T) -> Any): Map<String, Any?> {
        val size = p["size"]?.trim()?.toIntOrNull()?.takeIf { it > 0 } ?: 10
        val index = (p["index"]?.trim()?.toIntOrNull() ?: 1).coerceAtLeast(1)
        val rows = items.drop(minOf((index - 1).toLong() * size, Int.MAX_VALUE.toLong()).toInt()).take(size)
        return if (rows.isEmpty()) fail(none) else ok(found, "data" to rows.map(row))
    }

    private fun route(name: String, p: Map<String, String>): Map<String, Any?>? {
        fun f(k: String) = p[k]?.trim().orEmpty()
        fun pw(k: String) = p[k].orEmpty()
        fun match(k: String, v: String) = f(k).isEmpty() || v.equals(f(k), ignoreCase = true)
        return when (name) {
            "customer_registartion.aspx" -> when {
                f("name").isEmpty() || f("mobile").isEmpty() || pw("password").isEmpty() ->
                    fail("Name, mobile and password are required")
                customers.any { it.mobile == f("mobile") } -> fail("Mobile number already registered")
                else -> {
                    val c = Customer((customers.size + 1).toString(), f("name"), f("mobile"), pw("password"), newOtp())
                    customers += c
                    sendSms(c.mobile, "Your OTP is ${c.otp}")
                    ok("Registered successfully, OTP sent to your mobile", "id" to c.id)
                }
            }
            "customer_resendotp.aspx" -> customer(f("userid"))?.let {
                it.otp = newOtp()
                sendSms(it.mobile, "Your OTP is ${it.otp}")
                ok("OTP sent")
            } ?: fail("Invalid user")
            "customer_mobile_verification.aspx" -> customer(f("userid"))?.takeIf { it.otp == f("otp") }?.let {
                it.verified = true
                ok("Mobile number verified")
            } ?: fail("Invalid OTP")
            "customer_login.aspx" -> customers.find { it.mobile == f("username") && it.password == pw("password") }?.let {
                ok("Login successful", "id" to it.id, "name" to it.name, "mobile" to it.mobile, "password" to it.password,
                    "otpverifiedstatus" to if (it.verified) "Verified" else "NotVerified")
            } ?: fail("Invalid mobile number or password")
            "customer_forgot_password.aspx" -> customers.find { it.mobile == f("mobile") }?.let {
                sendSms(it.mobile, "Your password is ${it.password}")
                ok("Password sent to your mobile")
            } ?: fail("Mobile number not registered")
            "customer_changepassword.aspx" -> {
                val c = customer(f("customerid"))
                when {
                    c == null || c.password != pw("oldpassword") -> fail("Old password is incorrect")
                    pw("newpassword").isEmpty() -> fail("New password is required")
                    else -> { c.password = pw("newpassword"); ok("Password changed successfully") }
                }
            }
            "appalertmessage.aspx" -> data.alert?.takeIf { it.isNotEmpty() }?.let { ok(it) } ?: fail("No message")
            "add_rating.aspx" -> {
                val r = f("rating").toDoubleOrNull()?.takeIf { it > 0 && it.isFinite() } ?: return fail("Please give a rating")
                ratings += Triple(f("customerid"), pw("comment"), r)
                ok("Thank you for your rating")
            }
            "get_districts.aspx" -> {
                val ds = data.states.orEmpty().filter { it.id == f("state_id") }.flatMap { it.districts.orEmpty() }
                if (ds.isEmpty()) fail("No districts found")
                else ok("District list", "data" to ds.map { mapOf("id" to it.id, "name" to it.name) })
            }
            "saloonlocations_bydistrict.aspx" -> {
                val ls = data.states.orEmpty().flatMap { it.districts.orEmpty() }.find { it.id == f("districtid") }?.locations.orEmpty()
                if (ls.isEmpty()) fail("No locations found") else ok("Location list", "data" to ls.map { mapOf("location" to it) })
            }
            "view_saloons.aspx" -> {
                val list = salons.filter {
                    match("districtid", it.districtid) && match("location", it.location) && match("pincode", it.pincode) &&
                        match("serving_gender", it.gender) && it.name.contains(f("keyword"), ignoreCase = true)
                }
                val today = now().toLocalDate().format(dateFmt)
                page(list, p, "Saloon list", "No saloons found") {
                    mapOf("id" to it.id, "name" to it.name, "address" to it.address, "mobile" to it.mobile, "kit" to it.kit, "selectdate" to today)
                }
            }
            "time_slot.aspx" -> {
                val s = salon(f("saloonid")) ?: return fail("Invalid saloon")
                val d = date(f("date")) ?: return fail("Invalid date")
                ok("Time slots", "data" to slots(s).map { t ->
                    mapOf("date" to d.format(dateFmt), "time" to t, "seatavailability" to (holder(s, d, t)?.let { effective(it) } ?: "Available"))
                })
            }
            "booking.aspx" -> {
                val s = salon(f("saloonid")) ?: return fail("Invalid saloon")
                val c = customer(f("customerid")) ?: return fail("Invalid customer")
                val d = date(f("date").substringBefore(' ')) ?: return fail("Invalid date")
                val t = f("date").substringAfter(' ', "").trim()
                when {
                    t !in slots(s) -> fail("Invalid time slot")
                    holder(s, d, t) != null -> fail("This slot is already booked")
                    else -> {
                        val b = Booking((bookings.size + 1).toString(), s, c, d, t, f("latitude"), f("longitude"), pw("comment"),
                            f("addedtype"), now().format(DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm a", Locale.US)))
                        bookings += b
                        ok("Booking successful", "id" to b.id)
                    }
                }
            }
            "customer_viewbookings.aspx" -> {
                val from = if (f("from_date").isEmpty()) LocalDate.MIN else date(f("from_date")) ?: return fail("Invalid from date")
                val to = if (f("to_date").isEmpty()) LocalDate.MAX else date(f("to_date")) ?: return fail("Invalid to date")
                val list = bookings.filter { it.customer.id == f("customerid") && it.date in from..to && effective(it) == f("status") }
                page(list, p, "Booking list", "No bookings found") {
                    mapOf("id" to it.id, "customername" to it.customer.name, "customermobile" to it.customer.mobile,
                        "bookingdate" to it.date.format(dateFmt), "bookingtime" to it.time, "addedon" to it.addedon,
                        "saloon" to it.salon.name, "latitude" to it.salon.latitude, "longitude" to it.salon.longitude)
                }
            }
            "change_bookingstatus.aspx" -> {
                val b = bookings.find { it.id == f("id") } ?: return fail("Invalid booking")
                when {
                    f("status").isEmpty() -> fail("Status is required")
                    f("status") in holding && b.status !in holding && holder(b.salon, b.date, b.time) != null ->
                        fail("This slot is already booked")
                    else -> { b.status = f("status"); ok("Status updated") }
                }
            }
            "app_version_customer.aspx" -> mapOf("status" to true, "version" to data.version)
            else -> null
        }
    }
}
