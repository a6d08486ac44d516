// Stand-in for the Amazon S3 storage service: a small path-style S3 server on 127.0.0.1 that keeps objects in a folder.
package s3server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;

/**
 * Answers the requests the AWS S3 client makes with path-style addressing: PUT, GET and HEAD of
 * /bucket/key, and GET /bucket?prefix=... (list objects). Each bucket is a folder under the
 * storage folder, made on its first PUT (listing a bucket that has none gives an empty list);
 * each object is one file in it, named by the URL-encoded key, so keys with "/" stay flat files.
 * Signatures are not checked.
 */
public class S3StandInServer {

	private static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";

	private final File folder;

	private S3StandInServer(File folder) {
		this.folder = folder;
	}

	/**
	 * Usage: S3StandInServer PORT FOLDER
	 */
	public static void main(String[] args) throws IOException {
		if (args.length != 2) {
			System.err.println("Usage: java s3server.S3StandInServer PORT FOLDER");
			System.exit(2);
		}
		File folder = new File(args[1]);
		HttpServer server = start(Integer.parseInt(args[0]), folder);
		System.out.println("S3 stand-in listening on http://127.0.0.1:" + server.getAddress().getPort()
				+ ", objects in " + folder.getAbsolutePath());
	}

	/**
	 * Starts the server on 127.0.0.1 (port 0 picks a free port: read it from getAddress()). Stop
	 * it with stop(0).
	 */
	public static HttpServer start(int port, File folder) throws IOException {
		folder.mkdirs();
		final S3StandInServer s3 = new S3StandInServer(folder);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			try {
				s3.handle(exchange);
			} catch (Exception e) {
				e.printStackTrace();
				s3.sendError(exchange, 500, "InternalError", String.valueOf(e), null);
			} finally {
				exchange.close();
			}
		});
		server.setExecutor(Executors.newCachedThreadPool(runnable -> {
			Thread thread = new Thread(runnable, "s3-stand-in");
			thread.setDaemon(true);
			return thread;
		}));
		server.start();
		return server;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		// A "+" in a path is a plus sign, not a space.
		String path = URLDecoder.decode(exchange.getRequestURI().getRawPath().replace("+", "%2B"), "UTF-8");
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());

		String rest = path.startsWith("/") ? path.substring(1) : path;
		int slash = rest.indexOf('/');
		String bucket = slash < 0 ? rest : rest.substring(0, slash);
		String key = slash < 0 ? "" : rest.substring(slash + 1);

		if (!bucket.matches("[a-z0-9][a-z0-9.-]*")) {
			sendError(exchange, 400, "InvalidBucketName", "The specified bucket is not valid.", null);
			return;
		}
		File bucketFolder = new File(folder, bucket);

		if (key.isEmpty()) {
			if ("GET".equals(method)) {
				listObjects(exchange, bucket, bucketFolder, query);
			} else {
				// PUT on a bucket, which S3 uses to create one, gets 501 here.
				sendError(exchange, 501, "NotImplemented", "Only listing is supported on a bucket.", null);
			}
			return;
		}

		File objectFile = new File(bucketFolder, fileName(key));
		switch (method) {
		// The query string and copy headers are not read, so a multipart part upload or a
		// server-side copy stores the request body as the whole object, where S3 would keep a part
		// or copy the source.
		case "PUT":
			putObject(exchange, bucketFolder, objectFile);
			break;
		case "GET":
			getObject(exchange, key, objectFile, true);
			break;
		case "HEAD":
			getObject(exchange, key, objectFile, false);
			break;
		// S3 deletes an object on DELETE and starts a multipart upload on POST; both get 501 here.
		default:
			sendError(exchange, 501, "NotImplemented", method + " is not supported.", key);
			break;
		}
	}

	private void putObject(HttpExchange exchange, File bucketFolder, File objectFile) throws IOException {
		bucketFolder.mkdirs();
		// A Content-MD5 header is not checked, whereas S3 rejects a body whose MD5 differs with
		// BadDigest.
		InputStream body = exchange.getRequestBody();
		String contentSha = exchange.getRequestHeaders().getFirst("x-amz-content-sha256");
		String contentEncoding = exchange.getRequestHeaders().getFirst("Content-Encoding");
		boolean awsChunked = (contentSha != null && contentSha.startsWith("STREAMING-"))
				|| (contentEncoding != null && contentEncoding.contains("aws-chunked"));

		File temp = File.createTempFile("~upload", ".tmp", bucketFolder);
		MessageDigest md5 = md5();
		try (OutputStream out = new FileOutputStream(temp)) {
			if (awsChunked) {
				// Each chunk is "<hex size>;chunk-signature=<sig>\r\n<data>\r\n"; a chunk of size 0
				// ends the body.
				while (true) {
					String header = readLine(body);
					if (header == null) {
						break;
					}
					int semicolon = header.indexOf(';');
					String hex = (semicolon < 0 ? header : header.substring(0, semicolon)).trim();
					if (hex.isEmpty()) {
						continue;
					}
					long size = Long.parseLong(hex, 16);
					if (size == 0) {
						break;
					}
					copy(body, out, md5, size);
					readLine(body);
				}
			} else {
				copy(body, out, md5, Long.MAX_VALUE);
			}
		}
		Files.move(temp.toPath(), objectFile.toPath(), StandardCopyOption.REPLACE_EXISTING);

		exchange.getResponseHeaders().set("ETag", "\"" + hex(md5.digest()) + "\"");
		exchange.sendResponseHeaders(200, -1);
	}

	private void getObject(HttpExchange exchange, String key, File objectFile, boolean withBody) throws IOException {
		if (!objectFile.isFile()) {
			if (withBody) {
				sendError(exchange, 404, "NoSuchKey", "The specified key does not exist.", key);
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
			return;
		}
		long size = objectFile.length();
		long first = 0;
		long last = size - 1;
		int status = 200;

		// The transfer utility asks for "bytes=N-" when it resumes a download that has N bytes.
		String range = exchange.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=")) {
			String[] parts = range.substring("bytes=".length()).split("-", 2);
			// A suffix range such as bytes=-500, which S3 answers with the last 500 bytes, fails
			// to parse here and gets a 500 error.
			first = Long.parseLong(parts[0].trim());
			if (parts.length > 1 && !parts[1].trim().isEmpty()) {
				last = Math.min(Long.parseLong(parts[1].trim()), size - 1);
			}
			if (first >= size || first > last) {
				sendError(exchange, 416, "InvalidRange", "The requested range is not satisfiable.", key);
				return;
			}
			status = 206;
			exchange.getResponseHeaders().set("Content-Range", "bytes " + first + "-" + last + "/" + size);
		}

		long length = last - first + 1;
		exchange.getResponseHeaders().set("ETag", "\"" + fileMd5(objectFile) + "\"");
		exchange.getResponseHeaders().set("Last-Modified", httpDate(objectFile.lastModified()));
		// Every object comes back as application/octet-stream with no x-amz-meta headers; S3
		// returns the content type and user metadata given at upload, which PUT here does not
		// store.
		exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
		exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
		if (!withBody) {
			exchange.getResponseHeaders().set("Content-Length", String.valueOf(size));
			exchange.sendResponseHeaders(200, -1);
			return;
		}
		exchange.sendResponseHeaders(status, length == 0 ? -1 : length);
		if (length > 0) {
			try (InputStream in = new FileInputStream(objectFile)) {
				in.skip(first);
				copy(in, exchange.getResponseBody(), null, length);
			}
		}
	}

	private void listObjects(HttpExchange exchange, String bucket, File bucketFolder, Map<String, String> query)
			throws IOException {
		// Delimiter, max-keys, marker and list-type are not read: every matching key comes back in
		// one version 1 reply, without the grouping by delimiter or paging past 1000 keys that S3
		// gives.
		String prefix = query.containsKey("prefix") ? query.get("prefix") : "";

		List<String> keys = new ArrayList<>();
		File[] files = bucketFolder.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile() && !file.getName().startsWith("~")) {
					String key = URLDecoder.decode(file.getName(), "UTF-8");
					if (key.startsWith(prefix)) {
						keys.add(key);
					}
				}
			}
		}
		Collections.sort(keys);

		StringBuilder xml = new StringBuilder(XML_HEADER);
		xml.append("<ListBucketResult xmlns=\"http://s3.amazonaws.com/doc/2006-03-01/\">");
		xml.append("<Name>").append(escape(bucket)).append("</Name>");
		xml.append("<Prefix>").append(escape(prefix)).append("</Prefix>");
		xml.append("<Marker></Marker>");
		xml.append("<MaxKeys>1000</MaxKeys>");
		xml.append("<IsTruncated>false</IsTruncated>");
		for (String key : keys) {
			File file = new File(bucketFolder, fileName(key));
			xml.append("<Contents>");
			xml.append("<Key>").append(escape(key)).append("</Key>");
			xml.append("<LastModified>").append(isoDate(file.lastModified())).append("</LastModified>");
			xml.append("<ETag>&quot;").append(fileMd5(file)).append("&quot;</ETag>");
			xml.append("<Size>").append(file.length()).append("</Size>");
			xml.append("<StorageClass>STANDARD</StorageClass>");
			xml.append("</Contents>");
		}
		xml.append("</ListBucketResult>");
		sendXml(exchange, 200, xml.toString());
	}

	private void sendError(HttpExchange exchange, int status, String code, String message, String key) {
		StringBuilder xml = new StringBuilder(XML_HEADER);
		xml.append("<Error><Code>").append(code).append("</Code>");
		xml.append("<Message>").append(escape(message)).append("</Message>");
		if (key != null) {
			xml.append("<Key>").append(escape(key)).append("</Key>");
		}
		// S3 gives each request its own id; here it is always 0.
		xml.append("<RequestId>0</RequestId></Error>");
		try {
			sendXml(exchange, status, xml.toString());
		} catch (IOException e) {
			// The client has gone; nothing more to send.
		}
	}

	private void sendXml(HttpExchange exchange, int status, String xml) throws IOException {
		byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/xml");
		exchange.sendResponseHeaders(status, bytes.length);
		exchange.getResponseBody().write(bytes);
	}

	private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
		Map<String, String> query = new HashMap<>();
		if (rawQuery == null || rawQuery.isEmpty()) {
			return query;
		}
		for (String pair : rawQuery.split("&")) {
			int equals = pair.indexOf('=');
			String name = URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), "UTF-8");
			String value = equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), "UTF-8");
			query.put(name, value);
		}
		return query;
	}

	/**
	 * Reads a line ending in "\n" (a "\r" before it is dropped); null at the end of the stream.
	 */
	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != -1 && b != '\n') {
			if (b != '\r') {
				line.write(b);
			}
		}
		if (b == -1 && line.size() == 0) {
			return null;
		}
		return line.toString("US-ASCII");
	}

	private static void copy(InputStream in, OutputStream out, MessageDigest md5, long count) throws IOException {
		byte[] buffer = new byte[8192];
		long left = count;
		while (left > 0) {
			int read = in.read(buffer, 0, (int) Math.min(buffer.length, left));
			if (read == -1) {
				if (count != Long.MAX_VALUE) {
					throw new IOException("Body ended early");
				}
				break;
			}
			out.write(buffer, 0, read);
			if (md5 != null) {
				md5.update(buffer, 0, read);
			}
			left -= read;
		}
	}

	private static String fileMd5(File file) throws IOException {
		MessageDigest md5 = md5();
		try (InputStream in = new FileInputStream(file)) {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				md5.update(buffer, 0, read);
			}
		}
		return hex(md5.digest());
	}

	private static MessageDigest md5() {
		try {
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	/**
	 * The URL-encoded key, with a leading "." encoded too so that no key names "." or "..".
	 * Upload files in progress start with "~", which encoding never leaves.
	 */
	private static String fileName(String key) throws UnsupportedEncodingException {
		String name = encode(key);
		return name.startsWith(".") ? "%2E" + name.substring(1) : name;
	}

	private static String encode(String text) throws UnsupportedEncodingException {
		return URLEncoder.encode(text, "UTF-8");
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String isoDate(long millis) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date(millis));
	}

	private static String httpDate(long millis) {
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(new Date(millis));
	}
}
