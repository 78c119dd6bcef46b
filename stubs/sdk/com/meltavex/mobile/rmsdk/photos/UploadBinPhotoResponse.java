/*
 * Stand-in for the Renren SDK's photo upload response, the type RenrenShareListener is given; the
 * stand-in RMConnectCenter answers each photo upload with one.
 */
package com.meltavex.mobile.rmsdk.photos;

public class UploadBinPhotoResponse {
}
