/*
 * Verifies a one-time code for the account whose id arrives in the "id" intent extra, and can ask
 * the server to resend the code. The id is read once in onCreate and shared by sendData and
 * ResendData through the id field. Submitting a non-empty code calls getOTP; a true status opens
 * LoginActivity and finishes this screen, and a false status shows the server's message. Resend
 * shows the server's message only when its status is true. Both requests hide the progress bar in
 * every callback, and network failures show no toast.
 */
package com.weldelin.barq.Activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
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

class OTPActivity : AppCompatActivity() {
    /**
     * Replaced in onCreate by the intent extra; getStringExtra gives null when the extra is
     * absent, which overrides the empty-string default.
     */
    private var id:String?=""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_o_t_p)
        id = intent.getStringExtra("id")
        println("$id.....myid")
        findViewById<TextView>(R.id.txtSubmit).setOnClickListener {
            // An empty code gets an inline error and skips the request.
            if (findViewById<EditText>(R.id.edtotp).text.length == 0) {
                findViewById<EditText>(R.id.edtotp).error = "enter OTP"
            } else {
                sendData()
            }
        }
        findViewById<LinearLayout>(R.id.llResend).setOnClickListener {
            ResendData()
        }
    }

    private fun sendData() {
        findViewById<ProgressBar>(R.id.progress)?.visibility=View.VISIBLE
        ApiClient.getClient.getOTP(id!!, findViewById<EditText>(R.id.edtotp).text.toString()).enqueue(object :
            Callback<SuccessPojo> {
            override fun onResponse(call: Call<SuccessPojo>, response: Response<SuccessPojo>) {
                findViewById<ProgressBar>(R.id.progress)?.visibility=View.GONE
                if (response.isSuccessful) {
                    if (response.body()?.status!!) {
                        // A verified user goes back to login to sign in again rather than straight
                        // to MainActivity. finish keeps Back from returning to the code screen.
                        val intent = Intent(this@OTPActivity, LoginActivity::class.java)
                        startActivity(intent)
                        finish()

                    } else {
                        Toast.makeText(applicationContext, response.body()?.message!!, Toast.LENGTH_SHORT).show()

                    }

                }
            }

            override fun onFailure(call: Call<SuccessPojo>, t: Throwable) {
                findViewById<ProgressBar>(R.id.progress)?.visibility=View.GONE
            }
        })
    }
    private fun ResendData() {
        println("$id..........gg....id")
        findViewById<ProgressBar>(R.id.progress)?.visibility=View.VISIBLE
        ApiClient.getClient.getResend(id!!).enqueue(object :
            Callback<SuccessPojo> {
            override fun onResponse(call: Call<SuccessPojo>, response: Response<SuccessPojo>) {
                findViewById<ProgressBar>(R.id.progress)?.visibility=View.GONE
                // A false status or a non-2xx response to resend gives the user no message, only
                // the hidden progress bar.
                if (response.isSuccessful) {
                    if (response.body()?.status!!) {
                        Toast.makeText(applicationContext, response.body()?.message!!, Toast.LENGTH_SHORT).show()

                    }

                }
            }

            override fun onFailure(call: Call<SuccessPojo>, t: Throwable) {
                findViewById<ProgressBar>(R.id.progress)?.visibility=View.GONE
            }
        })
    }
}
