/*
 * The coupons of the union-pack pop-up, one row each (its discount and its condition); a tap on a
 * row goes to onClick with the row's index and coupon.
 */
package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.didi.soda.customer.R
import com.didi.soda.customer.foundation.rpc.entity.CouponEntity

class CouponAdapter(
    private val coupons: List<CouponEntity>,
    private val onClick: (Int, CouponEntity) -> Unit
) : RecyclerView.Adapter<CouponAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val discount: TextView = view.findViewById(R.id.customer_union_pack_coupon_discount)
        val condition: TextView = view.findViewById(R.id.customer_union_pack_coupon_condition)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.customer_item_union_pack_coupon, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val coupon = coupons[position]
        holder.discount.text = coupon.discountDesc
        holder.condition.text = coupon.secondDesc
        holder.itemView.setOnClickListener { onClick(position, coupon) }
    }

    override fun getItemCount(): Int = coupons.size
}
