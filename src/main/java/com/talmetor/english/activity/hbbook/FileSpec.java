/*
 * Groups a local path, a remote URL and an int size as public mutable fields.
 */
package com.talmetor.english.activity.hbbook;

public class FileSpec {
	public String path;
	public String url;
	public int size;

	public FileSpec(String path, String url, int size) {
		super();
		this.path = path;
		this.url = url;
		this.size = size;
	}
}
