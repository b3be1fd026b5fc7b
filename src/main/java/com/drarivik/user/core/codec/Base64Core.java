/*
 * Encodes bytes as standard Base64 output bytes. encode walks the input in 3-byte groups through
 * encodeTriplet. A final group of 2 or 1 bytes goes to encodePairTail or encodeSingleTail, which
 * pad with one or two '=' characters.
 */
package com.drarivik.user.core.codec;

class Base64Core {

	private final byte[] alphabet = AsciiCodec
			.toBytes("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/");

	public byte[] encode(byte[] data) {
		// Output is always a multiple of 4 bytes: 5 input bytes give one full group plus a 2-byte
		// tail, so 8 output bytes; empty input gives an empty array.
		int fullPacketCount = data.length / 3;
		int rem = data.length % 3;
		byte[] retval;
		if (rem == 0) {
			retval = new byte[fullPacketCount * 4];
			int srcIdx = 0, dstIdx = 0;
			while (srcIdx < data.length) {
				encodeTriplet(data, srcIdx, retval, dstIdx);
				srcIdx += 3;
				dstIdx += 4;
			}
		} else {
			retval = new byte[(fullPacketCount + 1) * 4];
			int srcIdx = 0, dstIdx = 0;
			while (srcIdx < data.length - rem) {
				encodeTriplet(data, srcIdx, retval, dstIdx);
				srcIdx += 3;
				dstIdx += 4;
			}
			switch (rem) {
				case 2 :
					encodePairTail(data, srcIdx, retval, dstIdx);
					break;
				case 1 :
					encodeSingleTail(data, srcIdx, retval, dstIdx);
					break;
			}
		}

		return retval;
	}

	void encodeTriplet(byte[] bytes, int srcIdx, byte[] target, int dstIdx) {
		int q = dstIdx++;
		// Bytes are signed, so the shifted values are masked to 6, 4 or 2 bits; without the masks
		// a byte such as 0xFF would index far outside the 64-entry alphabet.
		target[q] = alphabet[(bytes[srcIdx] >>> 2) & 0x3F];
		q = dstIdx++;
		target[q] = alphabet[(bytes[srcIdx] & 0x3) << 4
				| ((bytes[srcIdx + 1] >>> 4) & 0xF)];

		q = dstIdx++;
		target[q] = alphabet[(bytes[srcIdx + 1] & 0xF) << 2
				| ((bytes[srcIdx + 2] >>> 6) & 0x3)];
		target[dstIdx] = alphabet[bytes[srcIdx + 2] & 0x3F];
	}

	void encodePairTail(byte[] bytes, int srcIdx, byte[] target, int dstIdx) {
		int q = dstIdx++;
		target[q] = alphabet[(bytes[srcIdx] >>> 2) & 0x3F];
		q = dstIdx++;
		target[q] = alphabet[(bytes[srcIdx] & 0x3) << 4
				| ((bytes[srcIdx + 1] >>> 4) & 0xF)];
		q = dstIdx++;
		target[q] = alphabet[(bytes[srcIdx + 1] & 0xF) << 2];
		// 0x3D is the '=' padding byte; two remaining input bytes yield three data characters and
		// one pad.
		target[dstIdx] = 0x3D;
	}

	void encodeSingleTail(byte[] bytes, int srcIdx, byte[] target, int dstIdx) {
		int q = dstIdx++;
		target[q] = alphabet[(bytes[srcIdx] >>> 2) & 0x3F];
		// One remaining byte gives two characters, the second holding its low 2 bits shifted up,
		// followed by two pads.
		target[dstIdx++] = alphabet[(bytes[srcIdx] & 0x3) << 4];
		target[dstIdx++] = 0x3D;
		target[dstIdx] = 0x3D;
	}
}
