/*
 * A point on the map: one marker (a plain dot) that appears at its first position and moves with
 * later ones, hidden until shown. It can carry an info window for a shop (photo, name, and a way
 * into the shop when the entrance is shown), laid over the map view above the marker.
 */
package mapmarker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.didi.common.map.Map
import com.didi.common.map.internal.IMapElement
import com.didi.common.map.model.BitmapDescriptorFactory
import com.didi.common.map.model.LatLng
import com.didi.common.map.model.Marker
import com.didi.common.map.model.MarkerOptions
import com.didi.soda.customer.R
import com.didi.soda.customer.foundation.util.FlyImageLoader
import com.didi.soda.customer.foundation.util.ResourceUtils

/**
 * If the map is null, no marker is ever created, so the other methods have nothing to act on and
 * setShopInfoWindow returns false.
 */
class PointMarker(private val context: Context, private val map: Map?) {

    /**
     * The marker is null until the first setPosition on a non-null map, and null again after
     * destroy.
     */
    private var marker: Marker? = null
    /**
     * The window is kept after it is hidden, so showInfoWindow can add it back. Only a new
     * setShopInfoWindow or destroy replaces or drops it.
     */
    private var infoWindow: View? = null

    fun setPosition(position: LatLng) {
        val current = marker
        if (current == null) {
            // The marker is created invisible, so a caller has to call setVisible(true) before it
            // shows. The 0.5, 0.5 anchor puts the dot's centre on the position.
            marker = map?.addMarker(MarkerOptions().position(position).icon(BitmapDescriptorFactory.fromBitmap(dot()))
                    .anchor(0.5f, 0.5f).visible(false))
        } else {
            current.position = position
        }
    }

    fun getMapElement(): IMapElement? = marker

    /**
     * Hiding the marker also takes the info window off the map view, but the window is kept for a
     * later showInfoWindow.
     */
    fun setVisible(visible: Boolean) {
        marker?.isVisible = visible
        if (!visible) {
            hideInfoWindow()
        }
    }

    /**
     * Builds the shop's info window; false when the marker is not on the map yet.
     */
    fun setShopInfoWindow(name: String?, photo: String?, showEntrance: Boolean, onShopClick: () -> Unit): Boolean {
        marker ?: return false
        // The old window is taken off the map view before the new one is built. The new one is not
        // added until showInfoWindow.
        hideInfoWindow()
        val window = LayoutInflater.from(context).inflate(R.layout.customer_map_shop_info_window, null)
        window.findViewById<TextView>(R.id.customer_tv_info_window_name).text = name
        val photoView = window.findViewById<ImageView>(R.id.customer_iv_info_window_photo)
        if (photo.isNullOrEmpty()) {
            photoView.visibility = View.GONE
        } else {
            FlyImageLoader.loadImage(context, photo).into(photoView)
        }
        val entrance = window.findViewById<View>(R.id.customer_tv_info_window_entrance)
        entrance.visibility = if (showEntrance) View.VISIBLE else View.GONE
        if (showEntrance) {
            // Without the entrance, the window gets no click listener, so tapping it does nothing.
            window.setOnClickListener { onShopClick() }
        }
        infoWindow = window
        return true
    }

    fun hasInfoWindow(): Boolean = infoWindow != null

    fun showInfoWindow() {
        val window = infoWindow ?: return
        val position = marker?.position ?: return
        val mapView = map?.mapView ?: return
        // The window is added only once; later calls just measure and move it again. Nothing here
        // moves it when the map pans.
        if (window.parent == null) {
            mapView.addView(window, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT))
        }
        // The window is measured first because its size is needed to place it before layout has
        // run.
        window.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val point = map.projection.toScreenLocation(position)
        window.x = point.x - window.measuredWidth / 2f
        // Example: with the dot at screen y 500 and a window 120 tall, y is 500 - 120 - 36 = 344.
        // The window's bottom then sits 36 px above the dot's centre, which is 18 px above the top
        // of the dot.
        window.y = point.y - window.measuredHeight - DOT_SIZE
        window.visibility = View.VISIBLE
    }

    private fun hideInfoWindow() {
        infoWindow?.let { (it.parent as? FrameLayout)?.removeView(it) }
    }

    fun destroy() {
        hideInfoWindow()
        infoWindow = null
        // The marker is removed from the map before the reference is cleared, so a later
        // setPosition builds a new marker.
        marker?.let { map?.remove(it) }
        marker = null
    }

    private fun dot(): Bitmap {
        // The bitmap is a 36×36 px square. The circle drawn in it has radius 18 and fills it edge
        // to edge.
        val bitmap = Bitmap.createBitmap(DOT_SIZE, DOT_SIZE, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = ResourceUtils.getColor(com.didi.rfusion.R.color.rf_color_v2_brand1_1_a100)
        Canvas(bitmap).drawCircle(DOT_SIZE / 2f, DOT_SIZE / 2f, DOT_SIZE / 2f, paint)
        return bitmap
    }

    private companion object {
        const val DOT_SIZE = 36
    }
}
