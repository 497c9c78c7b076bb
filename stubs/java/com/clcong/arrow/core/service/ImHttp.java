/*
 * Stand-in for the Arrow IM SDK (com.clcong.arrow): how the client talks to the IM server (the IM
 * part of the stand-in server): JSON posted over HTTP, files uploaded as the request body.
 */
package com.clcong.arrow.core.service;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class ImHttp {

	/** An answer with an HTTP error status. */
	public static class StatusException extends IOException {

		StatusException(int status, String text) {
			super("HTTP " + status + ": " + text);
		}
	}

	/** Upload progress, called on the uploading thread. */
	public interface Progress {
		void loaded(long total, long current);
	}

	public static JsonObject post(String url, JsonObject body, int readTimeoutMs) throws IOException {
		HttpURLConnection c = open(url, readTimeoutMs);
		c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
		byte[] b = body.toString().getBytes(StandardCharsets.UTF_8);
		c.setFixedLengthStreamingMode(b.length);
		OutputStream out = c.getOutputStream();
		out.write(b);
		out.close();
		return JsonParser.parseString(answer(c)).getAsJsonObject();
	}

	/** Sends the file as the body of a POST and returns the answer's text. */
	public static String upload(String url, File file, Progress progress) throws IOException {
		HttpURLConnection c = open(url, 60000);
		c.setRequestProperty("Content-Type", "application/octet-stream");
		long total = file.length();
		c.setFixedLengthStreamingMode(total);
		OutputStream out = c.getOutputStream();
		InputStream in = new FileInputStream(file);
		try {
			byte[] buf = new byte[32 * 1024];
			long done = 0;
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				done += n;
				progress.loaded(total, done);
			}
		} finally {
			in.close();
			out.close();
		}
		return answer(c);
	}

	private static HttpURLConnection open(String url, int readTimeoutMs) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setConnectTimeout(10000);
		c.setReadTimeout(readTimeoutMs);
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		return c;
	}

	private static String answer(HttpURLConnection c) throws IOException {
		int status = c.getResponseCode();
		InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		if (in != null) {
			byte[] b = new byte[8192];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			in.close();
		}
		String text = new String(buf.toByteArray(), StandardCharsets.UTF_8);
		if (status != 200) {
			throw new StatusException(status, text);
		}
		return text;
	}
}
