/*
 * Hosts the app's fragments in fl_container, starting with HomeFragment, and handles back
 * navigation. The back arrow pops the fragment back stack. System Back pops the stack when it has
 * entries; once the stack is empty it swaps HomeFragment in from any other fragment, and on
 * HomeFragment it needs a second press within two seconds to exit. hideActionbar hides the top bar
 * for "Dashboard" and shows it for any other status.
 */
package com.weldelin.barq

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.weldelin.barq.Fragments.HomeFragment

class MainActivity : AppCompatActivity() {
    /**
     * Set by the first Back press on HomeFragment and cleared by a delayed task 2000 ms later; a
     * press while it is true exits.
     */
    var doubleBackToExitPressedOnce = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // The fragment is swapped in with replace and no addToBackStack, so HomeFragment is the
        // base screen and cannot itself be popped.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_container, HomeFragment())
            .commit()

        findViewById<ImageView>(R.id.ivback).setOnClickListener {
            supportFragmentManager.popBackStack()
        }

    }

    fun hideActionbar(status: String) {
        if (status == "Dashboard") {
            findViewById<RelativeLayout>(R.id.llTop).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.llTop).visibility = View.VISIBLE

        }
    }

    override fun onBackPressed() {
        // Example: with one back-stack entry, Back pops it. With zero entries and HomeFragment
        // shown, the first press shows the toast, and a second press within 2 s calls super, which
        // closes the activity.
        var fragment = supportFragmentManager.findFragmentById(R.id.fl_container)
        if (supportFragmentManager.backStackEntryCount > 0) {
        supportFragmentManager.popBackStack()
        } else {
            if (fragment is HomeFragment) {
                if (doubleBackToExitPressedOnce) {
                    super.onBackPressed()
                } else {
                    this.doubleBackToExitPressedOnce = true
                    Toast.makeText(
                        this,
                        "Please click BACK again to exit.",
                        Toast.LENGTH_SHORT
                    ).show()

                    // A Handler made with no Looper binds to the calling thread's looper, here the
                    // main thread, so the flag is reset on the UI thread.
                    android.os.Handler().postDelayed({
                        doubleBackToExitPressedOnce = false
                    }, 2000)
                }
            } else {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.fl_container, HomeFragment()).commit()
            }
        }
    }
}
