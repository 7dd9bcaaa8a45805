/*
 * Holds the description of one column: its name, key kind (a TYPE_ constant, or 0 for none), data
 * type (a DATA_ constant), length and default. GciSqlTable reads these when building SQL and
 * mapping fields.
 */
package com.alnevex.nutil.sqllite;

/**
 * 数据库表对应实体类的一个字段或者属性
 */
public class TableColumn {
	
	/**
	 * 列名
	 */
	public String columnName = "";
	/**
	 * 列类型，具体请查看TYPE常量
	 */
	public byte columnType = 0;
	/**
	 * The default of 0 matches no DATA_ constant, so no SQL type is emitted and row mapping leaves
	 * the field alone.
	 */
	public byte columnDataType = 0;
	/**
	 * 数据长度
	 */
	public int columnLength = 0;
	/**
	 * 默认值
	 */
	public String defaultvalue = "";

	/**
	 * 自定义主键
	 */
	public static final byte TYPE_PRIMARY_KEY = 1;
	/**
	 * 自增标识
	 */
	public static final byte TYPE_PRIMARY_IDENTIFY = 2;
	
	/**
	 * DATA_NONE marks the auto-increment key: no type in CREATE, null on insert, read back as an
	 * integer.
	 */
	public static final byte DATA_NONE = -1;
	public static final byte DATA_VARCHAR = 2;
	public static final byte DATA_INT = 3;
	public static final byte DATA_DOUBLE = 4;
	public static final byte DATA_DATE = 5;
	
	public TableColumn(){
		
	}
	public TableColumn(String columnName,byte columnType,byte cloumnDataType,int columsnLength){
		this.columnName = columnName;
		this.columnDataType = cloumnDataType;
		this.columnLength = columsnLength;
		this.columnType = columnType; 
		// Only this constructor forces the rule; the setters don't, so
		// autoCreateColumnByAnnotation sets DATA_NONE itself.
		if(this.columnType == TYPE_PRIMARY_IDENTIFY){
			this.columnDataType = DATA_NONE;
		}
	}
	public String getColumnName() {
		return columnName;
	}
	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}
	public byte getColumnType() {
		return columnType;
	}
	public void setColumnType(byte columnType) {
		this.columnType = columnType;
	}
	public byte getColumnDataType() {
		return columnDataType;
	}
	public void setColumnDataType(byte columnDataType) {
		this.columnDataType = columnDataType;
	}
	public int getColumnLength() {
		return columnLength;
	}
	public void setColumnLength(int columnLength) {
		this.columnLength = columnLength;
	}
	public void setDefaultValue(String v){
		this.defaultvalue = v;
	}
	public String getDefaultValue(){
		return this.defaultvalue;
	}
}
