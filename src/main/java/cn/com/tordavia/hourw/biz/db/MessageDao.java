/*
 * Stores and queries the logged-in user's messages in SQLite, using an ORMLite DAO for insert,
 * update and delete, and raw SQL for counting and paging. The DAO is taken once from the helper in
 * the constructor. The raw queries bind the owner from AppContext's login code and build their
 * type filter with createTypesIn, whose comma-ended list each query closes with a trailing 0.
 * Apart from save, errors are caught and logged, and come back as 0, a possibly partial list, or
 * false.
 */
package cn.com.tordavia.hourw.biz.db;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import cn.com.tordavia.hourw.AppContext;
import cn.com.tordavia.hourw.biz.util.DatabaseHelper;
import cn.com.tordavia.hourw.utils.LogUtils;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MessageDao {
	
	private final String TAG = MessageDao.class.getSimpleName();
	
	/**
	 * RuntimeExceptionDao rethrows SQLException as a runtime exception, so save can throw, while
	 * the builder-based methods below catch SQLException themselves.
	 */
	private RuntimeExceptionDao<MessageBean, Integer> mDbDao;
	
	private DatabaseHelper dbHelper;

	public MessageDao(DatabaseHelper dbHelper) {
		this.dbHelper = dbHelper;
		this.mDbDao = dbHelper.getRuntimeExceptionDao(MessageBean.class);
	}

	public RuntimeExceptionDao<MessageBean, Integer> getDbDao() {
		return mDbDao;
	}

	public void save(MessageBean bean) {
		mDbDao.create(bean);
	}
	
	/**
	 * 统计未读消息
	 * @param types 消息类型，为null代表所有消息
	 */
	public int countUnread(int[] types) {
		Cursor cursor = null;
		int count = 0;
		try {
			String typeStr = createTypesIn(types); 
			String SQL = "select count(id) from message where read=0 and owner=?";
			// With types {1, 3} the clause becomes type in (1,3,0). A null or empty array adds no
			// type clause, so every unread message of the owner is counted. Any error yields 0,
			// the same as having no unread messages.
			if (!TextUtils.isEmpty(typeStr)) {
				SQL += " and type in (" + typeStr + "0)";
			}
			cursor = dbHelper.getReadableDatabase().rawQuery(SQL, new String[]{AppContext.getInstance().getLoginCode()});
			if (cursor != null) {
				// count(id) returns a single row, so only the first row is read and the loop exits
				// at once.
				while (cursor.moveToNext()) {
					count = cursor.getInt(0);
					break;
				}
			}
		} catch (Exception e) {
			LogUtils.e(TAG, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}
	
	/**
	 * Appends each type followed by a comma, e.g. {2, 5} gives "2,5,". Null or an empty array
	 * gives an empty string.
	 */
	private String createTypesIn(int[] types) {
		String typeStr = "";
		if (types != null) {
			for (int type : types) {
				typeStr += type + ",";
			}
		}
		return typeStr;
	}

	public List<MessageBean> findMsgByType(int[] types, Integer pos, Integer count) {
		Cursor cursor = null;
		List<MessageBean> resultList = new ArrayList<MessageBean>();
		try {
			String typeStr = createTypesIn(types); 
			// Unlike countUnread, the type clause is always added, so null types give type in (0).
			// pos is the offset and count is the row limit after sorting newest first: pos 20 with
			// count 10 returns the 21st to 30th newest messages.
			String SQL = "select id, jobId, title, type, time, read, content from message where owner=? and type in (" + typeStr + "0) order by time desc limit ?, ?";
			cursor = dbHelper.getReadableDatabase().rawQuery(SQL, new String[]{AppContext.getInstance().getLoginCode(), pos + "", count + ""});
			if (cursor != null) {
				while (cursor.moveToNext()) {
					MessageBean bean = new MessageBean();
					// Columns are read by position in select-list order, so a column added to the
					// query must be read at the matching index.
					int i = 0;
					bean.setId(cursor.getInt(i++));
					bean.setJobId(cursor.getInt(i++));
					bean.setTitle(cursor.getString(i++));
					bean.setType(cursor.getInt(i++));
					bean.setTime(cursor.getLong(i++));
					bean.setRead(cursor.getInt(i++) > 0);
					bean.setContent(cursor.getString(i++));
					resultList.add(bean);
					Log.e("listBean",bean.getTitle()+"title");
				}
			}
		} catch (Exception e) {
			LogUtils.e(TAG, e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return resultList;
	}

	/**
	 * 标记已读
	 * @param idList 消息ID
	 */
	public boolean readMsg(List<Integer> idList) {
		boolean success = true;
		UpdateBuilder<MessageBean, Integer> updater = mDbDao.updateBuilder();
		try {
			updater.updateColumnValue("read", true).where().in("id", idList);
			if (updater.update() <= 0) {
				success = false;
			}
		} catch (SQLException e) {
			success = false;
			LogUtils.e(TAG, e);
		}
		return success;
	}

	/**
	 * Deletes only the current owner's rows. It reports true even when no rows existed, because
	 * the delete count is not checked.
	 */
	public boolean removeAll() {
		DeleteBuilder<MessageBean, Integer> deleter = mDbDao.deleteBuilder();
		boolean success = true;
		try {
			deleter.where().eq("owner", AppContext.getInstance().getLoginCode());
			deleter.delete();
		} catch (SQLException e) {
			success = false;
			LogUtils.e(TAG, e);
		}
		return success;
	}

	/**
	 * As in removeAll, true does not mean that a row with this id existed.
	 */
	public boolean remove(int id) {
		DeleteBuilder<MessageBean, Integer> deleter = mDbDao.deleteBuilder();
		boolean success = true;
		try {
			deleter.where().eq("id", id);
			deleter.delete();
		} catch (SQLException e) {
			success = false;
			LogUtils.e(TAG, e);
		}
		return success;
	}
}
