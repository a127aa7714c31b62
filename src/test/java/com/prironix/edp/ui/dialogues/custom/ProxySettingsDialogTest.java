package com.prironix.edp.ui.dialogues.custom;

import static org.junit.Assert.assertFalse;

import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The proxy test button on a proxy that takes no more connections: it must answer "not reachable"
 * in bounded time.
 */
public class ProxySettingsDialogTest {

	@Test(timeout = 30000)
	public void silentProxyIsReportedUnreachable() throws Exception {
		List<Socket> sockets = new ArrayList<>();
		try (ServerSocket server = new ServerSocket(0, 1)) {
			// a local proxy that never accepts: once its queue is full, further connection attempts go unanswered
			InetSocketAddress address = new InetSocketAddress("127.0.0.1", server.getLocalPort());
			for (int i = 0; i < 10; i++) {
				Socket socket = new Socket();
				sockets.add(socket);
				try {
					socket.connect(address, 500);
				} catch (SocketTimeoutException e) {
					break;
				}
			}
			Method reachable = ProxySettingsDialog.class.getDeclaredMethod("isHostReachable", String.class, String.class);
			reachable.setAccessible(true);
			assertFalse((Boolean) reachable.invoke(new ProxySettingsDialog(null, null), "127.0.0.1",
					String.valueOf(server.getLocalPort())));
		} finally {
			for (Socket socket : sockets) {
				socket.close();
			}
		}
	}
}
