/* Stand-in for the andbase library's MultipartEntity (outside code): hands on to httpmime's. */
package com.ab.http.entity;

import java.nio.charset.Charset;

public class MultipartEntity extends org.apache.http.entity.mime.MultipartEntity {

	public MultipartEntity(HttpMultipartMode mode, String boundary, Charset charset) {
		super(org.apache.http.entity.mime.HttpMultipartMode.valueOf(mode.name()), boundary, charset);
	}
}
