/*
 * Fits a topic's ambient picture to its image view: the picture is scaled to the view's width
 * (keeping its proportions) and cut to the view's height from the top, so the picture's top shows
 * unstretched. Before the view is laid out, the size Glide asks for stands in for the view's.
 */
package imaging

import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest
import kotlin.math.min
import kotlin.math.roundToInt

class ImageTransform(private val imageView: ImageView) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = if (imageView.width > 0) imageView.width else outWidth
        val height = if (imageView.height > 0) imageView.height else outHeight
        if (width <= 0 || toTransform.width <= 0) {
            return toTransform
        }
        val scaledHeight = (toTransform.height * width.toFloat() / toTransform.width).roundToInt().coerceAtLeast(1)
        val scaled = Bitmap.createScaledBitmap(toTransform, width, scaledHeight, true)
        return if (height in 1 until scaledHeight) Bitmap.createBitmap(scaled, 0, 0, width, min(height, scaledHeight)) else scaled
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray(Charsets.UTF_8))
    }

    override fun equals(other: Any?): Boolean = other is ImageTransform && other.imageView === imageView

    override fun hashCode(): Int = ID.hashCode() + System.identityHashCode(imageView)

    companion object {
        private const val ID = "imaging.ImageTransform"
    }
}
