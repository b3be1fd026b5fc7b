/*
 * Reads an HTTP entity's body fully into a byte array and reports to an optional listener. It
 * reports the expected size first, then the running total after each read of up to 4 KB, and calls
 * onStart once the body is buffered.
 */
package com.drarivik.user.core.net;

import java.io.IOException;
import java.io.InputStream;

import com.drarivik.user.core.b.listener.ProgressListener;

import org.apache.http.HttpEntity;
import org.apache.http.util.ByteArrayBuffer;

import ks.cm.antivirus.common.utils.IoUtils;

public class HttpEntityReader {
	public static byte[] readBytes(final HttpEntity entity, ProgressListener listener) throws IOException {

		// Returns null, without calling the listener, when there is no entity or no content
		// stream.
		if (entity == null) {
			return null;
		}
		InputStream instream = entity.getContent();
		if (instream == null) {
			return null;
		}

		long size = entity.getContentLength();
		if (size > Integer.MAX_VALUE) {
			IoUtils.closeQuietly(instream);
			throw new IllegalArgumentException(
					"HTTP entity too large to be buffered in memory");
		}
		int wlen = 0;
		// A length of -1 (unknown) or 0 falls back to 4096; that value is also the total passed to
		// the listener, so ok can exceed it.
		if (size > 0) {
			wlen = (int) size;
		} else{
			wlen = 1024 * 4;
		}
		
		if (listener!=null){
			listener.onProgress(wlen);
		}

		
		int ok = 0;
		byte[] result;

		try {
			ByteArrayBuffer buffer = new ByteArrayBuffer(wlen);

			try {
				byte[] tmp = new byte[1024 * 4];
				int l;
				Thread thread = Thread.currentThread();
				while ((l = instream.read(tmp)) != -1) {
					// An interrupt stops reading but still returns the bytes read so far, without
					// error.
					if(thread.isInterrupted()) {
						
						break;
					}
					ok += l;
					buffer.append(tmp, 0, l);
					if (listener!=null){
						listener.onProgressTotal(ok, wlen);
					}
				}
			} finally {
				if (instream != null) {
					try {
						instream.close();
					} catch (IOException e) {
					}
				}
			}
			result = buffer.toByteArray();
		} catch (OutOfMemoryError e) {
			System.gc();
			throw new IOException("File too large to fit into available memory");
		}
		if (listener!=null){
			listener.onStart();
		}
		
		return result;
	}
}
