/*
 * Stand-in for the Renren SDK's photo upload request, built as RenrenShareTask builds it.
 */
package com.meltavex.mobile.rmsdk.photos;

import java.io.File;

public class UploadBinPhotoRequest {

	public static class Builder {
		public Builder(File file) {
		}

		public Builder setCaption(String caption) {
			return this;
		}

		public UploadBinPhotoRequest create() {
			return new UploadBinPhotoRequest();
		}
	}
}
