/*
 * Hosts a 3-D Secure authentication web view and turns its outcome into a result for the host
 * activity. When the view is created, it reads an enrolment response from the arguments and starts
 * authorization with the ACS URL and PaReq. The D3SView then reports back through the listener
 * callbacks. These callbacks toggle the loading indicator and finish the activity either with OK
 * and the PaRes or with RESULT_PAGE_ERROR and a WalletException.
 */
package com.cyvivex.wallet.security

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cyvivex.core.fragment.BaseFragment
import com.cyvivex.wallet.R
import com.cyvivex.wallet.model.EnrolmentResponse
import com.cyvivex.wallet.spi.WalletException
import java.io.Serializable

class D3SFragment : BaseFragment(), D3SSViewAuthorizationListener {

    companion object {

        /**
         * this parameter carries a EnrolmentResponse
         */
        const val PARAM_ENROLMENT_RESPONSE = "com.cyvivex.wallet.security.ENROLMENT_RESPONSE"

        /**
         * this parameter will be filled with the PaRes string when the authentication process completes
         */
        const val PARAM_PA_RES = "com.cyvivex.wallet.security.PA_RES"

        /**
         * this parameter will be filled with an exception if the page encounters a loading error
         */
        const val PARAM_PAGE_ERROR_EXCEPTION = "com.cyvivex.wallet.security.PAGE_ERROR_EXCEPTION"

        /**
         * this result code is used when the page fails loading
         */
        const val RESULT_PAGE_ERROR = 20
    }

    override fun onCreateContentView(
        inflater: LayoutInflater, container: ViewGroup, savedInstanceState: Bundle?
    ): View {
        val ret = inflater.inflate(R.layout.fe_fragment_d3s, container, false)
        // The `!!` throws if the layout lacks the authenticator view, so the layout and this id
        // must stay in step.
        val w = ret.findViewById<D3SView>(R.id.authenticator)!!
        w.setAuthorizationListener(this)

        // If the arguments, the response or its result is missing, no authorization starts and the
        // fragment stays open with no result.
        arguments?.let { args ->
            args.getParcelable<EnrolmentResponse>(PARAM_ENROLMENT_RESPONSE)?.let { response ->
                response.result?.let { result ->
                    w.authorize(result.acsUrl, "", result.paReq)
                }
            }
        }

        return ret
    }

    override fun getToolbarTitle(): String {
        return getString(R.string.fe_label_3ds_title)
    }

    override fun onAuthorizationCompleted(md: String?, paRes: String?) {
        // If the fragment is already detached, the callback is dropped and no result is delivered.
        val host = activity ?: return
        // setLoading and finishing the activity are UI work, so they run on the main thread
        // whatever thread the callback arrives on.
        host.runOnUiThread {
            setLoading(false)
            val intent = Intent()
            intent.putExtra(PARAM_PA_RES, paRes)
            finishActivityWithOkResult(host, intent)
        }
    }

    override fun onAuthorizationStarted(view: D3SView?) {
        setLoading(true)
    }

    override fun onAuthorizationWebPageLoadingProgressChanged(progress: Int) {
        // The loader shows only while progress is from 1 to 99, so 0 and 100 both hide it.
        setLoading(progress >= 1 && progress <= 99)
    }

    override fun onAuthorizationWebPageLoadingError(errorCode: Int, error: String?, info: String?) {
        val intent = Intent()
        // The Serializable cast selects the Serializable putExtra overload for the exception.
        intent.putExtra(PARAM_PAGE_ERROR_EXCEPTION, WalletException("Error $errorCode: $error") as Serializable)
        finishActivityWithCustomResult(activity, intent, RESULT_PAGE_ERROR)
    }

    override fun onDestroyView() {
        // Only delegates to the base class.
        super.onDestroyView()
    }
}
