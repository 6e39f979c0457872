/*
 * Builds a multipart/form-data POST by hand. It uses a random UUID boundary, one part per map
 * entry with the file streamed in 1 KB chunks, and a closing boundary. The whole reply is then
 * read into memory and decoded as UTF-8. It is a blocking network call, so it must run off the
 * main thread.
 */
package com.selnomex.kayou.http;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * Multipart upload of files over HttpURLConnection.
 */
public class UploadFile {

	private static final String LINE_END = "\r\n";
	private static final String PREFIX = "--";

	/**
	 * POSTs every file of the map as one multipart/form-data request; each map key is the part's
	 * field name, the file's own name its filename. Returns the reply text.
	 */
	public static String postFiles(String url, Map<String, File> files) throws Exception {
		// A random UUID is unlikely to occur inside file data, where it would end a part early.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15 * 1000);
		conn.setReadTimeout(30 * 1000);
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Connection", "keep-alive");
		conn.setRequestProperty("Charset", "UTF-8");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		try {
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			// A null or empty map still sends a valid body holding only the closing boundary.
			if (files != null) {
				for (Map.Entry<String, File> entry : files.entrySet()) {
					File file = entry.getValue();
					StringBuilder sb = new StringBuilder();
					// Example: key img and file a.jpg give the boundary line, Content-Disposition
					// with name img and filename a.jpg, the Content-Type line, then a blank line
					// before the bytes.
					sb.append(PREFIX).append(boundary).append(LINE_END);
					sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey())
							.append("\"; filename=\"").append(file.getName()).append("\"").append(LINE_END);
					sb.append("Content-Type: application/octet-stream; charset=UTF-8").append(LINE_END);
					sb.append(LINE_END);
					out.write(sb.toString().getBytes("UTF-8"));
					InputStream is = new FileInputStream(file);
					byte[] buffer = new byte[1024];
					int len;
					while ((len = is.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
					is.close();
					out.write(LINE_END.getBytes("UTF-8"));
				}
			}
			// The final delimiter is the boundary with -- on both sides.
			out.write((PREFIX + boundary + PREFIX + LINE_END).getBytes("UTF-8"));
			out.flush();
			out.close();

			// An error status makes getInputStream throw.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			in.close();
			return new String(bos.toByteArray(), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
