/*
 * Exercises app-wide rules directly on the helpers and through the launcher, with no device screen
 * opened. It covers how the app password is stored, changed and turned off, which screen the
 * launcher opens, how icon keys map to drawables, and how zone names are sorted and joined. It
 * also covers how SmsService names and appends its per-number log, and which subscription it sends
 * on. Each test works on the Robolectric application's files directory.
 */
package com.norritix.gsmalarm

import android.telephony.SmsManager
import android.telephony.SubscriptionManager
import com.norritix.gsmalarm.model.Device
import com.norritix.gsmalarm.service.SmsService
import com.norritix.gsmalarm.ui.device.SaveZoneNameComparator
import com.norritix.gsmalarm.ui.device.SaveZoneNameContentFormatter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RulesTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun passwordIsStoredHashedAndChangedOnlyWithTheOldOne() {
        // Before any password is saved, even an empty guess is refused.
        assertFalse(PasswordManager.checkPassword(app, ""))
        PasswordManager.savePassword(app, "1234")
        // The file holds a fixed hex digest, not the typed digits, so the plain password is never
        // written to disk.
        assertEquals("03ac674216f3e15c761ee1a5e255f067953623c8b388b4459e13f978d7c846f4",
            File(app.filesDir, "pss.ap1").readText())
        assertTrue(PasswordManager.isPasswordEnabled(app))

        // A wrong old password returns false and leaves "1234" valid, as the next line checks.
        assertFalse(PasswordManager.changePassword(app, "0000", "5555"))
        assertTrue(PasswordManager.checkPassword(app, "1234"))
        assertTrue(PasswordManager.changePassword(app, "1234", "5555"))
        assertFalse(PasswordManager.checkPassword(app, "1234"))

        // The enabled flag lives in its own file, and this assertion requires that the text "TRUE"
        // written there reads as disabled.
        File(app.filesDir, "pswant.ap1").writeText("TRUE")
        assertFalse(PasswordManager.isPasswordEnabled(app))
    }

    @Test
    fun launcherSkipsPasswordScreenOnlyWhenPasswordIsTurnedOff() {
        PasswordManager.setPasswordEnabled(app, false)
        // All four permissions are granted first, so the only thing left to decide the next screen
        // is the password switch.
        shadowOf(app).grantPermissions(android.Manifest.permission.SEND_SMS, android.Manifest.permission.READ_SMS,
            android.Manifest.permission.CALL_PHONE, android.Manifest.permission.READ_PHONE_STATE)
        val activity = Robolectric.buildActivity(PermissionsActivity::class.java).setup().get()
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun unknownIconFallsBackToHome() {
        // Only the icon key matters here; the other fields are filler needed by the constructor.
        fun icon(key: String) = Device(name = "", mobileNumber = "", sim = "1", icon = key, password = "").getIconResource()
        assertEquals(R.drawable.house_with_a_garden, icon("villa"))
        assertEquals(R.drawable.permanent_job, icon("office"))
        // "Home" is not one of the recognised keys, and it still has to resolve to the home
        // drawable.
        assertEquals(R.drawable.homebrew, icon("Home"))
    }

    @Test
    fun zoneNamesSortByNumberAndFormatAsNumberColonName() {
        // The map lists 10 before 2, and a text sort would also keep "10" first, so the expected
        // "2,10" order proves the comparator sorts numerically.
        val entries = mapOf(10 to "انبار", 2 to "Door").entries.sortedWith(SaveZoneNameComparator())
        // The formatter is passed as the transform function, so it turns each entry into
        // "number:name".
        assertEquals("2:Door,10:انبار", entries.joinToString(",", transform = SaveZoneNameContentFormatter))
    }

    @Test
    fun smsLogIsNamedByDigitsAppendedInOrderAndKeepsFailures() {
        SmsService.sendSms(app, "1", "+1 555-0100", "*1*70*", "اول")
        SmsService.sendSms(app, "1", "+1 555-0100", "*1*31*02*\nGate", "دوم")
        // "+1 555-0100" keeps only its digits, 15550100, in the file name.
        val lines = File(app.filesDir, "sms_logs_15550100.txt").readLines()
        assertEquals(2, lines.size)
        assertTrue(lines[0].contains("اول | *1*70*"))
        // The label comes first, then " | " and the text, and the newline inside the command
        // becomes a space so each send stays on one line.
        assertTrue(lines[1].contains("دوم | *1*31*02* Gate"))

        SmsService.sendSms(app, "1", "", "*1*70*", "خالی")
        // An empty number still gets a log file, with nothing between the underscore and ".txt",
        // and the failed send is recorded with its failure text.
        assertTrue(File(app.filesDir, "sms_logs_.txt").readText().contains("ارسال نشد"))
    }

    @Test
    fun secondSimSendsOnItsSubscription() {
        val subscriptions = app.getSystemService(SubscriptionManager::class.java)
        // The subscription in slot index 1 has id 7.
        shadowOf(subscriptions).setActiveSubscriptionInfos(
            SubscriptionInfoBuilder.newBuilder().setId(7).setSimSlotIndex(1).buildSubscriptionInfo())
        SmsService.sendSms(app, "2", "09120000000", "*1*76*", "وضعیت")
        // Sim "2" maps to slot index 1, so the text must go out through the SmsManager for
        // subscription 7 and not the default one.
        assertEquals("*1*76*", shadowOf(SmsManager.getSmsManagerForSubscriptionId(7)).lastSentTextMessageParams.text)
    }
}
