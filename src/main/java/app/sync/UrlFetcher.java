/*
 * Coroutine body that downloads a guide from a URL and hands the response stream to
 * ParentalControl.parseGuide for the given manager. It returns true on success and false on any
 * exception, and it blocks on network I/O in whatever thread runs the coroutine.
 */
package app.sync;

import app.parental.ParentalControl;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

public final class UrlFetcher extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String url;
    public final String versionName;
    public final ParentalControl epgManager;
    
    public UrlFetcher(String url, String versionName, ParentalControl epgManager, Continuation completion) {
        super(2, completion);
        this.url = url;
        this.versionName = versionName;
        this.epgManager = epgManager;
    }
    
    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new UrlFetcher(this.url, this.versionName, this.epgManager, completion);
    }
    
    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((UrlFetcher) create((CoroutineScope) p1, (Continuation) p2)).invokeSuspend(Unit.INSTANCE);
    }
    
    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        try {
            URLConnection connection = new URL(url).openConnection();
            // Connecting and each read are capped at 15000 ms, so a stalled server fails the fetch
            // instead of hanging.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // For example, versionName 3.1 gives the User-Agent FLX2-3.1, and a null versionName
            // gives FLX2-null.
            connection.setRequestProperty("User-Agent", "FLX2-" + versionName);
            connection.connect();
            InputStream inputStream = connection.getInputStream();
            ParentalControl epgManager = this.epgManager;
            Intrinsics.checkNotNull(inputStream);
            ParentalControl.parseGuide(epgManager, inputStream);
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }
}
