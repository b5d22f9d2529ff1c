/*
 * Rewrites the thumbnail image that MediaStore lists for a video with a frame rendered from the
 * video file. It takes the numeric media id from the last uri segment, fetches and at once
 * recycles the MediaStore mini thumbnail, then builds a one-scene VirtualVideo from the file path
 * and snapshots it into a half-size bitmap. On success that bitmap is saved at quality 100 over
 * the thumbnail file listed for the id. The bitmap and the VirtualVideo are released at the end in
 * either case.
 */
package app.video.ui.thumb;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.alvaza.VirtualVideo;
import com.alvaza.base.lib.utils.BitmapUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;

public class ThumbnailRunnable implements Runnable {

	public final Context context;
	public final Uri uri;
	public final String path;
	public final int height;
	public final int width;

	public ThumbnailRunnable(final Context context, final Uri uri, final String path, final int width, final int height) {
		this.context = context;
		this.uri = uri;
		this.path = path;
		this.height = height;
		this.width = width;
	}

	@Override
	public void run() {

		// This local path, taken from the uri, shadows the field; the file path for the media
		// object is read as this.path.
		final String path = uri.getPath();
		final int index = path.lastIndexOf("/");
		// E.g. a uri path ending in /media/42 gives id 42; a non-numeric last segment makes the
		// parseLong below throw NumberFormatException.
		final String id = path.substring(index + 1, path.length());

		final BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inDither = false;
		bounds.inPreferredConfig = Bitmap.Config.ARGB_8888;

		final long fileId = Long.parseLong(id);

		final Bitmap srcBitmap = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), fileId,
				MediaStore.Video.Thumbnails.MINI_KIND, bounds);

		if (srcBitmap != null)
			srcBitmap.recycle();

		VirtualVideo mNewVirtualVideo = null;
		mNewVirtualVideo = new VirtualVideo();
		Scene scene;
		scene = VirtualVideo.createScene();
		MediaObject mediaObject = null;
		try {
			mediaObject = new MediaObject(this.path);
		} catch (final InvalidArgumentException e) {
			e.printStackTrace();
		}
		scene.addMedia(mediaObject);

		mNewVirtualVideo.addScene(scene);

		// Integer halving, e.g. 640 by 480 gives 320 by 240; a width or height below 2 halves to
		// 0, which createBitmap rejects.
		Bitmap srcBitmap2 = Bitmap.createBitmap(this.width / 2, this.height / 2, Bitmap.Config.ARGB_8888);
		final boolean result = mNewVirtualVideo.getSnapshot(context, 0.2f, srcBitmap2, false);

		if (result) {
			final Cursor cursor = context.getContentResolver().query(
					MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, null, MediaStore.Video.Thumbnails.VIDEO_ID + " = ?",
					new String[] { id }, null);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					final String thumbnailPath = cursor.getString(cursor
							.getColumnIndex(MediaStore.Video.Thumbnails.DATA));

					try {
						BitmapUtils.saveBitmapToFile(srcBitmap2, 100, thumbnailPath);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				cursor.close();
			}
		}

		srcBitmap2.recycle();
		mNewVirtualVideo.release();

	}
}
