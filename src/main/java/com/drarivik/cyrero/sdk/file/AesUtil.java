/*
 * Encrypts and decrypts files, byte arrays and streams with AES, picking one of two schemes by
 * data size. Up to 0x80000 bytes the data is a single AES/ECB/PKCS5Padding stream; above that it
 * is cut into 4096-byte chunks numbered from 1, where chunk 1 and the last full chunk are
 * AES-encrypted whole, every interval-th chunk between gets AES on a leading part and XOR on the
 * rest, and the remaining chunks are XOR-masked or copied. computeInterval derives that spacing
 * from the key string, and each side's chunk counter must start at the same number for chunks to
 * line up. Keys come from the raw bytes of the key string (buildKey) or from its hex digits
 * (buildHexKey).
 */
package com.drarivik.cyrero.sdk.file;

import android.annotation.SuppressLint;

import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {

	/**
	 * Writes data into dest at offset and returns the array that holds the result: dest itself
	 * when it is long enough, otherwise a new array of exactly offset + data.length bytes with
	 * dest copied in front. For example, a 10-byte dest with offset 8 and 4 bytes of data gives a
	 * new 12-byte array, so callers must keep the returned reference.
	 */
	private static byte[] concatAt(byte[] data, byte[] dest, int offset) {
		if (offset + data.length <= dest.length) {
			System.arraycopy(data, 0, dest, offset, data.length);
		} else {
			byte[] newDest = new byte[offset + data.length];
			System.arraycopy(dest, 0, newDest, 0, dest.length);
			System.arraycopy(data, 0, newDest, offset, data.length);
			dest = newDest;
		}
		return dest;
	}

	/**
	 * Swallows and logs an IOException instead of throwing it, so it can run in a finally block
	 * without replacing an exception already in flight.
	 */
	private static void closeQuietly(InputStream stream) {
		try {
			if(stream != null){
				stream.close();
			}
		} catch (IOException e) {
			Logger.error(LogModule.alone, "close inputstream error. " + e);
		}
	}

    /**
     * Feeds df to the caller's already initialised cipher in 4096-byte reads and gathers whatever
     * update returns. Only update is called, so any bytes the cipher holds back stay inside it;
     * this method does not finalise the cipher.
     */
    private static byte[] processSmall(Cipher cipher, byte[] df, String key, int initSize, long bufferLen) throws IOException {
        byte[] buff = new byte[df.length];
		InputStream is = null;
		try {
			is = new ByteArrayInputStream(df);
			byte[] byte10k = new byte[0x1000];
			int len = 0, count = 0;
			while (true) {
				len = is.read(byte10k);
				if (len < 0) {
					break;
				}
                byte[] updatebyte = cipher.update(byte10k, 0, len);
				if (updatebyte != null) {
					buff = concatAt(updatebyte, buff, count);
					count += updatebyte.length;
				}
			}
			// update may return null or fewer bytes than it was given, so buff can end up longer
			// than the output; the copy keeps only the count bytes actually produced.
			if(count < buff.length){
                byte[] result = new byte[count];
                System.arraycopy(buff, 0, result, 0, count);
                return result;
            }
            return buff;
		} finally{
            closeQuietly(is);
        }
	}

	/**
	 * Applies the chunked scheme to df in encrypt mode. Numbering starts at initSize / 4096, so a
	 * df that begins initSize bytes into the whole data gets the numbers its chunks have there.
	 * totalBlockNum comes from bufferLen, the whole length, not df.length. Each chunk yields as
	 * many bytes as it consumes, so buff ends exactly df.length long.
	 */
	private static byte[] processLarge(byte[] df, String key, int initSize, long bufferLen)
			throws IOException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		byte[] buff = new byte[df.length];
		InputStream is = null;
		try{
			is = new ByteArrayInputStream(df);
			byte[] byte10k = new byte[0x1000];
			Key skeySpec =  buildKey(key);
			Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
			int interval = computeInterval(key);
			int len = 0, count = 0, curBlockNum = initSize / 0x1000;
			int totalBlockNum = chunkCountForLength(bufferLen);
			while (true) {
				len = is.read(byte10k);
				if (len < 0) {
					break;
				}
				// The counter is incremented before the test, so the first chunk read here is
				// numbered initSize / 4096 + 1.
				curBlockNum++;
				byte[] updatebyte = null;
				// Chunks chosen for AES are chunk 1, every chunk numbered one more than a multiple
				// of interval while below totalBlockNum, and chunk totalBlockNum. With interval 25
				// and 200 full chunks that is 1, 26, 51, ..., 176 and 200. Because totalBlockNum
				// rounds down, a trailing partial chunk is numbered totalBlockNum + 1 and falls to
				// XOR.
				if ((((curBlockNum - 1) % interval == 0 &&
						curBlockNum < totalBlockNum ) || curBlockNum ==
						totalBlockNum) ) {
					if (curBlockNum != 1 && curBlockNum != totalBlockNum) {
						// Only the first len / 8 bytes go through AES; for a full 4096-byte chunk
						// that is 512, a multiple of the 16-byte block that NoPadding needs.
						// doFinal resets the cipher, so it can be reused for the next chunk.
						updatebyte = cipher.doFinal(byte10k, 0, len / 8);
						if (updatebyte != null) {
							buff = concatAt(updatebyte, buff, count);
							count += updatebyte.length;
						}
						// The other len - len / 8 bytes are XOR-masked, so the chunk keeps its
						// length.
						updatebyte = xorBytes(byte10k, (byte) 1, len / 8, len - len / 8);
						buff = concatAt(updatebyte, buff, count);
						count += updatebyte.length;
					} else {
						// Chunk 1 and the last full chunk are encrypted whole; NoPadding requires
						// len to be a multiple of 16, which 4096 is.
						updatebyte = cipher.doFinal(byte10k, 0, len);
						if (updatebyte != null) {
							buff = concatAt(updatebyte, buff, count);
							count += updatebyte.length;
						}
					}
				} else {
					updatebyte = xorBytes(byte10k, (byte) 1, 0, len);
					buff = concatAt(updatebyte, buff, count);
					count += updatebyte.length;
				}
			}
		} finally{
			closeQuietly(is);
		}
		return buff;
	}


    /**
     * Dispatches on bufferLen, the length of the whole data. Up to 0x80000 bytes (512 KiB), the
     * caller's cipher is fed through processSmall; above that, processLarge builds its own
     * encrypt-mode cipher from key.
     */
    public static byte[] process(Cipher cipher, byte[] df, String key, int initSize, long bufferLen)
            throws IOException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        if (bufferLen <= 0x80000) {
            return processSmall(cipher, df, key, initSize, bufferLen);
        }
        return processLarge(df, key, initSize, bufferLen);
    }

	/**
	 * 解密byte[]文件并且直接写入文件
	 */
	public static boolean decryptBytesToFile(String key, byte[] in, String outFile) {
        File file = new File(outFile);
		// Null or empty input returns false before anything on disk is touched.
		if(in == null || in.length == 0){
			return false;
		}

        // An existing output is deleted and missing parent directories are created, so the file is
        // written from empty.
        if(file.exists()){
            file.delete();
        }
        File fileParent = file.getParentFile();
        if(fileParent != null && !fileParent.exists()){
            fileParent.mkdirs();
        }

        boolean success = true;
        RandomAccessFile raf = null;
		try {
            raf = new RandomAccessFile(file, "rw");
			Key skeySpec = buildKey(key);
			// Small input is one PKCS5Padding stream decrypted in slices. doFinal checks and
			// strips the padding and throws BadPaddingException for a wrong key or damaged data,
			// which the catch-all below turns into false.
			if (in.length <= 0x80000) {
				Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
				cipher.init(Cipher.DECRYPT_MODE, skeySpec);
				int _10k = 0x1000;
				for (int i = 0; i < in.length; i += _10k) {
					// Every slice is 4096 bytes except the last, which takes what remains; 5000
					// bytes give slices of 4096 and 904.
					_10k = i + 0x1000 < in.length ? 0x1000 :	(int) (in.length - i);
					byte[] updatebyte = cipher.update(in, i, _10k);
					if (null != updatebyte) {
                        raf.write(updatebyte);
					}
				}
				byte[] updatebyte = cipher.doFinal();
				if (null != updatebyte) {
                    raf.write(updatebyte);
				}
				// Returning inside try still runs finally, which closes the file; the failure
				// cleanup below is skipped on this path.
				return true;
			}
			Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec);
			int interval = computeInterval(key);
			int curBlockNum = 0;
			// The count rounds down, so the last full chunk, not a trailing partial one, is the
			// one decrypted whole.
			int totalBlockNum = chunkCount(in);
			for (int i = 0, _10k = 0x1000; i < in.length; i += _10k) {
				_10k = i + 0x1000 < in.length ? 0x1000	: (int) (in.length - i);
				byte[] updatebyte = null;
				curBlockNum++;
				if ((((curBlockNum - 1) % interval == 0 && curBlockNum < totalBlockNum) || curBlockNum == totalBlockNum)) {
					if (curBlockNum != 1  && curBlockNum != totalBlockNum) {
						// Interior chosen chunks have a fixed 512-byte AES prefix followed by _10k
						// - 512 XOR-masked bytes.
						updatebyte = cipher.doFinal(in, i, 512);
						if (null != updatebyte) {
                            raf.write(updatebyte);
						}
                        raf.write(xorBytes(in, (byte) 1, i + 512, _10k - 512));
					} else {
						updatebyte = cipher.doFinal(in, i, _10k);
						if (null != updatebyte) {
                            raf.write(updatebyte);
						}
					}
				} else {
                    raf.write(xorBytes(in, (byte) 1, i, _10k));
				}
			}
		} catch (NoSuchAlgorithmException wsae) {
            success = false;
		} catch (NoSuchPaddingException nspe) {
            success = false;
		} catch (InvalidKeyException ike) {
            success = false;
		} catch (IOException ioe) {
            success = false;
		} catch (Exception ioe) {
			success = false;
		} finally {
            try {
                if (raf != null) {
                    raf.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // On failure, the partly written output is removed, so callers find either a complete file
        // or none.
        if (!success && FileUtils.exists(outFile)) {
            new File(outFile).delete();
        }
        return success;
	}

    /**
     * Decrypts one PKCS5Padding stream from is to fos, as written by the small-data path. Neither
     * stream is closed here. The final doFinal emits the last block and throws BadPaddingException
     * when the key or data do not match.
     */
    public static void decryptStream(InputStream is, OutputStream fos, String key)
                throws IOException,
                InvalidKeyException, NoSuchAlgorithmException,
                BadPaddingException, IllegalBlockSizeException,
                NoSuchPaddingException {
            Key skeySpec = buildKey(key);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] byte10k = new byte[0x1000];
            while (true) {
                int len = is.read(byte10k);
                if (-1 == len) {
                    break;
                }
                byte[] updatebyte = cipher.update(byte10k, 0, len);
                if (updatebyte != null) {
                    fos.write(updatebyte);
                }
            }
            byte[] updatebyte  = cipher.doFinal();
            if(updatebyte != null){
                fos.write(updatebyte);
            }
            return ;
        }

	/**
	 * Decrypts the large-file scheme from the given offset of the file on (a multiple of 4 KB; 0
	 * for the whole file), in the fixed 4 KB blocks it was encrypted in, however few bytes a read
	 * returns.
	 */
	public static void decryptStreamSized(InputStream is, OutputStream fos, String key, long bufferLen,
			long offset)
			throws IOException,
			InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException,
			NoSuchPaddingException {
		Key skeySpec = buildKey(key);
		Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		int interval = computeInterval(key);
		// Starting from offset / 4096 lets decryption resume mid-file: with offset 8192, the first
		// chunk read is numbered 3.
		int curBlockNum = (int) (offset / 0x1000);
		int totalBlockNum = chunkCountForLength(bufferLen);
		byte[] byte10k = new byte[0x1000];
		byte[] updatebyte = null;
		while (true) {
			int len = 0;
			int n;
			// len falls short of 4096 only when the stream ends, so only the final chunk can be
			// partial.
			while (len < byte10k.length && (n = is.read(byte10k, len, byte10k.length - len)) != -1) {
				len += n;
			}
			// Zero bytes gathered means the stream has ended, which is the only exit from the
			// loop.
			if (0 == len) {
				break;
			}
			curBlockNum++;
			if ((((curBlockNum - 1) % interval == 0 && curBlockNum < totalBlockNum) || curBlockNum == totalBlockNum)) {
				if (curBlockNum != 1   && curBlockNum != totalBlockNum) {
					updatebyte = cipher.doFinal(byte10k, 0, 512);
					if (null != updatebyte) {
						fos.write(updatebyte);
					}
					fos.write(xorBytes(byte10k, (byte) 1, 512, len - 512));
				} else {
					updatebyte = cipher.doFinal(byte10k, 0,
							len);
					if (null != updatebyte) {
						fos.write(updatebyte);
					}
				}
			} else {
				fos.write(xorBytes(byte10k, (byte) 1, 0, len));
			}
		}
		return ;
	}

	/**
	 * 计算两次加密间隔
	 */
	public static int computeInterval(String key) {
		// Sums the signed bytes of the key in the platform default charset. Java's remainder keeps
		// the sign, so the result is 20 to 29 when all bytes are 0..127 and can fall as low as 11
		// otherwise. For "ab": 97 + 98 = 195, 195 % 10 = 5, interval 25.
		byte[] keyBytes = key.getBytes();
		int sum = 0;
		for (byte b : keyBytes) {
			sum += b;
		}
		return sum % 10 + 20;
	}

	/**
	 * 计算分块数
	 */
	private static int fileChunkCount(String file) {
		// each block has 0x1000 bytes
		long byte_num = new File(file).length();
		// File.length is 0 for a missing file, giving 0 chunks. Division rounds down: 600000 bytes
		// give 146 full chunks, and the 1984-byte remainder is not counted.
		return (int) (byte_num / 0x1000);
	}

	private static int chunkCount(byte[] in) {
		long byte_num = in.length;
		return (int) (byte_num / 0x1000);
	}

	/**
	 * The same rounded-down count taken from a plain length, for callers that know only the total
	 * size.
	 */
	private static int chunkCountForLength(long len) {
		return (int) (len / 0x1000);
	}

	private static byte[] xorBytes(byte[] input, byte ke, int i, int len)
	{
		// Returns a new array of the len bytes starting at input[i], each XORed with ke; input
		// itself is unchanged. XOR with the same byte undoes itself, so one call both masks and
		// unmasks.
		byte[] bytes = new byte[len];
		for (int idx = 0; idx < len; idx++) {
			bytes[idx] = (byte) (input[i + idx] ^ ke);
		}
		return bytes;
	}

	/**
	 * Writes the encrypted form of path to path + ".encrypt", leaving the input in place. The
	 * cipher key is read as hex digits, while computeInterval sums the characters of the same
	 * string. An empty input file returns false.
	 */
	@SuppressLint("TrulyRandom")
	public static boolean encryptFile(String key, String path) {
		boolean isSuccess = false;
		RandomAccessFile randomAccessFile = null;
		FileOutputStream fos = null;
		try {
			File inputFile = new File(path);
			if (inputFile.length() == 0) {
				return isSuccess;
			}
			File outputFile = new File(path + ".encrypt");
			randomAccessFile = new RandomAccessFile(inputFile, "r");
			if (outputFile.exists()) {
				outputFile.delete();
			}
			if (!outputFile.getParentFile().exists()) {
				outputFile.getParentFile().mkdir();
			}
			fos = new FileOutputStream(outputFile);
			byte buff[] = new byte[4096];
			Key skeySpec = buildHexKey(key);
			// The test uses the plaintext length. PKCS5Padding always adds 1 to 16 bytes, so 1000
			// bytes become 1008 and 1024 become 1040.
			if (inputFile.length() <= 0x80000) {
				Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
				cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
				while (true) {
					int len = randomAccessFile.read(buff);
					if (len < 0) {
						break;
					}
					byte[] updatebyte = cipher.update(buff, 0, len);
					if (updatebyte != null) {
						fos.write(updatebyte);
					}
				}
				byte[] updatebyte = cipher.doFinal();
				if (updatebyte != null) {
					fos.write(updatebyte);
				}
				isSuccess = true;
				return isSuccess;
			}
			Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
			int interval = computeInterval(key);
			int curBlockNum = 0;
			// Counted from the file on disk, rounded down like the other counts.
			int totalBlockNum = fileChunkCount(path);
			byte[] updatebyte = null;
			while (true) {
				int len = randomAccessFile.read(buff);
				if (len < 0) {
					break;
				}
				curBlockNum++;
				if ((((curBlockNum - 1) % interval == 0 &&
						curBlockNum < totalBlockNum) || curBlockNum ==
						totalBlockNum)) {
					if (curBlockNum != 1  && curBlockNum != totalBlockNum) {
						updatebyte = cipher.doFinal(buff, 0, len / 8);
						if (null != updatebyte) {
							fos.write(updatebyte);
						}
						fos.write(xorBytes(buff,
								(byte) 1, len / 8, len - len / 8));
					} else {
						updatebyte = cipher.doFinal(buff, 0, len);
						if (null != updatebyte) {
							fos.write(updatebyte);
						}
					}
				} else {
					// only the first quarter of each interval is XOR-masked, the rest is copied as is
					if ((curBlockNum - 1) % interval < interval / 4) {
						fos.write(xorBytes(buff,
								(byte) 1, 0, len));
					} else {
						fos.write(buff, 0, len);
					}
				}
			}
			// Set only after the loop ends normally; any exception leaves it false and is logged
			// by type.
			isSuccess = true;
		} catch (NoSuchAlgorithmException wsae) {
			if (null != wsae) {
				Logger.error(LogModule.alone,"AESUtil.encryptHugeDatas NoSuchAlgorithmException " + wsae.getMessage());
			}
		} catch (NoSuchPaddingException nspe) {
			if (null != nspe) {
				Logger.error(LogModule.alone,"AESUtil.encryptHugeDatas NoSuchPaddingException " + nspe.getMessage());
			}
		} catch (InvalidKeyException ike) {
			if (null != ike) {
				Logger.error(LogModule.alone,"AESUtil.encryptHugeDatas InvalidKeyException " + ike.getMessage());
			}
		} catch (IOException ioe) {
			if (null != ioe) {
				Logger.error(LogModule.alone,"AESUtil.encryptHugeDatas IOException " + ioe.getMessage());
			}
		} catch (Exception e) {
			if (null != e) {
				Logger.error(LogModule.alone,"AESUtil.encryptHugeDatas Exception " + e.getMessage());
			}
		} finally{
			try {
				if (randomAccessFile != null) {
					randomAccessFile.close();
				}
				if (fos != null) {
					fos.flush();
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return isSuccess;
	}

	/**
	 * 解密byte[]文件并且直接写入文件
	 */
	public static boolean decryptBytesToFileBuffered(String key, byte[] in, String outFile) {
		// Decrypts like decryptBytesToFile, but with a hex key. All plaintext is collected in
		// memory and written in one call once decryption finishes, so an exception during
		// decryption leaves an empty file rather than a partial one. The file is not deleted on
		// failure.
		File file = new File(outFile);
		if(in == null || in.length == 0) {
			return false;
		}

		if(file.exists()) {
			file.delete();
		}
		// mkdir creates only the immediate parent directory, not a missing chain above it.
		if(!file.getParentFile().exists()) {
			file.getParentFile().mkdir();
		}
		boolean success = true;
		ByteArrayOutputStream bos = null;
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(file, "rw");
			bos = new ByteArrayOutputStream(0x1000);
			Key skeySpec = buildHexKey(key);
			if (in.length <= 0x80000) {
				Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
				cipher.init(Cipher.DECRYPT_MODE, skeySpec);
				int _10k = 0x1000;
				for (int i = 0; i < in.length; i += _10k) {
					_10k = i + 0x1000 < in.length ? 0x1000 :
							(int) (in.length - i);
					byte[] updatebyte = cipher.update(in, i, _10k);
					if (null != updatebyte) {
						bos.write(updatebyte);
					}
				}
				byte[] updatebyte = cipher.doFinal();
				if (null != updatebyte) {
					bos.write(updatebyte);
				}
			} else {

				Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
				cipher.init(Cipher.DECRYPT_MODE, skeySpec);
				int interval = computeInterval(key);
				int curBlockNum = 0;
				int totalBlockNum = chunkCount(in);
				byte[] updatebyte = null;
				for (int i = 0, _10k = 0x1000;
						i < in.length; i += _10k) {
					_10k = i + 0x1000 < in.length ? 0x1000
							: (int) (in.length - i);
					curBlockNum++;
					if ((((curBlockNum - 1) % interval == 0 &&
							curBlockNum < totalBlockNum) || curBlockNum ==
							totalBlockNum)) {
						if (curBlockNum != 1 && curBlockNum != totalBlockNum) {
							updatebyte = cipher.doFinal(in, i, 512);
							if (null != updatebyte) {
								bos.write(updatebyte);
							}
							bos.write(xorBytes(in,
									(byte) 1, i + 512, _10k - 512));
						} else {
							updatebyte = cipher.doFinal(in, i, _10k);
							if (null != updatebyte) {
								bos.write(updatebyte);
							}
						}
					} else {
						// only the first quarter of each interval is XOR-masked, the rest is copied as is
						if ((curBlockNum - 1) % interval < interval / 4) {
							bos.write(xorBytes(in,
									(byte) 1, i, _10k));
						} else {
							bos.write(in, i, _10k);
						}
					}
				}
			}

			// 将数据写入文件内
			if(bos != null && bos.size() != 0) {
				if(null != raf) {
					raf.write(bos.toByteArray());
				}
			}
		} catch (NoSuchAlgorithmException wsae) {
			if (null != wsae) {
				Logger.warn(LogModule.alone,"AESUtil.decryptHugeDatas NoSuchAlgorithmException " + wsae.getMessage());
			}
			success = false;
		} catch (NoSuchPaddingException nspe) {
			if (null != nspe) {
				Logger.warn(LogModule.alone,"AESUtil.decryptHugeDatas NoSuchPaddingException " + nspe.getMessage());
			}
			success = false;
		} catch (InvalidKeyException ike) {
			if (null != ike) {
				Logger.warn(LogModule.alone,"AESUtil.decryptHugeDatas InvalidKeyException " + ike.getMessage());
			}
			success = false;
		} catch (IOException ioe) {
			if (null != ioe) {
				Logger.warn(LogModule.alone,"AESUtil.decryptHugeDatas IOException " + ioe.getMessage());
			}
			success = false;
		} catch (Exception e) {
			if (null != e) {
				Logger.warn(LogModule.alone,"AESUtil.decryptHugeDatas Exception " + e.getMessage());
			}
			success = false;
		} finally{
			try {
				if(bos != null){
					bos.close();
				}
				if (raf != null){
					raf.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return success;
	}

	@SuppressLint("DefaultLocale")
	public static byte[] hexToBytes(String hexString)
	{
		// Null or empty input yields null, which SecretKeySpec rejects with
		// IllegalArgumentException when buildHexKey passes it on.
		if (hexString == null || hexString.equals(""))
		{
			return null;
		}
		hexString = hexString.toUpperCase();
		// Two characters make one byte, so an odd final character is dropped: "1A3" gives one
		// byte.
		int length = hexString.length() / 2;
		char[] hexChars = hexString.toCharArray();
		byte[] d = new byte[length];
		for (int i = 0; i < length; i++)
		{
			int pos = i * 2;
			// The high digit is shifted left 4 and ORed with the low digit: "1A" gives (1 << 4) |
			// 10 = 26. Upper-casing first lets lowercase digits through.
			d[i] = (byte) (hexCharToByte(hexChars[pos]) << 4 | hexCharToByte(hexChars[pos + 1]));
		}
		return d;
	}

	private static byte hexCharToByte(char c)
	{
		String a="0123456789ABCDEF";
		// Returns the position in the upper-case digit string, so '0'..'F' map to 0..15 and any
		// other character gives -1.
		return (byte) a.indexOf(c);
	}

	/**
	 * AES takes 16, 24 or 32 key bytes, so the string needs 32, 48 or 64 hex digits; other lengths
	 * fail at cipher init with InvalidKeyException.
	 */
	private static Key buildHexKey(String key){
		byte[] arrBTmp = hexToBytes(key);
		return new SecretKeySpec(arrBTmp, "AES");
	}

	/**
	 * Uses the string's bytes in the platform default charset as the key, so a 16-character ASCII
	 * string gives a 128-bit key.
	 */
	public static Key buildKey(String key){
		byte[] keyBytes = key.getBytes();
		return new SecretKeySpec(keyBytes, "AES");
	}
}
