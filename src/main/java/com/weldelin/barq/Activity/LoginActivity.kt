/*
 * Signs a user in with a username and password and routes them by the server's answer. Unverified
 * accounts go to OTPActivity with their id. Verified accounts have their id, name and mobile saved
 * to SharedPreferences and go to MainActivity. The login button checks connectivity through
 * NetworkConnection, then login runs validate before enqueuing the userLogin call, with the
 * progress bar shown for the request and hidden in both callbacks. The register and forgot links
 * open their screens without finishing this one, so Back returns here.
 */
package com.weldelin.barq.Activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.weldelin.barq.MainActivity
import com.weldelin.barq.Pojo.LoginPojo
import com.weldelin.barq.R
import com.weldelin.barq.Utils.Constant
import com.weldelin.barq.Utils.NetworkConnection
import com.study.firebasecrash.Retrofit.ApiClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        findViewById<Button>(R.id.login).setOnClickListener {
            val userName = findViewById<EditText>(R.id.edtusername).text.toString()
            val password = findViewById<EditText>(R.id.edtpassword).text.toString()

            // Connectivity is checked before validation, so a user who is offline and has empty
            // fields sees "No internet" rather than field errors.
            if (NetworkConnection.isNetworkAvailable(applicationContext)) {
                login(userName, password)
            } else {
                Toast.makeText(this, "No internet", Toast.LENGTH_SHORT).show()
            }
        }
        findViewById<TextView>(R.id.txtRegister).setOnClickListener {
            val intent = Intent(this, RegisterActivity::class.java)
            startActivity(intent)
        }
        findViewById<TextView>(R.id.txtforgot).setOnClickListener {
            val intent = Intent(this, ForgotPasswordActivity::class.java)
            startActivity(intent)
        }
    }

    private fun login(userName: String, password: String) {
        // When validate returns false nothing is sent, and the inline error on the field is the
        // only feedback.
        if (validate(userName, password)) {
            findViewById<ProgressBar>(R.id.progress)?.visibility=View.VISIBLE
            val call = ApiClient.getClient.userLogin(userName, password)
            call.enqueue(object : Callback<LoginPojo> {
                override fun onResponse(call: Call<LoginPojo>, response: Response<LoginPojo>) {
                    findViewById<ProgressBar>(R.id.progress)?.visibility=View.GONE
                    if (response.isSuccessful) {
                        if (response.body()!!.status!!) {
                            // This is a case-sensitive comparison with the literal "NotVerified".
                            // Any other value, including null, counts as verified and takes the
                            // else branch.
                            if (response.body()!!.otpverifiedstatus=="NotVerified"){
                                val intent = Intent(this@LoginActivity, OTPActivity::class.java)
                                // The OTP screen reads this extra under the same "id" key and uses
                                // it for both its verify and resend calls.
                                intent.putExtra("id",response.body()?.id!!)
                                startActivity(intent)
                                finish()
                            }else{
                                // commit writes synchronously, so the saved id, name and mobile
                                // are stored before MainActivity starts. Any stored password entry
                                // is removed in the same edit.
                                val editor = getSharedPreferences(Constant.PRES_PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
                                editor.putString(Constant.PRES_USERID, response.body()!!.id!!)
                                editor.putString(Constant.PRES_USERNAME, response.body()!!.name!!)
                                editor.putString(Constant.PRES_MOBILE, response.body()!!.mobile!!)
                                editor.remove(Constant.PRES_PASSWORD)
                                editor.commit()

                                val intent = Intent(this@LoginActivity, MainActivity::class.java)
                                startActivity(intent)
                                finish()
                            }

                        } else {
                            // On a rejected login both fields are cleared so the user retypes
                            // them, and the server's message is shown in a long toast.
                            findViewById<EditText>(R.id.edtusername).text.clear()
                            findViewById<EditText>(R.id.edtpassword).text.clear()
                            Toast.makeText(
                                this@LoginActivity,
                                response.body()?.message!!,
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }

                // Reached when no HTTP response arrives at all; unlike a rejected login, the typed
                // fields keep their text.
                override fun onFailure(call: Call<LoginPojo>, t: Throwable) {
                    findViewById<ProgressBar>(R.id.progress)?.visibility=View.GONE
                    Toast.makeText(this@LoginActivity, "please try later", Toast.LENGTH_SHORT).show()
                }
            })
        }
    }

    /**
     * Returns true only when both values are non-empty, and the username is checked first. For
     * example, ("", "") marks only the username field, ("bob", "") marks the password field, and
     * both calls return false.
     */
    private fun validate(userName: String?, password: String?): Boolean {
        if (userName == null || userName == "" || userName.length == 0) {
            findViewById<EditText>(R.id.edtusername).error = "Username"
        } else if (password == null || password == "" || password.length == 0) {
            findViewById<EditText>(R.id.edtpassword).error = "Password"
        } else {
            return true
        }
        return false
    }


}
