/*
 * Stand-in for the game's online-parameter server: on loopback, GET /NAME answers the content of
 * the file NAME in a folder (stubs/params), and 404 when there is none.
 * Start: java -cp target/classes paramserver.ParameterServer stubs/params 8347
 */
package paramserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class ParameterServer {
	private final HttpServer server;

	public ParameterServer(final File folder, int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", (HttpExchange exchange) -> {
			File file = new File(folder, exchange.getRequestURI().getPath().substring(1));
			boolean found = file.isFile() && file.getParentFile().equals(folder);
			byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
			exchange.sendResponseHeaders(found ? 200 : 404, body.length == 0 ? -1 : body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		new ParameterServer(new File(args[0]).getAbsoluteFile(), Integer.parseInt(args[1]));
	}
}
