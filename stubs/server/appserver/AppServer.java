// Stand-in for the app's server (the http://*.example hosts the code names), which can't be had here.
// It answers every host on 127.0.0.1:80 from a data folder: packages/<id>/ (images plus
// package.properties with Title, Description, FavCount), texts.txt (tag<TAB>text lines),
// version.txt and share.txt. stubs/hosts maps the hosts to this machine (-Djdk.net.hosts.file).
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class AppServer implements HttpHandler {
	private static final String DATA = "appserver.data";
	private static final int PAGE_SIZE = 10;
	/**
	 * Images go out as plain bytes: on the JVM that runs the app here, URL.getContent would turn an
	 * image/png answer into an AWT image, where Android gives the stream that the app reads.
	 */
	private static final String IMAGE = "application/octet-stream";
	/** The app's colour grid, in the order of DataLoader.get10ColorImages. */
	private static final Color[] COLORS = { Color.BLACK, Color.RED, new Color(0xFFA500),
			Color.YELLOW, Color.GREEN, new Color(0x00FFFF), Color.BLUE, new Color(0xA020F0),
			new Color(0xFFC0CB), Color.GRAY };
	private static final List<String> messages = new ArrayList<String>();

	/**
	 * Serves the given data folder from now on, starting the server on port 80 unless this JVM
	 * already runs one. The folder is kept in a system property, so every copy of this class that a
	 * test sandbox loads serves the same one.
	 */
	public static synchronized void start(File data) throws IOException {
		System.setProperty(DATA, data.getAbsolutePath());
		if (System.getProperty(DATA + ".running") != null)
			return;
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			server.createContext("/", new AppServer());
			server.start();
		} catch (BindException e) {
			throw new IOException("port 80 is taken: stop the other server first", e);
		}
		System.setProperty(DATA + ".running", "yes");
	}

	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
			params.putAll(params(new String(exchange.getRequestBody().readAllBytes(),
					StandardCharsets.UTF_8)));
			File data = new File(System.getProperty(DATA));
			String name = path.substring(path.lastIndexOf('/') + 1);
			byte[] body;
			String type = "text/html; charset=utf-8";
			if (path.startsWith("/images/")) {
				String[] parts = path.split("/");
				File dir = packageDir(data, parts[2]);
				if (parts.length != 4 || dir == null) {
					reply(exchange, 404, "text/plain", new byte[0]);
					return;
				}
				if (name.equals(parts[2] + ".zip")) {
					body = zip(dir);
					type = "application/octet-stream";
				} else {
					File file = new File(dir, name);
					if (!file.isFile() || name.startsWith(".")) {
						reply(exchange, 404, "text/plain", new byte[0]);
						return;
					}
					body = Files.readAllBytes(file.toPath());
					type = IMAGE;
				}
			} else if (name.equals("android_mainlist.php")) {
				List<File> all = packages(data);
				int page = params.containsKey("page") ? Integer.parseInt(params.get("page")) : 0;
				int from = Math.min(all.size(), Math.max(0, page) * PAGE_SIZE);
				body = json(packageList(all.subList(from, Math.min(all.size(), from + PAGE_SIZE))));
			} else if (name.equals("android_pagecount.php")) {
				int count = packages(data).size();
				body = text(String.valueOf((count + PAGE_SIZE - 1) / PAGE_SIZE));
			} else if (name.equals("android_images.php")) {
				body = json(imageList(packageDir(data, params.get("id"))));
			} else if (name.equals("android_seasonlist.php")) {
				String season = params.get("seasonid");
				body = json(season == null ? packageList(packages(data))
						: imageList(packageDir(data, season)));
			} else if (name.equals("android_textlist.php")) {
				body = json(textList(data, params.get("tag")));
			} else if (name.equals("android_putmessage.php")) {
				synchronized (messages) {
					messages.add(params.get("imageurl") + "\t" + params.get("message"));
					body = text(String.valueOf(messages.size()));
				}
			} else if (name.equals("getStringImage2.php")) {
				body = textImage(params.get("text"), params.get("font"), params.get("color"),
						"1".equals(params.get("bg")));
				type = IMAGE;
			} else if (name.equals("version.html")) {
				body = Files.readAllBytes(new File(data, "version.txt").toPath());
			} else if (name.equals("about_dynamic.php")) {
				body = Files.readAllBytes(new File(data, "share.txt").toPath());
			} else {
				reply(exchange, 404, "text/plain", new byte[0]);
				return;
			}
			reply(exchange, 200, type, body);
		} catch (Exception e) {
			e.printStackTrace();
			reply(exchange, 500, "text/plain", text(String.valueOf(e)));
		}
	}

	private static void reply(HttpExchange exchange, int status, String type, byte[] body)
			throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Map<String, String> params(String query) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (query == null)
			return map;
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return map;
	}

	private static byte[] text(String s) {
		return s.getBytes(StandardCharsets.UTF_8);
	}

	private static byte[] json(JSONArray array) {
		return text(array.toString());
	}

	/** The package folders, in a stable order: by id. */
	private static List<File> packages(File data) {
		File[] dirs = new File(data, "packages").listFiles(File::isDirectory);
		if (dirs == null)
			return new ArrayList<File>();
		Arrays.sort(dirs);
		return Arrays.asList(dirs);
	}

	private static File packageDir(File data, String id) {
		for (File dir : packages(data))
			if (dir.getName().equals(id))
				return dir;
		return null;
	}

	private static File[] images(File dir) {
		File[] files = dir.listFiles((d, n) -> n.toLowerCase().matches(".*\\.(png|gif|jpg)"));
		Arrays.sort(files);
		return files;
	}

	private static JSONArray packageList(List<File> dirs) throws IOException, JSONException {
		JSONArray array = new JSONArray();
		for (File dir : dirs) {
			Properties info = new Properties();
			File file = new File(dir, "package.properties");
			if (file.exists()) {
				Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
				info.load(in);
				in.close();
			}
			File[] images = images(dir);
			array.put(new JSONObject().put("Id", dir.getName())
					.put("Title", info.getProperty("Title", dir.getName()))
					.put("Description", info.getProperty("Description", ""))
					.put("ImageUrl", images.length == 0 ? "" : "images/" + dir.getName() + "/"
							+ images[0].getName())
					.put("MD5", md5(zip(dir)))
					.put("FavCount", Integer.parseInt(info.getProperty("FavCount", "0"))));
		}
		return array;
	}

	private static JSONArray imageList(File dir) throws JSONException {
		JSONArray array = new JSONArray();
		if (dir == null)
			return array;
		for (File image : images(dir))
			array.put(new JSONObject().put("Id", image.getName()).put("Title", image.getName())
					.put("ImageUrl", "images/" + dir.getName() + "/" + image.getName()));
		return array;
	}

	private static JSONArray textList(File data, String tag) throws IOException, JSONException {
		JSONArray array = new JSONArray();
		File file = new File(data, "texts.txt");
		if (!file.exists())
			return array;
		int id = 0;
		for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
			String[] parts = line.split("\t", 2);
			id++;
			if (parts.length == 2 && (tag == null || tag.equals(parts[0])))
				array.put(new JSONObject().put("Id", String.valueOf(id)).put("Title", parts[1])
						.put("Description", parts[0]));
		}
		return array;
	}

	private static byte[] zip(File dir) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		for (File image : images(dir)) {
			ZipEntry entry = new ZipEntry(image.getName());
			entry.setTime(image.lastModified());
			zip.putNextEntry(entry);
			zip.write(Files.readAllBytes(image.toPath()));
			zip.closeEntry();
		}
		zip.close();
		return bytes.toByteArray();
	}

	private static String md5(byte[] data) throws IOException {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data))
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}

	/**
	 * The text drawn in the font with that id (an unknown id gives the default font) and in colour
	 * number color of the app's grid, at least 400 px wide; bg=1 puts it on white.
	 */
	private static byte[] textImage(String text, String font, String color, boolean background)
			throws IOException {
		if (text == null)
			text = "";
		int index = 0;
		try {
			index = Integer.parseInt(color);
		} catch (NumberFormatException e) {
		}
		Font f = new Font(font == null ? Font.DIALOG : font, Font.PLAIN, 64);
		BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		int width = probe.createGraphics().getFontMetrics(f).stringWidth(text) + 40;
		BufferedImage image = new BufferedImage(Math.max(400, width), 120,
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
				RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		if (background) {
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, image.getWidth(), image.getHeight());
		}
		g.setColor(COLORS[Math.floorMod(index, COLORS.length)]);
		g.setFont(f);
		g.drawString(text, 20, 84);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
