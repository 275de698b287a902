/*
 * The registry and cache behind the font views. addFont maps ids to asset file names, and
 * getTypeface loads each file once and keeps it. applyFont runs only in the views' constructors,
 * so a font must be registered before any view that names it is inflated.
 */
package com.zallelix.ui.common.widgets.fonts

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView
import com.zallelix.R
import java.lang.ref.WeakReference

/**
 * Fonts by id, read from assets/fonts/<file name>. Font views pick one with the fontId layout
 * attribute; 0 when absent.
 */
object FontUtils {

    /**
     * Font id to asset file name, filled by addFont.
     */
    private val files = HashMap<Int, String>()
    private val typefaces = HashMap<String, Typeface>()
    /**
     * The application the cached typefaces were loaded for. It is held weakly so that the cache
     * does not keep an old application alive.
     */
    private var typefacesOwner = WeakReference<Context>(null)

    /**
     * Registers the font file [fileName] under [id]; a later call for the same id replaces it.
     */
    fun addFont(id: Int, fileName: String) {
        files[id] = fileName
    }

    /**
     * The font registered under [id], or null when there is none or its file can't be read.
     * Typefaces are read once per file and application.
     */
    fun getTypeface(context: Context, id: Int): Typeface? {
        val fileName = files[id] ?: return null
        val app = context.applicationContext
        // A different application context empties the cache, so typefaces loaded for two
        // applications never mix.
        if (typefacesOwner.get() !== app) {
            typefaces.clear()
            typefacesOwner = WeakReference(app)
        }
        typefaces[fileName]?.let { return it }
        return try {
            Typeface.createFromAsset(context.assets, "fonts/$fileName").also { typefaces[fileName] = it }
        } catch (e: RuntimeException) {
            null
        }
    }

    /**
     * Gives [view] the font its fontId attribute in [attrs] names; the layout editor and unknown
     * fonts keep the default.
     */
    internal fun applyFont(view: TextView, attrs: AttributeSet?) {
        if (view.isInEditMode) {
            return
        }
        val values = view.context.obtainStyledAttributes(attrs, R.styleable.FontView)
        // Without a fontId attribute the id is 0, which finds no font unless one was registered
        // under 0.
        val id = values.getInt(R.styleable.FontView_fontId, 0)
        // TypedArrays are pooled, so this one is returned before the font is applied.
        values.recycle()
        getTypeface(view.context, id)?.let { view.typeface = it }
    }
}
