/*
 * Backs four unrelated RecyclerView lists with one adapter, chosen by a mode that each public
 * constructor fixes: font names, the grouped font picker, a single load-state row, and onboarding
 * categories. Every override switches on mode and casts secondary and items to the types that mode
 * was built with, so these two fields mean different things per instance. items is mutable because
 * the load-state mode keeps a state object there rather than a list, and its row count follows
 * whatever state it holds. Clicks go back through listener objects that receive this adapter or
 * the view holder, together with the bound item.
 */
package com.talnedor.birthdayinvitation.editor.fragments

import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talnedor.birthdayinvitation.data.model.PosterDataList
import app.res.ColorResources
import app.res.DrawableIds
import app.res.LayoutIds
import app.res.StringIds
import app.quanozo.FontNameUtils
import app.config.ApiConfig
import app.colorpicker.ItemClickListener
import app.ui.onboarding.CategoryViewHolder
import app.actions.DispatchClickListener
import app.actions.DispatchRunnable
import app.category.LazyProvider
import loadstate.LoadStateViewHolder
import lanrezo.BrandAsset
import lanrezo.FontPickerDialog
import lanrezo.SwatchViewHolder
import app.questions.QuestionsHost
import com.bumptech.glide.Glide
import java.io.File
import java.util.ArrayList

/**
 * Private, so that mode, secondary and items are always created as one of the four matching
 * combinations below.
 */
class MultiViewTypeAdapter private constructor(
    @JvmField val mode: Int,        // 0=font names 1=font picker list 2=load state 3=onboarding categories
    @JvmField val secondary: Any,   // font adapter/dialog/retry provider/category host
    @JvmField var items: Any        // item list or load state
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Categories mode starts with an empty list, so nothing shows until items is filled.
     */
    constructor(host: QuestionsHost) : this(3, host, ArrayList<Any?>())

    /**
     * Starts with a g2.NotLoadingState state, which is neither g2.LoadingState nor g2.LoadFailedState, so no row shows until items
     * is replaced.
     */
    constructor(retry: Runnable) : this(2, LazyProvider(1, retry), g2.NotLoadingState(false))

    /**
     * Stores the caller's list object itself, so rows follow changes to that list once the adapter
     * is notified.
     */
    constructor(dialog: FontPickerDialog, items: ArrayList<*>) : this(1, dialog, items)

    /**
     * Font name mode starts with an empty list, and every holder it creates is given this
     * FontAdapter.
     */
    constructor(adapter: FontAdapter) : this(0, adapter, ArrayList<Any?>())

    override fun getItemCount(): Int = when (mode) {
        0    -> (items as ArrayList<*>).size
        1    -> (items as ArrayList<*>).size
        // There is at most one row: it shows for g2.LoadingState or g2.LoadFailedState and is hidden for any other
        // state.
        2    -> if (items is g2.LoadingState || items is g2.LoadFailedState) 1 else 0
        else -> (items as ArrayList<*>).size
    }

    /**
     * In picker mode the row's BrandAsset.kind is its view type, which onCreateViewHolder uses to
     * style headers (0) apart from other rows. Every other mode returns a single type.
     */
    override fun getItemViewType(position: Int): Int = when (mode) {
        1    -> ((items as ArrayList<*>)[position] as BrandAsset).kind
        2    -> 0
        else -> super.getItemViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (mode) {
            0 -> {
                val v = LayoutInflater.from(parent.context)
                    .inflate(LayoutIds.item_font_name, parent, false)
                FontFamilyViewHolder2(secondary as FontAdapter, v)
            }
            1 -> {
                val dialog = secondary as FontPickerDialog
                // Picker rows are plain TextViews built in code with no inflated layout. Their
                // style depends only on viewType, while the text and font are set on bind.
                val tv = TextView(parent.context).apply {
                    layoutParams = RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                    )
                    if (viewType == 0 /*header*/) {
                        setTextColor(0xFF9CA3AF.toInt()); textSize = 12f
                        isAllCaps = true; letterSpacing = 0.08f
                        setPadding(dialog.dpToPx(20), dialog.dpToPx(16),
                            dialog.dpToPx(20), dialog.dpToPx(6))
                    } else {
                        setTextColor(Color.WHITE); textSize = 17f
                        setPadding(dialog.dpToPx(20), dialog.dpToPx(12),
                            dialog.dpToPx(20), dialog.dpToPx(12))
                        setBackgroundResource(DrawableIds.ripple_effect_rounded_rectangle)
                    }
                }
                SwatchViewHolder(tv)
            }
            2 -> {
                val v = LayoutInflater.from(parent.context)
                    .inflate(LayoutIds.item_load_state, parent, false)
                LoadStateViewHolder(v, secondary as LazyProvider)
            }
            else -> {
                val v = LayoutInflater.from(parent.context)
                    .inflate(LayoutIds.onb_item_category, parent, false)
                CategoryViewHolder(v)
            }
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, index: Int) {
        when (mode) {
            0 -> {
                val h = holder as FontFamilyViewHolder2
                val item = (items as ArrayList<*>)[index] as FontItem
                val tv = h.label
                var name = item.name
                // A null or empty name, or one that normalizes to an empty string, is shown as
                // Unknown.
                name = if (name.isNullOrEmpty()) "Unknown" else FontNameUtils.normalizeFontName(name).ifEmpty { "Unknown" }
                tv.text = name
                val path = item.path
                val adapter = h.adapter
                val context = adapter.context
                // The row counts as selected when its path is the same font as the adapter's
                // filter, as decided by isSameFont.
                val fav = FontAdapter.isSameFont(path, adapter.filter)
                tv.isSelected = fav
                // With hasPendingRefresh set, rows use the dark background and show the selected
                // font in the accent colour. Otherwise every row gets brown text whether or not it
                // is selected.
                if (adapter.hasPendingRefresh) {
                    tv.setTextColor(if (fav) context.getColor(ColorResources.colorAccent) else Color.WHITE)
                    tv.setBackgroundResource(DrawableIds.bg_editor_font_name_dark)
                } else {
                    tv.setTextColor(context.getColor(ColorResources.dark_brown))
                    tv.setBackgroundResource(DrawableIds.bg_editor_font_name)
                }
                tv.tag = path
                // A cached typeface is applied at once. Otherwise the row shows the default face,
                // and a load for this path is submitted to the shared loader together with the
                // holder.
                val cached = FontAdapter.getCachedTypeface(path)
                if (cached != null) tv.typeface = cached
                else { tv.typeface = Typeface.DEFAULT; FontAdapter.loader.submit(DispatchRunnable(h, 11, path)) }
                tv.setOnClickListener(DispatchClickListener(h, 5, item))
            }
            1 -> {
                val dialog = secondary as FontPickerDialog
                val filter = dialog.current
                val item = (items as ArrayList<*>)[index] as BrandAsset
                val tv = holder.itemView as TextView
                tv.text = item.label
                val kind = item.kind
                val value = item.value
                when {
                    // The sentinel value marks the add-custom-font action row. It is styled bold
                    // in the brand colour and gets its own click handling rather than being loaded
                    // as a font.
                    kind == 1 && "::add_custom_font::" == value -> {
                        tv.typeface = Typeface.DEFAULT_BOLD
                        tv.setTextColor(dialog.context.resources.getColor(
                            ColorResources.color_brand_indigo, null))
                        tv.setOnClickListener(SwitchClickListener(9, this))
                    }
                    kind == 1 -> {
                        // Font preview from a file path or an asset, cached per path
                        var tf: Typeface? = null
                        // An empty value, or the sentinel, keeps tf null, so the row falls back to
                        // the default typeface.
                        if (!value.isNullOrEmpty() && value != "::add_custom_font::") {
                            tf = dialog.fontCache[value] as Typeface?
                            if (tf == null) {
                                try {
                                    val file = File(value)
                                    // An absolute path to an existing file is loaded from disk.
                                    // Anything else is treated as an asset path, such as
                                    // fonts/x.ttf inside the app assets.
                                    tf = if (file.isAbsolute && file.isFile) {
                                        Typeface.createFromFile(file)
                                    } else {
                                        Typeface.createFromAsset(dialog.context.assets, value)
                                    }
                                    // Only a successful load is cached. On failure nothing is
                                    // stored, so the load is tried again at the next bind.
                                    dialog.fontCache[value] = tf
                                } catch (e: Exception) {
                                    tf = null
                                }
                            }
                        }
                        tv.setTypeface(tf ?: Typeface.DEFAULT)
                        // Selected when the value equals the current filter. The empty value
                        // counts as selected only while the filter is empty too.
                        val selected = (value == filter) || (value.isEmpty() && filter.isEmpty())
                        tv.setTextColor(if (selected) dialog.context.resources.getColor(ColorResources.color_brand_indigo, null) else Color.WHITE)
                        tv.setOnClickListener(DispatchClickListener(this, 9, item))
                    }
                    else -> { tv.typeface = Typeface.DEFAULT_BOLD; tv.setOnClickListener(null); tv.isClickable = false }
                }
            }
            2 -> {
                val d = items
                val h = holder as LoadStateViewHolder
                when (d) {
                    is g2.LoadingState -> {
                        h.progressView.visibility = View.VISIBLE
                        h.errorView.visibility = View.GONE
                        h.retryButton.visibility = View.GONE
                    }
                    is g2.LoadFailedState -> {
                        h.progressView.visibility = View.GONE
                        h.errorView.visibility = View.VISIBLE
                        h.retryButton.visibility = View.VISIBLE
                        // Shows the localized message of d.b when it is non-empty, otherwise the
                        // generic unable-to-load string.
                        val msg = d.b.localizedMessage
                        if (!msg.isNullOrEmpty()) h.errorView.text = msg
                        else h.errorView.text = h.itemView.context.getString(StringIds.error_unable_to_load)
                    }
                    else -> {
                        h.progressView.visibility = View.GONE
                        h.errorView.visibility = View.GONE
                        h.retryButton.visibility = View.GONE
                    }
                }
            }
            else -> {
                val h = holder as CategoryViewHolder
                val item = (items as ArrayList<*>)[index] as PosterDataList
                h.categoryName.text = item.cat_name

                var thumb = item.thumb_img
                // A blank thumbnail becomes null. A name not starting with http is joined to the
                // API base URL, so a.jpg becomes baseUrl() plus /images/category/poster/a.jpg,
                // while a full URL is kept as it is.
                if (!thumb.isNullOrEmpty() && thumb.trim().isNotEmpty()) {
                    if (!thumb.startsWith("http")) thumb = ApiConfig.baseUrl() + "/images/category/poster/$thumb"
                } else {
                    thumb = null
                }

                var posterThumb = null as String?
                if (item.poster_list != null && item.poster_list.isNotEmpty()) {
                    posterThumb = item.poster_list[0].post_thumb
                    if (!posterThumb.isNullOrEmpty() && posterThumb.trim().isNotEmpty()) {
                        if (!posterThumb.startsWith("http")) posterThumb = ApiConfig.baseUrl() + "/images/poster/thumb/$posterThumb"
                    } else {
                        posterThumb = null
                    }
                }

                // Prefers the category thumbnail, with the poster thumbnail as Glide's error
                // fallback. When only one of them exists, that one is loaded.
                if (thumb != null) {
                    if (posterThumb != null) {
                        Glide.with(h.categoryImage.context)
                            .load(thumb)
                            .centerCrop()
                            .error(Glide.with(h.categoryImage.context).load(posterThumb).centerCrop())
                            .into(h.categoryImage)
                    } else {
                        Glide.with(h.categoryImage.context)
                            .load(thumb)
                            .centerCrop()
                            .into(h.categoryImage)
                    }
                } else if (posterThumb != null) {
                    Glide.with(h.categoryImage.context)
                        .load(posterThumb)
                        .centerCrop()
                        .into(h.categoryImage)
                } else {
                    // With no image at all, the pending Glide request is cleared and the image
                    // emptied, so a recycled holder does not keep showing another category's
                    // picture.
                    Glide.with(h.categoryImage.context).clear(h.categoryImage)
                    h.categoryImage.setImageDrawable(null)
                }

                // The click listener gets this adapter and the bound category item.
                h.itemView.setOnClickListener(ItemClickListener(this, 4, item))
            }
        }
    }
}
