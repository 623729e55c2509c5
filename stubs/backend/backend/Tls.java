// Stands in for the app's server on its https:// hosts: a CONNECT proxy that terminates TLS with a
// certificate keytool makes at start, and pipes the plain bytes to the stand-in's HTTP port.
package backend;

import static java.nio.charset.StandardCharsets.US_ASCII;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

final class Tls {
	/** The https hosts of src/main/java (api.musicapp, api.photo-app, api.recording-studio, app.service and the rest named). */
	static final String SAN = "dns:*.musicapp.example,dns:*.photo-app.example,dns:*.recording-studio.example,dns:*.service.example,"
			+ "dns:api.example,dns:app.example,dns:app.musicstore.example,dns:app.studio.example,dns:app.orders-api.example,dns:app.musicpay.example";
	static final String PASS = "changeit";

	interface Io {
		void run() throws Exception;
	}

	/** One key store per JVM (keytool takes about a second); its path is kept in a system property. */
	static Path keyStore() throws Exception {
		String known = System.getProperty("backend.keystore");
		if (known != null && Files.exists(Paths.get(known))) return Paths.get(known);
		Path dir = Files.createTempDirectory("backend-tls"), file = dir.resolve("standin.p12"); // keytool refuses an existing file
		dir.toFile().deleteOnExit();
		file.toFile().deleteOnExit();
		Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
				"-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
				"-dname", "CN=api.musicapp.example", "-ext", "SAN=" + SAN, "-storetype", "PKCS12",
				"-keystore", file.toString(), "-storepass", PASS, "-keypass", PASS).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes(), US_ASCII);
		if (p.waitFor() != 0) throw new IllegalStateException("keytool failed: " + out);
		System.setProperty("backend.keystore", file.toString());
		return file;
	}

	/** server: presents the key; client: trusts the store's own certificate. */
	static SSLContext context(Path file, boolean server) throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = Files.newInputStream(file)) {
			ks.load(in, PASS.toCharArray());
		}
		SSLContext ctx = SSLContext.getInstance("TLS"); // Conscrypt under Robolectric
		if (server) {
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, PASS.toCharArray());
			ctx.init(kmf.getKeyManagers(), null, null);
		} else {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(ks);
			ctx.init(null, tmf.getTrustManagers(), null);
		}
		return ctx;
	}

	static void daemon(Io body) {
		Thread t = new Thread(() -> {
			try {
				body.run();
			} catch (Exception closed) {
				// socket closed: tunnel or proxy over
			}
		});
		t.setDaemon(true);
		t.start();
	}

	static ServerSocket proxy(SSLContext tls, int plainPort) throws Exception {
		ServerSocket ss = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		daemon(() -> {
			while (true) {
				Socket s = ss.accept();
				daemon(() -> tunnel(s, tls, plainPort));
			}
		});
		return ss;
	}

	private static void tunnel(Socket s, SSLContext tls, int plainPort) throws Exception {
		SSLSocket ssl;
		Socket plain;
		try {
			InputStream in = s.getInputStream();
			String request = line(in); // CONNECT api.musicapp.example:443 HTTP/1.1
			while (!line(in).isEmpty()) { }
			if (!request.startsWith("CONNECT ")) throw new IllegalStateException(request);
			s.getOutputStream().write("HTTP/1.1 200 Connection Established\r\n\r\n".getBytes(US_ASCII));
			s.getOutputStream().flush();
			// Conscrypt has no createSocket(socket, consumed, autoClose): layer, then switch to server mode
			ssl = (SSLSocket) tls.getSocketFactory().createSocket(s, "127.0.0.1", s.getPort(), true);
			ssl.setUseClientMode(false);
			plain = new Socket(InetAddress.getLoopbackAddress(), plainPort);
		} catch (Exception e) {
			s.close(); // else the client waits in its handshake
			throw e;
		}
		daemon(() -> pipe(ssl.getInputStream(), plain.getOutputStream(), ssl, plain));
		pipe(plain.getInputStream(), ssl.getOutputStream(), ssl, plain);
	}

	private static void pipe(InputStream from, OutputStream to, Socket a, Socket b) throws Exception {
		try {
			byte[] buf = new byte[8192];
			for (int n; (n = from.read(buf)) > 0; ) {
				to.write(buf, 0, n);
				to.flush();
			}
		} finally {
			a.close();
			b.close();
		}
	}

	private static String line(InputStream in) throws Exception { // byte by byte: no TLS byte is eaten
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int c; (c = in.read()) != '\n'; ) {
			if (c < 0) throw new EOFException();
			if (c != '\r') line.write(c);
		}
		return line.toString(US_ASCII);
	}
}
