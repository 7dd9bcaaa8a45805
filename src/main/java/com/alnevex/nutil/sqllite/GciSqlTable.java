/*
 * Maps a model class to one SQLite table. The constructor builds a database path under the app's
 * files directory and lets the subclass declare columns in OnCreate, or reads @Column annotations
 * when enabled. init then creates or migrates the table by comparing a version kept in shared
 * preferences. Query and write methods build SQL from the column list and move values between
 * cursors and the model's public fields by reflection. Each operation wraps its work in
 * openDataBase and closeDataBase, which share one reference-counted SQLiteDatabase per path across
 * all instances through static maps, so each open needs one matching close.
 */
package com.alnevex.nutil.sqllite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alnevex.nutil.L;
import com.alnevex.nutil.base.BaseMyList;
import com.alnevex.nutil.comm.SharePreference;
import com.alnevex.nutil.sqllite.annotation.AutoIncrement;
import com.alnevex.nutil.sqllite.annotation.Column;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * SqliteHelper操作类
 * @param <T> 表Model
 */
public abstract class GciSqlTable<T> {

	/**
	 * 为每个数据名保存一个独立的锁对象来保证不同的数据库的并发性
	 */
	private static HashMap<String, Object> DataBaseLockDict;
	
	/**
	 * Open count per database path: the handle is opened when this goes from 0 to 1 and closed
	 * when it falls back to zero.
	 */
	private static HashMap<String, AtomicInteger> DataBaseInteger;
	/** * 根据数据名返回数据库锁对象 
	 * @param database
	 * @return
	 */
	private static synchronized Object getLockByDataBase(String database){
		// Class-level synchronization makes two threads asking for the same path get the same lock
		// object; otherwise two monitors could guard one database.
		if(DataBaseLockDict.containsKey(database)){
			return DataBaseLockDict.get(database);
		}
		Object obj = new Object();
		DataBaseLockDict.put(database, obj);
		return obj;
	}
	/**
	 * Lazily creates the counter that openDataBase and closeDataBase share for a path, in the same
	 * way as getLockByDataBase.
	 */
	private static synchronized AtomicInteger getDataBaseInteger(String database){
		if(DataBaseInteger.containsKey(database)){
			return DataBaseInteger.get(database);
		}
		AtomicInteger obj = new AtomicInteger();
		DataBaseInteger.put(database, obj);
		return obj;
	}
	static{
		// All three maps are static, so tables in the same database file share one handle and one
		// count.
		DataBaseLockDict = new HashMap<String, Object>();
		DataBaseInteger = new HashMap<String, AtomicInteger>();
		DataBaseObjectDict = new HashMap<String, SQLiteDatabase>();
	}
	/**
	 *  表字段
	 */
	private BaseMyList<TableColumn, String> _lstColumn = new BaseMyList<TableColumn, String>() {
		private static final long serialVersionUID = 1L;
		@Override
		protected boolean isSuccess(TableColumn t, String f) {
			// Name lookups on the column list match an entry when its columnName equals the given
			// string exactly, case-sensitive.
			return t.columnName.equals(f);
		}
	};
	/**
	 * 数据库名称
	 */
	private String dataBase = "";
	/**
	 * 表名
	 */
	private String tableName = "";
	
	/**
	 * Model对应的类型
	 */
	private Class<T> _class = null;
	
	/**
	 * 当前上下文
	 */
	private Context con;
	
	/**
	 * 保存数据库操作对象
	 */
	private static HashMap<String, SQLiteDatabase> DataBaseObjectDict;
	
	/**
	 * 所有字段的字符串
	 */
	private String columnsString = null;
	
	/**
	 * 实体类字段
	 */
	private Field[] _fields = null;
	/**
	 * 表版本
	 */
	private int version = -1;

	/**
	 * 日期表示格式
	 */
	private SimpleDateFormat form = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * 构造函数,先调用OnCreate,开启注解开关时再根据注解添加字段,最后初始化表
	 * @param dataBase
	 */
	public GciSqlTable(String dataBase,String tableName,Context context,Class<T> _classs,int version){
		// For example, the name "data.db" becomes "<filesDir>/GciDataBase/data.db"; the
		// application context is kept rather than the one passed in.
		this.dataBase = GciSqlTable.getDataBaseDir(context) + dataBase;
		this.con = context.getApplicationContext();
		this._class = _classs;
		this.tableName = tableName;
		this.version = version;
		// The order matters: OnCreate runs first so the subclass can call addColumn or
		// setAutoColumn before the annotation scan, and init runs last because it needs the full
		// column list.
		OnCreate();
		if(isAutoColumn){
			autoCreateColumnByAnnotation();
		}
		init();
	}
	
	/**
	 * 添加表字段
	 * @param column
	 */
	public void addColumn(TableColumn column){
		_lstColumn.add(column);
	}
	
	/**
	 * 添加非主键表字段
	 * @param columnName
	 * @param cloumnDataType DATA_XXX
	 * @param cloumnLength
	 */
	public void addColumn(String columnName,byte cloumnDataType,int cloumnLength){
		// A columnType of 0 is neither key kind, so createTable appends only the data type for
		// this column.
		TableColumn c = new TableColumn(columnName,(byte) 0, cloumnDataType, cloumnLength);
		_lstColumn.add(c);
	}
	
	/**
	 * 添加表字段
	 * @param columnName
	 * @param columnType TYPE_XXX
	 * @param cloumnDataType DATA_XXX
	 * @param cloumnLength
	 */
	public void addColumn(String columnName,byte columnType,byte cloumnDataType,int cloumnLength){
		TableColumn c = new TableColumn(columnName,columnType, cloumnDataType, cloumnLength);
		_lstColumn.add(c);
	}
	
	/**
	 * 根据注解自动创建表结构
	 */
	@SuppressWarnings("static-access")
	private void autoCreateColumnByAnnotation(){
		// getFields returns only public fields, including inherited ones, so annotated non-public
		// fields are ignored.
		Field[] fields = this._class.getFields();
		for(Field field:fields){
			Column annotationColumn = field.getAnnotation(Column.class);
			if(annotationColumn == null){
				continue;
			}
			TableColumn c = new TableColumn();
			c.setColumnName(field.getName());
			if(annotationColumn.primarykey()){
				AutoIncrement annotationChild = field.getAnnotation(AutoIncrement.class);
				if(annotationChild!=null){
					c.setColumnType(c.TYPE_PRIMARY_IDENTIFY);
				}else{
					c.setColumnType(c.TYPE_PRIMARY_KEY);
				}
			}
			c.setDefaultValue(annotationColumn.defaultValue());
			// An auto-increment key gets DATA_NONE, so createTable emits only " INTEGER PRIMARY
			// KEY" and Insert writes null, letting SQLite assign the value.
			if(c.getColumnType() == c.TYPE_PRIMARY_IDENTIFY){
				c.setColumnDataType(c.DATA_NONE);
			}else{
				c.setColumnDataType(annotationColumn.datatype());
			}
			c.setColumnLength(annotationColumn.length());
			addColumn(c);
		}
	}
	/**
	 * 判断表是否需要创建,如果需要则创建表,否则判断是否需要修改表
	 */
	public void init(){
		// A missing or empty stored version means this code never created the table.
		String version = SharePreference.getInstance(con).getShare("Table_" + tableName);
		
		
		// If creation throws, the exception is swallowed and no version is stored, so the next
		// construction tries again.
		if (version == null || "".equals(version)) {//不存在表，不存在版本号
			//创建表
			try {
				createTable();
				SharePreference.getInstance(con).setShare("Table_" + tableName, "" + this.version);
			} catch (Exception e) {
			}
		
		}else if(Integer.parseInt(version) != this.version){//版本号不等于最新的
			StringBuilder builder;
			List<String> lstColumns;
			String tempTableName = tableName +"_Temp";
			String oldTable = "ALTER TABLE " + tableName + " RENAME TO " + tempTableName + ";";
			String destroyTempTable = "DROP TABLE IF EXISTS " + tempTableName;
			
			SQLiteDatabase sdb = null;
			try {
				sdb = openDataBase();
				// Reads the old column names before the rename, while the table still has its old
				// name.
				lstColumns = getCurTableColums(sdb);
				sdb.beginTransaction();
				// Dropping the temp table first keeps the rename from colliding with an existing
				// table of that name.
				sdb.execSQL(destroyTempTable);
				sdb.execSQL(oldTable);
				createTable(sdb);
				builder = new StringBuilder(350);
				builder.append("INSERT INTO " + tableName + "(");
				String columns = "";
				for(String s :lstColumns){
					// Only old columns that are still declared get copied; new columns take their
					// defaults. For example, old (id,name,age) and new (id,name,email) copy only
					// id and name.
					if(_lstColumn.isHasOrder(s)){
						columns += s + ",";
					}
				}
				// When no columns overlap, columns is "" and substring(0,-1) throws, so the
				// transaction rolls back and the stored version is unchanged.
				columns = columns.substring(0, columns.length() -1);
				builder.append(columns).append(") SELECT ").append(columns).append(" From " + tempTableName);
				sdb.execSQL(builder.toString());
				
				sdb.execSQL(destroyTempTable);
				
				sdb.setTransactionSuccessful();
				// The version is stored only after the transaction is marked successful;
				// endTransaction in finally commits it.
				SharePreference.getInstance(con).setShare("Table_" + tableName, this.version + "");
			} catch (Exception e) {
				e.printStackTrace();
			} finally{
				if (sdb != null) {
					sdb.endTransaction();
					// Balances the openDataBase call above.
					closeDataBase();
				}
			}
		}
	}
	
	/**
	 * Subclass hook called from the constructor before init; register columns here with addColumn.
	 */
	public abstract void OnCreate();
	
	/**
	 * 创建表
	 */
	public void createTable(){
		createTable(openDataBase());
		closeDataBase();
	}
	
	/**
	 * 创建表
	 * @param sdb 数据库操作对象
	 */
	public void createTable(SQLiteDatabase sdb){
		// With no columns nothing is created, yet init still stores the version afterwards.
		if(this._lstColumn.size() ==0){
			return;
		}
		StringBuffer sb = new StringBuffer(350);
		sb.append("create table if not exists ");
		sb.append(this.tableName);
		sb.append("(");
		for(TableColumn column:this._lstColumn){
			//构建字段语句
			sb.append(column.columnName);
			//构建字段类型
				//构建数据类型
				if(column.columnType>0){
					// For example, an INT primary key yields "id INTEGER  PRIMARY KEY NOT NULL",
					// and an identity key yields "id INTEGER PRIMARY KEY".
					sb.append(getSqlCodeByDataType(column.columnDataType, column.columnLength, column.defaultvalue));
					//构建主键主键类型
					sb.append(getSqlCodeByCloumnType(column.columnType));
				}
				else{
					sb.append(getSqlCodeByDataType(column.columnDataType, column.columnLength, column.defaultvalue));
				}
			
			// A comma is added after every column except the last; TableColumn has no equals
			// override, so this compares identity.
			if(!column.equals(_lstColumn.get(_lstColumn.size() - 1)))
				sb.append(",");
		}
		
		sb.append(")");
		L.e("建表语句:" + sb.toString());
		sdb.execSQL(sb.toString());
		L.e("建表语句执行完成");
	}
	
	/**
	 * 打开数据库
	 * @return 返回数据库操作对象
	 */
	public SQLiteDatabase openDataBase(){
		// The per-path lock makes the counter check and the map update happen together.
		synchronized(getLockByDataBase(this.dataBase)){
			SQLiteDatabase sdb = null;
			// The first opener creates and caches the handle; later callers reuse the cached one.
			if(getDataBaseInteger(dataBase).incrementAndGet()==1){
				sdb= con.openOrCreateDatabase(dataBase, Context.MODE_PRIVATE, null);
				DataBaseObjectDict.put(dataBase, sdb);
			}
			else{
				sdb = DataBaseObjectDict.get(dataBase);
			}
			return sdb;
		}
	}
	
	/**
	 * 关闭数据库
	 */
	public void closeDataBase(){
		synchronized (getLockByDataBase(this.dataBase)) {
			AtomicInteger openCount = getDataBaseInteger(dataBase);
			int remaining = openCount.decrementAndGet();
			// At zero or below, the shared handle is closed and removed. Resetting to 0 stops a
			// surplus close from leaving a negative count, which would keep the next open from
			// reopening.
			if(remaining <=0){
				SQLiteDatabase sdb  = DataBaseObjectDict.get(dataBase);
				if(sdb!=null&&sdb.isOpen()){
					sdb.close();
					DataBaseObjectDict.remove(dataBase);
				}
				openCount.set(0);
			}
		}
	}
	
	/**
	 * 根据条件获取实体类集合，默认查询以设置的列为基准
	 * @param where
	 * @return
	 */
	public List<T> getListByWhere(String where){
		// The where text is appended verbatim after " where "; null or empty selects every row.
		String sql = "SELECT " + getColumnString() + " from " + this.tableName;
		if(where!=null&&!"".equals(where)){
			sql += " where " + where;
		}
		return getListBySql(sql);
	}
	
	/**
	 * 根据sql语句获取实体类集合
	 * @param sql
	 * @return
	 */
	private List<T> getListBySql(String sql){
		return getListBySql(sql, null);
	}
	
	/**
	 * 根据带参数的sql语句获取实体类集合
	 * @param sql
	 * @param selectionArgs
	 * @return
	 */
	private List<T> getListBySql(String sql, String[] selectionArgs){
		Cursor cursor = null;
		// Opens the database here and closes it after the loop, so callers need not open it.
		cursor = openDataBase().rawQuery(sql, selectionArgs);
		List<T> list = new ArrayList<T>();
		while(cursor.moveToNext()){
			try {
				// The model needs a public no-arg constructor; a row whose instance can't be
				// created is skipped silently.
				T t = _class.newInstance();
				for(Field f : getFields()){
					try {
						// Only fields with a declared column are filled. A failure on one field
						// leaves it at its default, and the row continues.
						TableColumn tc = this._lstColumn.selectOrDefaut(f.getName());
						if(tc==null){
							continue;
						}
						switch (tc.columnDataType) {
							case TableColumn.DATA_NONE://自增
							case TableColumn.DATA_INT:
								// Integer columns are read as long and narrowed to the field's
								// primitive type; any other field type gets the boxed long, and if
								// set rejects it, that field is skipped.
								if (f.getType().equals(byte.class)) {
									f.set(t, (byte)cursor.getLong(cursor.getColumnIndex(f.getName())));
								} else 
								if (f.getType().equals(int.class)) {
									f.set(t, (int)cursor.getLong(cursor.getColumnIndex(f.getName())));
								} else 
								if (f.getType().equals(short.class)) {
									f.set(t, (short)cursor.getLong(cursor.getColumnIndex(f.getName())));
								} else 
								{
									f.set(t, cursor.getLong(cursor.getColumnIndex(f.getName())));
								}
								break;
							case TableColumn.DATA_VARCHAR:
								f.set(t, cursor.getString(cursor.getColumnIndex(f.getName())));
								break;
							case TableColumn.DATA_DOUBLE:
								f.set(t, cursor.getDouble(cursor.getColumnIndex(f.getName())));
								break;
							case TableColumn.DATA_DATE:
								String str = cursor.getString(cursor.getColumnIndex(f.getName()));
								// A null or empty string gives null; otherwise it is parsed with
								// the same pattern that Insert and Update use to write dates.
								f.set(t, str == null || "".equals(str) ? null : form.parse(str));
								break;
							default:
								break;
						}
					} catch (Exception e) {

					}
				}
				list.add(t);
			} catch (Exception e) {
			}
		}
		cursor.close();
		closeDataBase();
		return list;
	}
	
	/**
	 * 根据主键获取并且返回实体类,如果数据库表中不含该主键则返回null,如果有多个则返回第一个
	 * @param primaryKey
	 * @return
	 */
	public T SingleOrDefaultByPrimaryKey(String primaryKey){
		T t = null;
		try {
			Field field = null;
			for(Field f:getFields()){
				// If no public field is named like the key, null is returned without querying.
				if(getPrimaryKeyColumnName().equals(f.getName())){
					field = f;
					break;
				}
			}
			if(field!=null){
				TableColumn tc = _lstColumn.selectOrDefaut(getPrimaryKeyColumnName());
				if(tc!=null){
					String sql = "SELECT " + getColumnString() + " from " + this.tableName
							+ " where " + getPrimaryKeyColumnName() + " = ?";
					 // The key is bound as a selection argument, and the first matching row wins.
					 List<T> list = getListBySql(sql, new String[]{primaryKey});
					 if(list.size()>0){
						 t = list.get(0);
					 }
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			L.e(e.getMessage());
		}
		return t;
	}
	
	/**
	 * 数据库插入操作
	 * @param t 实体类实例
	 */
	public void Insert(T t){
		SQLiteDatabase sdb = null;
		String sql = "";
		try {
			// Values are appended in _lstColumn order, one per column that has a matching field,
			// to follow the column order of getColumnString.
			sql = "insert into "+tableName+"("+getColumnString()+") values(";
			for(TableColumn tc:_lstColumn){
				for(int i=0;i<getFields().length;i++){
					if(tc.columnName.equals(getFields()[i].getName())){
						switch (tc.columnDataType) {
							case TableColumn.DATA_NONE://自增,由数据库赋值
								sql += "null,";
								break;
							case TableColumn.DATA_INT:
							case TableColumn.DATA_DOUBLE:
								// Numbers are written unquoted via toString; a null boxed value
								// throws, and the insert is only logged.
								sql += getFields()[i].get(t).toString();
								sql += ",";
								break;
							case TableColumn.DATA_VARCHAR:
								Object obj = getFields()[i].get(t);
								if (obj == null) {
									sql += "'',";
								} else {
									// Quotes are doubled, so O'Brien becomes 'O''Brien'; a null
									// string is stored as ''.
									sql = sql + "'" + obj.toString().replace("'", "''") + "'" + ",";
								}
								break;
							case TableColumn.DATA_DATE:
								Object date = getFields()[i].get(t);
								if (date != null) {
									// Dates are formatted with the shared pattern and wrapped in
									// SQLite's datetime().
									sql += "datetime('" + form.format((Date) date) + "'),";
								} else {
									sql += "null,";
								}
								break;
							default:
								break;
						}
						break;
					}
				}
				
			}
			// Drops the trailing comma before closing the values list.
			sql = sql.substring(0, sql.length()-1) + ")";
			sdb = openDataBase();
			sdb.execSQL(sql);
		} catch(Exception e){
			Log.e("Sql", sql);
			e.printStackTrace();
		}
		finally{
			// closeDataBase runs only if openDataBase succeeded, which keeps the count balanced.
			if (sdb != null) {
				closeDataBase();
			}
		}
		
	}
	
	/**
	 * 根据主键更新
	 */
	public void Update(T t){
		SQLiteDatabase sdb = null;
		try {
			StringBuilder sb = new StringBuilder(200);
			sb.append("UPDATE ");
			sb.append(tableName);
			sb.append(" SET ");
			Field primaryKeyField = null;
			for(Field f:getFields()){
				TableColumn column = _lstColumn.selectOrDefaut(f.getName());
				// Skips fields with no column, and identity columns other than the named key, so
				// auto-assigned values are never rewritten.
				if(column==null||column.columnType == column.TYPE_PRIMARY_IDENTIFY && !getPrimaryKeyColumnName().equals(f.getName())){
					continue;
				}
				if(getPrimaryKeyColumnName().equals(f.getName())){
					primaryKeyField = f;
				}else{
					if(column!=null){
						Object obj =  f.get(t);
						if(obj!=null){
							switch (column.columnDataType) {
							case TableColumn.DATA_NONE:
							case TableColumn.DATA_INT:
							case TableColumn.DATA_DOUBLE:
							default:
								// default shares the numeric branch: values go in unquoted via
								// toString.
								sb.append(column.columnName + "=" + obj.toString() + ",");
								break;
							case TableColumn.DATA_VARCHAR:
								sb.append(column.columnName + "=" + "'"+obj.toString().replace("'", "''")+"'" + ",");
								break;
							case TableColumn.DATA_DATE:
								sb.append(column.columnName + "=" + "datetime('"+form.format((Date)obj)+"'),");
								break;
							}
						}else{
							sb.append(column.columnName + "=null,");
						}
					}
				}
			}
			// Removes the last comma; if no column was set, it removes the space after SET
			// instead.
			if(sb.length() > 0){
				sb.deleteCharAt(sb.length() -1);
			}
			if(primaryKeyField!=null){
				String keyValue = primaryKeyField.get(t).toString();
				
				TableColumn tc = _lstColumn.selectOrDefaut(getPrimaryKeyColumnName());
				if(tc!=null){
					 
					// A VARCHAR key is quoted and escaped; other key types are inlined as their
					// string value.
					sb.append(" where " + " " + getPrimaryKeyColumnName() + " = " + (tc.columnDataType == TableColumn.DATA_VARCHAR ? "'" + keyValue.replace("'", "''") + "'" : keyValue) );	
					sdb = openDataBase();
					sdb.execSQL(sb.toString());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			L.e(e.getMessage());
		}
		finally{
			if (sdb != null) {
				closeDataBase();
			}
		}
	}
	
	/**
	 * 数据库删除操作
	 * @param where
	 */
	public void Delete(String where){
		String sql = "delete from " + tableName;
		if(where!=null&&!"".equals(where)){
			// The where text is raw; null or empty deletes every row.
			sql += " where " + where;
		}
		SQLiteDatabase sdb = openDataBase();
		sdb.execSQL(sql);
		closeDataBase();
	}
	
	
	/**
	 * 根据主键删除
	 */
	public void Delete(T t){
		try {
			Field primaryKeyField = null;
			for(Field f:getFields()){
				if(getPrimaryKeyColumnName().equals(f.getName())){
					primaryKeyField = f;
					break;
				}
			}
			if(primaryKeyField!=null){
				// The key value is converted with toString and passed to DeleteByPrimaryKey.
				DeleteByPrimaryKey(primaryKeyField.get(t).toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
			L.e(e.getMessage());
		}
	}
	
	/**
	 * 根据主键删除
	 */
	public void DeleteByPrimaryKey(String primaryKey){
		try {
			Field primaryKeyField = null;
			for(Field f:getFields()){
				if(getPrimaryKeyColumnName().equals(f.getName())){
					primaryKeyField = f;
					break;
				}
			}
			if(primaryKeyField!=null){
				TableColumn tc = _lstColumn.selectOrDefaut(getPrimaryKeyColumnName());
				if(tc!=null){
					SQLiteDatabase sdb = openDataBase();
					try {
						// The key is bound as an argument, and finally closes the database even if
						// execSQL throws.
						sdb.execSQL("delete from " + tableName + " where " + getPrimaryKeyColumnName() + " = ?",
								new Object[]{primaryKey});
					} finally {
						closeDataBase();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			L.e(e.getMessage());
		}
	}

	/**
	 * 指定列查询总数
	 * @param column
	 * @param where
	 * @return
	 */
	public int getCount(String column,String where){
		int n = 0;
		// The count is read by the alias "counts"; it stays 0 if no row comes back.
		String str = "select count(" + column + ") as counts from " + this.tableName;
		if(where!=null&&!"".equals(where))
			str += " where " + where;
		SQLiteDatabase sdb = openDataBase();
		try {
			Cursor cur = sdb.rawQuery(str, null);
			while(cur.moveToNext()){
				n = cur.getInt(cur.getColumnIndex("counts"));
			}
			cur.close();
		} finally {
			closeDataBase();
		}
		return n;
	}
	
	public abstract String getPrimaryKeyColumnName();
	
	/**
	 * 获取当前类中设置的字段集合
	 * @return
	 */
	public Field[] getFields(){
		// The field list is cached after the first build with columns. With no columns yet, all
		// public fields are returned uncached, so columns added later still apply.
		if(_fields == null){
			if(this._lstColumn.size() <=0){
				return this._class.getFields();
			}
			List<Field> list = new ArrayList<Field>();
			Field[] fs = this._class.getFields();
			for(Field f : fs){
				TableColumn t = this._lstColumn.selectOrDefaut(f.getName());
				if(t != null){
					list.add(f);
				}
			}
			_fields = new Field[list.size()];
			for(int i=0;i<list.size();i++){
				_fields[i] = list.get(i);
			}
		}
		return _fields;
	}
	
	/**
	 * 获取字段字符串，用逗号分隔
	 * @return
	 */
	private synchronized String getColumnString(){
		// Cached on first use, so columns added later are not reflected; with no columns,
		// substring(0,-1) throws.
		if(columnsString == null){
			columnsString = "";
			for(TableColumn c:_lstColumn){
				columnsString+=c.columnName + ",";
			}
			columnsString = columnsString.substring(0, columnsString.length()-1);
		}
		return columnsString;
	}
	
	/**
	 * 根据列类型获得对应的 sql 语句
	 * @param cloumnType
	 * @return
	 */
	private String getSqlCodeByCloumnType(byte cloumnType){
		String str = "";
		switch (cloumnType) {
		case TableColumn.TYPE_PRIMARY_KEY:
			str = " PRIMARY KEY NOT NULL";
			break;
		case TableColumn.TYPE_PRIMARY_IDENTIFY:
			// Combined with DATA_NONE's empty type, this gives "INTEGER PRIMARY KEY", which SQLite
			// treats as the rowid alias.
			str = " INTEGER PRIMARY KEY";
			break;
		default:
			break;
		}
		return str;
	}
	
	private List<String> getCurTableColums(SQLiteDatabase sdb){
		List<String> lst = new ArrayList<String>();
		// Only the column names are used, so this works on an empty table too.
		String sql = "SELECT * FROM " + tableName +" limit 0,1";
		Cursor cur = sdb.rawQuery(sql, null);
		String[] columnNames = cur.getColumnNames();
		for(String s:columnNames){
			lst.add(s);
		}
		cur.close();
		return lst;
	}
	
	/**
	 * 根据字段类型获取相应的Sql语句
	 * @param cloumnDataType
	 * @param cloumnLength
	 * @return
	 */
	private String getSqlCodeByDataType(byte cloumnDataType,int cloumnLength,String defaultValue){
		String str = "";
		switch (cloumnDataType) {
		case TableColumn.DATA_NONE:
			break;
		case TableColumn.DATA_INT:
			str = " INTEGER ";
			break;
		case TableColumn.DATA_VARCHAR:
			if(cloumnLength > 0){
				str = " VARCHAR(" + cloumnLength + ") ";
			}else{
				str = " VARCHAR ";
			}
			break;
		case TableColumn.DATA_DATE:
			str = " DATETIME ";
			break;
		case TableColumn.DATA_DOUBLE:
			str = " double ";
			break;
		default:
			break;
		}
		// An empty default makes VARCHAR "NOT NULL DEFAULT ''" and gives other types no default.
		// Otherwise numbers are unquoted and text or dates are quoted; for example, VARCHAR(20)
		// with "a" gives " VARCHAR(20)  DEFAULT 'a'".
		if("".equals(defaultValue)){
			if(cloumnDataType == TableColumn.DATA_VARCHAR){
				str += " NOT NULL DEFAULT '' ";
			}
		}else{
			switch (cloumnDataType) {
			case TableColumn.DATA_INT:
			case TableColumn.DATA_DOUBLE:
				str += " DEFAULT " + defaultValue;
				break;
			case TableColumn.DATA_VARCHAR:
			case TableColumn.DATA_DATE:
				str += " DEFAULT '" + defaultValue + "'";
				break;

			default:
				break;
			}
		}
		return str;
	}
	
	/**
	 * Takes effect only when set in OnCreate, since the constructor reads it right afterwards.
	 */
	private boolean isAutoColumn = false;
	/**
	 * Column注解全局开关,true为开启
	 * @param b
	 */
	protected void setAutoColumn(boolean b){
		this.isAutoColumn = b;
	}
	public static String getDataBaseDir(Context context){
		// The trailing slash lets a database name be appended directly.
		return context.getFilesDir().getAbsolutePath() +"/GciDataBase/"; 
	}
}
