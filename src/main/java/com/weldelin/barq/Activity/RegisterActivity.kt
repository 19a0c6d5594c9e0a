/*
 * Collects name, mobile and password, registers them with the server and, on an accepted reply,
 * opens the OTP screen with the new customer id. The click handler checks the fields in order and
 * calls sendData only when all three are filled. sendData shows the progress bar, enqueues the
 * request, and hides the bar again in both callbacks.
 */
package com.weldelin.barq.Activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.weldelin.barq.Pojo.CustomerRegistrationPojo
import com.weldelin.barq.R
import com.study.firebasecrash.Retrofit.ApiClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RegisterActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)

        findViewById<TextView>(R.id.txtSubmit).setOnClickListener {
            val name = findViewById<EditText>(R.id.edtname)
            val mobile = findViewById<EditText>(R.id.edtmobile)
            val password = findViewById<EditText>(R.id.edtpassword)
            // Only the first empty field gets an error on each tap. For example, with name and
            // mobile both empty, only the name field is marked.
            if (name.text.isEmpty()) {
                name.error = "Name"
            } else if (mobile.text.isEmpty()) {
                mobile.error = "Mobile"
            } else if (password.text.isEmpty()) {
                password.error = "Password"
            } else {
                sendData(name.text.toString(), mobile.text.toString(), password.text.toString())
            }
        }
    }

    private fun sendData(name: String, mobile: String, password: String) {
        findViewById<ProgressBar>(R.id.progress)?.visibility = View.VISIBLE
        ApiClient.getClient.getCustomerRegistration(name, mobile, password).enqueue(object :
            Callback<CustomerRegistrationPojo> {
            override fun onResponse(call: Call<CustomerRegistrationPojo>, response: Response<CustomerRegistrationPojo>) {
                findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
                // An unsuccessful HTTP code only hides the bar and shows nothing else.
                if (response.isSuccessful) {
                    // A missing body or status throws here. A false status toasts the server's
                    // message and keeps the form open.
                    if (response.body()?.status!!) {
                        val intent = Intent(this@RegisterActivity, OTPActivity::class.java)
                        intent.putExtra("id", response.body()?.id!!)
                        startActivity(intent)
                        // finish() removes this form, so Back from the OTP screen does not come
                        // back to it.
                        finish()
                    } else {
                        Toast.makeText(applicationContext, response.body()?.message!!, Toast.LENGTH_SHORT).show()
                    }
                }
            }

            override fun onFailure(call: Call<CustomerRegistrationPojo>, t: Throwable) {
                findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
            }
        })
    }
}
