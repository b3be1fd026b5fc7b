/*
 * Groups pictures by age into PictureObj sets with a default selection. groupPictures sorts the
 * list, counts it into nine ranges from the last 30 days back past five years, and derives a
 * target size from the trim history in BackupSettings. It then picks a partition weight where the
 * running count from the newest range reaches that target. Newer ranges fold into the partition's
 * group, and buildGroup wraps each slice. A day's first suggestion is saved and reused once a trim
 * is recorded that day.
 */
package com.drarivik.cyrero.sdk.user;

import android.text.TextUtils;

import com.drarivik.cyrero.sdk.core.db.item.Picture;
import com.drarivik.cyrero.sdk.core.db.item.PictureObj;
import com.drarivik.cyrero.sdk.settings.BackupSettings;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class PictureGrouper {

	public static List<PictureObj> groupPictures(List<Picture> input) {
		if (input != null && input.size() > 0) {
			long currentTimestamp = System.currentTimeMillis();

			Collections.sort(input);

			long inputSize = input.size(); 

			if (inputSize ==0) {
				return new ArrayList<PictureObj>();
			}

			/*
			 * 根据整体时间分布结果,计算并获取分组数量。 
			 */
			BackupSettings sharedPreferences = BackupSettings.getInstance();
			int lastSuggestN = sharedPreferences.getPhotoTrimLastTimelineN();
			int lastFailCount = sharedPreferences.getPhotoTrimLastFailureCount();
			int lastPictureCount = sharedPreferences.getPhotoTrimLastPictureCount();
			String lastTrimDate = sharedPreferences.getPhotoTrimLastTrimDate();

			long averageCount;

			if (lastSuggestN == 1) {
				averageCount = inputSize / (6 - lastSuggestN);
			} else {
				int priority = Math.min(lastSuggestN, 5);
				if (0 == lastFailCount) {
					averageCount = inputSize / (6 - priority);
				} else {
					// Example: 120 pictures at priority 3 give expectedCount 80; a last count of
					// 100 is nearer 120 than 80 is, so the target is 120 / 3 = 40, else priority 2
					// gives 30.
					long expectedCount = (5 - priority) * inputSize / (6 - priority);
					if (Math.abs(inputSize - lastPictureCount) < Math.abs(inputSize - expectedCount)) {
						averageCount = inputSize / (6 - priority);
					} else {
						priority--;
						averageCount = inputSize / (6 - priority);
					}
				}
			}

			averageCount = Math.max(10L, averageCount);

			boolean justTakenSomePictures = inputSize <= 10;

			boolean trimedToday = lastTrimDate.equals(sharedPreferences.getDateString());

			long oneDay = 24 * 3600 * 1000L;
			long oneYear = 365 * oneDay;

			// 最早/今天之间的时间分组
			long[] splitPoints = new long[] {
					0, currentTimestamp - 5 * oneYear, currentTimestamp - 4 * oneYear,
					currentTimestamp - 3 * oneYear, currentTimestamp - 2 * oneYear, currentTimestamp - oneYear,
					currentTimestamp - oneYear / 2, currentTimestamp - 90 * oneDay, currentTimestamp - 30 * oneDay,
					currentTimestamp
			};

			// 权重
			int[] weight = new int[] {
					8, 7, 6, 5, 4, 3, 2, 1, 0
			};

			long[] pictureCountInRange = new long[splitPoints.length - 1];
			// Starts at the boundary 30 days ago and only moves toward older boundaries, so the
			// counting relies on the sort placing pictures newest first.
			int splitterPointer = splitPoints.length - 1 - 1;
			int countInGroup = 0;
			for (long iList = 0; iList < inputSize; iList++) {
				Picture each = input.get((int) iList);
				long modifyTime = each.getModifiedTime();

				for (int iIntervalPointer = splitterPointer; iIntervalPointer >= 0; iIntervalPointer--) {
					if (modifyTime >= splitPoints[iIntervalPointer]) {
						countInGroup++;
						break;
					} else {
						// Range index grows with age: pointer 8 (last 30 days) fills index 0 and
						// pointer 0 (older than five years) fills index 8, and ranges passed over
						// get zero.
						pictureCountInRange[pictureCountInRange.length - 1 - iIntervalPointer] = countInGroup;
						countInGroup = 0;
						splitterPointer--;
					}
				}

				if (iList == inputSize - 1) {
					pictureCountInRange[pictureCountInRange.length - 1 - splitterPointer] = countInGroup;
				}
			}

			// 找出累计数量最接近平均数量的分割点
			int iParitionW = 0;
			long lastShortfall = 0;
			long countOfMonthGroup = 0;
			int nonEmptyBinCount = 0;
			for (int i = 0; i < pictureCountInRange.length; i++) {
				if (pictureCountInRange[i] > 0)
					nonEmptyBinCount++;
			}
			// Walks from the newest range, adding counts until the running total reaches
			// averageCount, and stops once every picture outside the oldest range is counted
			// unless only one range is non-empty; empty ranges passed on the way still set
			// iParitionW.
			for (int i = 0; i < pictureCountInRange.length; i++) {
				if ((pictureCountInRange[i] == 0)
						&& (countOfMonthGroup < (inputSize - pictureCountInRange[pictureCountInRange.length - 1]))) {
					iParitionW = weight[pictureCountInRange.length - 1 - i];
				} else {
					if (countOfMonthGroup >= (inputSize - pictureCountInRange[pictureCountInRange.length - 1])
							&& (nonEmptyBinCount != 1)) {
						break;
					}
					countOfMonthGroup += pictureCountInRange[i];
					if (countOfMonthGroup == averageCount) {
						iParitionW = weight[pictureCountInRange.length - 1 - i];
						break;
					} else if (countOfMonthGroup >= averageCount) {
						// Example with averageCount 40: counts 35 then 8 reach 43, an overshoot of
						// 3 beats the shortfall of 5, so weight 1 wins; counts 30 then 25
						// overshoot by 15 against 10, so the first range's weight 0 is kept.
						if (countOfMonthGroup - averageCount < lastShortfall) {
							iParitionW = weight[pictureCountInRange.length - 1 - i];
							break;
						} else {
							if ((i > 0) && i < (pictureCountInRange.length - 1)) {
								if (pictureCountInRange[i - 1] != 0) {
									iParitionW = weight[pictureCountInRange.length - i];
									break;
								} else {
									iParitionW = weight[pictureCountInRange.length - 1 - i];
									break;
								}
							} else {
								iParitionW = weight[pictureCountInRange.length - 1 - i];
								break;
							}
						}
					} else {
						iParitionW = weight[Math.max((pictureCountInRange.length - 1 - i), 0)];
						lastShortfall = averageCount - countOfMonthGroup;
					}
				}
			}

			// Saved only while no trim is recorded for today; once one is, the saved value
			// replaces each new result.
			if (TextUtils.isEmpty(lastTrimDate) || !sharedPreferences.getPhotoTrimLastTrimDate().equals(sharedPreferences.getDateString())) {
				sharedPreferences.setPhotoTrimTodayFirstSuggest(iParitionW); // 存储第一次扫描出的iParitionW
			}

			iParitionW = trimedToday ? sharedPreferences.getPhotoTrimTodayFirstSuggest() : iParitionW; // 如果当天清理过照片，保持上一次的选择。否则，都使用新值

			// groups starts
			AbstractList<PictureObj> ret = new LinkedList<PictureObj>();

			int offset = 0;
			int startIndex = offset, endIndex = offset;
			for (int i = 0; i < pictureCountInRange.length; i++) {
				// Empty ranges add nothing; the oldest range is still visited and yields no group
				// when empty, because buildGroup returns null for an empty slice.
				if ((pictureCountInRange[i] == 0 && (i != pictureCountInRange.length - 1))) {
					continue;
				}
				endIndex += pictureCountInRange[i];
				if (weight[pictureCountInRange.length - 1 - i] < iParitionW && iParitionW != weight[0]) // 小于iParitionW的所有分组都丢弃，用户不用判断。
				{
					// startIndex is not advanced here, so the pictures of these newer ranges fold
					// into the next group that is built; when iParitionW equals weight[0], no
					// range is skipped.
					continue;
				}
				PictureObj group = buildGroup(input, offset, startIndex, endIndex);
				if (group != null) {
					group.setGroupId((weight[(int) (pictureCountInRange.length - 1 - i)])); // 设置分组的编号
					group.setCount(endIndex - startIndex); // 设置分组总数
					if (trimedToday) {
						if (justTakenSomePictures) {
							group.setSelected(true);
						} else {
							group.setSelected(i <= sharedPreferences.getPhotoTrimTodayFirstSuggest());
						}
					} else {
						// Unless the list is small, only a group whose weight equals iParitionW
						// can pass, since lower weights were skipped; when iParitionW is
						// weight[0], every group passes.
						group.setSelected(justTakenSomePictures ? true : weight[pictureCountInRange.length - 1 - i] <= iParitionW); // 权重不大于iParitionW的分组默认选中
					}

					ret.add(group);
				}

				startIndex = endIndex;
			}

			if (!trimedToday && 1 == ret.size()) { // 只有一组时直接全部勾选，避免选中0项。
				ret.get(0).setSelected(true);
			}

			Collections.sort(ret); // 排序
			return ret;
		} else {
			return new ArrayList<PictureObj>();
		}
	}

	/**
	 * Wraps the sub-list view originPictures[startIndex, endIndex) in a PictureObj dated with the
	 * sum of its getModifiedTime2 values; returns null for bad bounds or a non-positive sum, as an
	 * empty slice gives.
	 */
	private static PictureObj buildGroup(List<Picture> originPictures, int startOffSet,
			int startIndex, int endIndex) {
		if (originPictures == null || originPictures.isEmpty() || startIndex < 0
				|| startIndex > endIndex || endIndex > originPictures.size()) {
			return null;
		}

		List<Picture> part = originPictures.subList(startIndex, endIndex);

		long maxTime2 = 0;

		for (int i = 0; i < part.size(); i++) {
			long dataModifyTime = part.get(i).getModifiedTime2();
			maxTime2 += dataModifyTime;
		}

		if (maxTime2 > 0) {
			PictureObj picturesFileObj = new PictureObj();
			picturesFileObj.setPictures(part);
			picturesFileObj.setDateModified(maxTime2);

			return picturesFileObj;
		}

		return null;
	}

}
