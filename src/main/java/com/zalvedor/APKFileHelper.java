/*
 * Streams files packed in the app's assets through a shared handle, using the context that
 * setContext stores on the singleton. A caller opens an APKFile, reads chunks into its data
 * buffer, seeks by rewinding to the start and skipping forward, and finally closes it. position
 * tracks the offset from the asset's start. The open step marks the stream at offset zero, and the
 * seek step needs that mark for its reset.
 */
package com.zalvedor;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public class APKFileHelper {
	/**
	 * Handle shared by the static helpers: data holds the last chunk read, bufferSize its
	 * capacity, and length the size reported at open.
	 */
	public static class APKFile {
		public InputStream is;
		public byte[] data;
		public int position;
		public int length;
		public int bufferSize;
	}
	
	private static APKFileHelper	instance = new APKFileHelper();	//Singleton
	private Context					context = null;
	
	public void setContext(Context ctx) {
		context = ctx;
	}
	
	public static APKFileHelper getInstance() {
		return instance;
	}
	
	public static boolean hasFileAndroid(String filename) {
		boolean had = false;
		try {
			// If setContext was never called, the context is null and the resulting exception is
			// caught, so the answer is false.
			final AssetManager assetManager = APKFileHelper.getInstance().context.getAssets();
			InputStream is = assetManager.open(filename);		
			if(is != null) {
			    had = true;
				is.close();
			}
		} catch (Exception e) {
			had = false;
		}
		return had;
	}
	
	public static APKFile openFileAndroid(String filename) {
		APKFile file = new APKFile();
		file.is = null;
		file.length = 0;
		file.position = 0;
		file.bufferSize = 0;

		InputStream fileStream;

		try {
			final AssetManager assetManager = APKFileHelper.getInstance().context.getAssets();
			fileStream = assetManager.open(filename);

			int length = fileStream.available();
			// The mark at offset zero lets seekFileAndroid reset to the start; the read limit is
			// large so later reads do not void the mark.
			fileStream.mark(0x10000000);

			file.length = length;
			file.is = fileStream;

			file.bufferSize = 65536;
			file.data = new byte[file.bufferSize];

		} catch (Exception ex) {
			MCDLog.error(String.format("openFileAndroid: %s", ex.toString()));
			// Any failure, including a missing asset or an unset context, is logged and yields
			// null, so callers must check the result.
			file = null;
		}
		return file;
	}
	
	public static void readFileAndroid(APKFile file, int bytes) {
		// The buffer only grows. With the initial 65536 bytes, a request for 100000 replaces it
		// with a 100000-byte array, and a later request for 500 reuses that array. Bytes always
		// land from data[0].
		if(bytes > file.bufferSize) {
			file.data = new byte[bytes];
			file.bufferSize = bytes;
		}

		try {
			// read() may return fewer bytes than asked, so it is called until the count is read or
			// the asset ends; position advances by the bytes read.
			int read = 0;
			int count;
			while (read < bytes && (count = file.is.read(file.data, read, bytes - read)) > 0) {
				read += count;
			}
			file.position += read;
		}
		catch (java.io.IOException e) {
			System.out.println(String.format("readFileAndroid failed %s", e.getMessage()));
		}
	}
	
	public static long seekFileAndroid(APKFile file, int offset) {
		int bytesSkipped = 0;
		int tries = 128;
		try {
			// Seeking is absolute: the stream rewinds to the open-time mark and then skips offset
			// bytes forward. It retries up to 128 times because skip may move fewer bytes than
			// asked. For offset 1000 with skips of 600 and 400, position ends at 1000.
			file.is.reset();
			long skipped = 0;
			while(offset > 0 && tries > 0) {
				try {
					skipped = file.is.skip(offset);
				} catch (IOException e) {
					e.printStackTrace();
				}
				bytesSkipped += skipped;
				offset -= skipped;
				tries--;
			}
		} catch (IOException e) {}
		file.position = bytesSkipped;
		return bytesSkipped;
	}
	
	public static void closeFileAndroid(APKFile file) {
		try {
			file.is.close();
		} catch (IOException e) {}
		file.data = new byte[0];
		file.is = null;
	}
}
