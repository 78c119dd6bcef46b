/*
 * Starts a local HttpServer whose single handler records the last request's Content-Type, raw
 * query and body, then answers with a fixed success JSON for the tests to read. One test points
 * the HTTP proxy properties at this server so that UpdateRequest's call lands here, then checks
 * the api field's signature. Another test writes a DataPacket and reads it back, and the last
 * drives HttpRequest through a POST form, a GET and a multipart upload. stopHttp clears the proxy
 * properties and Me after each test.
 */
package com.lanveria.bigtwopoker.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.lanveria.bigtwopoker.net.php.Joins;
import com.lanveria.bigtwopoker.net.php.Md5;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.request.UpdateRequest;
import com.lanveria.bigtwopoker.net.socket.DataPacket;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zzp.common.net.HttpRequest;
import zzp.common.net.Method;

/** What every PHP call and every socket packet rests on: the signature, the body cipher, the HTTP forms. */
@RunWith(RobolectricTestRunner.class)
public class NetTest {

	private HttpServer http;
	private String contentType;
	private byte[] body;
	private String query;

	@Before
	public void startHttp() throws Exception {
		// Port 0 picks a free port; url() and the proxy setting read the chosen port back.
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", exchange -> {
			contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			query = exchange.getRequestURI().getRawQuery();
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream all = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Reads until read stops returning bytes, so the whole body is kept even when it
			// arrives in several chunks.
			for (int n; (n = in.read(buf)) > 0;) {
				all.write(buf, 0, n);
			}
			body = all.toByteArray();
			byte[] reply = "{\"flag\":1,\"success\":{}}".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, reply.length);
			OutputStream out = exchange.getResponseBody();
			out.write(reply);
			out.close();
		});
		http.start();
	}

	@After
	public void stopHttp() {
		http.stop(0);
		Me.reset();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/api";
	}

	/**
	 * Decodes an application/x-www-form-urlencoded string; each pair must contain an '=' sign.
	 */
	private static Map<String, String> form(String encoded) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : encoded.split("&")) {
			String[] kv = pair.split("=", 2);
			map.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
		}
		return map;
	}

	/**
	 * Nested objects become TreeMaps as well, so Joins.joins gets sorted keys at every level.
	 */
	private static TreeMap<String, Object> tree(JSONObject json) {
		TreeMap<String, Object> map = new TreeMap<String, Object>();
		for (Iterator<String> it = json.keys(); it.hasNext();) {
			String key = it.next();
			Object value = json.opt(key);
			map.put(key, value instanceof JSONObject ? tree((JSONObject) value) : value);
		}
		return map;
	}

	@Test
	public void aRequestIsSignedWithTheMd5OfItsJoinedFields() throws Exception {
		// Md5.hash must give the standard lowercase hex digest of "abc".
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5.hash("abc"));
		// Routes the request through the local server as its proxy, so the request's own host is
		// never contacted.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
		Me.getInstance().mtkey = "k3y";

		new UpdateRequest().executeBlock();

		Map<String, String> sent = form(new String(body, "UTF-8"));
		assertEquals("client", sent.get("m"));
		assertEquals("prelogin", sent.get("p"));
		JSONObject api = new JSONObject(sent.get("api"));
		// The signature is removed before re-signing, because it was computed over the other
		// fields with the mtkey "k3y".
		String sig = (String) api.remove("sig");
		assertEquals(Md5.hash(Joins.joins(tree(api), "k3y")), sig);
		// Changing mid gives a different hash, so mid is among the signed fields.
		api.put("mid", "999");
		assertNotEquals(Md5.hash(Joins.joins(tree(api), "k3y")), sig);
	}

	@Test
	public void aPacketReadsBackThroughTheCipher() {
		DataPacket out = new DataPacket();
		out.writeBegin(0x2004);
		out.writeInt(123456);
		out.writeString("出牌");
		out.writeShort(7);
		out.writeByte((byte) -3);
		out.writeEnd();
		// Reading an int straight from the written bytes does not give 123456; only after
		// readBegin do the values come back as written.
		assertNotEquals(123456, new DataPacket(out.getBuffer(), out.position()).readInt());

		DataPacket in = new DataPacket(out.getBuffer(), out.position());
		assertEquals(0x2004, in.cmd());
		in.readBegin();
		assertEquals(123456, in.readInt());
		assertEquals("出牌", in.readString());
		assertEquals(7, in.readShort());
		assertEquals(-3, in.readByte());
	}

	@Test
	public void httpRequestSendsFormFieldsAndMultipartFiles() throws Exception {
		HttpRequest form = new HttpRequest(url());
		form.setMethod(Method.POST);
		// The value holds '&', '=' and spaces, and the next one is Chinese text, so both must be
		// percent-encoded to decode back unchanged.
		form.addParam("api", "{\"a\":\"1 & 2=3\"}");
		form.addParam("m", "中文");
		assertTrue(form.executeString().contains("\"flag\":1"));
		form.close();
		Map<String, String> sent = form(new String(body, "UTF-8"));
		assertEquals("{\"a\":\"1 & 2=3\"}", sent.get("api"));
		assertEquals("中文", sent.get("m"));

		HttpRequest get = new HttpRequest(url());
		get.setMethod(Method.GET);
		get.addParam("od", "A 1");
		get.executeString();
		get.close();
		// For GET, the params travel in the query string rather than the body.
		assertEquals("A 1", form(query).get("od"));

		File icon = File.createTempFile("icon", ".png");
		// The bytes include 0x89, 0 and 0xFF; ISO-8859-1 maps each byte to one char, so the raw
		// file must appear intact in the body.
		byte[] bytes = { (byte) 0x89, 'P', 'N', 'G', 0, 1, 2, (byte) 0xFF };
		FileOutputStream f = new FileOutputStream(icon);
		f.write(bytes);
		f.close();
		HttpRequest upload = new HttpRequest(url());
		upload.setMethod(Method.POST);
		upload.addParam("api", "{}");
		upload.addFile("icon", icon);
		upload.executeString();
		upload.close();
		icon.delete();
		assertTrue(contentType.startsWith("multipart/form-data"));
		String text = new String(body, "ISO-8859-1");
		assertTrue(text.contains("name=\"api\""));
		assertTrue(text.contains("name=\"icon\""));
		assertTrue(text.contains(new String(bytes, "ISO-8859-1")));
	}
}
