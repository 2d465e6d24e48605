/*
 * Checks whether the user's typed text matches a secret held by a server. Pressing Verify fetches
 * an encrypted reply from an HTTPS host whose certificate is pinned. The reply is decrypted with
 * AES-GCM, using a key and IV read from string resources, and compared with the input. In
 * onCreate, OkHttp is configured with the pin and a header interceptor and handed to Retrofit. The
 * button listener then enqueues the call, and the response callback does the decryption and
 * comparison.
 */
package com.nordelix.thailandcybertopterrorist

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import okhttp3.CertificatePinner
import okhttp3.Interceptor
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val textInput: EditText = findViewById<EditText>(R.id.editTextTextPassword)

        val hexArray = "0123456789abcdef".toCharArray()

        // Formatter treats a negative Byte as unsigned, so the byte -1 becomes "ff" and 10 becomes
        // "0a".
        fun toHex(byteArray: ByteArray): String {
            val buffer = StringBuffer()

            byteArray.map { b -> buffer.append(String.format("%02x", b)) }

            return buffer.toString()
        }

        // The whole array becomes the key, so cipher.init accepts it only if it is 16, 24 or 32
        // bytes long.
        fun getSecretKeyFromString(decodedKey: ByteArray): SecretKey {
            return SecretKeySpec(decodedKey, 0, decodedKey.size, "AES")
        }
        // Decodes pairs of characters into bytes, using each character's position in hexArray as its nibble value
        fun hexStringToByteArray(s: String, hexArray: String): ByteArray {
            val b = ByteArray(s.length / 2)
            for (i in 0 until s.length step 2) {
                val index1 = hexArray.indexOf(s[i])
                val index2 = hexArray.indexOf(s[i + 1])
                // For "af", this gives (10 shl 4) or 15 = 175, stored as -81. A character missing
                // from hexArray gives -1, which makes the byte -1. An odd-length string throws on
                // s[i + 1].
                b[i / 2] = ((index1 shl 4) or index2).toByte()
            }
            return b
        }

        // Connections to the hackerURL host succeed only if the certificate chain holds a key with
        // this SHA-256 hash; otherwise the call goes to onFailure.
        val pinner = CertificatePinner.Builder()
            .add(this.getString(R.string.hackerURL),"sha256/J2/oqMTsdhFWW/n85tys6b4yDBtb6idZayIEBx7QTxA=")
            .build()
        val clientBuilder = okhttp3.OkHttpClient.Builder()
        // Every outgoing request has its User-Agent header replaced.
        val interceptor: Interceptor = object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
                return chain.proceed(chain.request().newBuilder().header("User-Agent", "sampleagent").build())
            }
        }
        clientBuilder.addInterceptor(interceptor)
        clientBuilder.certificatePinner(pinner)
        val okClient = clientBuilder.build()
        val BASE_URL = "https://"+this.getString(R.string.hackerURL)
        val retrofit = retrofit2.Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(okClient)
            .build()

        val apicall = retrofit.create(Apicall::class.java)

        val verifyButton = findViewById<Button>(R.id.Verify)

        verifyButton.setOnClickListener {
            apicall.secret().enqueue(object : Callback<ResponseBody> {
                override fun onResponse(
                    call: Call<ResponseBody>,
                    response: Response<ResponseBody>
                ) {

                    val textView: TextView = findViewById<TextView>(R.id.textView)

                    // A missing body becomes "", which decodes to zero bytes. GCM then throws
                    // because there is no room for the 16-byte tag, so the catch below handles it.
                    val encryptedText: String = response.body()?.string() ?: ""

                    val aesKey: String =
                        getString(R.string.aesKey)

                    val iv: String =
                        getString(R.string.iv)

                    val cipher = Cipher.getInstance("AES/GCM/NoPadding")
                    // 128 is the tag length in bits. The IV and key bytes are the resource
                    // strings' characters encoded directly, not hex-decoded.
                    val ivParameterSpec = GCMParameterSpec(128, iv.toByteArray())
                    cipher.init(
                        Cipher.DECRYPT_MODE,
                        getSecretKeyFromString(aesKey.toByteArray()),
                        ivParameterSpec
                    )

                    // Both a bad Base64 string and a failed tag check land in the catch, and the
                    // return skips the comparison.
                    val decryptedBytes = try {
                        val encryptedBytes: ByteArray = Base64.getDecoder().decode(encryptedText)
                        cipher.doFinal(encryptedBytes)
                    } catch (e: Exception) {
                        textView.text = "Could not read the server's reply"
                        return
                    }

                    println("textInput")
                    // This is an exact, case-sensitive match of the plaintext against the typed
                    // text.
                    if (String(decryptedBytes) == textInput.text.toString()) {
                        println("text match")
                        textView.text = "Congratulations, you are a hacker !"
                    } else {
                        textView.text = "You are not a hacker 8==D"
                    }

                }

                // Network and pinning failures leave the screen unchanged.
                override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                }
            })
        }
    }
}
