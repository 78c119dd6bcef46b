/*
 * Stand-in for the Renren SDK's photo upload request, built as RenrenShareTask builds it. It keeps
 * the caption and the picture (the file's bytes when the request is made).
 */
package com.meltavex.mobile.rmsdk.photos;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class UploadBinPhotoRequest {

	public String caption;

	public byte[] picture;

	public static class Builder {
		private final UploadBinPhotoRequest request = new UploadBinPhotoRequest();

		private final File file;

		public Builder(File file) {
			this.file = file;
		}

		public Builder setCaption(String caption) {
			request.caption = caption;
			return this;
		}

		public UploadBinPhotoRequest create() {
			try {
				request.picture = Files.readAllBytes(file.toPath());
			} catch (IOException e) {
				// no file, no picture
			}
			return request;
		}
	}
}
