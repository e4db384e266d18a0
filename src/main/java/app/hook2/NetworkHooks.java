/*
 * The airplane-mode decision behind the URL, Socket and socket-channel hooks (PluginHook kinds
 * 13 to 17). With airplane mode on, every host but a loopback one (localhost, 127.0.0.1, ::1,
 * or [::1] as a URL gives it, 0.0.0.0 or a name under .localhost) is refused with an IOException,
 * which the hook hands to the hooked call through setThrowable. A null host counts as remote.
 */
package app.hook2;

import com.keyflux.PluginEntry;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class NetworkHooks {

    public static final void checkAirplaneMode(PluginEntry plugin, String host) throws IOException {
        Intrinsics.checkNotNullParameter(plugin, "plugin");
        if (!plugin.getPrefs$app_release().isAirplaneModeEnabled()) {
            return;
        }
        if (host != null && host.length() != 0
                && (Intrinsics.areEqual(host, "localhost") || Intrinsics.areEqual(host, "127.0.0.1") || Intrinsics.areEqual(host, "::1") || Intrinsics.areEqual(host, "[::1]")
                || Intrinsics.areEqual(host, "0.0.0.0") || StringsKt.endsWith(host, ".localhost", false))) {
            return;
        }
        plugin.log$app_release("airplane: blocked " + host);
        throw new IOException("KeyFlux airplane mode");
    }

    /**
     * The host an address names without a name lookup: "localhost" for an InetSocketAddress already
     * resolved to a loopback or any-local address (::1 too), else its host string (the literal
     * address when it was made from one), the text of any other address, and null for null.
     */
    public static final String hostOf(Object address) {
        if (address instanceof InetSocketAddress) {
            InetAddress resolved = ((InetSocketAddress) address).getAddress();
            if (resolved != null && (resolved.isLoopbackAddress() || resolved.isAnyLocalAddress())) {
                return "localhost";
            }
            return ((InetSocketAddress) address).getHostString();
        }
        if (address != null) {
            return address.toString();
        }
        return null;
    }
}
