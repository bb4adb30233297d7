/*
 * Builds a multipart/form-data body by hand over HttpURLConnection. It writes the text parts
 * first, then streams each file in 1 KB chunks, then writes the closing boundary. Finally it reads
 * the whole response as UTF-8 text. All of this is blocking network I/O, so it must not run on the
 * main thread.
 */
package com.elvomex.cookbook.utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

/**
 * 以 multipart/form-data 表单 POST 文本字段和多个文件（多张图片上传）。
 */
public class HttpPostUploadUtil {

	/**
	 * 上传
	 * 
	 * @param urlStr 上传地址
	 * @param textMap 文本字段：名称 -> 值
	 * @param fileMap 文件字段：名称 -> 本地文件路径
	 * @return 服务器返回的内容
	 */
	public static String formUpload(String urlStr, Map<String, String> textMap,
			Map<String, String> fileMap) throws Exception {
		// 数据分隔线
		String BOUNDARY = "---------------------------" + System.currentTimeMillis();
		HttpURLConnection conn = (HttpURLConnection) new URL(urlStr).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(30000);
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Connection", "Keep-Alive");
		// The boundary carries a timestamp, so it is unlikely to appear inside the uploaded data.
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

		// Getting the output stream opens the connection, so every request property must be set
		// before this line.
		OutputStream out = new DataOutputStream(conn.getOutputStream());
		// 文本字段
		for (Map.Entry<String, String> entry : textMap.entrySet()) {
			StringBuilder sb = new StringBuilder();
			sb.append("--").append(BOUNDARY).append("\r\n");
			sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey())
					.append("\"\r\n\r\n");
			// Each part is a boundary line, its headers, a blank line, the value and then CRLF;
			// that CRLF belongs to the delimiter before the next boundary.
			sb.append(entry.getValue()).append("\r\n");
			out.write(sb.toString().getBytes("UTF-8"));
		}
		// 文件字段
		for (Map.Entry<String, String> entry : fileMap.entrySet()) {
			File file = new File(entry.getValue());
			String filename = file.getName();
			// The type is guessed from the extension, e.g. photo.jpg gives image/jpeg; unknown
			// extensions fall back to octet-stream.
			String contentType = URLConnection.guessContentTypeFromName(filename);
			if (contentType == null) {
				contentType = "application/octet-stream";
			}
			StringBuilder sb = new StringBuilder();
			sb.append("--").append(BOUNDARY).append("\r\n");
			sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey())
					.append("\"; filename=\"").append(filename).append("\"\r\n");
			sb.append("Content-Type: ").append(contentType).append("\r\n\r\n");
			out.write(sb.toString().getBytes("UTF-8"));

			InputStream in = new FileInputStream(file);
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			// Ends the file's part so the next boundary starts on its own line.
			out.write("\r\n".getBytes("UTF-8"));
		}
		// 结束标志
		out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		out.flush();
		out.close();

		// 读取返回数据
		StringBuilder res = new StringBuilder();
		// getInputStream throws IOException for error status codes, and that exception propagates
		// to the caller.
		BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(),
				"UTF-8"));
		String line;
		while ((line = reader.readLine()) != null) {
			res.append(line).append("\n");
		}
		reader.close();
		conn.disconnect();
		return res.toString();
	}
}
