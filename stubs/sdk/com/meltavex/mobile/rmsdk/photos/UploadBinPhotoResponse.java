/*
 * Stand-in for the Renren SDK's photo upload response, the type RenrenShareListener is given. The
 * stand-in RMConnectCenter never answers with one.
 */
package com.meltavex.mobile.rmsdk.photos;

public class UploadBinPhotoResponse {
}
