/*
 * Shows a splash layout, then opens applicationURL once a gate supplied by a subclass allows it
 * and at least two seconds have passed. Each onResume either starts that wait or, with no
 * environment set, hands off to SetEnvironmentActivity. The isResumed flag is set in onResume and
 * cleared in onPause, and it lets the launch go ahead only while the screen is in front.
 */
package com.cyvivex.ordering.common.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import androidx.annotation.LayoutRes
import com.appsflyer.AppsFlyerLib
import com.cyvivex.core.activity.BaseActivity
import com.cyvivex.core.errors.ErrorMessage
import com.cyvivex.core.exception.FansException
import com.cyvivex.core.fragment.SingleRequestFragment
import com.cyvivex.core.spi.FansOrdering
import com.cyvivex.core.sysui.SystemUiHelper
import com.cyvivex.core.util.ImplicitIntentLauncher
import com.cyvivex.ordering.common.R
import com.cyvivex.ordering.common.spi.OrderingSettings
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import java.util.concurrent.TimeUnit

abstract class SplashScreenActivity : BaseActivity() {

    private var isResumed: Boolean = false

    /**
     * The @LayoutRes id to inflate for the SplashScreen
     *
     * @return The @LayoutRes
     */
    @get:LayoutRes
    abstract val splashScreenLayout: Int

    /**
     * The URL that is launched once the splash screen is done.
     *
     * @return The URL passed to the implicit intent launcher.
     */
    abstract val applicationURL: String

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before content is added, so this comes before
        // super.onCreate and setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(splashScreenLayout)

        if (FansOrdering.getApplicationSettings().isEnvironmentSet()) {
            val orderingSettings = FansOrdering.getApplicationSettings() as OrderingSettings<*>
            // Deep link data is sent only when an environment is set and a dev key is configured.
            if (orderingSettings.getAppsFlyerDevKey(this) != null) {
                AppsFlyerLib.getInstance().sendDeepLinkData(this)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        isResumed = true

        if (FansOrdering.getApplicationSettings().isEnvironmentSet()) {
            startApplication()
        } else {
            val intent = Intent(this, SetEnvironmentActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)

            finish()
        }

        val systemUiHelper =
            SystemUiHelper(this)
        systemUiHelper.setFullScreen(true, null)
    }

    override fun onPause() {
        isResumed = false
        super.onPause()
    }

    open fun getAllowAppStartSingle(): Single<Boolean> {
        // The default gate allows start at once; overrides can delay it, refuse with false, or
        // fail with an error.
        return Single.just(true)
    }

    fun startApplication(): Single<Boolean> {
        // zip waits for both sources, so the result arrives after the later of the gate and the
        // 2000 ms timer. For example, a gate answering at 500 ms still launches at 2000 ms.
        // Results are delivered on the main thread.
        val implicitIntentLauncher =
            Single.zip(getAllowAppStartSingle(), Single.timer(2000, TimeUnit.MILLISECONDS).map { true },
                BiFunction { allow: Boolean, timerFinished: Boolean -> allow and timerFinished })
                .observeOn(AndroidSchedulers.mainThread())

        implicitIntentLauncher.subscribe(object : SingleObserver<Boolean> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onSuccess(t: Boolean) {
                // False leaves the splash on screen with nothing further scheduled.
                if (t) {
                    startAppAndFinish()
                }
            }

            override fun onError(e: Throwable) {
                // Errors other than FansException are dropped without any message.
                if (e is FansException) {
                    showMessage(e)
                }
            }
        })

        return implicitIntentLauncher
    }

    open fun showMessage(ex: FansException) {
        val errorMessage = object : ErrorMessage(
            this,
            getString(R.string.fe_button_retry),
            SingleRequestFragment.extractErrorMessage(this, ex),
            View.OnClickListener { startApplication() },
            false
        ) {}

        // The retry button calls startApplication again, which subscribes a fresh chain with a new
        // two-second timer; with no handler nothing is shown.
        errorMessageHandler?.showMessage(errorMessage)
    }

    open fun startAppAndFinish() {
        // If the user left during the wait, the launch is skipped, and the next onResume starts a
        // new wait.
        if (isResumed) {
            ImplicitIntentLauncher.startActivity(this, applicationURL, null)

            finish()
        }
    }

    companion object {
        private val className: String = SplashScreenActivity::class.java.getName()
    }
}
