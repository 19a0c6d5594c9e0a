/*
 * Builds the home menu. Each title from items is paired with an icon chosen by its position, and
 * tapping the icon runs a position-specific action. Position 0 opens the booking dialog, 1 opens
 * SettingsFragment, 2 launches a share chooser, and 3 opens the rating dialog with userid. Both
 * icons and actions are fixed by index, so items must be listed in that order. Any position beyond
 * 3 gets the makeup icon and does nothing when tapped. Both dialogs come from the top-level
 * functions in HomeDialogs.
 */
package com.weldelin.barq.Adapter

import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.weldelin.barq.Fragments.SettingsFragment
import com.weldelin.barq.R

class HomeAdapter(
        val items: ArrayList<String>,
        val context: FragmentActivity?,
        val fragmentManager: FragmentManager?,
        val userid: String?
) : RecyclerView.Adapter<HomeViewholder>() {
    private var id: String? = ""
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeViewholder {
        val view = LayoutInflater.from(context).inflate(R.layout.row_home_new, parent, false)
        return HomeViewholder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: HomeViewholder, position: Int) {
        holder.tvTitle.text = items[position]
        id = userid
        // The makeup icon is the fallback for positions above 3. A null context throws here on the
        // first bind.
        var drawable: Drawable? = ContextCompat.getDrawable(context!!, R.drawable.makeup)
        if (position == 0) {
            drawable = ContextCompat.getDrawable(context, R.drawable.makeup)
        } else if (position == 1) {
            drawable = ContextCompat.getDrawable(context, R.drawable.changepassword)
        } else if (position == 2) {
            drawable = ContextCompat.getDrawable(context, R.drawable.share)
        } else if (position == 3) {
            drawable = ContextCompat.getDrawable(context, R.drawable.rating)
        }
        // Glide receives an already resolved Drawable, so nothing is fetched. It only sets the
        // image.
        Glide.with(this.context).load(drawable).into(holder.ivImage)
        holder.ivImage.setOnClickListener {
            // Sharing is handled separately from the when below. The when has no branch for 2, so
            // a tap at position 2 runs only this block.
            if (position == 2) {
                val sharingIntent = Intent(Intent.ACTION_SEND)
                sharingIntent.type = "text/plain"
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "BarQ Salon App")
                val shareMessage = "\n" +
                        "                             " +
                        "\n" +
                        "Let me recommend you this application\n" +
                        "\n" +
                        "https://play.google.com/store/apps/details?id=com.weldelin.barq&hl=encom.git.barq\n" +
                        "                             \n" +
                        "                             \n" +
                        "                             "
                // trimIndent drops the blank first and last lines of the message. No non-blank
                // line is indented, so no other indentation is removed.
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareMessage.trimIndent())
                context.startActivity(Intent.createChooser(sharingIntent, "choose one"))
            }
            when (position) {
                1 -> {
                    // Adding to the back stack lets Back return from settings to the home menu.
                    fragmentManager?.beginTransaction()?.replace(R.id.fl_container, SettingsFragment())?.addToBackStack("")?.commit()
                }
                0 -> {
                    BookingDialog(context, fragmentManager)
                }
                3 -> {
                    RatingDialog(context, fragmentManager, userid)
                }
            }
        }
    }

    /**
     * The getter returns the same list object the adapter displays, so changes made through it
     * alter the shown rows.
     */
    val values: ArrayList<String>
        get() = items
}
