/*
 * Stand-in for the Cronet network engine inside the keyboard app (host), test-only. Both methods
 * are hooked methods, so they go through the Xposed stand-in. newUrlRequestBuilder gives a builder
 * that keeps the url it was given; openConnection opens a (not yet connected) connection to url.
 */
package org.chromium.net.impl;

import com.google.android.inputmethod.latin.Host;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.Executor;

public class CronetUrlRequestContext {
    private static final Method NEW_URL_REQUEST_BUILDER = Host.method(CronetUrlRequestContext.class, "newUrlRequestBuilder", String.class, Object.class, Executor.class);
    private static final Method OPEN_CONNECTION = Host.method(CronetUrlRequestContext.class, "openConnection", URL.class);

    /** A request about to be built. */
    public static final class UrlRequestBuilder {
        public final String url;
        public final Object callback;
        public final Executor executor;

        UrlRequestBuilder(String url, Object callback, Executor executor) {
            this.url = url;
            this.callback = callback;
            this.executor = executor;
        }
    }

    public Object newUrlRequestBuilder(String url, Object callback, Executor executor) {
        if (Host.hooked(NEW_URL_REQUEST_BUILDER)) {
            return Host.call(NEW_URL_REQUEST_BUILDER, this, url, callback, executor);
        }
        return new UrlRequestBuilder(url, callback, executor);
    }

    public URLConnection openConnection(URL url) throws IOException {
        if (Host.hooked(OPEN_CONNECTION)) {
            return Host.call(OPEN_CONNECTION, this, url);
        }
        return url.openConnection();
    }
}
