/*
 * Defines the SQLite table that indexes cached images: one row per URL, with the MD5 of the URL as
 * ID, the local file path and the zoom given when the image was stored. getInstance builds one
 * shared table on its first call, and later calls ignore the context passed in.
 */
package com.alnevex.nutil.imagecache;

import android.content.Context;

import com.alnevex.nutil.sqllite.GciSqlTable;
import com.alnevex.nutil.sqllite.TableColumn;

/**
 * 说明:本地图片缓存数据库
 */
public class GciImageCacheTable extends GciSqlTable<ImageCacheModel> {
	private static final int VERSION=1;
	private static final String IMAGE_DATABASE="GciImageDB";
	public GciImageCacheTable(String databaseName, String tableName,
			Context mContext, Class<ImageCacheModel> b, int version) {
		super(databaseName, tableName, mContext, b, version);
	}
	private static GciImageCacheTable _m;
	public static GciImageCacheTable getInstance(Context mContext){
		if(_m==null){
			_m=new GciImageCacheTable(IMAGE_DATABASE, "ImageTable", mContext,ImageCacheModel.class, VERSION);
		}
		return _m;
	}
	@Override
	public void OnCreate() {
		addColumn("ID",TableColumn.TYPE_PRIMARY_KEY,TableColumn.DATA_VARCHAR,40);
		addColumn("ImagePath",TableColumn.DATA_VARCHAR,120);
		addColumn("Zoom",TableColumn.DATA_DOUBLE,0);
	}
	@Override
	public String getPrimaryKeyColumnName() {
		return "ID";
	}
}
