/*
 * The view fills the e-mail field from pageEmail when it is created, sends the trimmed text to
 * requestData from the button, and passes back clicks to onPageClose. requestData sends the user's
 * uid with the address. On success it shows a toast with the address the server returned, or the
 * typed one when the answer has none, and then closes the page. A failure only shows a toast, so
 * the page stays open for another try.
 */
package com.didi.soda.customer.component.privacy

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import com.didi.app.nova.skeleton.mvp.IPresenter
import com.didi.app.nova.skeleton.mvp.IView
import com.didi.app.nova.skeleton.mvp.MvpComponent
import com.didi.soda.customer.R
import com.didi.soda.customer.foundation.rpc.CustomerRpcManagerProxy
import com.didi.soda.customer.foundation.rpc.entity.SendInfoEntity
import com.didi.soda.customer.foundation.rpc.net.CustomerRpcCallback
import com.didi.soda.customer.foundation.rpc.net.SFRpcException
import com.didi.soda.customer.foundation.util.LoginUtil
import com.didi.soda.customer.foundation.util.ToastUtil
import com.didi.soda.customer.widget.titlebar.TitleBarView

/**
 * The download of one's personal data: the e-mail address (from the page's "pageData" when it has
 * one) and the button that asks the server to send the copy there. The page closes once the server
 * takes the request; a refusal is shown as a toast.
 */
class DownloadDataComponent(container: ViewGroup) :
        MvpComponent<DownloadDataComponent.DownloadView, DownloadDataComponent.DownloadPresenter>(container) {

    override fun onCreatePresenter(): DownloadPresenter = DownloadPresenter()

    override fun onCreateView(): DownloadView = DownloadView()

    class DownloadPresenter : IPresenter<DownloadView>() {

        // Null when the scope has no bundle, no "pageData" or data of another type; the field then
        // starts empty.
        fun pageEmail(): String? = (scopeContext.bundle?.getSerializable("pageData") as? SendInfoEntity)?.email

        fun requestData(email: String) {
            CustomerRpcManagerProxy.getInstance().requestPersonalData(LoginUtil.getUid(), email,
                    object : CustomerRpcCallback<SendInfoEntity>() {
                        override fun onRpcSuccess(data: SendInfoEntity?, serviceTime: Long) {
                            ToastUtil.show(context.getString(R.string.customer_download_data_sent, data?.email ?: email))
                            scopeContext.navigator.finish()
                        }

                        override fun onRpcFailure(exception: SFRpcException) {
                            ToastUtil.show(exception.message)
                        }
                    })
        }

        fun onPageClose() {
            scopeContext.navigator.finish()
        }
    }

    class DownloadView : IView<DownloadPresenter>() {
        override fun inflateView(inflater: LayoutInflater, container: ViewGroup): View {
            // With attachToRoot true, inflate returns the container itself, so the views below are
            // found inside it.
            return inflater.inflate(R.layout.customer_component_download_data, container, true)
        }

        override fun onCreate() {
            super.onCreate()
            view.findViewById<TitleBarView>(R.id.customer_tbv_title_view).setOnBackClickListener { presenter.onPageClose() }
            val email = view.findViewById<EditText>(R.id.customer_et_download_email)
            email.setText(presenter.pageEmail())
            view.findViewById<View>(R.id.customer_btn_download_send).setOnClickListener {
                // Leading and trailing spaces are cut; otherwise the text is sent as typed.
                presenter.requestData(email.text.toString().trim())
            }
        }
    }
}
