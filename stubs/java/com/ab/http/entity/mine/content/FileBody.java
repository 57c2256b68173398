/* Stand-in for the andbase library's FileBody (outside code): hands on to httpmime's. */
package com.ab.http.entity.mine.content;

import java.io.File;

public class FileBody extends org.apache.http.entity.mime.content.FileBody {

	public FileBody(File file) {
		super(file);
	}
}
