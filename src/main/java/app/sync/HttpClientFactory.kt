/*
 * Creates one OkHttpClient per activity for the web-remote socket.
 */
package app.sync

import com.valnevio.flex.MainActivity
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

/** Builds the OkHttp client of the web-remote socket; every request it makes carries the FLX2 user agent. */
class HttpClientFactory(private val activity: MainActivity) {
    /**
     * A read timeout of 0 disables it, so an idle socket is not cut off, and the 30-second ping
     * checks the link instead; deviceId is read on each request.
     */
    @JvmField
    val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(10, TimeUnit.SECONDS)
        .readTimeout(0, TimeUnit.MILLISECONDS)
        .pingInterval(30, TimeUnit.SECONDS)
        .addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().header("User-Agent", "FLX2-${activity.deviceId}").build())
        }
        .build()
}
