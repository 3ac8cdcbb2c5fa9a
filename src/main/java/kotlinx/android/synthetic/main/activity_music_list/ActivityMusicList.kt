// Replaces the retired kotlinx synthetic accessors for activity_music_list.xml: one findViewById per id used.
package kotlinx.android.synthetic.main.activity_music_list

import android.app.Activity
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.melvivia.music.guess.R

/**
 * Each access runs findViewById again and nothing is cached, so code that uses a view many times
 * should keep it in a local.
 */
val Activity.toolbar: Toolbar get() = findViewById<Toolbar>(R.id.toolbar)
/**
 * Another package declares an accessor with this name; the caller's import decides which one is
 * used.
 */
val Activity.musicTitleView: TextView get() = findViewById<TextView>(R.id.musicTitleView)
val Activity.recyclerview: RecyclerView get() = findViewById<RecyclerView>(R.id.recyclerview)
