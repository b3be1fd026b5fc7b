package com.drarivik.cyrero.sdk.core.db.item;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * 照片对象
 */
public class PictureObj implements Parcelable, Serializable, Comparable {

    /**
     * A group of pictures that sorts by groupId alone. Two groups with the same groupId compare as
     * 0, whatever their pictures, dates or counts.
     */
    private static final long serialVersionUID = 1l;
	private int groupId ;
	private List<Picture> pictures ;
	private long dateModified;
	private int selected; //1 - 全选 0 - 未全选
	private int count;

    public PictureObj() {}
    
    /**
     * An argument that is not a PictureObj throws ClassCastException. A null argument returns -1,
     * so this object sorts before it.
     */
    @Override
    public int compareTo(Object another) {
        PictureObj other = (PictureObj)another;
        return compareByGroupId(other);
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public List<Picture> getPictures() {
        return pictures;
    }

    public void setPictures(List<Picture> pictures) {
        this.pictures = pictures;
    }

    public long getDateModified() {
        return dateModified;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Only the stored value 1 counts as selected; setSelected writes only 1 or 0.
     */
    public boolean getSelected() {
        return (selected == 1);
    }

    public void setSelected(boolean selected) {
        this.selected = ((selected) ? 1 : 0);
    }

    @Override
	public int describeContents() {
		return 0;
	}

	protected PictureObj(Parcel in) {
	    groupId = in.readInt();
	    // Picture's class loader is needed to rebuild the elements that writeList wrote. The read
	    // order must match writeToParcel exactly.
	    pictures = in.readArrayList(Picture.class.getClassLoader());
	    dateModified = in.readLong();
	    selected = in.readInt();
	    count = in.readInt();
	}

	public static final Creator<PictureObj> CREATOR =
	new Creator<PictureObj>() {
		@Override
		public PictureObj createFromParcel(Parcel in) {
			return new PictureObj(in);
		}

		@Override
		public PictureObj[] newArray(int size) {
			return new PictureObj[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	    dest.writeInt(groupId);
	    dest.writeList(pictures);
	    dest.writeLong(dateModified);
	    dest.writeInt(selected);
	    dest.writeInt(count);
    }
	
	/**
	 * Compares two longs, returning -1, 0, or 1 according
	 * as a is less than, equal to, or greater than b.
	 */
	public static int compareLong(long a, long b) {
		return a < b ? -1 : a == b ? 0 : 1;
	}
	
	/**
	 * Compares this groupId with the groupId of the specified object and maps
	 * the result to one of {-1, 0, +1}.
	 *
	 * @param other the object whose groupId is compared to this groupId.
	 * @return -1, 0, or 1 as this groupId is less than, equal to, or greater
	 * than the specified groupId; -1 if the specified object is null
	 */
    public int compareByGroupId(PictureObj other) {
        return (null == other) ? -1 : compareLong(groupId, other.groupId);
    }

}
