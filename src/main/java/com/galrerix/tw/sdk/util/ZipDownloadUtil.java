/*
 * Downloads zip archives over HTTP into a local folder built from the game's download URL, then
 * extracts them in place. preloadGame creates that folder and passes each list URL to
 * downloadGameRes, which starts a background thread for each URL. Every thread holds the shared
 * static lock while it saves to the folder's game.zip and unzips it. So one archive is fully
 * written and extracted before another thread can overwrite that same file. unzip deletes the
 * archive only when every entry extracts without error.
 */
package com.galrerix.tw.sdk.util;

import com.galrerix.tw.sdk.base.Config;
import com.galrerix.tw.sdk.model.LoadZip;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipDownloadUtil {
	private static final String zipUrl = "http://tool.egret-labs.org/Weiduan/game/game2.zip";
	private static final String preloadPath = "/sdcard/wzsgdcz/";
	private static Object lock = new Object();

	public static void preloadGame(List<LoadZip> loadlist)
	{
	
		// The folder is preloadPath plus the escaped directory part of the game's download URL, so
		// each distinct URL directory gets its own subfolder.
		String basePreloadAddress = ZipDownloadUtil.preloadPath + getFileDirByUrl(Config.getInstance().getmGame().getDown_url());
		File file=new File(basePreloadAddress);
		if(!file.exists()){
			file.mkdirs();
		}
		// Holding the lock here only delays the started threads, since each one blocks on the same
		// lock until this loop has finished; their run order is not tied to list order.
		synchronized (lock) {
			for (int i = 0; i < loadlist.size(); i++) {
				LoadZip loadzip = loadlist.get(i);
				downloadGameRes(loadzip.getUrl(), basePreloadAddress);
			}
		}
	}

	private static void checkFileMD5(String basePreloadAddress,String newmd5) {
		// Compares the stored "filemd5" value (default "0") with the given one; on a mismatch it
		// starts three downloads of the fixed zipUrl, which then run one after another under the
		// lock.
		String oldmd5=SharedPreferencesUtil.getString("filemd5", "0");
		if(newmd5.equals(oldmd5))
		{
			return;
		}else{
			for (int i = 0; i < 3; i++) {
				downloadGameRes(zipUrl, basePreloadAddress);
			}
		}
	}

	private static void downloadGameRes(final String zipUrl,final String basePreloadAddress) {
		// All downloads into one folder share this single file name.
		final String saveFileName = basePreloadAddress+"game.zip";
		final File file = new File(saveFileName);
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				synchronized (lock) {
					boolean isFinish = false;
					InputStream is = null;
					FileOutputStream os = null;
					HttpURLConnection conn = null;
					try {
						URL url = new URL(zipUrl);
						conn = (HttpURLConnection) url.openConnection();
						// Any status other than 200 leaves isFinish false, so no file is opened
						// and nothing is extracted.
						if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
							is = conn.getInputStream();
							// the download replaces any existing game.zip
							os = new FileOutputStream(file);
							byte[] buf = new byte[1024 * 4];
							int count = 0;
							while ((count = is.read(buf)) != -1) {
								os.write(buf, 0, count);
							}
							isFinish = true;
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						try {
							if(os != null){
								os.close();
							}
							if (is != null)
								is.close();
							if (conn != null)
								conn.disconnect();
						} catch (Exception e) {
							e.printStackTrace();
							// A failed close may mean the archive is incomplete, so extraction is
							// skipped.
							isFinish = false;
						}
					}
					if (isFinish) {
						unzip(file);
					}
				}
			}
		};
		new Thread(runnable).start();
	}

	private static void unzip(File file) {
		// Entries are extracted beside the archive, into its parent folder.
		String path = file.getParent() + "/";
		try (FileInputStream fis = new FileInputStream(file.getAbsolutePath());
			 ZipInputStream zipIn = new ZipInputStream(new BufferedInputStream(fis))) {
			ZipEntry entry = null;
			while ((entry = zipIn.getNextEntry()) != null) {
				try {
					byte[] buffer = new byte[4096];
					String fileName = entry.getName();
					File newFile = new File(path + fileName);
					// skip entries that would land outside the target directory
					if (!newFile.getCanonicalPath().startsWith(new File(path).getCanonicalPath() + File.separator)) {
						continue;
					}
					// Zip directory entries have names ending in '/' and only need creating.
					if (fileName.endsWith("/")) {
						newFile.mkdirs();
						continue;
					}
					// Parent folders are created because an archive may list a file without a
					// separate entry for its folder.
					File parent = new File(newFile.getParent());
					if (!parent.exists()) {
						parent.mkdirs();
					}
					try (FileOutputStream fos = new FileOutputStream(newFile);
						 BufferedOutputStream bos = new BufferedOutputStream(fos, buffer.length)) {
						int len = 0;
						while ((len = zipIn.read(buffer, 0, buffer.length)) != -1) {
							bos.write(buffer, 0, len);
						}
						bos.flush();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Returning here skips the delete, so a partly extracted archive stays on
					// disk.
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		file.delete();
	}

	// turns the URL's directory part into a local relative path, escaping ':' as "#0A"
	private static String getFileDirByUrl(String url) {
		return url.substring(0, url.lastIndexOf('/') + 1).replaceFirst("://", "/").replace(":", "#0A");
	}
}
