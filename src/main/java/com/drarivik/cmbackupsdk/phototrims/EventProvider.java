package com.drarivik.cmbackupsdk.phototrims;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.cleanmaster.security.util.AppProcessInfoUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The event fence's provider (content://com.drarivik.cyrero.eventprovider), used by
 * EventProviderClient when external storage is not mounted. It keeps, per event name, the process
 * that holds it. Every call is an update() whose "type" says what to do and whose int result is
 * the fence code: 1 records the caller ("pid", "pname") as holder, 2 releases the event if the
 * caller holds it (240, else 243), 3 cancels it unless a live process holds it (240, else 241).
 * A call without an event name or type gives 242.
 */
public class EventProvider extends ContentProvider {

    private static final class Holder {
        final int pid;
        final String processName;

        Holder(int pid, String processName) {
            this.pid = pid;
            this.processName = processName;
        }
    }

    private final Map<String, Holder> holders = new HashMap<String, Holder>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String event = values == null ? null : values.getAsString("event");
        Integer type = values == null ? null : values.getAsInteger("type");
        if (event == null || event.length() == 0 || type == null) {
            return 242;
        }
        switch (type) {
            case 1: {
                Integer pid = values.getAsInteger("pid");
                holders.put(event, new Holder(pid == null ? 0 : pid, values.getAsString("pname")));
                return 240;
            }
            case 2: {
                Holder holder = holders.get(event);
                Integer pid = values.getAsInteger("pid");
                String processName = values.getAsString("pname");
                if (holder != null && pid != null && holder.pid == pid
                        && (holder.processName == null ? processName == null
                                : holder.processName.equals(processName))) {
                    holders.remove(event);
                    return 240;
                }
                return 243;
            }
            case 3: {
                Holder holder = holders.get(event);
                if (holder != null && isAlive(holder)) {
                    return 241;
                }
                holders.remove(event);
                return 240;
            }
            default:
                return 242;
        }
    }

    private boolean isAlive(Holder holder) {
        if (holder.processName == null) {
            return AppProcessInfoUtils.isPidRunning(getContext(), holder.pid);
        }
        return AppProcessInfoUtils.isProcessRunning(getContext(), holder.processName, -1, holder.pid);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
