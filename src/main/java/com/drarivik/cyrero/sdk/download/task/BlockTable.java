/*
 * Stores the blocks of transfer tasks in a table named blocklist and converts between its rows and
 * BlockRecord objects. Every where clause picks rows by task id, and all but deleteTask and
 * listByTask also pick by block number. Inserts write a whole record. replace rewrites every
 * column of a matching row. updateFinish and updateTransferSize each change a single column and
 * leave the rest as stored. listByTask reads a task's blocks back, and deleteTask removes all of
 * them at once.
 */
package com.drarivik.cyrero.sdk.download.task;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.drarivik.cyrero.sdk.database.DatabaseConfig;
import com.drarivik.cyrero.sdk.database2.BaseDao;
import com.drarivik.cyrero.sdk.db.upgrade.BlockListUpgrade;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlockTable extends BaseDao
{
  /**
   * Delegates to readBlock so that every row read by this table comes back as a BlockRecord.
   */
  @Override
  protected Object readRow(Cursor cursor, int type) {
      return readBlock(cursor,type);
  }
  
    /**
     * Binds the table to the shared database config and registers its schema migration before any
     * query runs.
     */
    public BlockTable(Context context) {
        super("blocklist",context, DatabaseConfig.getInstance());
        addMigration(BlockListUpgrade.class);
    }
    
    /**
     * Looks up each column by name, so the cursor must include all nine columns declared in
     * getColumns. The type argument plays no part in the result.
     */
    protected BlockRecord readBlock(Cursor cursor, int type)
    {
    	BlockRecord record = new BlockRecord();
    	
    	record.taskId = cursor.getInt(cursor.getColumnIndex("taskid"));
    	record.number = cursor.getInt(cursor.getColumnIndex("number"));
    	record.fileOffset = cursor.getLong(cursor.getColumnIndex("fileoffset"));
    	record.fileSize = cursor.getLong(cursor.getColumnIndex("filesize"));
    	record.transferSize = cursor.getLong(cursor.getColumnIndex("transfersize"));
    	record.finish = cursor.getInt(cursor.getColumnIndex("finish"));
    	record.url = cursor.getString(cursor.getColumnIndex("url"));
    	record.type = cursor.getInt(cursor.getColumnIndex("type"));
    	record.md5 = cursor.getString(cursor.getColumnIndex("md5"));
    	
    	return record;
    }
    
  	/**
  	 * Maps each column name to its SQL type. Any column added here also needs a line in readBlock
  	 * and toValues.
  	 */
  	@Override
  	protected Map<String,String> getColumns()
  	{
  		Map<String,String> columns = new HashMap<String,String>();
  		columns.put("taskid", "INT");
  		columns.put("number", "INT");
  		columns.put("fileoffset", "LONG");
  		columns.put("filesize", "LONG");
  		columns.put("transfersize", "LONG");
  		columns.put("finish", "INT");
  		columns.put("url", "TEXT");
  		columns.put("type", "INT");
  		columns.put("md5", "TEXT");
  		return columns;
  	}
  	
  	public int insertBlock(BlockRecord record)
  	{
  		// Collapses the inserted row id to 0, or -1 when insert reports -1.
  		return insert(toValues(record)) == -1L ? -1 : 0;
  	}
  	
  	public int replace(BlockRecord record)
  	{
  		// Rewrites the row for this task and block number; returns 0 whatever update does.
  		String where = "taskid = " + record.taskId + " and number = " + record.number;
  		ContentValues values = toValues(record);
  		values.put("taskid", Integer.valueOf(record.taskId));
  		update(values,where,null);
  		
  		return 0;
  	}
  	
  	/**
  	 * Sets only the finish flag of the block matching this task and number.
  	 */
  	public void updateFinish(int taskId, int number, int finish)
  	{
  		String where = "taskid = " + taskId + " and number = " + number;
  		ContentValues values = new ContentValues();
  		values.put("finish", Integer.valueOf(finish));
  		update(values,where,null);
  	}
  	
  	/**
  	 * Stores how many bytes of the block are already done. TransferWorker later adds this count to
  	 * the block's offset to find where a download resumes.
  	 */
  	public void updateTransferSize(int taskId, int number, long transferSize)
  	{
  		String where = "taskid = " + taskId + " and number = " + number;
  		ContentValues values = new ContentValues();
  		values.put("transfersize", Long.valueOf(transferSize));
  		update(values,where,null);
  	}
  	
  	/**
  	 * Copies all nine record fields into column values, giving insertBlock and replace the same
  	 * full set of columns.
  	 */
  	protected ContentValues toValues(BlockRecord record)
  	{

  		ContentValues values = new ContentValues(6);

  		values.put("taskid", Integer.valueOf(record.taskId));
  		values.put("number", Integer.valueOf(record.number));
  		values.put("fileoffset", Long.valueOf(record.fileOffset));
  		values.put("filesize", Long.valueOf(record.fileSize));
  		values.put("transfersize", Long.valueOf(record.transferSize));
  		values.put("finish", Integer.valueOf(record.finish));
  		values.put("url", record.url);
  		values.put("type", Integer.valueOf(record.type));
  		values.put("md5", record.md5);

  		return values;
  	}
  	
  	/**
  	 * Task ids of zero or below return -1 without touching the table. Otherwise every block of the
  	 * task is deleted and 0 is returned.
  	 */
  	public int deleteTask(int taskId)
  	{
  		int result;
  		if (taskId <= 0)
  		{
  			result = -1;
  		}
  		else
  		{
  			String where = "taskid = " + taskId;
  			delete(where,null);
  			result = 0;
  		}
  		return result;
  	}
  	
  	// 任务 根据id 查找对应的所有block
  	public List<BlockRecord> listByTask(int taskId)
  	{
  		// Matches on task id only, so each block number of the task is returned.
  		String where = "taskid=" + taskId;
  		return queryList(null,where,null,null);
  	}
}
