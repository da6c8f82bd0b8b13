/*
 * A ProxySelector that sends every connection direct. select returns a one-element list holding
 * Proxy.NO_PROXY for any non-null URI, and connection failures are ignored. INSTANCE is a shared
 * instance.
 */
package net.rallaro;

import kotlin.collections.CollectionsKt;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

public final class NoProxySelector extends ProxySelector {
	public static final NoProxySelector INSTANCE = new NoProxySelector();

	@Override
	public List select(URI uri) {
		// A null URI throws IllegalArgumentException rather than returning a list.
		if (uri == null)
			throw new IllegalArgumentException("uri must not be null");
		return CollectionsKt.listOf(Proxy.NO_PROXY);
	}

	@Override
	public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
	}

}
