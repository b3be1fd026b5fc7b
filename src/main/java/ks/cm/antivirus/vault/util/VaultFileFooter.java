/*
 * Reads and writes the trailer appended to vault files. The trailer is a fixed 30-byte tail (a
 * four-byte prefix, the thumbnail, payload and footer offsets, and a two-byte end marker),
 * preceded in version 1 by a block holding version, key type and an AES-encrypted serialized
 * property bag. load reads the tail first and checks the offsets, then reopens the file at
 * footerOffset to read the block and decrypt it with the key chosen by key type. append does the
 * reverse on an existing file; the caller must set the offsets first, since writeFooter writes the
 * fields as they stand.
 */
package ks.cm.antivirus.vault.util;

import android.nfc.FormatException;
import android.util.Pair;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyException;
import java.util.Arrays;
import java.util.HashMap;

import ks.cm.antivirus.common.utils.ObjectSerializer;

class VaultFileFooter
{
    /**
     * Last two bytes of every tail written by writeFooter; load rejects a file whose final two
     * bytes differ.
     */
    public static final byte[] END_MARKER = new byte[] {
            (byte) 0xff, (byte) 0xd9
    };
    

    // 30 bytes footer
    public long thumbnailOffset; // 8 bytes
    public long payloadOffset; // 8 bytes

    /**
     * Set only by load; append always writes 1 here, whatever this field holds.
     */
    public short version = 0; // 2 bytes
    /**
     * Filled by load to choose the decryption key; append writes the key type from its key pair
     * instead.
     */
    public short keyType = 0; // 2 bytes

    /**
     * Size of the encrypted bag as stored in the file, not of the serialized plaintext.
     */
    public int propertyBagSize = 0; // 4 bytes
    public HashMap<String, Object> propertyBag;
    public byte[] prefix = new byte[4]; // "CMSV" // 4 bytes
    /**
     * Points at the start of the version block, not at the 30-byte tail, so the tail begins at
     * footerOffset plus the block length.
     */
    public long footerOffset; // 8 bytes

    public byte[] suffix = new byte[2]; // "0xffd9" // 2 bytes


    /**
     * Stays -1 until load records the file length.
     */
    protected long length = -1;
    protected int reserved = 0;
    /**
     * Filled lazily by getKey from the property bag.
     */
    private Key cachedKey = null;
    
    
    public VaultFileFooter()
    {        
    }
    
    public static VaultFileFooter open(KeyProvider keyProvider, File file) throws FormatException, IOException, KeyException
    {
        VaultFileFooter vaultFile = new VaultFileFooter();        
        vaultFile.load(keyProvider, file);
        return vaultFile;
    }

    public void load(KeyProvider keyProvider, File file) throws FormatException, IOException, KeyException
    {
        length = file.length();
        if (length < 30) 
        {
            throw new FormatException("The length of file is smaller than footer size.");
        }

        BufferedInputStream inputStream = null;
        try
        {
            inputStream = new BufferedInputStream(new FileInputStream(file));

            // Jumps to the start of the 30-byte tail, e.g. a 10030-byte file skips 10000 bytes.
            inputStream.skip(file.length() - 30);

            inputStream.read(prefix, 0, 4);
            if (!Arrays.equals(prefix, "CMSV".getBytes()))
            {
                throw new FormatException("Prefix doesn't match");
            }

            byte[] longBuffer = new byte[8];
            
            inputStream.read(longBuffer, 0, 8);
            thumbnailOffset = ByteConverter.bytesToLong(longBuffer);
            if (thumbnailOffset >= length)
            {
                throw new FormatException("bad thumbnail offset");
            }

            inputStream.read(longBuffer, 0, 8);
            payloadOffset = ByteConverter.bytesToLong(longBuffer);
            if (payloadOffset >= length)
            {
                throw new FormatException("bad payload offset");
            }

            inputStream.read(longBuffer, 0, 8);
            footerOffset = ByteConverter.bytesToLong(longBuffer);
            if (footerOffset >= length)
            {
                throw new FormatException("bad footer offset");
            }

            // Strict order keeps getThumbnailLength and getPayloadLength positive.
            if (!(thumbnailOffset < payloadOffset && payloadOffset < footerOffset))
            {
                throw new FormatException("bad offset order");
            }

            inputStream.read(suffix, 0, 2);
            if (!Arrays.equals(suffix, END_MARKER))
            {
                throw new FormatException("suffix doesn't match");
            }
            
            // If the tail starts right at footerOffset there is no room for a block: with length
            // 10030 and footerOffset 10000 the file is version 0 and rejected.
            if (footerOffset + 30 == length)
            {
                version = 0;
                
                // version 0
                
                throw new FormatException("Not support version 0");
            }
            
            // version 1
            
            if (inputStream != null) 
            {
                inputStream.close();
                inputStream = null;
            }
            
            // A fresh stream is opened because the first one has already moved past footerOffset;
            // skipping from the start reaches the block.
            inputStream = new BufferedInputStream(new FileInputStream(file));
            inputStream.skip(footerOffset);
            
            byte[] shortBuffer = new byte[2];
            
            inputStream.read(shortBuffer, 0, 2);
            version = ByteConverter.bytesToShort(shortBuffer);
            
            inputStream.read(shortBuffer, 0, 2);
            keyType = ByteConverter.bytesToShort(shortBuffer);
            
            byte[] intBuffer = new byte[4];
            inputStream.read(intBuffer, 0, 4);
            
            propertyBagSize = ByteConverter.bytesToInt(intBuffer);

            // Checked only after the three header fields are read, but before the bag buffer is
            // sized from the file.
            if (version != 1) {
                throw new FormatException("Not support version.");
            }
            
            

            byte[] enc_propertyBag = new byte[propertyBagSize];

            inputStream.read(enc_propertyBag, 0, enc_propertyBag.length);

            // A missing key is logged and raised as KeyException, separate from format errors.
            Key key = keyProvider.getKey(keyType);
            if (key == null)
            {
                VaultLog.log("VaultFileEncryption", String.format("keyType %d not found.", keyType));
                throw new KeyException("KeyType not found: " + keyType);
            }

            ByteArrayOutputStream propertyBagOffStream = new ByteArrayOutputStream();
            AesUtils.decryptBytes(key, enc_propertyBag, propertyBagOffStream); 

            // The decrypted bytes must deserialize to a map; a null result is treated as a corrupt
            // bag.
            propertyBag = (HashMap<String, Object>)ObjectSerializer.deserialize(propertyBagOffStream.toByteArray());
            if (propertyBag == null)
            {
                VaultLog.log("VaultFileEncryption", "Can't de-serialize propertyBag");
                throw new FormatException("Can't de-serialize propertyBag");
            }
        }
        finally 
        {            
            // Close failures are logged instead of thrown, so an exception from the try block
            // still reaches the caller.
            try
            {
                if (inputStream != null)
                {
                    inputStream.close();
                }
            } 
            catch (IOException e)
            {
                e.printStackTrace();
                VaultLog.logException("VaultFileEncryption", "Exception", e);
            }
        }
    }

    /**
     * Emits 4 + 8 + 8 + 8 + 2 = 30 bytes in the exact order load reads them.
     */
    public void writeFooter(OutputStream outputStream) throws IOException
    {
        outputStream.write("CMSV".getBytes());
        outputStream.write(ByteConverter.longToBytes(thumbnailOffset));
        outputStream.write(ByteConverter.longToBytes(payloadOffset));
        outputStream.write(ByteConverter.longToBytes(footerOffset));
        outputStream.write(END_MARKER);
    }
    
    public boolean appendWithPreferredKey(KeyProvider keyProvider, File file) 
    {        
        return append(keyProvider.getPreferredKey(), file);        
    }

    public boolean append(Pair<Short, Key> keyPair, File file) 
    {
        short keyType = keyPair.first;
        Key key = keyPair.second;
        if (key == null) 
        {
            return false;
        }
        OutputStream outputStream = null;
        try
        {
            // Opens in append mode, so the block and tail follow whatever thumbnail and payload
            // data the file already holds.
            outputStream = new FileOutputStream(file, true);
            // With no bag only the tail is written; if footerOffset points at that tail, load
            // later sees a version 0 file and rejects it.
            if (propertyBag != null) {

                outputStream.write(ByteConverter.shortToBytes((short) 1));

                outputStream.write(ByteConverter.shortToBytes(keyType));
                
                byte[] propertyBagBytes = ObjectSerializer.serialize(propertyBag);
                ByteArrayInputStream propertyBagInputStream = new ByteArrayInputStream(propertyBagBytes);                
                ByteArrayOutputStream propertyBagOutputStream = new ByteArrayOutputStream();
                // The bag is serialized, then encrypted in memory, so its encrypted size is known
                // before the length field is written.
                AesUtils.encryptStream(key, propertyBagInputStream, propertyBagOutputStream);

                byte[] propertyBagOutput = propertyBagOutputStream.toByteArray();
                
                outputStream.write(ByteConverter.intToBytes(propertyBagOutput.length));
                outputStream.write(propertyBagOutput);
                
                // Counts version, key type and size fields plus ciphertext; a 1000-byte ciphertext
                // gives 1008.
                blockLength = 2 + 2 + 4 + propertyBagOutput.length;
            }

            writeFooter(outputStream);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            VaultLog.logException("VaultFileEncryption", "Exception", e);
            // Failures are logged and reported as false; bytes already appended before the failure
            // stay in the file.
            return false;
        }
        finally
        {
            try 
            {
                if (outputStream != null)
                {
                    outputStream.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                VaultLog.logException("VaultFileEncryption", "Exception", e);
            }
        }
        return true;
    }

    /**
     * Needs propertyBag to be set by load or by the caller; a missing entry yields null and is
     * looked up again on the next call.
     */
    public Key getKey()
    {
        if (cachedKey == null) {
            cachedKey = (Key) propertyBag.get("KY");
        }
        return cachedKey;
    }
    
    
    // size of the property bag block written by append
    public long blockLength;
    
    /**
     * E.g. thumbnailOffset 0 and payloadOffset 500 give a 500-byte thumbnail.
     */
    public long getThumbnailLength()
    {
        return payloadOffset - thumbnailOffset;
    }
    
    /**
     * The payload ends where the version block begins, so neither the block nor the tail is
     * counted.
     */
    public long getPayloadLength()
    {
        return footerOffset - payloadOffset;
    }
    
    public int getFooterSize()
    {
        // Works out to 4 + 24 + 2 = 30, the tail size that load assumes.
        return "CMSV".getBytes().length + 24 + END_MARKER.length;
    }
}
