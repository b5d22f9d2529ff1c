/*
 * Static helpers for file work on Android: copying with progress callbacks, either on a pool task
 * or on the caller's thread, reading and writing UTF-8 text from files or app assets, existence
 * checks, recursive deletion and zip extraction. The IExport2 copies report progress on a 0–1000
 * scale, and a listener returning true from onProgress asks the copy to stop, after which the
 * partial destination is deleted. Unzipping first tries zip4j on the archive path, setting a
 * password when the archive is encrypted and extracting only if every entry stays inside the
 * target. It then streams the archive again through unzipStream, which returns the deepest
 * directory shared by the written files. Text reads all end in readStream, which closes the stream
 * it is given.
 */
package com.alvaza.base.lib.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.dordavia.Splash_activity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

/**
 * 文件操作的工具包
 */
public class FileUtils {

	private static final String TAG = "FileUtils";

	/**
	 * Older callback that reports whole percent, 0–100; only copyFile uses it.
	 */
	@Deprecated
	public interface IExport {
		void onProgress(int progress);

		void onError();
	}

	/**
	 * Newer callback in per mille, 0–1000; a true return from onProgress is the only way to cancel
	 * a copy.
	 */
	public interface IExport2 {
		/**
		 * @param curProgress
		 *            当前进度
		 * @param maxProgress
		 *            最大进度
		 * @return 返回true停止拷贝
		 */
		boolean onProgress(final int curProgress, final int maxProgress);

		void onError();
	}

	/**
	 * Returns with no callback at all when a file is null or the source is missing. Otherwise the
	 * copy is split over the runnable's onStart, onBackground and onEnd hooks, and progress
	 * reaches the listener through publishProgress and onprogressUpdate.
	 */
	public static void AsyncCopyFile(final File src, final File dst, final IExport2 listener) {
		if (src == null || dst == null) {
			return;
		}
		if (!src.exists()) { // 源文件不存在
			return;
		}
		ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
			// These fields are shared by the hooks: onprogressUpdate sets cancelRequested, and
			// both the copy loop and onEnd read it.
			public boolean hasListener = listener != null;
			public int progress = 0;
			public boolean cancelRequested = false;
			public boolean failed = false;

			@Override
			public void onStart() {
				if (hasListener) {
					listener.onProgress(0, 1000);
				}
			}

			@Override
			public void onBackground() {
				try {
					FileInputStream fis = new FileInputStream(src);
					FileOutputStream fos = new FileOutputStream(dst);
					byte[] buffer = new byte[4096];
					int byteRead;
					long readSize = 0;
					// available() is taken as the total size and is the divisor for progress.
					long filezise = fis.available();
					int lastProgress = 0;
					while ((byteRead = fis.read(buffer)) != -1) {
						fos.write(buffer, 0, byteRead);
						if (hasListener) {
							readSize += byteRead;
							// Example: 2048 bytes read of 8192 gives 0.25 × 1000 = 250.
							progress = (int) (((readSize + 0.0f) / filezise) * 1000);
							// A report is sent only once progress passes the last report plus a
							// random 0–3, which thins out callbacks; 1000 is held back for onEnd.
							if (progress > lastProgress + Math.random() * 3) {
								if (progress < 1000) {
									lastProgress = progress;
									publishProgress(progress);
									// The flag is checked only right after a publish, so the loop
									// stops only when an earlier listener call has already asked
									// to stop.
									if (cancelRequested)
										break;
								}
							}
						}
					}
					fis.close();
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
					failed = true;
				}
			}

			@Override
			public void onEnd() {
				// Failure is checked before cancel; a cancelled copy deletes dst without notifying
				// the listener, and only a clean finish reports 1000/1000.
				if (failed) {
					if (hasListener) {
						listener.onError();
					}
				} else if (cancelRequested) {
					FileUtils.deleteAll(dst);
				} else if (hasListener) {
					listener.onProgress(1000, 1000);
				}
			}

			@Override
			public void onprogressUpdate(int curProgress) {
				if (hasListener) {
					boolean isCancelE = listener.onProgress(curProgress, 1000);
					if (isCancelE) {
						cancelRequested = true;
					}
				}
			};

		});
	}

	/**
	 * Decodes as UTF-8 line by line and rejoins with "\n", then trims, so leading and trailing
	 * whitespace and the last newline are lost. Returns null for null input or on any exception,
	 * and closes the given stream in finally in every case.
	 */
	public static String readStream(InputStream is) {
		if (is == null)
			return null;
		String encoding = "UTF-8";
		InputStreamReader reader = null;
		BufferedReader bufferReader = null;
		try {
			reader = new InputStreamReader(is, encoding);
			bufferReader = new BufferedReader(reader);
			StringBuffer buffer = new StringBuffer();
			String line = "";
			while ((line = bufferReader.readLine()) != null) {
				buffer.append(line);
				buffer.append("\n");
			}
			reader.close();
			bufferReader.close();
			return buffer.toString().trim();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (bufferReader != null)
					bufferReader.close();
				if (reader != null)
					reader.close();
				if (is != null)
					is.close();
			} catch (IOException e) {
			}
		}
		return null;
	}

	/**
	 * 处理路径的创建以及父目录确认创建
	 *
	 * @param absolutePath
	 *            绝对路径
	 * @param isFolder
	 *            是否是文件夹
	 * @return File
	 */
	public static File buildFile(String absolutePath, boolean isFolder) {
		return buildFile(new File(absolutePath), isFolder);
	}

	/**
	 * 处理路径的创建以及父目录确认创建
	 *
	 * @param file
	 *            文件
	 * @param isFolder
	 *            是否是文件夹
	 * @return File
	 */
	public static File buildFile(File file, boolean isFolder) {
		// A folder path has itself created. For a file path only the parent is created, and the
		// file itself is not made here.
		if (isFolder) {
			file.mkdirs();
		} else {
			File dir = file.getParentFile();
			if (!dir.exists()) {
				dir.mkdirs();
				// The empty ".nomedia" marker is added only when the parent directory did not
				// exist before this call.
				File file2 = new File(file.getParentFile(), ".nomedia");
				if (!file2.exists()) {
					try {
						file2.createNewFile();
					} catch (IOException e) {
					}
				}
				file = new File(file.getAbsolutePath());
			}
		}
		return file;
	}

	/**
	 * 判断文件是否已经存在
	 *
	 * @param filePath
	 *            文件路径
	 */

	public static boolean isExist(String filePath) {
		return isExist(null, filePath);
	}

	public static boolean isExist(Context context, String filePath) {
		if (TextUtils.isEmpty(filePath))
			return false;
		if (filePath.startsWith("asset")) {
			String assetPath = filePath.replaceFirst("assets://", "").replaceFirst("asset://", "");
			if (context != null) {
				InputStream inputStream = null;
				try {
					inputStream = context.getAssets().open(assetPath);
					return inputStream != null;
				} catch (Exception e) {
				} finally {
					try {
						if (inputStream != null) {
							inputStream.close();
						}
					} catch (Exception e2) {
					}
				}
			}
			return false;
		} else {
			File file = new File(filePath);
			return isExist(file);
		}
	}

	/**
	 * 判断文件是否已经存在
	 *
	 * @param file
	 *            文件
	 */
	public static boolean isExist(File file) {
		// An empty file counts as absent and is deleted as a side effect.
		if (file != null && file.exists()) {
			if (file.length() > 0) {
				return true;
			} else {
				file.delete();
			}
		}
		return false;
	}

	/**
	 * 递归删除文件或文件夹
	 */
	public static void deleteAll(String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			return;
		}
		File file = new File(filePath);
		deleteAll(file);
	}

	/**
	 * 递归删除文件或文件夹
	 */
	public static void deleteAll(File file) {
		if (file == null) {
			return;
		}
		if (!file.exists()) {
			return;
		}
		try {
			// Files and empty directories are deleted at once. Other directories have their
			// children removed recursively first, because File.delete does not remove a non-empty
			// directory.
			if (file.isFile() || file.list() != null && file.list().length == 0) {
				file.delete();
			} else {
				File[] files = file.listFiles();
				if (files != null && file.length() > 0) {
					for (File childFile : files) {
						deleteAll(childFile);
					}
				}
				file.delete();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @param suffixPath
	 *            后缀路径
	 * @return File
	 */
	public static File getExternalFilesDirEx(Context mContext, String suffixPath) {
		// Uses the app's external files directory when storage is mounted and that path is a
		// directory. Otherwise it falls back to suffixPath under the external storage root, which
		// is not created here.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			File dirParent = mContext.getExternalFilesDir(suffixPath);
			if ((dirParent != null) && dirParent.isDirectory()) {
				return dirParent;
			}
		}
		return new File(Environment.getExternalStorageDirectory(), suffixPath);
	}
	


	@SuppressWarnings("resource")
	public static void syncCopyFile(final File src, final File dst, final IExport2 listener) {
		if (src == null || dst == null)
			return;
		if (!src.exists()) { 
            // 源文件不存在
            return;
        }
		boolean hasListener = listener != null;
		try {
			FileInputStream fis = new FileInputStream(src);
			FileOutputStream fos = new FileOutputStream(dst);
			byte[] buffer = new byte[4096];
			int byteRead;
			long readSize = 0;
			if (hasListener) {
				listener.onProgress(0, 1000);
			}
			long filezise = fis.available();
			int lastProgress = 0, progress;
			boolean cancelRequested = false;
			while ((byteRead = fis.read(buffer)) != -1) {
				fos.write(buffer, 0, byteRead);
				if (hasListener) {
					readSize += byteRead;
					progress = (int) (((readSize + 0.0f) / filezise) * 1000);
					if (progress > lastProgress + Math.random() * 3) {
						if (progress < 1000) {
							if (listener.onProgress(progress, 1000)) {
								cancelRequested = true;
								break;
							}
						}
					}
				}
			}
			if (cancelRequested) {
				FileUtils.deleteAll(dst);
			} else if (hasListener) {
				listener.onProgress(1000, 1000);
			}
			fis.close();
			fos.close();

		} catch (IOException e) {
			e.printStackTrace();
			if (hasListener)
				listener.onError();
		}
	}

	@SuppressWarnings("resource")
	@Deprecated
	public static void copyFile(final File src, final File dst, final IExport listener) {
		boolean hasListener = listener != null;
		try {
			FileInputStream fis = new FileInputStream(src);
			FileOutputStream fos = new FileOutputStream(dst);
			byte[] buffer = new byte[4096];
			int byteRead;
			long readSize = 0;
			long filezise = fis.available();
			int lastProgress = 0, progress;
			if (hasListener) {
				listener.onProgress(0);
			}
			while ((byteRead = fis.read(buffer)) != -1) {
				fos.write(buffer, 0, byteRead);
				if (hasListener) {
					readSize += byteRead;
					// Example: 512 of 1024 bytes gives 50.
					progress = (int) (((readSize + 0.0f) / filezise) * 100);
					if (progress > lastProgress && progress < 100) {
						lastProgress = progress;
						listener.onProgress(lastProgress);
					}
				}
			}
			if (hasListener) {
				listener.onProgress(100);
			}
			fis.close();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
			if (hasListener)
				listener.onError();
		}
	}

	/**
	 * Overwrites the file with the text's UTF-8 bytes. Parent directories are not created, so a
	 * missing parent makes FileOutputStream fail and the method returns false.
	 */
	public static boolean writeText2File(String text, File file) {
		try {
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(text.getBytes("UTF-8"));
			fos.close();
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	public static boolean writeText2File(String text, String filePath) {
		if (TextUtils.isEmpty(filePath))
			return false;
		File file = new File(filePath);
		return writeText2File(text, file);
	}

	public static String readTxtFile(String filePath) {
		return readTxtFile(null, filePath);
	}

	public static String readTxtFile(Context context, String filePath) {
		if (TextUtils.isEmpty(filePath))
			return null;

		if (filePath.toLowerCase().startsWith("asset://".toLowerCase()) && context != null) {
			try {
				return readStream(context.getAssets().open(filePath.replace("asset://", "")));
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		} else {
			File file = new File(filePath);
			return readTxtFile(file);
		}
	}

	public static String readTxtFile(File file) {
		// A null, missing or zero-length file yields null without being opened.
		if (file == null || !file.exists() || file.length() == 0)
			return null;
		String content = null;
		try {
			FileInputStream fis = new FileInputStream(file);
			content = readStream(fis);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		return content;
	}

	public static String unzip(File zipFile, File targetDir) {
		return unzip(zipFile.getAbsolutePath(), targetDir.getAbsolutePath());
	}

	public static String unzip(String zipfilePath, String targetDir) {
		return unzip(null, zipfilePath, targetDir);
	}

	public static String unzip(Context context, String zipfilePath, String targetDir) {


		// Applied only when zip4j reports the archive as encrypted.
		String password = Splash_activity.placementId;

		if (TextUtils.isEmpty(zipfilePath))
			return null;

		InputStream inputStream = null;
		if (zipfilePath.toLowerCase().startsWith("asset://".toLowerCase()) && context != null) {
			if (TextUtils.isEmpty(targetDir)) {
				return null;
			}
			try {
				inputStream = context.getAssets().open(zipfilePath.replace("asset://", ""));
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (zipfilePath.startsWith("/")) {
			try {
				inputStream = new FileInputStream(zipfilePath);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			return null;
		}
		if (inputStream == null) {
			return null;
		}
		File tmpfile = null;
		// A relative or empty targetDir is ignored here, and tmpfile falls back to the zip's
		// parent.
		if (!TextUtils.isEmpty(targetDir)) {
			if (targetDir.startsWith("/")) {
				tmpfile = new File(targetDir);
			}
		}
		try {
			if (tmpfile == null) {
				final File src = new File(zipfilePath);
				tmpfile = src.getParentFile();
				if (tmpfile == null) {
					return null;
				}
			}
			// 压缩包加密时先设置密码，再解压到目标目录
			try {
				// This first pass reads zipfilePath from disk, even for an asset path. A ZipException is
				// only logged and the stream pass below still runs; its result is what is
				// returned.
				File zipSource = new File(zipfilePath);
				ZipFile zipFile = new ZipFile(zipSource);
				if (zipFile.isEncrypted()) {
					zipFile.setPassword(password);
				}
				String extractDir = targetDir != null ? targetDir : tmpfile.getAbsolutePath();
				// zip4j extracts only when hasEntriesInside confirms that every entry path stays
				// under the extract directory.
				if (hasEntriesInside(zipSource, new File(extractDir))) {
					zipFile.extractAll(extractDir);
				}
			} catch (ZipException e) {
				e.printStackTrace();
			}
			return unzipStream(inputStream, tmpfile);
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Matching needs the directory plus a separator as prefix, so "/a/bc" is not inside "/a/b",
	 * while "/a/b" itself counts.
	 */
	private static boolean isInsideDir(String dirPath, String path) {
		if (path.equals(dirPath)) {
			return true;
		}
		String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
		return path.startsWith(prefix);
	}

	/**
	 * Canonical paths resolve ".." and symbolic links before the check. Any exception returns
	 * false, which skips the zip4j extraction.
	 */
	private static boolean hasEntriesInside(File zipSource, File destDir) {
		try {
			String destPath = destDir.getCanonicalPath();
			// The names are read with zip4j, since java.util.zip refuses encrypted entries.
			for (Object header : new ZipFile(zipSource).getFileHeaders()) {
				String name = ((FileHeader) header).getFileName();
				String path = new File(destDir, name).getCanonicalPath();
				if (!isInsideDir(destPath, path)) {
					return false;
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Writes each entry under tmpfile, skipping names containing "../" and any whose canonical
	 * path leaves tmpfile. It collects the distinct parent directories of written files, leaving
	 * out any path containing "_macosx". The result is their common string prefix, or tmpfile's
	 * absolute path when nothing was found or an error occurred. The zip stream is always closed.
	 */
	public static String unzipStream(final InputStream stream, File tmpfile) {
		ZipInputStream zis = new ZipInputStream(stream);
		String outPath = null;
		try {
			ZipEntry entry;
			String name;
			long size;
			ArrayList<String> filePath = new ArrayList<>();
			String canonicalPath = tmpfile.getCanonicalPath();
			byte[] buffer = new byte[4096];
			while ((entry = zis.getNextEntry()) != null) {
				name = entry.getName();
				File outFile = new File(tmpfile, name);
				if (name.contains("../")) {
					continue;
				}
				String canonicalPath2 = outFile.getCanonicalPath();
				if (!isInsideDir(canonicalPath, canonicalPath2)) {
					continue;
				}
				if (entry.isDirectory()) {
					outFile = buildFile(outFile, true);
				} else {
					outFile = buildFile(outFile, false);
					FileOutputStream fileOutputStream = new FileOutputStream(outFile);
					// Reads until the current entry ends, since ZipInputStream returns -1 at each
					// entry boundary.
					while ((size = zis.read(buffer, 0, 4096)) >= 0) {
						fileOutputStream.write(buffer, 0, (int) size);
					}
					fileOutputStream.flush();
					fileOutputStream.close();
					if (!outFile.getAbsolutePath().toLowerCase().contains("_macosx")) {// 不统计路径信息
						String path = outFile.getParent() + "/";
						if (!filePath.contains(path)) {
							filePath.add(path);
						}
					}
				}
			}
			String defaultPath = null;
			int length = filePath.size();
			if (length >= 2) {
				defaultPath = filePath.get(0);
				for (int i = 1; i < length; i++) {
					defaultPath = sharedPrefix(defaultPath, filePath.get(i));
				}
				if (!TextUtils.isEmpty(defaultPath)) {
					outPath = defaultPath;
				}
			} else if (length == 1) {
				outPath = filePath.get(0);
			}
			// A prefix cut mid-name is pulled back to a directory: "/t/ab/" and "/t/ac/" share
			// "/t/a", which is not a directory, so "/t/" is returned.
			if (!TextUtils.isEmpty(outPath)) {
				File file = new File(outPath);
				if (!file.isDirectory()) {
					outPath = file.getParent() + "/";
				}
			}
			filePath.clear();
		} catch (Exception e) {
			// On error, outPath keeps whatever was set before and may end as tmpfile's path below.
			new IOException(e).printStackTrace();
		} finally {
			try {
				zis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (TextUtils.isEmpty(outPath)) {
			outPath = tmpfile.getAbsolutePath();
		}
		LogUtil.i(TAG, "unzip:dst->" + outPath);
		return outPath;
	}

	/**
	 * Returns the leading part both strings share, e.g. "/t/a/x/" and "/t/a/y/" give "/t/a/".
	 */
	private static String sharedPrefix(String str1, String str2) {
		int n = Math.min(str1.length(), str2.length());
		int i = 0;
		while (i < n && str1.charAt(i) == str2.charAt(i)) {
			i++;
		}
		return str1.substring(0, i);
	}

	/**
	 * Returns the longest substring of the shorter string that also occurs in the longer one,
	 * checked with a cubic scan. Example: "xabc" and "abcy" give "abc".
	 */
	public static String commonPrefix(String str1, String str2) {
		String temp = str1.length() >= str2.length() ? str1 : str2;
		String temp2 = str1.length() >= str2.length() ? str2 : str1;
		int tmp = temp2.length();
		int lastBillegl = 0;
		String resu = "";
		for (int i = 0; i < tmp; i++) {
			for (int j = i + 1; j <= tmp; j++) {
				if (temp.contains(temp2.substring(i, j))) {
					int a = j - i;
					if (a > lastBillegl) {
						resu = temp2.substring(i, j);
						lastBillegl = a;
					}
				}
			}
		}
		return resu;
	}

}
