/*
 * Shows a list of image URL strings in a RecyclerView, one row per string. Each row is inflated
 * from the slider item layout. Its holder finds the ImageView once when created, and on each bind
 * passes that position's URL to the load extension.
 */
package com.didi.global.fintech.membership.view.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.didi.global.fintech.membership.R
import com.didi.global.fintech.membership.utils.load

class ImageSliderAdapter(private val images: List<String>) :
    RecyclerView.Adapter<ImageSliderAdapter.ImageViewHolder>() {

    override fun getItemCount(): Int {
        return images.size
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        holder.bind(images[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        // The false flag leaves attaching to the RecyclerView.
        val popView = layoutInflater.inflate(R.layout.mmb_item_image_slider, parent, false)
        return ImageViewHolder(popView)
    }

    class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val imageView: ImageView = itemView.findViewById(R.id.imageView)

        fun bind(imageUrl: String) {
            imageView.load(imageUrl)
        }
    }
}
