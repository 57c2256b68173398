/*
 * Wraps one writable SQLiteDatabase, opened in the constructor and shared by every method until
 * closeDB. Saved addresses go to the address table, and name works as their key. Tickets go to the
 * ticket table, and each ticket's route points go to place under its first point's lineid.
 * queryTicket rebuilds the tickets and loads each one's points back through that lineid.
 */
package com.seldatix.busdock2c.entity;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.seldatix.busdock2c.util.Log2;

import java.util.ArrayList;
import java.util.List;

public class DBManager {
	SharedPreferences preference;
	SharedPreferences.Editor editor;
	private DBHelper helper;
	/**
	 * Opened once and reused by each method; after closeDB any further call on this manager works
	 * on a closed database.
	 */
	private SQLiteDatabase db;
	private Context mContext;

	public DBManager(Context context) {
		helper = new DBHelper(context);
		mContext = context;
		// 因为getWritableDatabase内部调用了mContext.openOrCreateDatabase(mName, 0,
		// mFactory);
		// 所以要确保context已初始化,我们可以把实例化DBManager的步骤放在Activity的onCreate里
		db = helper.getWritableDatabase();
	}

	/**
	 * add persons
	 */
	public void add(List<MyPoiItem> persons) {
		// Every insert shares one transaction: an exception skips setTransactionSuccessful, and
		// endTransaction then rolls back all rows of the batch.
		db.beginTransaction(); // 开始事务
		try {
			for (MyPoiItem person : persons) {
				// The null lets AUTOINCREMENT assign _id; the four arguments must follow the
				// column order name, address, lat, log.
				db.execSQL(
						"INSERT INTO address VALUES(null, ?, ?, ?,?)",
						new Object[] { person.getName(), person.getAddress(),
								person.getLat(), person.getLog() });
			}
			db.setTransactionSuccessful(); // 设置事务成功完成
		} finally {
			db.endTransaction(); // 结束事务
		}

	}

	// 添加车票数据
	public void addTicketList(List<ride_bean_list> list) {
		db.beginTransaction();
		try {
			for (ride_bean_list bean : list) {
				// This reads getPoses().get(0), so a ticket with an empty poses list throws here
				// and the whole batch is rolled back.
				Log2.e(DBManager.class,bean.getId()+"-"+bean.getNum()+"-"+bean.getAcntid()+"-"+bean.getTpricebuy()+"-"+bean.getDistance()
						+"="+bean.getState()+"+"+bean.getBusid()+"-"+bean.getBanciid()+bean.getOrderid()+"-"+(bean.getPoses().get(0).getLineid())
				+"-"+bean.getMobile()+"="+bean.getUsetime()
				);
				// Numeric fields are stored as text with String.valueOf, so queryTicket must parse
				// them back with Long.valueOf or Integer.valueOf; the bean's id goes into the no
				// column.
				db.execSQL(
						"INSERT INTO ticket VALUES(null,?,?,?,?,?,?,?,?,?,?,?,?)",
						new Object[] {bean.getId(),bean.getNum(),
								bean.getTpricebuy(),String.valueOf(bean.getState()),String.valueOf(bean.getUsetime()),
								String.valueOf(bean.getAcntid()),bean.getOrderid(), String.valueOf(bean.getBusid()),
								bean.getMobile(),String.valueOf(bean.getBanciid()),bean.getDistance(),
								String.valueOf(bean.getPoses().get(0).getLineid())
								 });
				List<Place> poses = bean.getPoses();
				// Each point is stored with its own lineid. queryTicket finds points only by the
				// ticket's lineid, so tickets on one line share points: a line's points are
				// stored once, the last ticket's replacing those before.
				db.delete("place", "lineid=?", new String[] {
						String.valueOf(bean.getPoses().get(0).getLineid()) });
				for (Place place : poses) {
					// Seven positional values in place column order: lat, log, myindex, sitename,
					// sitetype, lineid, postime.
					db.execSQL("INSERT INTO place VALUES(?,?,?,?,?,?,?)",
							new Object[] { place.getLant(), place.getLogt(),
									place.getIndex(), place.getSitename(),
									place.getSitetype(),place.getLineid(),place.getPostime() });

				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * add person
	 *
	 * @param person
	 */
	public void add(MyPoiItem person) {
		try {
			// Works like an upsert keyed on name: a missing name is inserted, an existing one is
			// deleted and inserted again, so it gets a new _id and moves to the end of query().
			Cursor c = queryResult(person.getName());
			Log2.e(DBManager.class, person.getName());
			if (c.getCount() == 0) {
				Log2.e(DBManager.class, "111111");
				db.beginTransaction(); // 开始事务
				db.execSQL(
						"INSERT INTO address VALUES(null, ?, ?, ?,?)",
						new Object[] { person.getName(), person.getAddress(),
								person.getLat(), person.getLog() });
				db.setTransactionSuccessful(); // 设置事务成功完成
			} else {
				Log2.e(DBManager.class, "222222");
				// This delete runs before beginTransaction and commits on its own, so the earlier
				// row is already gone if the insert that follows fails.
				deleteOne(person);
				db.beginTransaction(); // 开始事务
				db.execSQL(
						"INSERT INTO address VALUES(null, ?, ?, ?,?)",
						new Object[] { person.getName(), person.getAddress(),
								person.getLat(), person.getLog() });
				db.setTransactionSuccessful(); // 设置事务成功完成

			}
		} finally {
			db.endTransaction(); // 结束事务
		}

	}

	/**
	 * delete old person
	 */
	public void deleteOldPerson(List<MyPoiItem> persons) {
		// There is no transaction, so each name's delete commits by itself, and every address row
		// with that name is removed.
		for (MyPoiItem person : persons) {
			db.delete("address", "name = ?",
					new String[] { person.getName() });

		}
	}
	/**
	 * Removes each ticket by its no value; for each point it then drops the line's points only
	 * once no ticket with that lineid is left.
	 */
	public void deleteTicketList(List<ride_bean_list> persons) {
		for (ride_bean_list person : persons) {
			db.delete("ticket", "no = ?",
					new String[] { person.getId() });
			List<Place> poses = person.getPoses();
			for (Place place: poses
			) {
				// Points are shared by the tickets on a line, so they go with its last ticket.
				if (DatabaseUtils.queryNumEntries(db, "ticket", "lineid=?",
						new String[] { String.valueOf(place.getLineid()) }) == 0) {
					db.delete("place", "lineid=?",
							new String[]{String.valueOf(place.getLineid())});
				}
			}
		}
	}

	/**
	 * query ticket
	 *
	 * @return List<ticket>
	 */
	public List<ride_bean_list> queryTicket() {
		// For each ticket row, two further queries run, one on place and one on time, both matched
		// on the ticket's lineid.
		Cursor c = db.rawQuery("SELECT * FROM ticket", null);
		ArrayList<ride_bean_list> list = new ArrayList<ride_bean_list>();
		while (c.moveToNext()) {
			ride_bean_list bean = new ride_bean_list();
			// The text written by String.valueOf is parsed back here; a null or non-numeric value
			// in the column throws NumberFormatException.
			bean.setAcntid(Long.valueOf(c.getString(c.getColumnIndex("acntid"))));
			bean.setId(c.getString(c.getColumnIndex("no")));
			bean.setNum(c.getString(c.getColumnIndex("num")));
			bean.setTpricebuy(c.getInt(c.getColumnIndex("price")));
			bean.setState(Integer.valueOf((c.getString(c
					.getColumnIndex("state")))));
			bean.setUsetime(Long.valueOf(c.getString(c.getColumnIndex("usetime"))));
			bean.setOrderid(c.getString(c.getColumnIndex("orderid")));
			bean.setBusid(Long.valueOf((c.getString(c
					.getColumnIndex("busid")))));
			bean.setMobile(c.getString(c.getColumnIndex("mobile")));
			bean.setBanciid(Long.valueOf((c.getString(c
					.getColumnIndex("banciid")))));
			bean.setDistance(c.getDouble(c.getColumnIndex("distance")));
			//查询place表

			Cursor c1 = db.rawQuery("SELECT * FROM place where lineid=?",
					new String[] { String.valueOf(c.getInt(c
							.getColumnIndex("lineid"))) });
			ArrayList<Place> linepose = new ArrayList<Place>();
			while (c1.moveToNext()) {
				Place place = new Place();
				place.setIndex(c1.getInt(c1.getColumnIndex("myindex")));
				// lat and log are REAL columns read with getFloat, so precision is cut to float to
				// match Place's fields.
				place.setLant(c1.getFloat(c1.getColumnIndex("lat")));
				place.setLogt(c1.getFloat(c1.getColumnIndex("log")));
				place.setSitename(c1.getString(c1.getColumnIndex("sitename")));
				place.setSitetype(c1.getInt(c1.getColumnIndex("sitetype")));
				place.setLineid(c1.getInt(c1.getColumnIndex("lineid")));
				place.setPostime(c1.getString(c1.getColumnIndex("postime")));
				linepose.add(place);
			}
			c1.close();
			bean.setPoses(linepose);

			//查询时间表
			Cursor c2 = db.rawQuery("SELECT * FROM time where lineid=?",
					new String[] { String.valueOf(c.getInt(c
							.getColumnIndex("lineid"))) });

			ArrayList<String> timeList = new ArrayList<String>();
			while (c2.moveToNext()) {
				String time = c2.getString(c2.getColumnIndex("times"));
				timeList.add(time);
			}
			c2.close();
			list.add(bean);
		}
		c.close();
		return list;
	}

	/**
	 * update tickets
	 */
	public void updateTicket(List<ride_bean_list> list) {
		// Rows are matched on no with no transaction; a ticket whose no is not stored updates
		// nothing and is not inserted, and an empty poses list throws on get(0).
		for (ride_bean_list ticket:list) {
			ContentValues cv = new ContentValues();
			cv.put("no", ticket.getId());
			cv.put("mobile", ticket.getMobile());
			cv.put("num", ticket.getNum());
			cv.put("orderid", ticket.getOrderid());
			cv.put("price", ticket.getTpricebuy());
			cv.put("acntid", String.valueOf(ticket.getAcntid()));
			cv.put("banciid", String.valueOf(ticket.getBanciid()));
			cv.put("distance", ticket.getDistance());
			cv.put("state", String.valueOf(ticket.getState()));
			cv.put("usetime", String.valueOf(ticket.getUsetime()));
			cv.put("lineid", String.valueOf(ticket.getPoses().get(0).getLineid()));
			db.update("ticket", cv, "no=?", new String[] { ticket.getId() });
		}
	}

	/**
	 * delete old person
	 *
	 * @param person
	 */
	public void deleteOne(MyPoiItem person) {
		// Deletes every address row with this name, not just one.
		db.delete("address", "name = ?", new String[] { person.getName() });
	}

	/**
	 * query all persons, return list
	 *
	 * @return List<Person>
	 */
	public List<MyPoiItem> query() {
		ArrayList<MyPoiItem> persons = new ArrayList<MyPoiItem>();
		// The cursor is closed here once every row has been copied into the list.
		Cursor c = queryTheCursor();
		while (c.moveToNext()) {
			MyPoiItem person = new MyPoiItem();
			person.setName(c.getString(c.getColumnIndex("name")));
			person.setAddress(c.getString(c.getColumnIndex("address")));
			person.setLog(c.getDouble(c.getColumnIndex("log")));
			person.setLat(c.getDouble(c.getColumnIndex("lat")));
			persons.add(person);
		}
		c.close();
		return persons;
	}

	/**
	 * query all persons, return cursor
	 *
	 * @return Cursor
	 */
	public Cursor queryTheCursor() {
		// The caller owns the returned cursor and must close it.
		Cursor c = db.rawQuery("SELECT * FROM address", null);
		return c;
	}

	/**
	 * query addresses by name, return cursor
	 *
	 * @return Cursor
	 */
	public Cursor queryResult(String id) {
		// The parameter is matched against the name column, not _id.
		Cursor c = db.rawQuery("SELECT * FROM address where name = ?",
				new String[] { id });
		return c;
	}

	/**
	 * close database
	 */
	public void closeDB() {
		// Closes the shared database; this manager cannot be used afterwards.
		db.close();
	}
}
