/*
 * Turns an operation type and a numeric error code into user-facing text from string resources.
 * One lazily created instance holds one map per operation type, each mapping error codes to string
 * resource ids. The public static texts are filled in only when getInstance first creates that
 * instance, so getInstance must run before they are read. getMessage first sends the codes -1 to
 * -8 to the no-connection text. Otherwise it picks a map by type, looks up the code, and falls
 * back to the unknown-error text whenever there is no map, no entry or an empty string.
 */
package com.drarivik.cmbackupsdk.phototrims.account;

import android.text.TextUtils;

import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;

import java.util.HashMap;
import java.util.Map;


public class ErrorMessages {
    /**
     * Null until the first getInstance call loads it from resources; getMessage uses it as the
     * fallback text.
     */
    public static String unknownErrorText;
    public static String noConnectionErrorText;
    
    private static ErrorMessages instance = null;
    
    /**
     * One map per operation type, filled once in the constructor; keys are error codes and values
     * are string resource ids, which become text only when a message is requested.
     */
    private Map<Integer, Integer> accountErrors = null;
    private Map<Integer, Integer> emailErrors = null;
    private Map<Integer, Integer> thirdPartyErrors = null;
    private Map<Integer, Integer> resetPasswordErrors = null;
    private Map<Integer, Integer> tokenErrors = null;
    private Map<Integer, Integer> changePasswordErrors = null;
    private Map<Integer, Integer> sessionErrors = null;
    private Map<Integer, Integer> verificationCodeErrors = null;
    
    public static ErrorMessages getInstance()
    {
        if (instance == null) {
            // Both texts are loaded before the instance is created, so any code holding the
            // instance can rely on them being set.
            unknownErrorText = BackupSdk.appContext.getString(CmBackupSdkResourceIds.user_error_unknow);
            noConnectionErrorText = BackupSdk.appContext.getApplicationContext()
                    .getString(CmBackupSdkResourceIds.user_error_no_connection);
            instance = new ErrorMessages();
        }
        
        return instance;
    }

    /**
     * 取错误提示消息
     */
    public String getMessage(int type, int error)
    {
        String ret = null;
        
        // Codes -1 to -8 mean no connection for every type, so they return before the type is
        // looked at; for example getMessage(0, -3) gives the no-connection text.
        switch (error) {
        case -1:
        case -2:
        case -3:
        case -4:
        case -5:
        case -6:
        case -7:
        case -8:
            ret = noConnectionErrorText;
            return ret;
        }
        
        Map<Integer, Integer> resNameMap = null;
        // Types 2, 3, 5 and any other unlisted value leave the map null, which ends in the
        // unknown-error text. Example: getMessage(8, -20007) picks changePasswordErrors and
        // resolves to the old-password-wrong string.
        switch (type) {
        case 0:
            resNameMap = accountErrors;
            break;
        case 1:
            resNameMap = emailErrors;
            break;
        case 4:
            resNameMap = thirdPartyErrors;
            break;
        case 6:
            resNameMap = resetPasswordErrors;
            break;
        case 7:
            resNameMap = tokenErrors;
            break;
        case 8:
            resNameMap = changePasswordErrors;
            break;
        case 9:
            resNameMap = sessionErrors;
            break;
        case 10:
            resNameMap = verificationCodeErrors;
            break;
        }
        
        Integer resNameObj = null;
        if (resNameMap != null) {
            // The int code is boxed for the lookup; any exception here is treated the same as a
            // missing entry.
            try {
                resNameObj = resNameMap.get(error); 
            } catch (Exception e) {
                resNameObj = null;
            }
        }
        
        if (resNameObj == null) {
            ret = unknownErrorText;
        } else {
            // The stored value is a resource id, so the text is read from the app context at call
            // time; an empty string still falls back to the unknown-error text.
            String text = BackupSdk.appContext.getString(resNameObj);
            if (TextUtils.isEmpty(text)) {
                ret = unknownErrorText;
            } else {
                ret = text;
            }
        }
        
        return ret;
    }
    
    /**
     * 取默认的错误提示
     */
    public String getUnknownErrorText() {
        return unknownErrorText;
    }
    
    /**
     * 绑定一系列的提示
     */
    private ErrorMessages() {
        // Codes are grouped in bands per operation: account from -10001, third party from -11001,
        // email from -12001, reset password from -15001, token from -19001, change password from
        // -20001, session from -21001 and verification code from -22001. Several codes in each
        // band share the no-connection text.
        accountErrors = new HashMap<Integer, Integer>();
        accountErrors.put(-10001, CmBackupSdkResourceIds.user_error_account_not_exist);
        accountErrors.put(-10002, CmBackupSdkResourceIds.user_error_no_connection);
        accountErrors.put(-10003, CmBackupSdkResourceIds.user_error_no_connection);
        accountErrors.put(-10004, CmBackupSdkResourceIds.user_error_no_connection);
        accountErrors.put(-10005, CmBackupSdkResourceIds.user_error_password_incorrect);
        
        emailErrors = new HashMap<Integer, Integer>();
        emailErrors.put(-12001, CmBackupSdkResourceIds.user_error_email_already_registered);
        emailErrors.put(-12002, CmBackupSdkResourceIds.user_error_no_connection);
        emailErrors.put(-12003, CmBackupSdkResourceIds.user_error_no_connection);
        emailErrors.put(-12004, CmBackupSdkResourceIds.user_error_no_connection);
        // Not every entry is a failure: email code 5 and reset-password code 0 map to messages
        // about a completed registration or a found password, so getMessage also serves these
        // outcome codes.
        emailErrors.put(5, CmBackupSdkResourceIds.user_error_register_success_log_in_failed);
        
        thirdPartyErrors = new HashMap<Integer, Integer>();
        thirdPartyErrors.put(-11001, CmBackupSdkResourceIds.user_error_authorization_failed);
        thirdPartyErrors.put(-11002, CmBackupSdkResourceIds.user_error_no_connection);
        thirdPartyErrors.put(-11003, CmBackupSdkResourceIds.user_error_no_connection);
        thirdPartyErrors.put(-11004, CmBackupSdkResourceIds.user_error_no_connection);
        // Code -11011 is the only third-party code with its own cancel message; -11012 and -11013
        // map to the no-connection text.
        thirdPartyErrors.put(-11011, CmBackupSdkResourceIds.user_error_third_part_log_in_canceled);
        thirdPartyErrors.put(-11012, CmBackupSdkResourceIds.user_error_no_connection);
        thirdPartyErrors.put(-11013, CmBackupSdkResourceIds.user_error_no_connection);
        
        resetPasswordErrors = new HashMap<Integer, Integer>();
        resetPasswordErrors.put(0, CmBackupSdkResourceIds.user_error_found_password_success);
        resetPasswordErrors.put(-15001, CmBackupSdkResourceIds.user_error_account_not_exist);
        resetPasswordErrors.put(-15002, CmBackupSdkResourceIds.user_error_no_connection);
        resetPasswordErrors.put(-15003, CmBackupSdkResourceIds.user_error_no_connection);
        resetPasswordErrors.put(-15004, CmBackupSdkResourceIds.user_error_no_connection);
        resetPasswordErrors.put(-15005, CmBackupSdkResourceIds.user_error_no_connection);
        
        tokenErrors = new HashMap<Integer, Integer>();
        tokenErrors.put(-19001, CmBackupSdkResourceIds.user_error_account_not_exist);
        tokenErrors.put(-19002, CmBackupSdkResourceIds.user_error_no_connection);
        tokenErrors.put(-19003, CmBackupSdkResourceIds.user_error_no_connection);
        tokenErrors.put(-19004, CmBackupSdkResourceIds.user_error_no_connection);
        tokenErrors.put(-19005, CmBackupSdkResourceIds.user_error_token_error);
        tokenErrors.put(-19006, CmBackupSdkResourceIds.user_error_token_error);
        
        changePasswordErrors = new HashMap<Integer, Integer>();
        changePasswordErrors.put(-20001, CmBackupSdkResourceIds.user_error_account_not_exist);
        changePasswordErrors.put(-20002, CmBackupSdkResourceIds.user_error_no_connection);
        changePasswordErrors.put(-20003, CmBackupSdkResourceIds.user_error_no_connection);
        changePasswordErrors.put(-20004, CmBackupSdkResourceIds.user_error_no_connection);
        changePasswordErrors.put(-20005, CmBackupSdkResourceIds.user_error_token_error);
        changePasswordErrors.put(-20006, CmBackupSdkResourceIds.user_error_token_error);
        changePasswordErrors.put(-20007, CmBackupSdkResourceIds.user_error_old_password_wrong);
        changePasswordErrors.put(-20008, CmBackupSdkResourceIds.user_error_new_password_differs);
        
        sessionErrors = new HashMap<Integer, Integer>();
        sessionErrors.put(-21001, CmBackupSdkResourceIds.user_error_account_not_exist);
        sessionErrors.put(-21002, CmBackupSdkResourceIds.user_error_no_connection);
        sessionErrors.put(-21003, CmBackupSdkResourceIds.user_error_no_connection);
        sessionErrors.put(-21004, CmBackupSdkResourceIds.user_error_no_connection);
        sessionErrors.put(-21005, CmBackupSdkResourceIds.user_error_token_error);
        sessionErrors.put(-21006, CmBackupSdkResourceIds.user_error_token_error);
        sessionErrors.put(-21007, CmBackupSdkResourceIds.user_error_no_connection);
        
        verificationCodeErrors = new HashMap<Integer, Integer>();
        verificationCodeErrors.put(-22001, CmBackupSdkResourceIds.user_error_account_not_exist);
        verificationCodeErrors.put(-22002, CmBackupSdkResourceIds.user_error_no_connection);
        verificationCodeErrors.put(-22003, CmBackupSdkResourceIds.user_error_no_connection);
        verificationCodeErrors.put(-22004, CmBackupSdkResourceIds.user_error_no_connection);
        verificationCodeErrors.put(-22005, CmBackupSdkResourceIds.user_error_token_error);
        verificationCodeErrors.put(-22006, CmBackupSdkResourceIds.user_error_token_error);
        verificationCodeErrors.put(-22007, CmBackupSdkResourceIds.user_error_verification_code_wrong);
        // Code -22008 has no entry, so getMessage(10, -22008) returns the unknown-error text.
        verificationCodeErrors.put(-22009, CmBackupSdkResourceIds.user_error_verification_code_expired);
        verificationCodeErrors.put(-22010, CmBackupSdkResourceIds.user_error_verification_code_wrong);
    }

}
