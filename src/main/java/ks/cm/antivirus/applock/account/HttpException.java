/*
 * Checked exception carrying an HTTP status, or 0 when no network was available.
 */
package ks.cm.antivirus.applock.account;

public class HttpException extends Exception {
    private static final long serialVersionUID = 1168496420623715908L;
    private final int errorCode;
    
    public HttpException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }
}
