/*
 * Probes a URL with a one-off connection that follows redirects and reports where it ended up.
 * Only a 200 reply returns the final URL after redirects. Any other status keeps the original URL
 * with its content type, and an exception returns the original URL with an empty content type.
 */
package app.sync

import com.valnevio.flex.MainActivity
import java.net.HttpURLConnection
import java.net.URL

/** Verifica una URL siguiendo redirecciones y devuelve la URL final y su tipo de contenido. */
suspend fun MainActivity.fetchProbeResult(url: String, cT: Int, rT: Int): ResolvedMedia {
    var conn: HttpURLConnection? = null
    return try {
        val u = URL(url)
        conn = u.openConnection() as HttpURLConnection
        conn.instanceFollowRedirects = true
        conn.setRequestProperty("User-Agent", "FLX2-$deviceId")
        conn.setRequestProperty("Accept", "*/*")
        conn.setRequestProperty("Connection", "keep-alive")
        conn.connectTimeout = cT
        conn.readTimeout = rT
        conn.connect()
        val code = conn.responseCode
        val ct = conn.contentType ?: ""
        // Read after the response code, conn.url reflects the last redirect target rather than the
        // requested URL.
        val final = conn.url.toString()
        if (code == HttpURLConnection.HTTP_OK) {
            ResolvedMedia(final, ct)
        } else {
            ResolvedMedia(url, ct)
        }
    } catch (e: Exception) {
        ResolvedMedia(url, "")
    } finally {
        conn?.disconnect()
    }
}
