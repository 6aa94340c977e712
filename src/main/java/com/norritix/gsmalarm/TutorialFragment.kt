/*
 * Builds a help screen with four buttons: a manual link, a chat link, a messenger contact path and
 * the phone dialer with a support number. Web links are first tried against a fixed list of
 * browser packages and then handed to any app that accepts the view intent. The messenger path
 * copies a number to the clipboard, tries to launch the app whose package is RUBIKA_PACKAGE, and
 * always shows a dialog with the number. Failures show up as toasts instead of crashes.
 */
package com.norritix.gsmalarm

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

class TutorialFragment : Fragment() {
    /**
     * Passed to getLaunchIntentForPackage, which returns null when no app with this package is
     * installed.
     */
    private val RUBIKA_PACKAGE = "app.rbmain.a"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_tutorial, container, false)

        view.findViewById<View>(R.id.btnManual).setOnClickListener { openWebLink("https://www.alarm-vendor.example/dl/P80.pdf") }
        view.findViewById<View>(R.id.btnWhatsApp).setOnClickListener { openWebLink("https://wa.me/+982155500123") }
        view.findViewById<View>(R.id.btnIranianMessenger).setOnClickListener { openRubikaOrShowNumber("09000000000") }
        view.findViewById<View>(R.id.btnContactSupport).setOnClickListener { openPhoneDialer("02155500123") }

        return view
    }

    private fun openWebLink(url: String) {
        try {
            Toast.makeText(requireContext(), "در حال باز کردن لینک...", Toast.LENGTH_SHORT).show()
            val browsers = listOf("com.android.chrome", "com.chrome.beta", "com.chrome.dev", "org.mozilla.firefox", "com.opera.browser", "com.microsoft.emmx", "com.brave.browser")
            // Each package is tried in turn, and the first one that starts returns. startActivity
            // throws when that browser is not installed, and the inner catch swallows the error so
            // the loop moves on to the next package.
            for (pkg in browsers) {
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply { setPackage(pkg); addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
                    startActivity(intent)
                    return
                } catch (_: Exception) {}
            }
        } catch (e: Exception) {
            // Reached only when something outside the per-browser try fails, such as showing the
            // first toast; the fallback below is then skipped.
            Toast.makeText(requireContext(), "خطا در باز کردن لینک: ${e.message}", Toast.LENGTH_LONG).show()
            return
        }
        // Runs only when no listed browser took the intent; without a package the system picks any
        // handler, or throws when there is none.
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
            startActivity(intent)
        } catch (e: Exception) {
            try {
                Toast.makeText(requireContext(), "هیچ مرورگری یافت نشد. لطفاً مرورگر نصب کنید.", Toast.LENGTH_LONG).show()
            } catch (e2: Exception) {
                Toast.makeText(requireContext(), "خطا در باز کردن لینک: ${e2.message}", Toast.LENGTH_LONG).show()
            }
        }
    }

    private fun openPhoneDialer(phoneNumber: String) {
        try {
            // ACTION_DIAL only opens the dialer with the number filled in and does not place the
            // call, so it needs no CALL_PHONE permission.
            val phoneUri = Uri.parse("tel:${phoneNumber}")
            val intent = Intent(Intent.ACTION_DIAL).apply {
                data = phoneUri
            }
            startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(requireContext(), "خطا در باز کردن شماره تماس: ${e.message}", Toast.LENGTH_LONG).show()
        }
    }

    private fun openRubikaOrShowNumber(phoneNumber: String) {
        // Copied before the launch, so the number is already on the clipboard when the other app
        // opens.
        copyToClipboard(phoneNumber)
        val opened = tryOpenRubika()
        // Shown whether or not the launch worked, so the number stays visible when the app is
        // missing; the paste hint toast appears only after a launch.
        showRubikaNumberDialog(phoneNumber)
        if (opened) {
            Toast.makeText(
                requireContext(),
                "شماره در حافظه کپی شد. در روبیکا پیوست کنید.",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun copyToClipboard(text: String) {
        val clipboard =
            requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        // Because of the as? cast, a missing clipboard service leaves nothing copied instead of
        // throwing.
        clipboard?.setPrimaryClip(ClipData.newPlainText("rubika_support", text))
    }

    private fun tryOpenRubika(): Boolean {
        return try {
            val launchIntent =
                requireContext().packageManager.getLaunchIntentForPackage(RUBIKA_PACKAGE)
            if (launchIntent != null) {
                // NEW_TASK starts the other app in its own task instead of on this app's back
                // stack.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(launchIntent)
                true
            } else {
                false
            }
        } catch (_: Exception) {
            false
        }
    }

    private fun showRubikaNumberDialog(phoneNumber: String) {
        val dialog = Dialog(requireContext())
        dialog.setContentView(R.layout.dialog_rubika_number)
        dialog.setTitle(null)
        dialog.findViewById<TextView>(R.id.tvRubikaNumber).text = phoneNumber
        dialog.findViewById<View>(R.id.btnCopyNumber).setOnClickListener {
            copyToClipboard(phoneNumber)
            Toast.makeText(requireContext(), "شماره کپی شد", Toast.LENGTH_SHORT).show()
        }
        dialog.findViewById<View>(R.id.btnCloseRubikaDialog).setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    private fun openWebLinkAlternative(url: String) {
        try {
            Toast.makeText(
                requireContext(),
                "در حال باز کردن لینک با روش جایگزین...",
                Toast.LENGTH_SHORT
            ).show()
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addCategory(Intent.CATEGORY_BROWSABLE)
            }
            startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(requireContext(), "خطا در باز کردن لینک: ${e.message}", Toast.LENGTH_LONG)
                .show()
        }
    }
}
