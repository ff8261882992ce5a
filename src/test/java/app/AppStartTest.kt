package app

import app.tasks.ActionRunnable
import com.matkit.MatkitApplication
import com.matkit.base.activity.CommonLoginActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

// The start: the app from the manifest, its login screen opened, a message job run there, and what it shows printed.
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test fun start() {
        val login = Robolectric.buildActivity(CommonLoginActivity::class.java).setup().get()
        ActionRunnable(login, "Check your e-mail and password.", "Login failed", 17).run()
        val shown = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        println("${MatkitApplication.instance.javaClass.simpleName} > ${login.javaClass.simpleName} shows: [${shown.title}] ${shown.message}")
        assertEquals("Login failed", shown.title.toString())
    }
}
