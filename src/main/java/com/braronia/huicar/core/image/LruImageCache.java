/*
 * Two-level image cache for Volley's ImageLoader: decoded bitmaps live in an in-memory LRU keyed
 * by URL, and each stored bitmap is also written as a JPEG into cacheDir under the name
 * HashCodeFileNameGenerator derives from the URL. Lookups try memory first and fall back to
 * decoding the disk file, promoting the result into memory.
 */
package com.braronia.huicar.core.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.braronia.huicar.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class LruImageCache implements
		ImageLoader.ImageCache {

	private LruCache<String, Bitmap> cache;
	private File cacheDir;

	public LruImageCache(File cacheDir) {
		this.cacheDir = cacheDir;

		// The limit is in bytes because sizeOf reports each bitmap's pixel memory: 8 * 1024 * 1024
		// = 8,388,608. Two 1000x1000 ARGB_8888 bitmaps (4000 row bytes * 1000 = 4,000,000 each)
		// fit, and a third evicts the least recently used.
		cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	@Override
	public Bitmap getBitmap(String url) {

		Bitmap bitmap;
		if (cache.get(url) != null) {
			bitmap = cache.get(url);
		} else {
			// On a memory miss, decode the disk copy if it exists and put it into memory so later
			// lookups skip the file.
			File imageCacheFile = getCacheFile(url);
			if (imageCacheFile.exists()) {
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(imageCacheFile);
					Bitmap decodedBitmap = BitmapFactory.decodeStream(fis);
					fis.close();
					// LruCache does not accept null values (undecodable cache file)
					if (decodedBitmap != null) {
						cache.put(url, decodedBitmap);
					}
				} catch (FileNotFoundException e) {
					if (fis != null) {
						try {
							fis.close();
						} catch (IOException e1) {
						}
					}
				} catch (IOException e) {
					if (fis != null) {
						try {
							fis.close();
						} catch (IOException e1) {
						}
					}
				} finally {
					if (fis != null) {
						try {
							fis.close();
						} catch (IOException e) {
						}
					}
				}
				// Reading back from the LRU yields null when decoding failed, which ImageLoader
				// treats as a miss.
				bitmap = cache.get(url);
			} else {
				bitmap = null;
			}
		}
		return bitmap;
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {

		// Memory is updated before the disk write, and write failures are swallowed, so the bitmap
		// stays available from memory even if the file cannot be written.
		cache.put(url, bitmap);
		FileOutputStream fos = null;
		try {
			File imageCacheFile = getCacheFile(url);
			FileUtil.obbFile(imageCacheFile);
			fos = new FileOutputStream(imageCacheFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e1) {
				}
			}
		} catch (IOException e) {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e1) {
				}
			}
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private File getCacheFile(String url) {
		return new File(cacheDir, HashCodeFileNameGenerator.generate(url));
	}

}
