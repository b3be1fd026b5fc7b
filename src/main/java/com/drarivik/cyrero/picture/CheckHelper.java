/*
 * Tracks which pictures are selected without listing every picture. A status says whether the
 * baseline is all, some or none selected, and two sets hold the exceptions to that baseline. The
 * check and uncheck methods edit the sets according to the status, and selectAll and deselectAll
 * reset both the sets and the status. The getters derive a selected count and byte size from the
 * totals given at construction plus the sets. The CheckState object is shared and returned, so
 * callers see later edits.
 */
package com.drarivik.cyrero.picture;

import com.drarivik.common.util.log.LogModule;
import com.drarivik.common.util.log.Logger;
import com.drarivik.cyrero.sdk.core.db.item.Picture;

import java.util.Collection;
import java.util.Iterator;

public class CheckHelper {
	/**
	 * Totals for the whole collection; ALL_CHECK results are computed by subtracting the unchecked
	 * set from these.
	 */
	private long totalCount;
	private long totalSize;
	/**
	 * Starting values for the count and size accumulators in the NOT_ALL_CHECK case of
	 * getCheckedCount and getCheckedSize.
	 */
	private long checkedCount = 0;
	private long checkedSize = 0;
	private CheckState state = null;
	/**
	 * When null, every set entry counts in the NOT_ALL_CHECK sums; when set, isPictureCounted
	 * decides which entries adjust them.
	 */
	private Boolean originalMode;

	public CheckHelper( final long totalCount, final long totalSize ) {
		this.totalCount = totalCount;
		this.totalSize = totalSize;
		originalMode = null;
		state = new CheckState();
		// Zero checked always yields NOT_CHECK, even when totalCount is also 0, because that test
		// runs first.
		updateState( 0, totalCount );
	}

	private void updateState( final long checkedCount, final long totalCount ) {
		CheckStatus checkStatus;
		if ( checkedCount == 0 )
			checkStatus = CheckStatus.NOT_CHECK;
		else if ( checkedCount == totalCount )
			checkStatus = CheckStatus.ALL_CHECK;
		else
			checkStatus = CheckStatus.NOT_ALL_CHECK;
		state.status = checkStatus;
	}

	/**
	 * Bulk form of checkPicture. Under ALL_CHECK, checking means dropping exceptions; under
	 * NOT_CHECK, it means adding them. A null or empty collection is ignored, and the status
	 * itself is never changed here.
	 */
	public void markChecked( Collection<Picture> pictures ) {
		if ( pictures == null || pictures.isEmpty() ) {
			return;
		}
		
		switch ( state.status ) {
		case ALL_CHECK:
			state.uncheckedPictures.removeAll( pictures );
			break;
		case NOT_ALL_CHECK:
			state.checkedPictures.addAll( pictures );
			state.uncheckedPictures.removeAll( pictures );
			break;
		case NOT_CHECK:
			state.checkedPictures.addAll( pictures );
			break;
		}
		
	}
	
	/**
	 * Returns the shared state unchanged if any part of it is null. Unlike uncheckPicture, a null
	 * picture is not filtered out and can enter a set; the getters later skip it with a warning.
	 */
	public CheckState checkPicture( Picture picture ) {
		if ( state == null || state.status == null || state.uncheckedPictures == null || state.checkedPictures == null )
			return state;
		// 1.all selected, 2.part selected, 3.none selected
		switch ( state.status ) {
		case ALL_CHECK:
			// set(all) - uncheck() + check()
			state.uncheckedPictures.remove( picture );
			break;
		case NOT_ALL_CHECK:
			state.checkedPictures.add( picture );
			state.uncheckedPictures.remove( picture );
			break;
		case NOT_CHECK:
			state.checkedPictures.add( picture );
			break;
		}

		return state;
	}

	/**
	 * Mirror of markChecked: under ALL_CHECK the pictures become exceptions, and under NOT_CHECK
	 * they leave the checked set.
	 */
	public void markUnchecked( Collection<Picture> pictures ) {
		if ( pictures == null || pictures.isEmpty() ) {
			return;
		}
		
		switch ( state.status ) {
		case ALL_CHECK:
			state.uncheckedPictures.addAll( pictures );
			break;
		case NOT_ALL_CHECK:
			state.checkedPictures.removeAll( pictures );
			state.uncheckedPictures.addAll( pictures );
			break;
		case NOT_CHECK:
			state.checkedPictures.removeAll( pictures );
			break;
		}
		
	}
	public void uncheckPicture( Picture picture ) {
		if ( picture == null )
			return;
		// 1.all selected, 2.part selected, 3.none selected
		switch ( state.status ) {
		case ALL_CHECK:
			state.uncheckedPictures.add( picture );
			break;
		case NOT_ALL_CHECK:
			state.checkedPictures.remove( picture );
			state.uncheckedPictures.add( picture );
			break;
		case NOT_CHECK:
			state.checkedPictures.remove( picture );
			break;
		}
	}

	/**
	 * Clears both exception sets so the baseline alone decides. NOT_ALL_CHECK and NOT_CHECK become
	 * ALL_CHECK, and ALL_CHECK stays as it is because no case matches it.
	 */
	public void selectAll() {
		if ( state == null || state.status == null || state.uncheckedPictures == null )
			return;
		// 1.all selected, 2.part selected, 3.none selected
		state.uncheckedPictures.clear();
		state.checkedPictures.clear();
		switch ( state.status ) {
		case NOT_ALL_CHECK:
			state.status = CheckStatus.ALL_CHECK;
			break;
		case NOT_CHECK:
			state.status = CheckStatus.ALL_CHECK;
			break;
		}
	}

	/**
	 * Every status ends as NOT_CHECK with an empty checked set. The unchecked set is left as it
	 * is, which isChecked and the getters ignore under NOT_CHECK.
	 */
	public void deselectAll() {
		if ( state == null || state.status == null || state.checkedPictures == null )
			return;
		// 1.all selected, 2.part selected, 3.none selected
		switch ( state.status ) {
		case ALL_CHECK:
			state.checkedPictures.clear();
			state.status = CheckStatus.NOT_CHECK;
			break;
		case NOT_ALL_CHECK:
			state.checkedPictures.clear();
			state.status = CheckStatus.NOT_CHECK;
			break;
		case NOT_CHECK:
			state.checkedPictures.clear();
			break;
		}
	}

	/**
	 * Returns a Boolean rather than a boolean: under NOT_ALL_CHECK, a picture in neither set
	 * yields null, so callers must handle three outcomes. Under ALL_CHECK, anything not listed as
	 * unchecked counts as checked.
	 */
	public Boolean isChecked( Picture picture ) {
		Boolean checked = null;
		switch ( state.status ) {
		case ALL_CHECK:
			checked = state.uncheckedPictures.contains( picture ) ? false : true;
			break;
		case NOT_ALL_CHECK:
			if ( state.checkedPictures.contains( picture ) )
				checked = true;
			else if ( state.uncheckedPictures.contains( picture ) )
				checked = false;
			break;
		case NOT_CHECK:
			checked = state.checkedPictures.contains( picture );
			break;
		}
		return checked;
	}

	/**
	 * For example, ALL_CHECK with totalSize 1000 and unchecked pictures of 100 and 50 gives 850,
	 * while NOT_CHECK sums only the checked set. Null entries are logged and skipped rather than
	 * failing.
	 */
	public long getCheckedSize() {
		long size = checkedSize;
		switch ( state.status ) {
		case ALL_CHECK:
			size = totalSize;
			Iterator<Picture> iter = state.uncheckedPictures.iterator();
			while ( iter.hasNext() ) {
				Picture p = iter.next();
				if ( p == null ) {
					Logger.warn( LogModule.toulan, "CheckHelper.getCheckSize() ALL_CHECK picture null");
					continue;
				}

				size -= p.getSize();
			}

			break;
		case NOT_ALL_CHECK:
			Iterator<Picture> checkIter =
					state.checkedPictures.iterator();
			while ( checkIter.hasNext() ) {
				Picture p = checkIter.next();
				if ( p == null ) {
					Logger.warn( LogModule.toulan, "CheckHelper.getCheckSize() NOT_ALL_CHECK checkPicture null");
					continue;
				}
				// With originalMode null, each checked picture adds its size; otherwise only
				// pictures for which isPictureCounted is false add.
				if ( originalMode == null || !isPictureCounted( p ) )
					size += p.getSize();
			}

			Iterator<Picture> cancelIter = state.uncheckedPictures.iterator();
			while ( cancelIter.hasNext() ) {
				Picture p = cancelIter.next();
				if ( p == null ) {
					Logger.warn( LogModule.toulan, "CheckHelper.getCheckSize() NOT_ALL_CHECK cancelPicture null");
					continue;
				}
				// Unchecked pictures subtract their size, but when originalMode is set only those
				// that isPictureCounted accepts.
				if ( originalMode == null || isPictureCounted( p ) )
					size -= p.getSize();
			}

			break;
		case NOT_CHECK:
			size = 0;
			Iterator<Picture> pictureIter = state.checkedPictures.iterator();
			while ( pictureIter.hasNext() ) {
				Picture p = pictureIter.next();
				if ( p == null ) {
					Logger.warn( LogModule.toulan, "CheckHelper.getCheckSize() NOT_CHECK picture null");
					continue;
				}

				size += p.getSize();
			}

			break;
		}
		return size;
	}

	/**
	 * Same scheme as getCheckedSize, by number. ALL_CHECK with totalCount 10 and 3 unchecked gives
	 * 7, and NOT_CHECK is the checked set's size. NOT_ALL_CHECK starts from checkedCount, adds
	 * checked entries and subtracts unchecked ones, filtered by originalMode as for sizes.
	 */
	public long getCheckedCount() {
		long count = checkedCount;
		switch ( state.status ) {
		case ALL_CHECK:
			count = totalCount - state.uncheckedPictures.size();
			break;
		case NOT_ALL_CHECK:
			Iterator<Picture> checkIter =
					state.checkedPictures.iterator();
			while ( checkIter.hasNext() ) {
				Picture p = checkIter.next();
				if ( p == null ) {
					Logger.warn( LogModule.toulan, "CheckHelper.getCheckCount() NOT_ALL_CHECK checkPicture null");
					continue;
				}
				if ( originalMode == null || !isPictureCounted( p ) )
					count++;
			}

			Iterator<Picture> cancelIter = state.uncheckedPictures.iterator();
			while ( cancelIter.hasNext() ) {
				Picture p = cancelIter.next();
				if ( p == null ) {
					Logger.warn( LogModule.toulan, "CheckHelper.getCheckCount() NOT_ALL_CHECK cancelPicture null");
					continue;
				}
				if ( originalMode == null || isPictureCounted( p ) )
					count--;
			}

			break;
		case NOT_CHECK:
			count = state.checkedPictures.size();
			break;
		}
		return count;
	}

	public CheckState getState() {
		return state;
	}
	
	/**
	 * Must only be called with originalMode non-null, since it is unboxed here; both callers test
	 * for null first. True tests the hidden flag and false tests the favorite flag.
	 */
	private boolean isPictureCounted( Picture picture ) {
		return originalMode ? picture.getHidden() : picture.getFavorite();
	}
}
