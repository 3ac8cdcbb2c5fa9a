/*
 * Text view that sizes its compound drawables from XML attributes instead of their intrinsic size.
 * init reads a width and height in pixels for each side, then setDrawablesSize re-bounds whatever
 * drawables the XML already set. When one of the two dimensions is zero, it is filled in from the
 * other using the drawable's intrinsic aspect ratio. The public setters reuse the same stored
 * sizes for drawables supplied later.
 */
package com.melvivia.library.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.melvivia.library.R

open class TextImageView: AppCompatTextView {

    /**
     * Target sizes in pixels per side, where 0 means unset. They stay 0 with the one-argument
     * constructor, since only the attribute constructors call init.
     */
    private var mLeftWidth = 0
    private var mLeftHeight = 0
    private var mTopWidth = 0
    private var mTopHeight = 0
    private var mRightWidth = 0
    private var mRightHeight = 0
    private var mBottomWidth = 0
    private var mBottomHeight = 0

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    /**
     * Runs after the superclass constructor has applied any XML compound drawables, so
     * setDrawablesSize at the end can resize them. The typed array is recycled once all eight
     * values are read.
     */
    fun init(context: Context, attrs: AttributeSet) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextImageView)
        mLeftWidth = typedArray.getDimensionPixelOffset(
            R.styleable.TextImageView_drawableLeftWidth, 0)
        mLeftHeight = typedArray.getDimensionPixelOffset(
            R.styleable.TextImageView_drawableLeftHeight, 0)
        mTopWidth = typedArray.getDimensionPixelOffset(
            R.styleable.TextImageView_drawableTopWidth, 0)
        mTopHeight = typedArray.getDimensionPixelOffset(
            R.styleable.TextImageView_drawableTopHeight, 0)
        mRightWidth = typedArray.getDimensionPixelOffset(
            R.styleable.TextImageView_drawableRightWidth, 0)
        mRightHeight = typedArray.getDimensionPixelOffset(
            R.styleable.TextImageView_drawableRightHeight, 0)
        mBottomWidth = typedArray.getDimensionPixelOffset(
            R.styleable.TextImageView_drawableBottomWidth, 0)
        mBottomHeight = typedArray.getDimensionPixelOffset(
            R.styleable.TextImageView_drawableBottomHeight, 0)
        typedArray.recycle()

        setDrawablesSize()
    }

    /**
     * 设置左图片的大小
     */
    fun setLeftDrawableSize(size: Int) {
        // Only stores the size. A left drawable already shown keeps its bounds until
        // setLeftDrawable is called again.
        mLeftWidth = size
        mLeftHeight = size
    }

    /**
     * 设置左图片
     */
    fun setLeftDrawable(drawable: Drawable?) {
        // Bounds are used as stored, without the aspect-ratio fill-in, so a zero width or height
        // gives an empty drawable. Passing null for the other sides removes any top, right or
        // bottom drawable.
        drawable?.setBounds(0, 0, mLeftWidth, mLeftHeight)
        setCompoundDrawables(drawable, null, null, null)
    }

    /**
     * 设置右图片
     */
    fun setRightDrawable(drawable: Drawable?) {
        drawable?.setBounds(0, 0, mRightWidth, mRightHeight)
        setCompoundDrawables(null, null, drawable, null)
    }

    /**
     * 设置上图片
     */
    fun setTopDrawable(drawable: Drawable?) {
        drawable?.setBounds(0, 0, mTopWidth, mTopHeight)
        setCompoundDrawables(null, drawable, null, null)
    }

    /**
     * 设置Drawables的大小
     */
    private fun setDrawablesSize() {
        // compoundDrawables is ordered left, top, right, bottom, matching the four branches.
        // Setting the array back applies the new bounds.
        val drawables = compoundDrawables
        for (i in 0 until drawables.size) {
            when(i) {
                0 -> setDrawableBounds(drawables[0], mLeftWidth, mLeftHeight)
                1 -> setDrawableBounds(drawables[1], mTopWidth, mTopHeight)
                2 -> setDrawableBounds(drawables[2], mRightWidth, mRightHeight)
                3 -> setDrawableBounds(drawables[3], mBottomWidth, mBottomHeight)
            }
        }
        setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3])
    }

    /**
     * 设置Drawable的边界
     */
    private fun setDrawableBounds(drawable: Drawable?, width: Int, height: Int) {
        if (drawable != null) {
            // Aspect ratio of height to width from the intrinsic size; a drawable 100 wide and 50
            // high gives 0.5.
            val ratio: Double = drawable.intrinsicHeight.toDouble() / drawable.intrinsicWidth
            drawable.setBounds(0, 0, width, height)
            val bounds = drawable.bounds
            // When both target sizes are 0, the bounds stay empty. Otherwise the missing side is
            // derived: with ratio 0.5, width 0 and height 40 gives right = 40 / 0.5 = 80, and
            // width 60 with height 0 gives bottom = 60 * 0.5 = 30.
            if (bounds.right != 0 || bounds.bottom != 0) {
                if (bounds.right == 0) {
                    bounds.right = (bounds.bottom / ratio).toInt()
                    drawable.bounds = bounds
                }
                if (bounds.bottom == 0) {
                    bounds.bottom = (bounds.right * ratio).toInt()
                    drawable.bounds = bounds
                }
            }
        }
    }
}
