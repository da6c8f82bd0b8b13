package app.agreement

import com.google.gson.Gson
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * One Retrofit instance is built on first access, with Gson for request and response bodies.
 */
public object ApiClient {
    public val api: PairingApi

    init {
        // The base URL ends in "/", which Retrofit requires to resolve relative endpoint paths.
        val retrofit = Retrofit.Builder()
            .baseUrl("https://service.example:7500/ServiceAPI/")
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .build()
        api = retrofit.create(PairingApi::class.java)
    }
}
