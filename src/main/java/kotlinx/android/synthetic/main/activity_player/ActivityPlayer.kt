// Replaces the retired kotlinx synthetic accessors for activity_player.xml: one findViewById per id used.
package kotlinx.android.synthetic.main.activity_player

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.melvivia.music.guess.R

/**
 * Each read runs a fresh findViewById over the activity's view tree.
 */
val Activity.toolbar: Toolbar get() = findViewById<Toolbar>(R.id.toolbar)
/**
 * toolbar and musicTitleView share their names and ids with the music list accessors, so either
 * import finds the same view in whichever layout is set.
 */
val Activity.musicTitleView: TextView get() = findViewById<TextView>(R.id.musicTitleView)
val Activity.imageView: ImageView get() = findViewById<ImageView>(R.id.imageView)
/**
 * ivNeedle, play_pre and play_next are typed View, so only View members can be used on them
 * without a cast; RotateAnimator takes the needle as a plain View.
 */
val Activity.ivNeedle: View get() = findViewById<View>(R.id.ivNeedle)
val Activity.nowTimeView: TextView get() = findViewById<TextView>(R.id.nowTimeView)
val Activity.totalTimeView: TextView get() = findViewById<TextView>(R.id.totalTimeView)
val Activity.seekBar: SeekBar get() = findViewById<SeekBar>(R.id.seekBar)
val Activity.btnPlayMode: ImageView get() = findViewById<ImageView>(R.id.btnPlayMode)
val Activity.btnPlayOrPause: ImageView get() = findViewById<ImageView>(R.id.btnPlayOrPause)
val Activity.play_pre: View get() = findViewById<View>(R.id.play_pre)
val Activity.play_next: View get() = findViewById<View>(R.id.play_next)
