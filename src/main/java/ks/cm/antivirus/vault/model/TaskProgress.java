/*
 * Snapshot of a task's progress (numeric state, file counts, status, task type, detail and a
 * progress value) that can be passed between Android components as a Parcelable. Instances come
 * from the builder returned by newBuilder(), or are rebuilt from a Parcel through CREATOR. The
 * Parcel constructor must read fields in exactly the order writeToParcel writes them.
 */
package ks.cm.antivirus.vault.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskProgress implements Parcelable {
	
	/**
	 * Numeric state code; through its mark methods the builder sets 1, 3, 4 or 5, and it defaults
	 * to 2.
	 */
	private final int state;
	private final int totalFileCount;
	private final int processedFileCount;
	private final int failFileCount;
	private final TaskStatus status;
	private final String taskType;
	private final String detail;
	/**
	 * Only markInProgress on the builder sets this; it is otherwise 0 unless carried over from an
	 * earlier mark call.
	 */
	private int progress;

	public static final Parcelable.Creator<TaskProgress> CREATOR = new Creator<TaskProgress>() {

		@Override
		public TaskProgress createFromParcel(Parcel source) {
			return parseFromParcel(source);
		}

		@Override
		public TaskProgress[] newArray(int size) {
			return createArray(size);
		}
		
		
		public TaskProgress parseFromParcel(Parcel source) {
			return new TaskProgress(source);
		}
		
		public TaskProgress[] createArray(int size) {
			return new TaskProgress[size];
		}
	};
	
	@Override
	public String toString() {
		// The text leaves out state, detail and progress.
		return "TaskProgress [mTotalFileCount=" + totalFileCount
				+ ", mProcessedFileCount=" + processedFileCount
				+ ", mFailFileCount=" + failFileCount + ", mStatus="
				+ status + ", mTaskType=" + taskType + "]";
	}

	/**
	 * Package-private, so code outside the package builds instances through newBuilder().
	 */
	TaskProgress(int state, int totalCount, int processedCount,
			int failCount, TaskStatus status, String taskType, String detail, int progress) {
		this.state = state;
		this.totalFileCount = totalCount;
		this.processedFileCount = processedCount;
		this.failFileCount = failCount;
		this.status = status;
		this.taskType = taskType;
		this.detail = detail;
		this.progress = progress;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(state);
		dest.writeInt(totalFileCount);
		dest.writeInt(processedFileCount);
		dest.writeInt(failFileCount);
		dest.writeInt(progress);
		// The status is written as its ordinal and must be non-null here; the Parcel constructor
		// maps it back through TaskStatus.values(), so reordering the enum changes what parceled
		// values mean.
		dest.writeInt(status.ordinal());
		dest.writeString(taskType);
		dest.writeString(detail);
		
	}

	/**
	 * Reads in the same order writeToParcel writes (progress comes before status); any mismatch
	 * shifts every later value.
	 */
	public TaskProgress(Parcel dest) {
		this.state = dest.readInt();
		this.totalFileCount = dest.readInt();
		this.processedFileCount = dest.readInt();
		this.failFileCount = dest.readInt();
		this.progress = dest.readInt();
		this.status = TaskStatus.values()[dest.readInt()];
		this.taskType = dest.readString();
		this.detail = dest.readString();
	}

	public static TaskProgressBuilder newBuilder() {
		return new TaskProgressBuilder();
	}
	
	public int getState() {
		return state;
	}

	public String getTaskType() {
		return taskType;
	}

	public int getTotalFileCount() {
		return totalFileCount;
	}

	public int getProcessedFileCount() {
		return processedFileCount;
	}

	public int getFailFileCount() {
		return failFileCount;
	}

	public TaskStatus getStatus() {
		return status;
	}
	
	public String getDetail() {
		return detail;
	}
	
	public int getProgress() {
		return progress;
	}
}
