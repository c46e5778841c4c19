package cn.com.tordavia.hourw.biz.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.com.tordavia.hourw.biz.db.MessageBean;
import cn.com.tordavia.hourw.biz.db.MessageDao;
import cn.com.tordavia.hourw.utils.LogUtils;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * Database helper class used to manage the creation and upgrading of the
 * database. This class also provides the DAOs used by the other classes.
 */
public final class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	// name of the database file
	private static final String DB_NAME = "cherish_hourw.db";
	// any time you make changes to your database objects, you may have to
	// increase the database version
	private static final int DB_VERSION = 1;
	private static final String TAG = DatabaseHelper.class.getSimpleName();

	private MessageDao mMessageDao;

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase sqlite, ConnectionSource conn) {
		try {
			TableUtils.createTable(conn, MessageBean.class);
		} catch (SQLException e) {
			// A failure is only logged. The helper carries on without the table.
			LogUtils.e(TAG, "Unable to create tables \n" + e.getMessage());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqlite, ConnectionSource conn, int oldVer, int newVer) {
		try {

			// Every upgrade drops the message table, so all stored messages are lost whenever
			// DB_VERSION rises. The true flag ignores errors, such as the table not existing.
			TableUtils.dropTable(conn, MessageBean.class, true);
			// Reuses onCreate so a fresh install and an upgrade build the same schema.
			onCreate(sqlite, conn);

		} catch (SQLException e) {
			LogUtils.e(TAG, String.format("Unable to upgrade database from version %d to new %d\n%s", oldVer, newVer, e.getMessage()));
		}
	}

	/**
	 * Returns the DAO for MessageBean. It will create it or just give the
	 * cached value.
	 */
	public MessageDao getMessageDao() {
		// The DAO is built on first request and then reused for the life of this helper instance.
		if (mMessageDao == null) {
			mMessageDao = new MessageDao(this);
		}
		return mMessageDao;
	}
}
