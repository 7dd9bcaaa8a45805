package com.alnevex.nutil.version;

public class GciVersionModel {

	public int VersionCode = 0; //版本号
	public String VersionName ="";//版本名称
	public String FilePath = "";	//文件路径
	public String AppName = "";	//程序名称
	public String VersionIntroduction;//版本简介
	public boolean IsMastUpdate = false;//是否强制升级
	public boolean NeedBgDown = false;//是否后台下载
}
