/*
 * Stand-in for the app's content server, which is not available here. It builds every answer from a
 * folder of image files, on http://localhost:18457/ (the port the app's strings name):
 *   /list         the home pages, then ～, then the 17 category strings joined by ｜ (UTF-8)
 *   /small/NAME   the image file NAME, as a thumbnail
 *   /big/NAME     the image file NAME, as a big image
 * Every image in the folder or below shows on the home grid; those in a subfolder named after a
 * category (CATEGORIES) also make up that category. Pages hold whole pairs; a category with no pair
 * is 无内容, any other is N＠page＄page… with N its page count. An entry is number＃file name.
 * Start it alone with: java stubs/test/java/stubs/ContentServer.java FOLDER
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ContentServer {

	public static final int PORT = 18457;

	/** Images on one page: two rows of a pair each. */
	static final int PAGE_SIZE = 4;

	/** The categories, in the order of the app's category list. */
	static final String[] CATEGORIES = { "科幻3D", "人物", "创意", "大自然美景", "Android机器人", "水滴",
			"抽象艺术", "动物", "电影", "城市", "名车", "植物", "LOMO", "Love", "中国风", "漫画", "游戏" };

	public static void main(String[] args) throws IOException {
		start(new File(args[0]));
		System.out.println("Serving " + args[0] + " on http://localhost:" + PORT + "/");
	}

	public static HttpServer start(File folder) throws IOException {
		Path root = folder.toPath();
		HttpServer server = HttpServer.create(new InetSocketAddress(PORT), 0);
		server.createContext("/list", exchange -> send(exchange,
				list(root).getBytes(StandardCharsets.UTF_8)));
		server.createContext("/small/", exchange -> sendImage(exchange, root));
		server.createContext("/big/", exchange -> sendImage(exchange, root));
		server.start();
		return server;
	}

	static String list(Path root) {
		StringBuilder body = new StringBuilder(pages(images(root)));
		body.append("～");
		for (int i = 0; i < CATEGORIES.length; i++) {
			List<Path> images = images(root.resolve(CATEGORIES[i]));
			int pairs = images.size() / 2;
			body.append(i > 0 ? "｜" : "");
			body.append(pairs == 0 ? "无内容"
					: (pairs * 2 + PAGE_SIZE - 1) / PAGE_SIZE + "＠" + pages(images));
		}
		return body.toString();
	}

	/** Whole pairs only: an odd image out is left off. */
	static String pages(List<Path> images) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < images.size() / 2 * 2; i++) {
			if (i > 0) {
				s.append(i % PAGE_SIZE == 0 ? "＄" : "＾");
			}
			s.append(i + 1).append("＃").append(images.get(i).getFileName());
		}
		return s.toString();
	}

	/** The image files in dir and below, by path. */
	static List<Path> images(Path dir) {
		if (!Files.isDirectory(dir)) {
			return List.of();
		}
		try (Stream<Path> files = Files.walk(dir)) {
			return files.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	static void sendImage(HttpExchange exchange, Path root) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String name = path.substring(path.indexOf('/', 1) + 1);
		Optional<Path> image = images(root).stream()
				.filter(p -> p.getFileName().toString().equals(name)).findFirst();
		if (image.isPresent()) {
			send(exchange, Files.readAllBytes(image.get()));
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		}
	}

	static void send(HttpExchange exchange, byte[] body) throws IOException {
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
