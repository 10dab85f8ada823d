/*
 * Maps one saved login entry to a row of the save_account table through LiteOrm annotations. Each
 * field is bound to a column whose name comes from the DB_ constants at the end of the class, and
 * the id column is the primary key. Instances are either created empty and filled through setters
 * or built with the six-argument constructor.
 */
package com.veldetra.db.model;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

@Table("save_account")
public class SaveAccountDB implements Serializable {

	/**
	 * A fixed value, so Java serialization does not derive one from the class shape; it has to be
	 * changed by hand when the serialized form changes incompatibly.
	 */
	private static final long serialVersionUID = -342850468545373518L;

	public SaveAccountDB() {
	}

	/**
	 * Leaves id null; because the key is not generated, the caller must set it before the entity
	 * is saved.
	 */
	public SaveAccountDB(String headUrl, String account, String password, boolean isRemember,
			boolean isAutoLogin, boolean isLately) {
		this.headUrl = headUrl;
		this.account = account;
		this.password = password;
		this.isRemember = isRemember;
		this.isAutoLogin = isAutoLogin;
		this.isLately = isLately;
	}

	/**
	 * BY_MYSELF means the ORM does not generate this key, so whoever saves the entity must assign
	 * it; DBService uses the account string.
	 */
	@PrimaryKey(AssignType.BY_MYSELF)
	@Column(DB_ID)
	private String id;
	@Column(DB_HEAD)
	private String headUrl;
	@Column(DB_ACCOUNT)
	private String account;
	@Column(DB_PASSWORD)
	private String password;
	@Column(DB_IS_REMEMBER)
	private boolean isRemember;
	@Column(DB_IS_AUTO_LOGIN)
	private boolean isAutoLogin;
	@Column(DB_IS_LATELY)
	private boolean isLately;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isAutoLogin() {
		return isAutoLogin;
	}

	public void setAutoLogin(boolean isAutoLogin) {
		this.isAutoLogin = isAutoLogin;
	}

	public boolean isLately() {
		return isLately;
	}

	public void setLately(boolean isLately) {
		this.isLately = isLately;
	}

	public boolean isRemember() {
		return isRemember;
	}

	public void setRemember(boolean isRemember) {
		this.isRemember = isRemember;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	/**
	 * The column names are declared after the fields that use them, which Java allows because
	 * annotation values only need to be compile-time constants.
	 */
	public static final String DB_ID = "_id";
	public static final String DB_HEAD = "_headUrl";
	public static final String DB_ACCOUNT = "_account";
	public static final String DB_PASSWORD = "_password";
	public static final String DB_IS_REMEMBER = "_isRemember";
	public static final String DB_IS_AUTO_LOGIN = "_isAutoLogin";
	public static final String DB_IS_LATELY = "_isLately";
}
