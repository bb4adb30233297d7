/*
 * Sends a multipart/form-data POST over HttpURLConnection, writing each text parameter and then
 * each file as one part separated by a time-based boundary. File bytes are streamed in 8 KB
 * chunks, and the first line of the response body is returned. The shorter overload fixes the
 * field prefix "fieldNameHere" and the content type "image/jpeg". Exceptions from the connection
 * or from file reads reach the caller.
 */
package com.elvomex.cookbook.utils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * 通信类
 */
public class SocketHttpRequester
{

	/**
	 * 直接通过HTTP协议以multipart/form-data表单的方式提交数据到服务器
	 * 
	 * @param path
	 *            上传路径
	 * @param params
	 *            请求参数 key为参数名称，value为请求参数的值
	 * @param fieldNamePrefix
	 *            文件表单项名称前缀，后接文件序号
	 * @param contentType
	 *            文件的Content-Type
	 * @param files
	 *            上传文件
	 */
	public static String post(String path, Map<String, String> params,
			String fieldNamePrefix, String contentType, List<FormFile> files)
			throws Exception
	{
		// The boundary must not appear inside any part's data; the current time in milliseconds
		// makes it differ between requests.
		final String BOUNDARY = "---------------------------" + System.currentTimeMillis(); // 数据分隔线
		// Each delimiter begins with CRLF, which also ends the previous part's content, so parts
		// are written without a trailing line break.
		byte[] boundarybytes = ("\r\n--" + BOUNDARY + "\r\n").getBytes("ASCII");
		final String endline = BOUNDARY + "--";// 数据结束标志
		// Closing delimiter "--boundary--", written once after the last part.
		byte[] endlinebytes = ("\r\n--" + endline + "\r\n").getBytes("ASCII");

		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestProperty("Content-Type",
				"multipart/form-data; boundary=" + BOUNDARY);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("connection", "Keep-Alive");

		// Opening the output stream connects, so every request header must already be set here.
		OutputStream outStream = conn.getOutputStream();
		// Header, blank line, then the value; e.g. key "id" and value "5" give
		// Content-Disposition: form-data; name="id", an empty line, then 5.
		String formdataTemplate = "Content-Disposition: form-data; name=\"%s\"\r\n"+ "\r\n" + "%s";
		for (Map.Entry<String, String> entry : params.entrySet())
		{
			// 输出分界
			outStream.write(boundarybytes, 0, boundarybytes.length);
			// 输出表单项
			String formitem = String.format(formdataTemplate, entry.getKey(), entry.getValue());
			byte[] formitembytes = formitem.getBytes("UTF8");
			outStream.write(formitembytes, 0, formitembytes.length);
		}
		// Files are named fieldNamePrefix plus their index, e.g. fieldNameHere0, fieldNameHere1. Each
		// header is written straight after a delimiter.
		for (int i = 0; i < files.size(); i++)
		{
			// 输出分界
			outStream.write(boundarybytes, 0, boundarybytes.length);
			String fileformdataTemplate = "Content-Disposition: form-data; name=\"%s\"; filename=\"%s\"\r\n" + "Content-Type: %s\r\n\r\n";
			FormFile uploadFile = files.get(i);
			// 输出文件说明信息
			String filedata = String.format(fileformdataTemplate, fieldNamePrefix + i, uploadFile.getFilePath(), contentType);
			byte[] filedatabytes = filedata.getBytes("UTF8");
			outStream.write(filedatabytes, 0, filedatabytes.length);

			// try-with-resources closes each file even when a write to the connection fails.
			try (FileInputStream fis = new FileInputStream(uploadFile.getFilePath())) {
				System.out.println("-------------------图片路径-------------"+uploadFile.getFilePath());
				byte[] buffer = new byte[8192]; // 8k   
				int count = 0;
				// 读取文件   
				while ((count = fis.read(buffer)) != -1) {
					outStream.write(buffer, 0, count);
				}
			}
		}
		// Written once after the last part; with no parameters and no files the body holds only
		// this closing delimiter.
		outStream.write(endlinebytes, 0, endlinebytes.length);
		outStream.close();
		// For an HTTP error status HttpURLConnection throws here instead of returning a stream,
		// and the exception reaches the caller.
		InputStream is = conn.getInputStream();

		InputStreamReader isr = new InputStreamReader(is, "utf-8");
		BufferedReader br = new BufferedReader(isr);
		// Only the first line is returned, and it is null when the body is empty.
		String json = br.readLine();
		System.out.println("aaaaaa=>"+json);
		is.close();
		return json;
	}

	/**
	 * 提交数据到服务器
	 * 
	 * @param path
	 *            上传路径
	 * @param params
	 *            请求参数 key为参数名称，value为请求参数的值
	 * @param file
	 *            上传文件
	 */
	public static String post(String path, Map<String, String> params,
			List<FormFile> file) throws Exception
	{
		return post(path, params, "fieldNameHere", "image/jpeg", file);
	}
}
