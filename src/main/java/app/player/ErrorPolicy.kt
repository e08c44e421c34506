/*
 * Decides, for each failed load, whether ExoPlayer waits and retries or gives up; MIN_RETRIES is
 * passed to the default policy as its retry minimum.
 */
package app.player

import androidx.media3.common.C
import androidx.media3.datasource.HttpDataSource
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy

/**
 * Load retries for live streams. Network errors are retried fast (500 ms more per attempt, at
 * most 2000 ms) to bridge a short outage. HTTP 4xx answers, and what the default policy already
 * treats as final (parse errors, missing files...), fail at once, which hands the error to
 * PlayerController's reload path.
 */
class ErrorPolicy : DefaultLoadErrorHandlingPolicy(MIN_RETRIES) {
    override fun getRetryDelayMsFor(loadErrorInfo: LoadErrorHandlingPolicy.LoadErrorInfo): Long {
        val e = loadErrorInfo.exception
        if (e is HttpDataSource.InvalidResponseCodeException && e.responseCode in 400..499) {
            // TIME_UNSET tells the loader not to retry.
            return C.TIME_UNSET
        }
        // The default verdict is asked first, so the errors it treats as final stay final.
        if (super.getRetryDelayMsFor(loadErrorInfo) == C.TIME_UNSET) return C.TIME_UNSET
        // errorCount 1 waits 500 ms, 2 waits 1000 ms, and 4 or more wait 2000 ms.
        return minOf(loadErrorInfo.errorCount * 500L, 2000L)
    }

    companion object {
        const val MIN_RETRIES = 3
    }
}
