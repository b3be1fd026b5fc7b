/*
 * Wraps Java object serialization over streams and byte arrays. serialize and deserialize adapt a
 * byte array to a stream and delegate to serializeToStream and deserializeFromStream. Checked
 * exceptions are rethrown as the unchecked AndroidRuntimeException, and null streams or arrays
 * raise IllegalArgumentException. The stream passed in is closed when the call ends.
 */
package ks.cm.antivirus.common.utils;

import android.util.AndroidRuntimeException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

public class ObjectSerializer {
	
	public static void serializeToStream(Serializable serializable, OutputStream outputStream) {
		if(outputStream == null) {
			throw new IllegalArgumentException("The OutputStream must not be null");
		}
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(outputStream);
			out.writeObject(serializable);
		} catch(IOException e) {
			throw new AndroidRuntimeException(e);
		} finally {
			// Closing the ObjectOutputStream flushes it and also closes the caller's stream. A
			// failure while closing is ignored.
			if(out != null) {
				try {
					out.close();
				} catch (IOException ex) {
					// ignore the exception
				}
			}
		}
		
	}
	
	public static byte[] serialize(Serializable serializable) {
		final int size = 512;
		// 512 is only the starting capacity, and the buffer grows as needed. toByteArray still
		// works after the close, because closing a ByteArrayOutputStream has no effect.
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream(size);
		serializeToStream(serializable, outputStream);
		return outputStream.toByteArray();
	}
	
	public static Object deserializeFromStream(InputStream inputStream) {
		if(inputStream == null) {
			throw new IllegalArgumentException("The InputStream must not be null");
		}
		
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(inputStream);
			// Returns a plain Object, which callers must cast to the expected type.
			return in.readObject();
		} catch(ClassNotFoundException e) {
			throw new AndroidRuntimeException(e);
		} catch(IOException e) {
			throw new AndroidRuntimeException(e);
		} finally {
			if(in != null) {
				try {
					in.close();
				} catch (IOException ex) {
					// ignore here
				}
			}
		}
	}
	
	public static Object deserialize(byte[] objectData) {
		if(objectData == null) {
			throw new IllegalArgumentException("The byte[] must not be null");
		}
		
		// Both failures of the stream version, class not found and I/O, reach the caller as
		// AndroidRuntimeException.
		return deserializeFromStream(new ByteArrayInputStream(objectData));
	}
}
