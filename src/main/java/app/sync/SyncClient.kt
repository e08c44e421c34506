/*
 * Keeps one web-remote socket alive and feeds its frames to the activity. OkHttp calls the
 * Listener on its own threads, so connected, webSocket and closed are volatile, and all UI work is
 * posted to the main-looper handler. Callbacks from a socket that is no longer webSocket are
 * ignored, so a replaced or reset socket never triggers a reconnect.
 */
package app.sync

import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.valnevio.flex.MainActivity
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONObject

/**
 * The web-remote socket (wss://ott.streamhub.example/v2/remote). On open it registers deviceId and
 * the session token; the server's frames are handled on the main thread: web_connected and
 * web_disconnected change the paired-remote count (ManageCallbacks.setOverlayActive), action frames
 * go to the screen on top (ShowChannelRunnable mode 0). A dropped socket reconnects after 5 s until
 * reset() is called.
 */
class SyncClient(
    private val activity: MainActivity,
    @JvmField val deviceId: String,
    private val token: String
) {
    @JvmField @Volatile var connected = false
    @JvmField @Volatile var webSocket: WebSocket? = null
    @Volatile private var closed = false
    private val handler = Handler(Looper.getMainLooper())
    private val client = HttpClientFactory(activity).client

    fun connect() {
        // Cleared so that the reconnect posted by dropped is allowed to run.
        closed = false
        // Both values are percent-encoded so they survive as query parameters.
        val url = "wss://ott.streamhub.example/v2/remote?deviceId=${Uri.encode(deviceId)}&token=${Uri.encode(token)}"
        webSocket = client.newWebSocket(Request.Builder().url(url).build(), Listener())
    }

    /** Closes the socket for good (no reconnect); a new SyncClient is needed to connect again. */
    fun reset() {
        closed = true
        connected = false
        // Drops any queued reconnect and any frame not yet routed.
        handler.removeCallbacksAndMessages(null)
        webSocket?.close(1000, null)
        webSocket = null
    }

    private fun route(text: String) {
        // Text that is not JSON is ignored, as are unknown types and empty actions.
        val json = try { JSONObject(text) } catch (e: Exception) { return }
        when (json.optString("type")) {
            "web_connected" -> ManageCallbacks(activity).setOverlayActive(true)
            "web_disconnected" -> ManageCallbacks(activity).setOverlayActive(false)
            "action" -> json.optString("action").takeIf { it.isNotEmpty() }?.let { ShowChannelRunnable(activity, it, 0).run() }
        }
    }

    private fun dropped(ws: WebSocket) {
        if (ws !== webSocket) return
        connected = false
        // The check is repeated when the timer fires, since reset or a new connect may come within
        // the 5 s.
        if (!closed) handler.postDelayed({ if (!closed && webSocket === ws) connect() }, 5000L)
    }

    private inner class Listener : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            connected = true
            webSocket.send(JSONObject().put("type", "register").put("deviceId", deviceId).put("token", token).toString())
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            // Frames that arrive after reset are dropped at routing time.
            handler.post { if (!closed) route(text) }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            // Answers the server's close so the handshake ends and onClosed follows.
            webSocket.close(1000, null)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) = dropped(webSocket)

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) = dropped(webSocket)
    }
}
