/*
 * Runs the player profile screen: two tab fragments (profile details and coins) toggled by a radio
 * group, plus changing the avatar, editing profile fields and reloading them from the server. A
 * new avatar comes from the camera or a gallery picker. The result returns through
 * onActivityResult, is optionally sent to a crop activity, becomes a Bitmap, is written as a JPEG
 * to a private file and is uploaded by a PHP request. mCurrentPhotoFile is set before the camera
 * launches and read when its result returns. bmp_icon is set before the upload and read in the
 * upload callback. Profile edits and refreshes also go through PHP requests, and their results are
 * copied into the Me singleton.
 */
package com.lanveria.bigtwopoker.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.request.AbstractPHPRequest;
import com.lanveria.bigtwopoker.net.php.request.RefreshUserInfoRequest;
import com.lanveria.bigtwopoker.net.php.request.UpdateUserInfoRequest;
import com.lanveria.bigtwopoker.net.php.request.UploadIconRequest;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanRefreshUserInfo;
import com.lanveria.bigtwopoker.net.socket.hall.HallInviteHandler;
import com.lanveria.bigtwopoker.util.Util;
import com.lanveria.cdd.sc.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;

public class UserInfoActivity extends BaseActivity {

	RadioGroup radioGroup;
	RadioButton bt_rag1, bt_rag2;
	/**
	 * Both fragments come from the layout in onCreate; tab switches assume they are non-null.
	 */
	UserCoinFragment coinFragment;
	UserInfoFragment userInfoFragment;
	/**
	 * Bitmap that was last written to icon.jpg; it becomes Me.bmp_big only after the server
	 * accepts the upload.
	 */
	private Bitmap bmp_icon=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hallinfo);

		findviews();

		FragmentManager fragmentManager = getSupportFragmentManager();
		userInfoFragment = (UserInfoFragment) fragmentManager
				.findFragmentById(R.id.user_info);

		coinFragment = (UserCoinFragment) fragmentManager
				.findFragmentById(R.id.user_icon);

		// Starts on the profile tab, the same visible state the per_info tab case produces.
		fragmentManager.beginTransaction().show(userInfoFragment)
				.hide(coinFragment).commit();

		userInfoFragment.setActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		Util.hideSoftKeyboard(this);
		// Registered again on every resume; onPause clears it only when the activity is finishing,
		// so screens in front keep their own observer.
		HallInviteHandler.setInviteObserver(new HallInviteHandler.SimpleInviteObserver(this));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Log.d(this, "onSaveInstanceState");
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Log.d(this, "onRestoreInstanceState");
	}

	private void findviews() {
		radioGroup = (RadioGroup) findViewById(R.id.rg_tabs);
		bt_rag1 = (RadioButton) findViewById(R.id.per_info);
		bt_rag2 = (RadioButton) findViewById(R.id.gold_info);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (group == radioGroup) {
					switch (checkedId) {
					case R.id.per_info:
						bt_rag1.setChecked(true);
						getSupportFragmentManager().beginTransaction()
								.show(userInfoFragment).hide(coinFragment)
								.commit();
						break;
					case R.id.gold_info:
						MobclickAgent.onEvent(UserInfoActivity.this,
								"goldinfo_btn");
						bt_rag2.setChecked(true);
						// Reloaded on each switch to the coin tab so it shows current values
						// rather than those from the first display.
						coinFragment.initCoinValues();
						getSupportFragmentManager().beginTransaction()
								.show(coinFragment).hide(userInfoFragment)
								.commit();
						Util.hideSoftKeyboard(UserInfoActivity.this);
						break;
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	public void showChoosePicDialog() {
		MobclickAgent.onEvent(this, "uploadicon_btn");
		// Item index decides the action: 0 opens the camera, 1 the gallery, 2 only closes the
		// dialog.
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.user_icon_uploading))
				.setItems(
						new String[] { getString(R.string.user_icon_camera),
								getString(R.string.user_icon_chooseup), "取消" },
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case 0:
									getPicFromCapture();

									break;
								case 1:
									getPicFromContent();
									break;
								case 2:
									dialog.dismiss();
									break;
								default:
									break;
								}
							}
						}).show();
	}

	// 拍照的请求码
	private static final int CAMERA_WITH_DATA = 0;

	// 用于保存拍照图片的文件
	File mCurrentPhotoFile;

	/**
	 * 拍照图片的保存目录
	 */
	private static final File PHOTO_DIR = new File(
			Environment.getExternalStorageDirectory(), "DCIM/Camera");

	/**
	 * The camera is told to write into mCurrentPhotoFile via EXTRA_OUTPUT, so the result intent is
	 * not read for this request; onActivityResult crops the file instead. Without mounted external
	 * storage, only a toast is shown.
	 */
	private void getPicFromCapture() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			PHOTO_DIR.mkdirs();
			mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			Uri dirUri = Uri.fromFile(mCurrentPhotoFile);
			String path = dirUri.toString();
			Log.i("gp", path);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(mCurrentPhotoFile));
			String iconChoose = getString(R.string.user_icon_choose);
			Intent intent_chooser = Intent.createChooser(intent, iconChoose);
			startActivityForResult(intent_chooser, CAMERA_WITH_DATA);
		} else {
			Util.showToast(getString(R.string.sd_clip));
		}
	}

	/**
	 * 用当前时间给取得的图片命名
	 */
	@SuppressLint("SimpleDateFormat")
	private String getPhotoFileName() {
		// The pattern yields "IMG_" plus eight date digits, an underscore and six time digits,
		// then ".jpg".
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"'IMG'_yyyyMMdd_HHmmss");
		return new StringBuilder().append(dateFormat.format(date)).append(".jpg").toString();
	}

	// 请求gallery的常量值
	private static final int PHOTO_PICKED_WITH_DATA = 1;

	/**
	 * Any failure to start the picker, such as no app handling the intent, ends in a toast instead
	 * of a crash.
	 */
	private void getPicFromContent() {
		try {
			Intent intent = getPhotoPickIntent();
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (Exception e) {
			String photoalbum = getString(R.string.photo_album);
			Util.showToast(photoalbum);
		}
	}

	private Intent getPhotoPickIntent() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		// Asks for a square 1:1 crop, scaled to 350x350 and returned inline as the "data" extra,
		// which the non-URI branch of onActivityResult reads.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 350);
		intent.putExtra("outputY", 350);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("return-data", true);
		String photoChoose = getString(R.string.photo_choose);
		Intent chooser = Intent.createChooser(intent, photoChoose);
		return chooser;
	}
	
	private void doCropPhoto(File f) {
		// A null file is ignored without starting anything.
		if (f != null) {
			Uri uri = Uri.fromFile(f);
			doCropPhoto(uri);
		}
	}

	private void doCropPhoto(Uri uri) {
		try {
			Intent intent = getCropImageIntent(uri);
			// Uses the gallery request code, so the cropped image comes back through the same
			// PHOTO_PICKED_WITH_DATA branch as a direct pick.
			startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
		} catch (Exception e) {
			String photoFail = getString(R.string.photo_ch_failed);
			Util.showToast(photoFail);
		}
	}

	private static Intent getCropImageIntent(Uri photoUri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 350);
		intent.putExtra("outputY", 350);
		intent.putExtra("scaleUpIfNeeded", true);
		// return-data为true时，不需要指定output
		intent.putExtra("return-data", true);
		// The chooser has an empty title.
		return Intent.createChooser(intent, "");
	}

	/**
	 * Overwrites the private icon.jpg at JPEG quality 80. The flag stays false if the file cannot
	 * be opened, compression fails or closing throws, and in that case the only effect is an error
	 * toast.
	 */
	private void uploadIcon(Bitmap bmp) {
		String filename = "icon.jpg";
		Boolean b = false;
		OutputStream fos = null;
		try {
			fos = openFileOutput(filename, MODE_PRIVATE);
			b = bmp.compress(Bitmap.CompressFormat.JPEG, 80, fos);
		} catch (FileNotFoundException e) {
			Log.e(this, e);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					Log.e(this, e);
					b = false;
				}
			}
		}
		if (b) {
			// Kept so the upload callback can publish this bitmap without decoding the file again.
			bmp_icon=bmp;
			File f = getFileStreamPath(filename);
			uploadIcon(f);
		} else {
			Util.showToast(getString(R.string.error));
		}
	}

	public void uploadIcon(File f) {
		String loadingicon = getString(R.string.photo_uploading);
		UploadIconRequest uploadIconRequest = new UploadIconRequest(f);
		uploadIconRequest
				.setCallback(new AbstractPHPRequest.PHPRequestCallback<Boolean>() {
					@Override
					public void onPHPFinish(Boolean dataObject) {
						dismissProgressdialog();
						// On success the uploaded bitmap becomes the cached large icon and the
						// fragment redraws it; otherwise an alert is shown. The progress dialog is
						// dismissed either way.
						if (dataObject) {
							Me.getInstance().bmp_big = bmp_icon;
							userInfoFragment.refreshMyIcon();
						} else {
							showAlert(true, null,
									getString(R.string.icon_load_failed));
						}
					}
				});

		executePHPRequest(loadingicon, uploadIconRequest, true);
	}

	@Override
	protected void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		System.out.println("requestcode = " + requestCode + " resultCode = "+resultCode);
		// Cancelled or failed results are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CAMERA_WITH_DATA:
				if (null != mCurrentPhotoFile) {// 拍照结束
					doCropPhoto(mCurrentPhotoFile);
				}
				break;
			case PHOTO_PICKED_WITH_DATA:
				Uri uri = data.getData();
				if (uri != null) {
					Log.i(uri);
				}
				// A file or content URI is sent to the crop activity, whose result comes back
				// here. Otherwise the picker returned the image in extras: a "data" Bitmap first,
				// else a "filePath" to decode.
				if (uri != null
						&& (uri.toString().startsWith("file:///") || uri
								.toString().startsWith("content://"))) {
					doCropPhoto(uri);
				} else {
					Bundle b = data.getExtras();
					String chooseFailed = getString(R.string.choose_failed);
					if (b != null) {
						Util.printBundle(b);
						Object o = b.get("data");
						String filePath = b.getString("filePath");
						if (o != null) {
							Bitmap bmp = (Bitmap) o;
							// Only images under 300 pixels on either side are resized. For
							// example, 200x240 becomes 350x350, while 400x400 is uploaded
							// unchanged.
							if (bmp.getWidth() < 300 || bmp.getHeight() < 300) {
								Log.d(this, "图片大小:" + bmp.getWidth() + ","
										+ bmp.getHeight());
								bmp = scaleBitmap(bmp);
							}
							uploadIcon(bmp);
						}else if (filePath != null){
							Bitmap bmp = null;
							FileInputStream fis = null;
							try {
								fis = new FileInputStream(filePath);
								bmp = BitmapFactory.decodeStream(fis);
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} finally {
								if (fis != null) {
									try {
										fis.close();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
							}
							if(bmp != null){
								// A decoded file is always forced to 350x350, whatever its
								// original size.
								bmp = scaleBitmap(bmp);
								uploadIcon(bmp);
							}else {
								Util.showToast(chooseFailed);
							}
						} else {
							Util.showToast(chooseFailed);
						}
					} else {
						Util.showToast(chooseFailed);
					}
				}
				break;
			}
		}
	}
	
	/**
	 * Ignores the aspect ratio, so 700x350 is squashed to 350x350. The source is recycled, so
	 * callers must use only the returned bitmap afterwards.
	 */
	private Bitmap scaleBitmap(Bitmap bmp){
		Bitmap dst = Bitmap.createScaledBitmap(bmp, 350, 350, true);
		bmp.recycle();
		return dst;
	}

	@Override
	public void onBackPressed() {
		finish();
		Util.overridePendingTransitionClose(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Cleared only on a real exit, not when another screen merely covers this one.
		if (isFinishing()) {
			HallInviteHandler.setInviteObserver(null);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 1) {
			onBackPressed();
		} 
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * On success the new values are copied into Me and the screen closes; on failure only a toast
	 * is shown.
	 */
	public void updateUserInfo(final String name, final int localSex,
			final String hometown) {
		MobclickAgent.onEvent(this, "updateuserinfo");
		String modifying = getString(R.string.modify_user_info);
		UpdateUserInfoRequest updateUserInfoRequest = new UpdateUserInfoRequest(
				name, localSex, hometown);

		updateUserInfoRequest
				.setCallback(new AbstractPHPRequest.PHPRequestCallback<Boolean>() {
					@Override
					public void onPHPFinish(Boolean dataObject) {
						if (dataObject) {
							Util.showToast("修改成功");
							Me.getInstance().mnick = name;
							Me.getInstance().hometown = hometown;
							Me.getInstance().sex = localSex;
							onBackPressed();

						} else {
							String failedString = getString(R.string.modify_failed);
							Util.showToast(failedString);
						}
					}
				});
		executePHPRequest(modifying, updateUserInfoRequest, true);
	}

	public void refreshUserInfo() {
		RefreshUserInfoRequest refreshUserInfoRequest = new RefreshUserInfoRequest();
		refreshUserInfoRequest
				.setCallback(new AbstractPHPRequest.PHPRequestCallback<ResultBeanRefreshUserInfo>() {
					@Override
					public void onPHPFinish(ResultBeanRefreshUserInfo data) {
						dismissProgressdialog();
						// A null result and a result that is not successful both end in the same
						// failure toast.
						if (data == null) {
							Util.showToast(R.string.info_loading_failed);
						} else if (data.success()) {
							saveMeInfo(data);
							userInfoFragment.initUserInfo();
							// Clearing the cached icon before loadMyIcon makes the new icon URL
							// take effect.
							Me.getInstance().bmp_big = null;
							Me.getInstance().loadMyIcon(new Me.OnLoadIconCallback() {
								
								@Override
								public void onIconLoadOK() {
									// The redraw is posted with runOnUiThread so the view is
									// touched on the UI thread whichever thread reports the icon
									// as loaded.
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											userInfoFragment.refreshMyIcon();
										}
									});
								}
							});
							Util.showToast(R.string.info_loading_succ);
						} else {
							Util.showToast(R.string.info_loading_failed);
						}
					}
				});
		String str = getString(R.string.info_loading);
		executePHPRequest(str, refreshUserInfoRequest, true);
	}

	/**
	 * Copies the five profile fields from the response into the shared Me instance read elsewhere
	 * in the app.
	 */
	private void saveMeInfo(ResultBeanRefreshUserInfo data) {
		Me.getInstance().mnick = data.mnick;
		Me.getInstance().icon = data.icon;
		Me.getInstance().hometown = data.hometown;
		Me.getInstance().sex = data.sex ;
		Me.getInstance().big = data.big;
	}
}
