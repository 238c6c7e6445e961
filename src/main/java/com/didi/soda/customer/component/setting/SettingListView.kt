package com.didi.soda.customer.component.setting

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.StringRes

import com.didi.app.nova.skeleton.mvp.IView
import com.didi.soda.customer.R
import com.didi.soda.customer.widget.titlebar.TitleBarView

/**
 * A settings list: the title bar with the page's title, then one row per entry (its text and the
 * route it opens). Tapping a row opens its route; back closes the page.
 */
class SettingListView(@StringRes private val title: Int, private val rows: List<Pair<Int, String>>) :
        IView<SettingListPresenter>() {

    override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
        return inflater.inflate(R.layout.customer_component_setting, container, true)
    }

    override fun onCreate() {
        super.onCreate()
        view.findViewById<TitleBarView>(R.id.customer_tbv_title_view).apply {
            setTitleText(context.getString(title))
            setOnBackClickListener { presenter.onPageClose() }
        }
        val list = view.findViewById<LinearLayout>(R.id.customer_ll_setting_rows)
        val inflater = LayoutInflater.from(context)
        for ((text, route) in rows) {
            val row = inflater.inflate(R.layout.customer_item_setting_row, list, false)
            row.findViewById<TextView>(R.id.customer_tv_left_title).setText(text)
            row.setOnClickListener { presenter.openPage(route) }
            list.addView(row)
            inflater.inflate(R.layout.customer_item_setting_divider1, list, true)
        }
    }
}
