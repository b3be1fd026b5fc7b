/*
 * Abstract root for the engine's Parcelable events, holding an event type code and a category
 * number. Its CREATOR passes each incoming Parcel to EngineEventFactory, which chooses the
 * subclass from the leading type code. Subclasses write these two ints first through
 * super.writeToParcel and read them first through this Parcel constructor. So every event parcel
 * begins with the type, then the category.
 */
package com.drarivik.cmbackupsdk.engineevent;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class EngineEventBase implements Parcelable {
    public static final Parcelable.Creator<EngineEventBase> CREATOR = new Parcelable.Creator<EngineEventBase>() {
        @Override
        public EngineEventBase createFromParcel(Parcel in) {
            EngineEventBase event = parseEvent(in);
            return event;
        }

        @Override
        public EngineEventBase[] newArray(int size) {
            return newEventArray(size);
        }

        public EngineEventBase parseEvent(Parcel in) {
            return EngineEventFactory.fromParcel(in);
        }

        public EngineEventBase[] newEventArray(int size) {
            return null;
        }
    };
    protected int eventType = 0;
    protected int category = 0;

    public int getCategory() {
        return this.category;
    }

    public int getEventType() {
        return this.eventType;
    }

    public EngineEventBase() {
    }

    public EngineEventBase(Parcel in) {
        this.eventType = in.readInt();
        this.category = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.eventType);
        dest.writeInt(this.category);
    }
}
