/*
 * Callback for each downloaded chunk; a nonzero return stops the download and becomes its result.
 */
package ks.cm.antivirus.update;

public interface ChunkProcessor {
    int processChunk(byte[] buf, int size);
}
