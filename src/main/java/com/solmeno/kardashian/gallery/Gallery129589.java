/*
 * Shows a grid of photo thumbnails read from the app's bundled assets, and lets the user open a
 * photo in a detail screen, share it, or use it as wallpaper. onCreate sizes square thumbnails
 * from the display and gives a PhotoGridAdapter to the RecyclerView. Each view holder starts the
 * detail activity on tap and builds a context menu; its group id (1 wallpaper, 3 share) and item
 * id (the photo's adapter position) come back through onContextItemSelected. The wallpaper path
 * needs external storage write access, may wait for onRequestPermissionsResult with
 * pendingPhotoIndex remembered, then copies the asset to public storage, registers it with the
 * media store and offers a "set as" chooser. wallpaperPending is set before a direct wallpaper
 * write and cleared by the WALLPAPER_CHANGED receiver, which is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.solmeno.kardashian.gallery;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solmeno.kardashian.gallery.ads.BannerAdUnit;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery129589 extends AndromoActivity {
	/**
	 * Shared by all instances; only isParentReachable consults it.
	 */
	private static AndromoActivity.ThemeHelper themeHelper = new AndromoActivity.ThemeHelper();
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	Gallery129589.PhotoGridAdapter adapter;
	/**
	 * Set to 2 before asking for storage access; the rationale dialog's listener reads it, and
	 * onRequestPermissionsResult acts on code 2.
	 */
	int permissionRequestCode;
	/**
	 * Photo waiting for the permission answer, so the result callback knows which one to set.
	 */
	private int pendingPhotoIndex;
	/**
	 * -1 means not yet loaded; onCreate fills it from AppConfig only in that case.
	 */
	int sourceId = -1;
	private int pendingIndex = -1;
	/**
	 * Decided once per instance; it gates the wallpaper menu entry, whether long-press menus are
	 * attached at all, and setAsPhoto.
	 */
	private boolean wallpaperEnabled = !DeviceUtils.isWallpaperUnsupported();
	private boolean shareEnabled = true;
	/**
	 * True between a direct wallpaper write and the next WALLPAPER_CHANGED broadcast, so only
	 * wallpapers set here produce the success toast.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperChangedReceiver = new Gallery129589.WallpaperChangeReceiver();
	/**
	 * Both are computed in onCreate before the adapter exists, because view holders read
	 * thumbnailSize when they are built.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;
	/**
	 * 1 selects the grid layout and spacing decoration, 0 a plain list; it is private and never
	 * reassigned after this initializer, so the grid is used.
	 */
	private int layoutType = 1;

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean handled = true;
		// The item id carries the adapter position stored by onCreateContextMenu; -1 (no position)
		// is left to the superclass.
		int photoIndex = item.getItemId();
		if(photoIndex != -1) {
			Intent shareIntent;
			// Group ids match the menu.add calls in onCreateContextMenu: 1 is wallpaper, 3 is
			// share.
			switch(item.getGroupId()) {
			case 1:
				if(this.wallpaperEnabled) {
					this.permissionRequestCode = 2;
					this.pendingPhotoIndex = photoIndex;
					String message;
					DialogInterface.OnClickListener listener;
					// With access already granted the photo is set at once; otherwise the request
					// finishes later in onRequestPermissionsResult.
					if(ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
						// The system asks for an explanation first here, so a dialog is shown and
						// only its OK button requests the permission.
						if(ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
							message = this.getString(R.string.file_save_permission_request);
							listener = new DialogInterface.OnClickListener() {
								public final void onClick(DialogInterface dialog, int which) {
									switch(which) {
									// Any button but the positive one closes the dialog without
									// requesting the permission.
									case DialogInterface.BUTTON_POSITIVE:
										ActivityCompat.requestPermissions(Gallery129589.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, Gallery129589.this.permissionRequestCode);
									default:
									}
								}
							};
							(new android.support.v7.app.AlertDialog.Builder(this)).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
						} else {
							// Request code 2 must match the case handled in
							// onRequestPermissionsResult.
							ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
						}
					} else {
						this.setAsPhoto(this.pendingPhotoIndex);
					}
				}
				break;
			// Group 2 is consumed without action and still reports the item as handled.
			case 2:
				break;
			default:
				handled = super.onContextItemSelected(item);
				break;
			case 3:
				shareIntent = null;
				if(this.shareEnabled) {
					// Sharing sends the asset through a content URI built from its path, so no
					// copy to storage is made.
					Intent sendIntent = new Intent("android.intent.action.SEND");
					sendIntent.setType("image/jpeg");
					String photoPath = this.getPhotoAssetPath(photoIndex);
					if(photoPath != "") {
						sendIntent.putExtra("android.intent.extra.STREAM", Uri.parse("content://com.solmeno.kardashian.gallery.provider.FileAssetProvider/" + photoPath));
						shareIntent = Intent.createChooser(sendIntent, this.getString(R.string.share_using));
					}
				}

				// Stays null when sharing is disabled or the photo has no asset path, and then
				// nothing is started.
				if(shareIntent != null) {
					this.startActivity(shareIntent);
				}
			}
		} else {
			handled = super.onContextItemSelected(item);
		}

		return handled;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter wallpaperChangedFilter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
		// Paired with unregisterReceiver in onDestroy; the receiver lives for the whole activity
		// lifetime.
		this.registerReceiver(this.wallpaperChangedReceiver, wallpaperChangedFilter);
		if(this.sourceId == -1) {
			this.sourceId = AppConfig.getSourceId(this);
		}

		this.setToolbarTitle(R.string.Gallery129589_activity_title);
		this.recyclerView = (RecyclerView)this.findViewById(R.id.recycler);
		if(this.recyclerView != null) {
			Display display = ((WindowManager)this.getSystemService("window")).getDefaultDisplay();
			// Thumbnails fill the screen width in whole columns
			this.thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			// Integer division truncates, so the check below adds a column when a remainder is
			// left. Example 1000x1800: min(333, 600) = 333; 1000/333 = 3, but 3 < 3.003, so 4
			// columns and size becomes 1000/4 = 250. For 1080x1920: 360, exactly 3 columns, size
			// 360.
			this.columnCount = display.getWidth() / this.thumbnailSize;
			if(this.columnCount < (double)display.getWidth() / (double)this.thumbnailSize) {
				++this.columnCount;
			}

			// Recomputing from the final column count keeps columns times size within the screen
			// width.
			this.thumbnailSize = display.getWidth() / this.columnCount;
			this.recyclerView.setHasFixedSize(true);
			switch(this.layoutType) {
			case 0:
				this.layoutManager = new LinearLayoutManager(this);
				break;
			case 1:
				this.layoutManager = new GridLayoutManager(this, this.columnCount);
				break;
			default:
				this.layoutManager = new LinearLayoutManager(this);
			}

			this.recyclerView.setLayoutManager(this.layoutManager);
			this.adapter = new PhotoGridAdapter(this);
			if(this.layoutType == 1) {
				this.recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0F));
			}

			this.recyclerView.setAdapter(this.adapter);
		}

		LinearLayout adContainer = (LinearLayout)this.findViewById(R.id.contentAdLayout);
		// The banner is requested whether or not the grid view was found.
		AdLoader.loadBanner(this, adContainer, BannerAdUnit.CONTENT);
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	public void onDestroy() {
		super.onDestroy();
		// Unregistering here matches the registration in onCreate.
		this.unregisterReceiver(this.wallpaperChangedReceiver);
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	protected void onPause() {
		super.onPause();
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch(requestCode) {
		case 2:
			// grantResults can be empty if the request was interrupted.
			if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// pendingPhotoIndex was stored before the request was made.
				this.setAsPhoto(this.pendingPhotoIndex);
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}

	}

	protected void onResume() {
		super.onResume();
	}

	protected void onStart() {
		super.onStart();
	}

	protected void onStop() {
		super.onStop();
	}

	protected void setContentView() {
		// Supplies the layout in which onCreate looks up the recycler and the ad container.
		this.setContentView(R.layout.photo_index_main);
	}

	// Sets the wallpaper directly on old devices, otherwise offers a "set as" chooser
	private void setAsPhoto(int photoIndex) {
		Uri imageFileUri = null;
		if(this.wallpaperEnabled) {
			// Devices at Gingerbread or later, or any with "attach data" support, get the chooser;
			// older ones write the wallpaper stream directly in the else branch.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || ActivityUtils.supportsAttachData()) {
				if(this.wallpaperEnabled) {
				String photoPath = this.getPhotoAssetPath(photoIndex);
				if(photoPath != "") {
					imageFileUri = null;
					// The chooser is given a media store URI, which needs a real file, so the
					// asset is copied to storage first.
					Uri photoUri = this.copyPhotoToStorage(photoIndex, this.wallpaperEnabled);
					File photoFile = new File(photoUri.getPath());
					String photoPathOnDisk = photoFile.getAbsolutePath();
					// Looks for an existing media store row with the same file path so repeated
					// copies reuse its id.
					Cursor imageFileCursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{photoPathOnDisk}, null);
					if(imageFileCursor != null && imageFileCursor.moveToFirst()) {
						int imageId = imageFileCursor.getInt(imageFileCursor.getColumnIndex("_id"));
						imageFileUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
					} else if(photoFile.exists()) {
						ContentValues values = new ContentValues();
						values.put("_data", photoPathOnDisk);
						imageFileUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					}
					if(imageFileCursor != null) {
						imageFileCursor.close();
					}

					if(imageFileUri != null) {
						Intent setAsIntent = new Intent("android.intent.action.ATTACH_DATA");
						setAsIntent.setDataAndType(imageFileUri, "image/*");
						setAsIntent.putExtra("mimeType", "image/*");
						// The chosen app must be allowed to read the media store item it receives.
						setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						Intent chooserIntent = Intent.createChooser(setAsIntent, this.getString(R.string.set_as_chooser_title));
						chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						this.getActivityTitleForAnalytics();
						Analytics.trackEvent("Photo", "Set picture as", photoPath);
						Analytics.trackEvent("Photo", "Set picture as");

						try {
							this.startActivity(chooserIntent);
						} catch (ActivityNotFoundException e) {
							if(ActivityUtils.canOpenWallpaperChooser()) {
								ActivityUtils.openWallpaperChooser(this);
							} else {
								try {
									try {
										if(photoPath != "") {
											// Set before setStream so the WALLPAPER_CHANGED
											// broadcast can show the success toast; an IOException
											// clears it and shows a failure toast instead.
											this.wallpaperPending = true;
											InputStream imageStream = this.getResources().getAssets().open(photoPath);
											try {
												WallpaperManager.getInstance(this).setStream(imageStream);
											} finally {
												// Closed in finally so the asset stream is released
												// even when setStream throws.
												imageStream.close();
											}
											this.getActivityTitleForAnalytics();
											Analytics.trackEvent("Photo", "Set as wallpaper", photoPath);
											Analytics.trackEvent("Photo", "Set as wallpaper");
										}
									} catch (IOException ioException) {
										this.wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								} catch (NullPointerException npe) {
								}
							}
						}
					}
				}
			}
			} else {
				// Older devices without attach-data support: the asset stream is handed straight
				// to WallpaperManager.
				String photoPath = this.getPhotoAssetPath(photoIndex);
				if(photoPath != "") {
					try {
						this.wallpaperPending = true;
						InputStream imageStream = this.getResources().getAssets().open(photoPath);
						try {
							WallpaperManager.getInstance(this).setStream(imageStream);
						} finally {
							imageStream.close();
						}
						this.getActivityTitleForAnalytics();
						Analytics.trackEvent("Photo", "Set as wallpaper", photoPath);
						Analytics.trackEvent("Photo", "Set as wallpaper");
					} catch (IOException e) {
						this.wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}

	}

	private String getPhotoAssetPath(int index) {
		// Looks up the file name in the photo_files array and prefixes the asset folder; a blank
		// entry yields an empty string. The adapter draws thumbnails from a separate
		// photo_index_files array by the same position, so both arrays must line up entry for
		// entry.
		String[] photoFiles = this.getResources().getStringArray(R.array.Gallery129589_photo_files);
		return !"".equals(photoFiles[index])?"Gallery129589/gallery_749434_693820_129589/" + photoFiles[index]:"";
	}

	protected String getActivityTitleForAnalytics() {
		return this.getString(R.string.Gallery129589_activity_title);
	}

	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	protected boolean isToolbarEnabled() {
		return true;
	}

	protected boolean isDetailActivity() {
		return false;
	}

	protected boolean isParentReachable() {
		// Depends on whether the shared themeHelper matches the "material" theme.
		return themeHelper.matchesTheme(this, "material");
	}

	@Override
	public String[] getParentClassNamesArray() {
		return this.getResources().getStringArray(R.array.activity_000_classes);
	}

	// Copies the photo asset into the public pictures folder under a free file name
	private Uri copyPhotoToStorage(int photoIndex, boolean isWallpaper) {
		File imageFile = null;
		String photoPath = this.getPhotoAssetPath(photoIndex);
		Uri photoUri;
		if(photoPath != "") {
			// The asset path is parsed only to take its last segment as the file name.
			photoUri = Uri.parse(photoPath);
			if(photoUri != null) {
				String fileName = photoUri.getLastPathSegment();
				// Suffix runs from the last dot, so "photo_3.jpg" gives ".jpg".
				String suffix = fileName.substring(fileName.lastIndexOf("."));
				String baseName = fileName;
				// setAsPhoto passes wallpaperEnabled, which is true on that path, so copies are
				// named wallpaper.jpg, wallpaper1.jpg and so on.
				if(isWallpaper) {
					baseName = "wallpaper";
					if(fileName != null && !"".equals(fileName)) {
						suffix = fileName.substring(fileName.lastIndexOf("."));
						baseName = "wallpaper";
					} else {
						suffix = ".jpg";
					}
				} else if(fileName == null || "".equals(fileName)) {
					baseName = "image";
					suffix = ".jpg";
				}

				File outputDir;
				// Froyo and later ask for the public pictures directory; older builds assemble the
				// same location from the storage root.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					String baseDirPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
					outputDir = new File(baseDirPath, File.separator + "Kim Kardashian Gallery");
				} else {
					outputDir = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Kim Kardashian Gallery");
				}

				// The folder is created on first use so the copy below has somewhere to go.
				if(!outputDir.exists()) {
					outputDir.mkdirs();
				}

				String outputFolder = outputDir.getAbsolutePath();
				String outputFileUri = null;
				if(outputFolder != null) {
					outputFileUri = buildUniqueFileUri(outputFolder, baseName, suffix);
				}

				// Reset so null is returned when no target file could be named.
				photoUri = null;
				if(outputFileUri != null) {
					photoUri = Uri.parse(outputFileUri);
					if(photoUri != null) {
						imageFile = new File(photoUri.getPath());
					}
				}

				if(imageFile != null) {
					try {
						// openFd works only for assets stored uncompressed in the package;
						// otherwise it throws and the catch below runs.
						copyAssetToFile(this.getResources().getAssets().openFd(photoPath), imageFile);
						// Asks the media scanner to index the new file so it shows up in
						// galleries.
						this.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", photoUri));
					} catch (IOException e) {
						e.printStackTrace();
						// The partial file is removed but photoUri is still returned; setAsPhoto
						// then finds no row and no file, so no chooser appears.
						imageFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}

				return photoUri;
			}
		}

		return null;
	}

	private static String buildUniqueFileUri(String folder, String baseName, String suffix) {
		String newName = baseName + suffix;
		File fileCheck = new File(folder, newName);

		for(int counter = 0; fileCheck.exists(); fileCheck = new File(folder, newName)) {
			++counter;
			newName = baseName + counter + suffix;
		}

		return "file://" + folder + File.separator + newName;
	}

	/**
	 * Copies in 8 KB chunks until read returns -1; the finally block closes both streams on every
	 * path, and errors are printed and rethrown so the caller can delete the file.
	 */
	private static void copyAssetToFile(AssetFileDescriptor src, File destinationFile) throws IOException {
		InputStream in = null;
		OutputStream out = null;

		try {
			byte[] buf = new byte[8192];
			in = new BufferedInputStream(src.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(destinationFile));

			for(int len = in.read(buf); len != -1; len = in.read(buf)) {
				out.write(buf, 0, len);
			}

			in.close();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if(in != null) {
					in.close();
				}

				if(out != null) {
					out.close();
				}
			} catch (IOException closeException) {
				closeException.printStackTrace();
				throw closeException;
			}

		}

	}

	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Binds one square thumbnail per entry of the photo_index_files array; thumbnails come from
	 * the shared BitmapCache.
	 */
	public final class PhotoGridAdapter extends RecyclerView.Adapter {
		private Context context;
		private final LayoutInflater inflater;
		private BitmapCache thumbnailCache = null;
		int photoArrayResId;
		Resources resources;
		String[] photoFiles;

		public PhotoGridAdapter(Context context) {
			this.photoArrayResId = com.solmeno.kardashian.gallery.R.array.Gallery129589_photo_index_files;
			this.resources = Gallery129589.this.getResources();
			this.photoFiles = this.resources.getStringArray(this.photoArrayResId);
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			this.thumbnailCache = BitmapCache.getInstance(context);
		}

		public final int getItemCount() {
			return this.photoFiles.length;
		}

		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			PhotoGridAdapter.PhotoViewHolder viewHolder = (PhotoGridAdapter.PhotoViewHolder)holder;
			if(viewHolder != null && viewHolder.thumbnail != null) {
				// The tag records the path the view is waiting for; it is cleared at once when the
				// cache already holds the drawable.
				String path = "Gallery129589/gallery_749434_693820_129589/" + this.photoFiles[position];
				ImageLoadRequest request = new ImageLoadRequest(viewHolder.thumbnail, path);
				viewHolder.thumbnail.setTag(path);
				BitmapDrawable cachedBitmap = this.thumbnailCache.loadDrawable(path, request);
				if(cachedBitmap != null) {
					viewHolder.thumbnail.setImageDrawable(cachedBitmap);
					viewHolder.thumbnail.setTag(null);
				}
			}
		}

		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoGridAdapter.PhotoViewHolder(row);
		}

		public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail;

			public PhotoViewHolder(View itemView) {
				super(itemView);
				this.thumbnail = null;
				itemView.setOnClickListener(this);
				// Long-press menus are attached only when at least one of their actions is
				// enabled.
				if(Gallery129589.this.wallpaperEnabled || Gallery129589.this.shareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}

				this.thumbnail = (ImageView)itemView.findViewById(R.id.thumbnail);
				if(this.thumbnail != null) {
					// Square cells use the size computed in onCreate.
					this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(Gallery129589.this.thumbnailSize, Gallery129589.this.thumbnailSize));
				}

			}

			public final void onClick(View v) {
				// The adapter position travels to the detail activity as "index_position", which
				// must agree with both photo arrays.
				int position = this.getAdapterPosition();

				try {
					// Loaded by name; if the class is absent the tap does nothing.
					Class contentActivityClass = Class.forName("com.solmeno.kardashian.gallery.Gallery129589_Content");
					Intent contentIntent = new Intent(Gallery129589.this, contentActivityClass);
					// An existing detail activity in the task is reused instead of stacked.
					contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					contentIntent.putExtra("index_position", position);
					ActivityLauncher.launch(Gallery129589.this, contentIntent);
				} catch (ClassNotFoundException e) {
				}

			}

			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// The position becomes the item id so onContextItemSelected knows which photo was
				// chosen; groups 1 and 3 select the action.
				int photoIndex = this.getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if(Gallery129589.this.wallpaperEnabled) {
					menu.add(1, photoIndex, 0, R.string.photo_context_menu_wallpaper);
				}

				if(Gallery129589.this.shareEnabled) {
					menu.add(3, photoIndex, 0, R.string.photo_context_menu_share);
				}

			}
		}
	}

	private final class WallpaperChangeReceiver extends BroadcastReceiver {
		private WallpaperChangeReceiver() {
		}

		/**
		 * Only a change started here (wallpaperPending true) produces the toast, and clearing the
		 * flag limits it to once per change; changes from elsewhere pass silently.
		 */
		public final void onReceive(Context context, Intent intent) {
			if(Gallery129589.this.wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				Gallery129589.this.wallpaperPending = false;
			}

		}
	}
}
