// Stand-in for the DMO analytics backend: an HTTP server on this machine that keeps the form-encoded
// parameters of every POST that carries a method and an app key and answers it {"status":"ok"};
// anything else is answered 400 {"status":"error"} and not kept.
package dmo.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DMOBackendServer {
	private HttpServer server;
	private final List<Map<String, String>> received = new ArrayList<Map<String, String>>();

	/**
	 * Starts on the given port of localhost (0: any free port) and returns the port it is bound to.
	 */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				InputStream in = exchange.getRequestBody();
				String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				in.close();
				Map<String, String> params = new LinkedHashMap<String, String>();
				for (String pair : body.split("&")) {
					if (pair.length() != 0) {
						int eq = pair.indexOf('=');
						params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
								eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
					}
				}
				boolean ok = "POST".equals(exchange.getRequestMethod()) && !params.getOrDefault("method", "").isEmpty()
						&& !params.getOrDefault("app_key", "").isEmpty();
				if (ok) {
					synchronized (received) {
						received.add(params);
					}
				}
				byte[] answer = (ok ? "{\"status\":\"ok\"}" : "{\"status\":\"error\"}").getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "application/json");
				exchange.sendResponseHeaders(ok ? 200 : 400, answer.length);
				OutputStream out = exchange.getResponseBody();
				out.write(answer);
				out.close();
			}
		});
		server.start();
		return getPort();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * A copy of the parameters of each request received so far, oldest first.
	 */
	public List<Map<String, String>> received() {
		synchronized (received) {
			return new ArrayList<Map<String, String>>(received);
		}
	}

	public static void main(String[] args) throws IOException {
		System.out.println("DMO analytics backend on port " + new DMOBackendServer().start(Integer.parseInt(args[0])));
	}
}
