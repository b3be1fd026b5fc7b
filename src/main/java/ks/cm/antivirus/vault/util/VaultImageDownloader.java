package ks.cm.antivirus.vault.util;

import android.content.Context;
import android.media.ExifInterface;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The image loader's downloader with the vault's two schemes: "vault://PATH#original" and
 * "vault://PATH#thumbnail" decrypt a vault file (or its embedded thumbnail) through VaultFile;
 * "file_thumbnail://PATH" reads a plain photo's EXIF thumbnail, or the photo itself when it has
 * none. An app-made source given as the display's extra (a BitmapStreamSource) serves its own URIs.
 * Every other scheme goes to BaseImageDownloader.
 */
public class VaultImageDownloader extends BaseImageDownloader {

    public enum Scheme {
        VAULT("vault"), FILE_THUMBNAIL("file_thumbnail");

        private final String prefix;

        Scheme(String scheme) {
            prefix = scheme + "://";
        }

        public String wrap(String path) {
            return prefix + path;
        }

        boolean belongsTo(String uri) {
            return uri != null && uri.startsWith(prefix);
        }

        String crop(String uri) {
            return uri.substring(prefix.length());
        }
    }

    static final String ORIGINAL_SUFFIX = "#original";
    static final String THUMBNAIL_SUFFIX = "#thumbnail";

    public VaultImageDownloader(Context context) {
        super(context);
    }

    @Override
    protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
        if (Scheme.VAULT.belongsTo(imageUri)) {
            return decryptVaultImage(Scheme.VAULT.crop(imageUri));
        }
        if (Scheme.FILE_THUMBNAIL.belongsTo(imageUri)) {
            return readFileThumbnail(Scheme.FILE_THUMBNAIL.crop(imageUri));
        }
        if (extra instanceof com.b.a.b.d.BitmapStreamSource) {
            return ((com.b.a.b.d.BitmapStreamSource) extra).openStream(imageUri);
        }
        return super.getStreamFromOtherSource(imageUri, extra);
    }

    private InputStream decryptVaultImage(String path) throws IOException {
        boolean thumbnail = path.endsWith(THUMBNAIL_SUFFIX);
        if (thumbnail) {
            path = path.substring(0, path.length() - THUMBNAIL_SUFFIX.length());
        } else if (path.endsWith(ORIGINAL_SUFFIX)) {
            path = path.substring(0, path.length() - ORIGINAL_SUFFIX.length());
        }
        File file = new File(path);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        boolean ok = thumbnail ? VaultFile.decryptThumbnail(file, out) : VaultFile.decryptFile(file, out);
        if (!ok || out.size() == 0) {
            throw new IOException("cannot decrypt " + path);
        }
        return new ByteArrayInputStream(out.toByteArray());
    }

    private InputStream readFileThumbnail(String path) throws IOException {
        try {
            byte[] thumb = new ExifInterface(path).getThumbnail();
            if (thumb != null && thumb.length > 0) {
                return new ByteArrayInputStream(thumb);
            }
        } catch (IOException e) {
            // not a photo with EXIF data: the file itself is decoded
        }
        return new FileInputStream(path);
    }
}
