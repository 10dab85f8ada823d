/*
 * Stores and reads saved login entries in one LiteOrm database named by Constant.DB_NAME.
 * Passwords are encrypted with EncryptionUtil when saved and decrypted when read. The account
 * string doubles as the row's primary key, which is what lets deletion by account work.
 * getInstance creates one shared service on its first call and returns that same instance
 * afterwards.
 */
package com.veldetra.db.service;

import android.content.Context;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.veldetra.db.model.SaveAccountDB;
import com.veldetra.global.Constant;
import com.veldetra.utils.EncryptionUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class DBService {

	private static DBService dbService = null;

	private LiteOrm liteOrm;

	// Opens the database by name through LiteOrm.newSingleInstance and turns on the ORM's debug
	// output.
	public DBService(Context context) {
		if (liteOrm == null) {
			liteOrm = LiteOrm.newSingleInstance(context, Constant.DB_NAME);
			liteOrm.setDebugged(true);
		}
	}

	// Only the first call's context is used; later calls return the stored instance and ignore
	// their argument.
	public static DBService getInstance(Context context) {
		if (dbService == null) {
			dbService = new DBService(context);
		}
		return dbService;
	}

	/**
	 * 保存登录参数
	 * 
	 * @param saveAccountDB
	 *            SaveAccountDB
	 */
	@SuppressWarnings({ "unused", "unchecked" })
	public void saveLoginParams(SaveAccountDB saveAccountDB) {
		// A new entity is built instead of saving the argument, so the caller's object keeps its
		// plain password; the id is the account, so saving the same account again targets the same
		// key.
		SaveAccountDB sa = new SaveAccountDB();
		sa.setId(saveAccountDB.getAccount());
		sa.setHeadUrl(saveAccountDB.getHeadUrl());
		sa.setAccount(saveAccountDB.getAccount());
		sa.setPassword(EncryptionUtil.encrypt(saveAccountDB.getPassword()));
		sa.setRemember(saveAccountDB.isRemember());
		sa.setAutoLogin(saveAccountDB.isAutoLogin());
		sa.setLately(saveAccountDB.isLately());
		liteOrm.save(sa);
	}

	/**
	 * 获取登录参数列表
	 */
	public List<SaveAccountDB> getLoginParamsList() {
		List<SaveAccountDB> sa = new ArrayList<SaveAccountDB>();
		List<SaveAccountDB> db = new ArrayList<SaveAccountDB>();
		sa.clear();
		db.clear();
		db.addAll(liteOrm.query(SaveAccountDB.class));
		// Walks the query result from last to first, so the returned list is in reverse query
		// order; each copy carries a decrypted password and leaves id unset.
		for (int i = db.size()-1; i >-1 ; i--) {
			SaveAccountDB d = db.get(i);
			SaveAccountDB sadb = new SaveAccountDB();
			sadb.setHeadUrl(d.getHeadUrl());
			sadb.setAccount(d.getAccount());
			sadb.setPassword(EncryptionUtil.decrypt(d.getPassword()));
			sadb.setRemember(d.isRemember());
			sadb.setAutoLogin(d.isAutoLogin());
			sadb.setLately(d.isLately());
			sa.add(sadb);
		}
		return sa;
	}

	/**
	 * 按账号删除登录参数
	 */
	public void deleteLoginParamsById(String account) {
		// Matches the id column, not the account column; this finds the row because
		// saveLoginParams stores the account as the id.
		liteOrm.delete(WhereBuilder.create(SaveAccountDB.class).equals(SaveAccountDB.DB_ID,account));
	}
}
