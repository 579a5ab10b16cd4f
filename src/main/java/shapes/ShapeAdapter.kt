package shapes

import androidx.recyclerview.widget.RecyclerView
import imagecache.ThumbnailCache

/** A list of shapes (shapeitems.ShapeItem) shown with their drawn thumbnails. */
abstract class ShapeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    @JvmField
    val items: ArrayList<Any?> = ArrayList()

    @JvmField
    val thumbnailCache: ThumbnailCache = ThumbnailCache()
}
