/*
 * Attaches content observers for the call log (type 1), contacts (2), messages (3) and images (8),
 * and serves as the listener they report to. Each registration refreshes the observer's baseline
 * before handing it to the content resolver. onDataChanged maps each type to a scan-state id. It
 * then either starts an observer task or sends the change back to that observer's delayed check.
 * Type codes outside these four are ignored by register, unregister and onDataChanged alike.
 */
package com.drarivik.cmbackupsdk.observer2;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import com.drarivik.cmbackupsdk.engine.CyreRoCore;
import com.drarivik.cmbackupsdk.engine.CyreRoEngine;

/**
 * Owns one observer per data type. Each observer is created on first register and reused
 * afterwards. Observer notifications are passed on to CyreRoCore.
 */
public class ObserverManager implements ObserverListener {

    private Handler handler = null;
    private Context context = null;
    private ContactsObserver contactsObserver = null;
    private CallLogObserver callLogObserver = null;
    private MessageObserver smsObserver = null;
    private PictureObserver mediaObserver = null;

    public ObserverManager(Context ctx, Handler handler) {
        this.context = ctx;
        this.handler = handler;
    }

    /**
     * The call log and contacts observers report with the same codes 1 and 2 that select them
     * here.
     */
    public void register(int type) {
        if (type == 2) {
            registerContacts(context, handler);
        } else if (type == 3) {
            registerSms(context, handler);
        } else if (type == 1) {
            registerCallLog(context, handler);
        }
        else if (type == 8)
        {
        	registerMedia(context, handler);
        }
    }

    /**
     * Only detaches the observer from the resolver; the instance is kept, so a later register
     * reuses it.
     */
    public void unregister(int type) {
        if (type == 2) {
            context.getContentResolver().unregisterContentObserver(contactsObserver);
        } else if (type == 3) {
            context.getContentResolver().unregisterContentObserver(smsObserver);
        } else if (type == 1) {
            context.getContentResolver().unregisterContentObserver(callLogObserver);
        }
        else if (type == 8)
        {
        	context.getContentResolver().unregisterContentObserver(mediaObserver);
        }
    }

    private void registerContacts(Context context, Handler handler) {
        if (contactsObserver == null) {
            contactsObserver = new ContactsObserver(context, handler, this);
        }
        // Rescanning on every register, including right after construction, resets the baseline so
        // changes made while unregistered are not reported later.
        contactsObserver.scanContacts();

        this.context.getContentResolver().registerContentObserver(
                Uri.parse("content://com.android.contacts/data"),
                true, contactsObserver);
    }

    private void registerCallLog(Context context, Handler handler) {
        if (callLogObserver == null) {
            callLogObserver = new CallLogObserver(context, handler, this);
        }
        // Same baseline refresh as for contacts, done before the observer is attached.
        callLogObserver.loadCallLog();
        this.context.getContentResolver().registerContentObserver(
                Uri.parse("content://call_log/calls"),
                true, callLogObserver);
    }

    private void registerSms(Context context, Handler handler) {
        if (smsObserver == null) {
            smsObserver = new MessageObserver(context, handler, this);
        }
        smsObserver.refreshCount();
       
        // One observer listens on both the SMS and the combined MMS-SMS URIs, including
        // descendants, so a change under either runs the same check.
        this.context.getContentResolver().registerContentObserver(
            Uri.parse("content://sms/"), true, smsObserver);
 
        this.context.getContentResolver().registerContentObserver(
            Uri.parse("content://mms-sms"), true, smsObserver);
    }

    private void registerMedia(Context context, Handler handler) { 
        if (mediaObserver == null) {
        	mediaObserver = new PictureObserver(context, handler, this);
        }
        // Unlike the other types, no refresh is called on this observer before attaching it.
        this.context.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mediaObserver);  
    }
    
    
    // While either state of the type is 1, the change is re-posted to the observer
    // instead of starting the task.
    @Override
    public void onDataChanged(int type) {
        CyreRoEngine.getInstance();
        CyreRoCore backupCore = CyreRoCore.getInstance();
        switch (type) {
            case 1:
                // Call log changes are checked against scan-state id 3 and start task 4, but only
                // when neither the local nor the cloud state is 1.
                if (backupCore.getLocalScanState(3) != 1 && backupCore.getCloudScanState(3) != 1) {
                    backupCore.startObserverTask(4);
                    break;
                }
                // Otherwise the observer's own delayed check is scheduled again, 10 seconds out
                // for the call log observer.
                if (callLogObserver != null) {
                    callLogObserver.onChange(false);
                }
                break;

            case 2:
                // Contacts use scan-state id 1 and task 1 under the same local and cloud rule.
                if (backupCore.getLocalScanState(1) != 1 && backupCore.getCloudScanState(1) != 1) {
                    backupCore.startObserverTask(1);
                    break;
                }
                if (contactsObserver != null) {
                    contactsObserver.onChange(false);
                }
                break;

            case 3:
                // Messages use scan-state id 2 and task 2.
                if (backupCore.getLocalScanState(2) != 1 && backupCore.getCloudScanState(2) != 1) {
                    backupCore.startObserverTask(2);
                    break;
                }
                if (smsObserver != null) {
                	smsObserver.onChange(false);
                }
                break;
                
            case 8:
                // Images use scan-state id 12 and task code 262208.
                if (backupCore.getLocalScanState(12) != 1 && backupCore.getCloudScanState(12) != 1) {
                    backupCore.startObserverTask(262208);
                    break;
                }
                if (mediaObserver != null) {
                	mediaObserver.onChange(false);
                }
                break;

            default:
                break;
        }
    }



}
