// Stand-in for the app's two outside servers, which can't be had here: the word-art content
// server (nov.wordart-api.example, /project/wordart/*.html) and the cross-sell ad server
// (promo-server.example, ads.example, /project/ias/*.html). Both take a <Project-Request> XML
// body by POST and answer a <Project-Response>. The word-art part works on the catalogue and
// wishes of stubs/data (lists, counts, wishes, update day); the ad part answers the rows of
// stubs/data/ads.txt. Pictures of stubs/data/pics are served at .../pics/<file>.
// The host names reach 127.0.0.1 through stubs/hosts (-Djdk.net.hosts.file). Paths are taken
// from the project root; -Dstubserver.data and -Dstubserver.strings can point elsewhere.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.helpers.DefaultHandler;

public class StandInServer {

	/** Word arts in one page of wordardlist.html. */
	public static final int PAGE_SIZE = 3;
	/** The word-art servers serverlist.html names. */
	static final String[] SERVERS = { "nov.wordart-api.example" };

	static class WordArt {
		String picid, file, name, addtime, lang, author, category, size;
		int usetimes, favtimes;
	}

	static class Wish {
		String text, addtime;
		int count;
	}

	private final HttpServer server;
	private final File dataDir = new File(System.getProperty("stubserver.data", "stubs/data"));
	private final List<WordArt> wordArts = new ArrayList<WordArt>();
	private final Map<String, Wish> wishes = new LinkedHashMap<String, Wish>();
	private final List<String[]> adRows = new ArrayList<String[]>();
	private final List<String[]> received = new ArrayList<String[]>();

	private StandInServer(int port) throws IOException {
		reset();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts the stand-in on 127.0.0.1 at port (80 for the app, whose urls have no port). */
	public static StandInServer start(int port) throws IOException {
		return new StandInServer(port);
	}

	public void stop() {
		server.stop(0);
	}

	/** Reloads the data files and forgets the requests received. */
	public synchronized void reset() throws IOException {
		wordArts.clear();
		wishes.clear();
		adRows.clear();
		received.clear();
		for (String[] f : readData("wordarts.txt")) {
			WordArt w = new WordArt();
			w.picid = f[0]; w.file = f[1]; w.name = f[2]; w.addtime = f[3];
			w.lang = f[4]; w.author = f[5]; w.category = f[6];
			w.usetimes = Integer.parseInt(f[7]);
			w.favtimes = Integer.parseInt(f[8]);
			// The size is read from the PNG header: width and height follow "IHDR".
			RandomAccessFile png = new RandomAccessFile(new File(dataDir, "pics/" + w.file), "r");
			png.seek(16);
			w.size = png.readInt() + "x" + png.readInt();
			png.close();
			wordArts.add(w);
		}
		for (String[] f : readData("wishes.txt")) {
			Wish w = new Wish();
			w.count = Integer.parseInt(f[0]);
			w.addtime = f[1];
			w.text = f[2];
			wishes.put(w.text, w);
		}
		adRows.addAll(readData("ads.txt"));
	}

	/** The bodies posted to page (e.g. "wordardaddwishing2.html"), oldest first. */
	public synchronized List<String> received(String page) {
		List<String> bodies = new ArrayList<String>();
		for (String[] r : received) {
			if (r[0].equals(page)) bodies.add(r[1]);
		}
		return bodies;
	}

	public synchronized int useTimes(String picid) {
		return find(picid).usetimes;
	}

	public synchronized int favTimes(String picid) {
		return find(picid).favtimes;
	}

	/** How often text was wished, 0 when never. */
	public synchronized int wishCount(String text) {
		Wish w = wishes.get(text);
		return w == null ? 0 : w.count;
	}

	/**
	 * Updates come weekly on the weekday of the newest word art: the days from today to the next
	 * such day, 0 when it is today.
	 */
	public synchronized int daysToNextUpdate() {
		String newest = "";
		for (WordArt w : wordArts) {
			if (w.addtime.compareTo(newest) > 0) newest = w.addtime;
		}
		long since = ChronoUnit.DAYS.between(LocalDate.parse(newest.substring(0, 10)), LocalDate.now());
		return (int) (since < 0 ? -since : (7 - since % 7) % 7);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String page = path.substring(path.lastIndexOf('/') + 1);
		String host = ex.getRequestHeaders().getFirst("Host");
		byte[] out = null;
		String type = "image/png";
		File pic = new File(dataDir, "pics/" + page);
		if (path.contains("/pics/")) {
			if (page.endsWith(".png") && pic.isFile()) out = Files.readAllBytes(pic.toPath());
		} else if (path.startsWith("/project/wordart/") || path.startsWith("/project/ias/")) {
			byte[] body = readAll(ex.getRequestBody());
			synchronized (this) {
				received.add(new String[] { page, new String(body, StandardCharsets.UTF_8) });
				String xml = answer(path, page, request(body), host == null ? SERVERS[0] : host);
				if (xml != null) out = xml.getBytes(StandardCharsets.UTF_8);
			}
			type = "text/xml; charset=UTF-8";
		}
		if (out == null) {
			ex.sendResponseHeaders(404, -1);
		} else {
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, out.length);
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		}
		ex.close();
	}

	/** The answer to a page, null for a page it doesn't know. */
	private String answer(String path, String page, Map<String, String> req, String host) {
		if (req == null) return response(400, "unreadable request", "");
		StringBuilder rows = new StringBuilder();
		try {
			if (path.startsWith("/project/ias/")) {
				if (page.equals("addown.html") || page.equals("addownupdate.html")) {
					return response(200, "OK", list(el("markcode", req.get("markcode"))));
				}
				if (!page.equals("adpromolist.html") && !page.equals("adnotificatoinlist.html")
						&& !page.equals("adapplist.html")) return null;
				for (String[] r : adRows) {
					if (!page.equals(r[0] + ".html")) continue;
					StringBuilder fields = new StringBuilder();
					boolean here = true;
					for (int i = 1; i < r.length; i++) {
						String name = r[i].substring(0, r[i].indexOf('='));
						String value = r[i].substring(r[i].indexOf('=') + 1).replace("{host}", host);
						if (name.equals("location") && req.containsKey("location")) here = value.equals(req.get("location"));
						fields.append(el(name, value));
					}
					if (here) rows.append(list(fields.toString()));
				}
				return response(200, "OK", rows.toString());
			}
			switch (page) {
			case "wordardlist.html":
				return wordArtPage(req, host);
			case "wordardaddusetimes.html":
			case "wordardaddfavtimes.html":
				WordArt w = find(req.get("picid"));
				if (w == null) return response(404, "no such picid", "");
				if (page.equals("wordardaddusetimes.html")) w.usetimes++;
				else w.favtimes++;
				return response(200, "OK", "");
			case "wordardaddwishing2.html":
				List<String> texts = new ArrayList<String>();
				for (int i = 1; req.containsKey("wtext" + i); i++) {
					texts.add(decrypt(req.get("wtext" + i)));
				}
				if (texts.isEmpty()) return response(400, "no wtext", "");
				for (String text : texts) {
					Wish wish = wishes.get(text);
					if (wish == null) {
						wish = new Wish();
						wish.text = text;
						wish.addtime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
						wishes.put(text, wish);
					}
					wish.count++;
				}
				return response(200, "OK", "");
			case "wordardwishinglist.html":
				List<Wish> sorted = new ArrayList<Wish>(wishes.values());
				sorted.sort(Comparator.comparingInt((Wish x) -> -x.count)
						.thenComparing((Wish x) -> x.addtime, Comparator.reverseOrder()));
				for (Wish x : sorted) {
					rows.append(list(el("wtext", x.text) + el("addtime", x.addtime)));
				}
				return response(200, "OK", rows.toString());
			case "wordardupdatedate.html":
				if (wordArts.isEmpty()) return response(404, "no word arts", "");
				// Day1 is the next update, each further day the one a week later.
				int days = daysToNextUpdate();
				for (int i = 0; i < 7; i++) {
					rows.append(el("Day" + (i + 1), "" + (days + 7 * i)));
				}
				return response(200, "OK", rows.toString());
			case "serverlist.html":
				for (String s : SERVERS) {
					rows.append(list(el("domain", s)));
				}
				return response(200, "OK", rows.toString());
			default:
				return null;
			}
		} catch (Exception e) {
			// A number, wish or picid it can't read.
			return response(400, "unreadable request: " + e, "");
		}
	}

	/** Page subpage (1-based) of the word arts in the lang codes, ordered by orderby. */
	private String wordArtPage(Map<String, String> req, String host) {
		int subpage = Integer.parseInt(req.get("subpage"));
		int orderby = Integer.parseInt(req.get("orderby"));
		String lang = req.get("lang");
		if (subpage < 1 || orderby < 0 || orderby > 3) return response(400, "bad subpage or orderby", "");
		List<WordArt> arts = new ArrayList<WordArt>();
		String newest = "";
		int mostUsed = 0;
		for (WordArt w : wordArts) {
			if (lang == null || lang.length() == 0 || ("," + lang + ",").contains("," + w.lang + ",")) arts.add(w);
			if (w.addtime.compareTo(newest) > 0) newest = w.addtime;
			mostUsed = Math.max(mostUsed, w.usetimes);
		}
		Comparator<WordArt> byTime = Comparator.comparing((WordArt w) -> w.addtime).thenComparing((WordArt w) -> w.picid);
		Comparator<WordArt> order = orderby == 0 ? byTime.reversed() : orderby == 1 ? byTime
				: Comparator.comparingInt((WordArt w) -> -(orderby == 2 ? w.usetimes : w.favtimes)).thenComparing(byTime.reversed());
		arts.sort(order);
		StringBuilder rows = new StringBuilder();
		for (int i = (subpage - 1) * PAGE_SIZE; i < Math.min(arts.size(), subpage * PAGE_SIZE); i++) {
			WordArt w = arts.get(i);
			// New: added in the week of the newest; popular: the most used.
			boolean isnew = ChronoUnit.DAYS.between(LocalDate.parse(w.addtime.substring(0, 10)),
					LocalDate.parse(newest.substring(0, 10))) < 7;
			rows.append(list(el("picid", w.picid) + el("picname", w.name)
					+ el("url", "http://" + host + "/project/wordart/pics/" + w.file) + el("addtime", w.addtime)
					+ el("size", w.size) + el("isnew", isnew ? "1" : "0")
					+ el("popular", w.usetimes > 0 && w.usetimes == mostUsed ? "1" : "0")
					+ el("usetimes", "" + w.usetimes) + el("favtimes", "" + w.favtimes)
					+ el("author", w.author) + el("lang", w.lang) + el("category", w.category)));
		}
		return response(200, "OK", rows.toString());
	}

	private WordArt find(String picid) {
		for (WordArt w : wordArts) {
			if (w.picid.equals(picid)) return w;
		}
		return null;
	}

	/**
	 * The app URL-encodes a wish, DES-encrypts it with the string resource des_encrypt_key
	 * (DES/ECB/PKCS5Padding, key bytes UTF-8) and sends it as Base64; this undoes the three.
	 */
	private static String decrypt(String wtext) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
				.generateSecret(new DESKeySpec(desKey().getBytes("UTF-8"))));
		byte[] plain = cipher.doFinal(Base64.getDecoder().decode(wtext.replaceAll("\\s", "")));
		return URLDecoder.decode(new String(plain, "UTF-8"), "UTF-8");
	}

	/**
	 * The string resource des_encrypt_key of the app, the one source of the key: looked up in the
	 * .xml files of src/main/res/values (or the file or folder of -Dstubserver.strings).
	 */
	private static String desKey() throws Exception {
		File values = new File(System.getProperty("stubserver.strings", "src/main/res/values"));
		File[] files = values.isDirectory() ? values.listFiles() : new File[] { values };
		for (File f : files) {
			if (!f.getName().endsWith(".xml")) continue;
			NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f)
					.getElementsByTagName("string");
			for (int i = 0; i < nodes.getLength(); i++) {
				Element e = (Element) nodes.item(i);
				if (e.getAttribute("name").equals("des_encrypt_key")) return e.getTextContent();
			}
		}
		throw new IOException("no des_encrypt_key in " + values);
	}

	/** The elements of a <Project-Request> by name, null when the body is no such XML. */
	private static Map<String, String> request(byte[] body) {
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			builder.setErrorHandler(new DefaultHandler());
			Element root = builder.parse(new ByteArrayInputStream(body)).getDocumentElement();
			if (!root.getTagName().equals("Project-Request")) return null;
			Map<String, String> req = new LinkedHashMap<String, String>();
			for (org.w3c.dom.Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) req.put(n.getNodeName(), n.getTextContent());
			}
			return req;
		} catch (Exception e) {
			return null;
		}
	}

	private static String response(int status, String description, String rows) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Project-Response>" + el("Status", "" + status)
				+ el("Status-Description", description) + rows + "</Project-Response>";
	}

	/** An element holding text, escaped. */
	private static String el(String name, String text) {
		return "<" + name + ">" + (text == null ? "" : text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				+ "</" + name + ">";
	}

	/** A row of a list, holding its elements. */
	private static String list(String elements) {
		return "<List>" + elements + "</List>";
	}

	/** The tab-separated lines of a data file, without # comments and blank lines. */
	private List<String[]> readData(String name) throws IOException {
		List<String[]> lines = new ArrayList<String[]>();
		for (String line : Files.readAllLines(new File(dataDir, name).toPath(), StandardCharsets.UTF_8)) {
			if (line.trim().length() > 0 && !line.startsWith("#")) lines.add(line.split("\t"));
		}
		return lines;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		return bytes.toByteArray();
	}

	/** Runs the stand-in until the process ends: java stubserver.StandInServer [port], port 80 by default. */
	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
		System.out.println("stand-in server on 127.0.0.1:" + (args.length > 0 ? args[0] : "80"));
	}
}
