/*
 * Tracks one picture's upload across three slots, each with a total size, uploaded bytes, status,
 * slot state and id. Slot 0 is the original, and slot 1 becomes required when thumbnail upload is
 * enabled. Slots start at status 3 with id -1, meaning no id yet. isIdsReady gates needsUpload and
 * isCompleted, and getEstimatedProgress weights only slots that have an id.
 */
package com.drarivik.cyrero.sdk.backup;

import com.drarivik.cyrero.sdk.core.db.item.Picture;
import com.drarivik.cyrero.sdk.settings.PicThumbnailUpdater;

/**
 * 记录一幅图片从本地上传到服务器时的整个过程中的状态信息
 */
class PictureUploadState {
	/** 每个状态元素表示原始图、略图和低清图的总大小 */
	long[] totalSizes;
	/** 每个状态元素表示原始图、略图和低清图中已上传字节数 */
	long[] uploadedSizes;
	/** 每个状态元素表示原始图、略图和低清图的状态 */
	int[] statuses;
	/** 每个状态元素表示原始图的相关任务已经执行完毕还是未完成或者执行失败 */
	int[] slotStates;
	/** 每个状态元素表示原始图、略图和低清图的各自对应的id */
	int[] ids;
	/** 表示该图片正在上传的原始图 */
	Picture picture;
	protected boolean cancelled = false;


	/**
	 * Equality is identity, so two states for the same picture are never equal.
	 */
	public boolean equals(Object o) {
		return o == this;
	}

	/**
	 * @param aPicture
	 *            与该状态信息对应的图片
	 */
	PictureUploadState(Picture aPicture) {
		totalSizes = new long[3];
		uploadedSizes = new long[3];
		statuses = new int[] { 3, 3, 3 };
		slotStates = new int[3];
		ids = new int[] { -1, -1, -1 };
		picture = aPicture;
	}

	@Override
	public String toString() {
		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append("status[ ");
		for (int i : statuses) {
			sBuilder.append(i).append(" , ");
		}
		sBuilder.append(" ] id[ ");
		for (int i : ids) {
			sBuilder.append(i).append(" , ");
		}
		sBuilder.append(" ] ");
		return sBuilder.toString();
	}

	/**
	 * 根据id在ids数组中搜索该id的索引
	 * 
	 * @param id
	 *            查找的id
	 * @return id索引, -1表示未找到
	 */
	int indexOfId(int id) {
		// -1 marks an empty slot, so it is never matched to one.
		if (id == -1) {
			return -1;
		}
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == id) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 根据id更新相应图片的状态
	 * 
	 * @param id
	 *            更新行为所作用图片的id
	 * @param newStatus
	 *            图片的最新的状态
	 */
	void setStatusById(int id, int newStatus) {
		int index = indexOfId(id);
		if (index != -1) {
			statuses[index] = newStatus;
		}
	}

	/**
	 * 在ids和statuses数组中的特定位置填入对应的id和新的状态值
	 * 
	 * @param slot
	 *            需要设置新的id和状态值的位置
	 * @param id
	 *            新设的id值
	 * @param newStatus
	 *            新设的状态值
	 */
	void setSlot(int slot, int id, int newStatus) {
		// Out-of-range slots and the empty id -1 are ignored.
		if (slot < 0 || slot > 2 || id == -1) {
			return;
		}
		statuses[slot] = newStatus;
		ids[slot] = id;
	}

	/**
	 * 判断该图片的相关图片元素的状态是否可以转入upload状态
	 * 
	 * @return true表示必备的ID都已经获得并且线程可以进入Upload状态
	 */
	boolean isIdsReady() {
		return ids[0] != -1
				&& !(PicThumbnailUpdater.getInstance()
						.isPicThumbnailUploadEnabled() && ids[1] == -1);
	}

	/**
	 * 判断一幅图片的相关内容是否需要进行上传到服务器的操作
	 * 
	 * @return true表示当前有需要上传的相关信息
	 */
	boolean needsUpload() {
		// Needs ready ids plus a slot whose slot state is 0 and whose status is 1 or 2.
		if (isIdsReady()) {
			for (int i = 0; i < ids.length; i++) {
				if (slotStates[i] == 0
						&& (statuses[i] == 1 || statuses[i] == 2)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 获取是否取消标志
	 * 
	 * @return 是否取消备份线程
	 */
	boolean isCancelled() {
		return cancelled;
	}

	/**
	 * 设置是否取消标志
	 * 
	 * @param cancelled
	 *            是否取消备份线程
	 */
	void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	/**
	 * 判断该图片是否已经上传成功
	 * 
	 * @return true表示已经上传成功
	 */
	boolean isCompleted() {
		// Complete means nothing is left to upload, slot 0 is at status 4, and slot 1 is at 4 as
		// well when thumbnail upload is enabled.
		return !needsUpload()
				&& statuses[0] == 4
				&& !(PicThumbnailUpdater.getInstance()
						.isPicThumbnailUploadEnabled() && statuses[1] != 4);
	}

	/**
	 * 获取该图片的总大小,这里指的是原始图片的大小
	 * 
	 * @return 该图片的总大小
	 */
	long getTotalSize() {
		return totalSizes[0];
	}

	/**
	 * 获取估计的当前上传进度
	 * 
	 * @return 估计的当前上传进度
	 */
	long getEstimatedProgress() {
		// Scales the sent fraction of slots with ids to the original's size: sizes 1000, 100 and
		// 300 with 500, 100 and 0 sent give 600/1400 × 1000 = 428. With no id assigned the
		// fraction is NaN, and the cast yields 0.
		float totalSent = 0f;
		float total = 0f;
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] != -1) {
				total += (float) totalSizes[i];
				totalSent += (float) uploadedSizes[i];
			}
		}
		return (long) ((totalSent / total) * getTotalSize());
	}

}
