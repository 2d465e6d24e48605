// Stand-in for androidx.appcompat's AppCompatActivity, which no registry here serves: the platform Activity, nothing added.
package androidx.appcompat.app

open class AppCompatActivity : android.app.Activity()
