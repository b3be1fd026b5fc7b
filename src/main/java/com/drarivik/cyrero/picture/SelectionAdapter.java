/*
 * Backs a ListView of backup categories, with one row per flattened (category, type) pair from
 * TrimSwitches showing an icon, title, check mark and new tip. Current choices live in
 * checkedFlags, which is seeded from ConfigManager and toggled by row clicks; each toggle also
 * tells the SelectionListener the new count. ConfigManager keeps the stored choices until
 * commitSelection writes the flags back, and hasChanges and commitSelection compare the two.
 * refresh rebuilds every per-row array from TrimSwitches and ConfigManager and redraws.
 */
package com.drarivik.cyrero.picture;

import android.app.Activity;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cleanmaster.security.util.ViewUtils;
import com.drarivik.cmbackupsdk.BackupSdk;
import com.drarivik.cmbackupsdk.ColorResources;
import com.drarivik.cmbackupsdk.CmBackupSdkResourceIds;
import com.drarivik.cmbackupsdk.DrawableIds;
import com.drarivik.cmbackupsdk.LayoutResourceIds;
import com.drarivik.cmbackupsdk.ViewIds;
import com.drarivik.cmbackupsdk.config.ConfigManager;
import com.drarivik.cyrero.category.TrimSwitches;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择页面listview的adapter适配器
 * 
 * 
 */
public class SelectionAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Receives the checked row count after each toggle; when null, no one is notified.
	 */
	SelectionListener listener;
	/**
	 * Stored selection per category and type; read to seed and compare the flags, and written only
	 * by commitSelection.
	 */
	private ConfigManager checkHelper;
	/**
	 * Every per-row sparse array here is keyed by the same flattened row index, from 0 to
	 * getCount() - 1.
	 */
	private SparseIntArray titleIds = null;
	private SparseIntArray iconIds = null;
	SparseBooleanArray checkedFlags = null;
	private SparseBooleanArray newTipFlags = null;

	public SelectionAdapter( Activity activity ) {
		initData();
	}

	public void setListener(SelectionListener listener) {
		this.listener = listener;
	}

	// 每个item的标题和图标资源
	private static final int[] titleResIds = { CmBackupSdkResourceIds.inti_pro_anti_theft_contacts,
			CmBackupSdkResourceIds.photostrim_tag_str_sms, CmBackupSdkResourceIds.inti_pro_anti_theft_calllogs,
			CmBackupSdkResourceIds.inti_pro_anti_theft_photos };
	/**
	 * Parallel to titleResIds: entry k gives the icon for the k-th flattened row, so both arrays
	 * must keep the same order and hold at least as many entries as there are rows.
	 */
	private static final int[] iconResIds = { DrawableIds.title_logo_contact_normal,
			DrawableIds.title_logo_sms_normal, DrawableIds.title_logo_calllog_normal,
			DrawableIds.title_logo_picture_normal };

	/**
	 * initContext must run first because initCheckedFlags reads ConfigManager through checkHelper.
	 */
	private void initData() {
		initContext();
		initResIds();
		initNewTipFlags();
		initCheckedFlags();
	}

	private void initContext() {
		// The context is taken from BackupSdk.appContext, and getView uses it to inflate rows and
		// read colors.
		context = BackupSdk.appContext;
		checkHelper = ConfigManager.getInstance( context );
	}

	/**
	 * Walks categories and then their types in order, giving each pair the next row index; row k
	 * takes entry k of titleResIds and iconResIds. For example, with two categories holding three
	 * and one types, rows 0 to 2 belong to category 0 and row 3 to category 1. More than four
	 * pairs would index past the arrays and throw.
	 */
	private void initResIds() {
		if ( titleIds == null ) {
			titleIds = new SparseIntArray();
		}
		// Cleared so that a refresh never keeps rows from a previous layout.
		titleIds.clear();

		if ( iconIds == null ) {
			iconIds = new SparseIntArray();
		}
		iconIds.clear();

		int index = 0;
		int scanIndex = 0;
		for ( int i = 0; i < TrimSwitches.categoryIds.length; i++ ) {
			for ( int j = 0; j < TrimSwitches.categoryTypes[ i ].length; j++ ) {
				titleIds.put( index, titleResIds[ scanIndex ] );
				iconIds.put( index, iconResIds[ scanIndex ] );
				index++;
				scanIndex++;
			}
		}

	}

	/**
	 * 获取已经选中item的id集合
	 * 
	 * @return id集合
	 */
	public List<Integer> getCheckedIds() {
		// Uses the same nested order as initResIds so the flag index stays aligned with (i, j).
		// The result holds TrimSwitches category ids, not row indexes.
		List<Integer> ids = new ArrayList<Integer>();
		if ( checkedFlags != null ) {
			int index = 0;
			for ( int i = 0; i < TrimSwitches.categoryIds.length; i++ ) {
				for ( int j = 0; j < TrimSwitches.categoryTypes[ i ].length; j++ ) {
					if ( checkedFlags.get( index ) ) {
						ids.add( TrimSwitches.getCategoryId( i, j ) );
					}
					index++;
				}
			}
		}
		return ids;
	}

	private void initCheckedFlags() {
		if ( checkedFlags == null ) {
			checkedFlags = new SparseBooleanArray();
		}
		checkedFlags.clear();
		int index = 0;
		for ( int i = 0; i < TrimSwitches.categoryIds.length; i++ ) {
			for ( int j = 0; j < TrimSwitches.categoryTypes[ i ].length; j++ ) {
				// Each row starts from the stored choice, so a fresh adapter shows what
				// ConfigManager last saved.
				boolean check = checkHelper.isChildSelected( i, j );
				checkedFlags.put( index, check );
				index++;
			}
		}
	}

	private void initNewTipFlags() {
		if ( newTipFlags == null ) {
			newTipFlags = new SparseBooleanArray();
		}
		newTipFlags.clear();
		int index = 0;
		for ( int i = 0; i < TrimSwitches.categoryIds.length; i++ ) {
			for ( int j = 0; j < TrimSwitches.categoryTypes[ i ].length; j++ ) {
				// New tips start hidden for every row, and onItemChecked also clears a row's tip
				// on click.
				newTipFlags.put( index, false );
				index++;
			}
		}
	}

	/**
	 * Rebuilds everything from TrimSwitches and ConfigManager, so any unsaved toggles are
	 * discarded before the redraw.
	 */
	public void refresh() {
		initResIds();
		initNewTipFlags();
		initCheckedFlags();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The row count is the number of flattened (category, type) pairs filled by initResIds.
		return titleIds.size();
	}

	@Override
	public Object getItem( int position ) {
		// A row's item is its title string resource id, boxed, and getItemId returns that same id
		// rather than the position.
		return titleIds.get( position );
	}

	@Override
	public long getItemId( int position ) {
		return titleIds.get( position );
	}

	@Override
	public View getView( int position, View convertView, ViewGroup parent ) {
		View v = convertView;
		ItemViewHolder holder;

		// Views are inflated and cached only for a new row; a recycled row reuses its tagged
		// ItemViewHolder.
		if ( v == null ) {
			LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
			// Passing attachToRoot as false lets the ListView add the row itself.
			v = layoutInflater.inflate( LayoutResourceIds.photostrim_tag_select_backup_item_layout, parent, false );
			holder = new ItemViewHolder( SelectionAdapter.this );
			holder.selectStateImage = (ImageView)v.findViewById( ViewIds.select_state_img );
			holder.iconImage = (ImageView)v.findViewById( ViewIds.item_icon );
			holder.itemText = (TextView)v.findViewById( ViewIds.item_txt );
			holder.itemLayout = v.findViewById( ViewIds.select_backup_item_layout );
			holder.newTipImage = (ImageView)v.findViewById( ViewIds.new_tip );
			v.setTag( holder );
			ViewUtils.prepareView( v );
		} else {
			holder = (ItemViewHolder)v.getTag();
		}

		// Every bound field is reset on each call, because a recycled row still shows the previous
		// position's state.
		holder.selectStateImage.setVisibility( checkedFlags.get( position ) ? View.VISIBLE : View.INVISIBLE );
		holder.iconImage.setImageResource( iconIds.get( position ) );
		holder.itemText.setText( titleIds.get( position ) );
		// A fresh listener is set on each bind so that the click refers to this position, not the
		// one the recycled view last showed.
		holder.itemLayout.setOnClickListener( createClickListener( position ) );
		int resId = checkedFlags.get( position ) ? ColorResources.item_background_selected
				: ColorResources.item_background_normal;
		holder.itemLayout.setBackgroundColor( context.getResources().getColor( resId ) );
		holder.newTipImage.setVisibility( newTipFlags.get( position ) ? View.VISIBLE : View.GONE );
		return v;
	}

	private View.OnClickListener createClickListener( final int position ) {
		return new View.OnClickListener() {

			@Override
			public void onClick( View v ) {
				// Only clicks on the row layout toggle; the id check filters out any other view
				// given this listener.
				if ( v.getId() == ViewIds.select_backup_item_layout ) {
					// onItemChecked runs before the flag is stored. getCheckedCount then sees the
					// new value, and notifyDataSetChanged redraws the check mark and background.
					boolean checked = !checkedFlags.get( position );
					onItemChecked( position, checked );
					checkedFlags.put( position, checked );
					if ( listener != null ) {
						listener.onSelectedCountChanged( getCheckedCount() );
					}
					SelectionAdapter.this.notifyDataSetChanged();
				}
			}
		};
	}

	/**
	 * Reads keys 0 to size() - 1, which matches the data because the init methods fill a
	 * contiguous index from 0. For example, flags {0: true, 1: false, 2: true} give 2.
	 */
	final int getCheckedCount() {
		int count = 0;
		if ( checkedFlags != null ) {
			for ( int i = 0; i < checkedFlags.size(); i++ ) {
				if ( checkedFlags.get( i ) ) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * Clears the row's new tip; the caller stores the check state itself.
	 */
	private void onItemChecked( int position, boolean checked ) {
		int titleId = titleIds.get( position );
		// 取消new提示
		newTipFlags.put( position, false );
	}

	/**
	 * Returns backup types for rows that are checked now but not stored as selected, then stores
	 * every flag. The comparison must read ConfigManager before setChildSelected overwrites that
	 * row, or no row would count as new. Unchecking a row saves false but adds nothing to the
	 * list.
	 */
	public List<Integer> commitSelection() {
		List<Integer> newSelectedIds = new ArrayList<Integer>();
		int index = 0;
		for ( int i = 0; i < TrimSwitches.categoryIds.length; i++ ) {
			for ( int j = 0; j < TrimSwitches.categoryTypes[ i ].length; j++ ) {
				// 是不是之前没有选中，且新选中
				if ( !checkHelper.isChildSelected( i, j ) && checkedFlags.get( index ) ) {
					newSelectedIds.add( getBackupType( i, j ) );
				}
				checkHelper.setChildSelected( i, j, checkedFlags.get( index ) );
				index++;
			}
		}
		return newSelectedIds;
	}

	/**
	 * Maps a category and type to a backup type code. In category 0, type values 0, 1 and 2 give
	 * 1, 2 and 3; category 1 always gives 12; anything else gives -1. For example, i = 0 with
	 * categoryTypes[0][j] = 1 yields 2.
	 */
	private int getBackupType( int i, int j ) {
		int categoryType = TrimSwitches.categoryTypes[ i ][ j ];
		int backupType = -1;
		if ( i == 0 ) {
			switch ( categoryType ) {
			case 0:// 联系人
				backupType = 1;
				break;
			case 1:// 短信
				backupType = 2;
				break;
			case 2:
				backupType = 3;// 通话记录
				break;
			}
		} else if ( i == 1 ) {// pictures
			backupType = 12;
		}

		return backupType;
	}

	/**
	 * Stops at the first row whose flag differs from the stored choice, so it tells whether
	 * commitSelection would write anything different.
	 */
	public boolean hasChanges() {
		int index = 0;
		for ( int i = 0; i < TrimSwitches.categoryIds.length; i++ ) {
			for ( int j = 0; j < TrimSwitches.categoryTypes[ i ].length; j++ ) {
				if ( checkHelper.isChildSelected( i, j ) != checkedFlags.get( index ) ) {
					return true;
				}
				index++;
			}
		}
		return false;
	}

	/**
	 * Lists category ids from the stored ConfigManager choices and ignores unsaved toggles;
	 * checkedFlags only decides whether the walk runs.
	 */
	public List<Integer> getAlreadyBackedUpIds() {
		List<Integer> backupedIds = new ArrayList<Integer>();
		if ( checkedFlags != null ) {
			for ( int i = 0; i < TrimSwitches.categoryIds.length; i++ ) {
				for ( int j = 0; j < TrimSwitches.categoryTypes[ i ].length; j++ ) {
					if ( checkHelper.isChildSelected( i, j ) ) {
						backupedIds.add( TrimSwitches.getCategoryId( i, j ) );
					}
				}
			}
		}
		return backupedIds;
	}

}
