/*
 * Base for the ID Pay step fragments: it inflates the layout each subclass names, pads its
 * container for the system bars, and loads the step's shared state. response is read from the
 * "RESPONSE" argument, and vm is the IDPayVM scoped to the host activity, so a step reports back
 * by posting to the same view model that IDPayActivity observes. Subclasses must call
 * super.onViewCreated before using either field.
 */
package com.didiglobal.pay.rcv.idpay

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModelProvider
import com.didiglobal.pay.paysecure.R
import com.didiglobal.pay.rcv.net.response.RCVAtoDomainResponse

abstract class IDBaseFragment : Fragment() {

    var response: RCVAtoDomainResponse? = null
    var vm: IDPayVM? = null

    companion object {
        const val TAG = "IDPayFragment"

        /**
         * Uses the same slide-in and slide-out animations for entering, exiting and pop, on every
         * step swap.
         */
        internal fun FragmentTransaction.animation() = this.setCustomAnimations(
                R.anim.pay_secure_anim_slide_in,
                R.anim.pay_secure_anim_slide_out,
                R.anim.pay_secure_anim_slide_in,
                R.anim.pay_secure_anim_slide_out
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(layout(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout returned by layout() must contain container_id_pay; the activity draws edge
        // to edge, so this padding keeps content clear of the system bars.
        ViewCompat.setOnApplyWindowInsetsListener(view.findViewById(R.id.container_id_pay)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(
                systemBars.left,
                systemBars.top,
                systemBars.right,
                systemBars.bottom
            )
            insets
        }
        // Without an attached activity, response and vm stay null.
        activity ?: return
        response = arguments?.getSerializable("RESPONSE") as? RCVAtoDomainResponse
        vm = ViewModelProvider(requireActivity())[IDPayVM::class.java]
    }

    abstract fun layout(): Int
}
