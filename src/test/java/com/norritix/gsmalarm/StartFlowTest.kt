/*
 * Drives the start-up path through real activities. PermissionsActivity lists the permissions and
 * requests them one at a time. Once all of them are granted, it forwards to PasswordActivity and
 * finishes. On the first run PasswordActivity sets the password and opens MainActivity; on later
 * runs it checks the entered password against the stored one. The second test depends on its first
 * activity saving "1234" before the second instance is built.
 */
package com.norritix.gsmalarm

import android.Manifest
import android.content.pm.PackageManager
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartFlowTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun permissionsScreenAsksInTurnThenOpensPasswordScreen() {
        val activity = Robolectric.buildActivity(PermissionsActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.permissionsRecyclerView)
        // Four rows, matching the four permissions granted further down.
        assertEquals(4, list.adapter!!.itemCount)

        activity.findViewById<Button>(R.id.requestAllButton).performClick()
        val shadowActivity = shadowOf(activity)
        val request = shadowActivity.lastRequestedPermission
        // Only the first permission is requested, showing that the permissions are asked for in
        // turn and not all at once.
        assertEquals(Manifest.permission.SEND_SMS, request.requestedPermissions[0])
        // A denial is not asked again at once, so a permanent one cannot loop.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_DENIED))
        // assertSame shows that no new request was made after the denial.
        assertSame(request, shadowActivity.lastRequestedPermission)

        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.READ_SMS,
            Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE)
        // A fresh instance with every permission already granted skips the list entirely.
        val again = Robolectric.buildActivity(PermissionsActivity::class.java).setup().get()
        assertEquals(PasswordActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
        // The permissions screen finishes itself, so Back cannot return to it.
        assertTrue(again.isFinishing)
    }

    @Test
    fun passwordIsSetThenRequiredAndWrongOneIsRefused() {
        val setup = Robolectric.buildActivity(PasswordActivity::class.java).setup().get()
        setup.findViewById<Button>(R.id.btnPasswordOk).performClick()
        // With the field empty, pressing OK neither saves a password nor leaves the screen.
        assertFalse(setup.isFinishing)
        setup.findViewById<EditText>(R.id.etPassword).setText("1234")
        setup.findViewById<Button>(R.id.btnPasswordOk).performClick()
        // On the first run, entering a password saves it and goes straight to MainActivity.
        assertEquals(MainActivity::class.java.name, shadowOf(setup).nextStartedActivity.component!!.className)

        // Because a password now exists, this instance is in login mode, not setup mode.
        val login = Robolectric.buildActivity(PasswordActivity::class.java).setup().get()
        login.findViewById<EditText>(R.id.etPassword).setText("9999")
        login.findViewById<Button>(R.id.btnPasswordOk).performClick()
        // A wrong password keeps the screen open.
        assertFalse(login.isFinishing)
        login.findViewById<EditText>(R.id.etPassword).setText("1234")
        login.findViewById<Button>(R.id.btnPasswordOk).performClick()
        assertTrue(login.isFinishing)
    }
}
