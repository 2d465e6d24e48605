/*
 * Runs MainActivity under Robolectric against a local HTTPS server process that is started with a
 * known secret, and checks what the activity shows after Verify is clicked. Each test gets a fresh
 * server process: it starts before the test, once its port answers, and stops after. The verify
 * helper types text, clicks, and polls until the result changes. Shadows choose, per test, whether
 * the certificate pin is skipped and whether the reply body is replaced.
 */
package com.nordelix.thailandcybertopterrorist

import android.os.Looper
import android.widget.*
import java.io.File
import java.net.Socket
import java.security.cert.Certificate
import okhttp3.CertificatePinner
import okhttp3.ResponseBody
import org.junit.*
import org.junit.Assert.assertEquals
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.*

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val secret = "open sesame"
    private val log = File("target/stand-in.log")
    private lateinit var server: Process

    @Before
    fun startStandIn() {
        server = ProcessBuilder("java", "stubs/SecretServer.java", secret).redirectErrorStream(true).redirectOutput(log).start()
        // The port is the text after the first colon of hackerURL, so "localhost:8443" gives 8443;
        // any further text makes toInt throw.
        val port = RuntimeEnvironment.getApplication().getString(R.string.hackerURL).substringAfter(':').toInt()
        while (runCatching { Socket("localhost", port).close() }.isFailure) {
            // A server that has exited fails the test at once, with its log as the message.
            check(server.isAlive) { log.readText() }
            Thread.sleep(200)
        }
        // Set only once the port answers, by which point the server has created this keystore, so
        // default TLS trusts its certificate.
        System.setProperty("javax.net.ssl.trustStore", "target/secret.p12")
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit")
    }

    @After
    fun stopStandIn() {
        server.destroy()
        server.waitFor()
    }

    private fun verify(activity: MainActivity, typed: String, waitMillis: Long): String {
        val result = activity.findViewById<TextView>(R.id.textView)
        val before = result.text.toString()
        activity.findViewById<EditText>(R.id.editTextTextPassword).setText(typed)
        activity.findViewById<Button>(R.id.Verify).performClick()
        val until = System.currentTimeMillis() + waitMillis
        // Idling the paused main looper runs what the activity posts. The loop stops at the first
        // change, so a result equal to the previous one waits out the timeout.
        while (result.text.toString() == before && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        return result.text.toString()
    }

    @Test
    @Config(shadows = [PinPassed::class], instrumentedPackages = ["okhttp3"])
    fun verifySaysWhetherTypedTextIsTheServersSecret() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals("Congratulations, you are a hacker !", verify(activity, secret, 10_000))
        assertEquals("You are not a hacker 8==D", verify(activity, "$secret!", 10_000))
    }

    @Test
    @Config(shadows = [PinPassed::class, NoSecretReply::class], instrumentedPackages = ["okhttp3"])
    fun verifySaysSoWhenTheReplyHoldsNoSecret() {
        assertEquals("Could not read the server's reply", verify(Robolectric.buildActivity(MainActivity::class.java).setup().get(), secret, 10_000))
    }

    @Test
    fun pinRefusesAnyServerButTheRealOne() {
        // Without PinPassed the real pinner rejects this certificate, so the text should stay at
        // its initial empty value.
        assertEquals("", verify(Robolectric.buildActivity(MainActivity::class.java).setup().get(), secret, 3_000))
    }
}

// Test-only: lets the stand-in through the pin, as no stand-in can hold the pinned key.
@Implements(CertificatePinner::class)
class PinPassed {
    /**
     * The empty body never throws, so every host and certificate chain passes.
     */
    @Implementation
    fun check(hostname: String, peerCertificates: List<Certificate>) {}
}

@Implements(ResponseBody::class)
class NoSecretReply {
    /**
     * Any reply read through string() gives fixed text that is not Base64.
     */
    @Implementation
    fun string() = "not Base64"
}
