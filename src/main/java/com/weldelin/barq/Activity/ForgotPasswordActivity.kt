/*
 * Collects a mobile number and asks the server to start password recovery, then returns to the
 * login screen when the server reports success. The submit listener checks that the field is not
 * empty before sendData runs. sendData shows the progress bar, sends the number through
 * ApiClient's getForgot call asynchronously, and both callbacks hide the bar again. A false status
 * shows the server's message as a toast, and a network failure shows a generic retry toast.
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
import com.weldelin.barq.Pojo.SuccessPojo
import com.weldelin.barq.R
import com.study.firebasecrash.Retrofit.ApiClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ForgotPasswordActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)

        findViewById<TextView>(R.id.txtSubmit).setOnClickListener {
            // An empty field gets an inline error and no request is sent; any non-empty text, even
            // spaces, goes on to sendData.
            if (findViewById<EditText>(R.id.edtforgot).text.length == 0) {
                findViewById<EditText>(R.id.edtforgot).error = "enter Mobile Number"
            } else {
                sendData()
            }
        }


    }

    private fun sendData() {
        findViewById<ProgressBar>(R.id.progress)?.visibility=View.VISIBLE
        // enqueue returns at once, and Retrofit later delivers onResponse or onFailure on the main
        // thread, so the views can be touched directly in the callbacks.
        ApiClient.getClient.getForgot(findViewById<EditText>(R.id.edtforgot).text.toString()).enqueue(object :
            Callback<SuccessPojo> {
            override fun onResponse(call: Call<SuccessPojo>, response: Response<SuccessPojo>) {
                findViewById<ProgressBar>(R.id.progress)?.visibility=View.GONE
                // A non-2xx response falls through with no message, leaving the user on this
                // screen with the bar hidden.
                if (response.isSuccessful) {
                    if (response.body()?.status!!) {
                        val intent = Intent(this@ForgotPasswordActivity, LoginActivity::class.java)
                        startActivity(intent)
                        // finish takes this screen off the stack, so Back from login does not
                        // return to it.
                        finish()

                    } else {
                        Toast.makeText(applicationContext, response.body()?.message!!, Toast.LENGTH_SHORT).show()

                    }

                }
            }

            override fun onFailure(call: Call<SuccessPojo>, t: Throwable) {
                findViewById<ProgressBar>(R.id.progress)?.visibility=View.GONE
                Toast.makeText(applicationContext, "please try later", Toast.LENGTH_SHORT).show()
            }
        })
    }


}
