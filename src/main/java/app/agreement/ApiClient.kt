package app.agreement

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * One Retrofit instance is built on first access, with Gson for request and response bodies.
 */
public object ApiClient {
    /**
     * The service address: a setting (system property `app.serviceUrl`) whose default is the
     * given address, so that a run or a test can point it at this machine.
     */
    public val baseUrl: String
        get() = System.getProperty("app.serviceUrl", "https://service.example:7500/ServiceAPI/")

    private var builtFor: String? = null
    private var built: PairingApi? = null

    /** Built again when the setting has changed since the last build. */
    public val api: PairingApi
        @Synchronized get() {
            val url = baseUrl
            if (built == null || builtFor != url) {
                // The base URL ends in "/", which Retrofit requires to resolve relative endpoint paths.
                val retrofit = Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create(Gson()))
                    // Callbacks run on the main thread, as Retrofit does on Android; it takes a
                    // host that is not Dalvik (Robolectric) for plain Java and would run them on
                    // OkHttp's threads.
                    .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
                    .build()
                built = retrofit.create(PairingApi::class.java)
                builtFor = url
            }
            return built!!
        }
}
