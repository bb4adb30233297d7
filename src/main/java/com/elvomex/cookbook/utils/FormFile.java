/*
 * Holds the name, local path and content type of one file to upload; SocketHttpRequester.post
 * reads only the path, using it both as the part's filename and as the file to stream.
 */
package com.elvomex.cookbook.utils;

/**
 * 上传文件所需要用到的信息
 */
public class FormFile
{
	private String Filename;
	private String FilePath;
	private String ContentType;
	public FormFile(String filename, String filePath, String contentType)
	{
		Filename = filename;
		FilePath = filePath;
		ContentType = contentType;
	}
	public void setFilename(String filename)
	{
		Filename = filename;
	}
	public String getFilename()
	{
		return Filename;
	}
	public void setFilePath(String filePath)
	{
		FilePath = filePath;
	}
	public String getFilePath()
	{
		return FilePath;
	}
	public String getContentType()
	{
		return ContentType;
	}
	public void setContentType(String contentType)
	{
		ContentType = contentType;
	}
}
