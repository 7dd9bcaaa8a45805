/*
 * Searches byte arrays for a pattern and copies slices out of them. indexOf and lastIndexOf scan
 * the first max bytes of src for the first or last offset where all of des matches, returning -1
 * when nothing matches. size counts matches, and cutBytes copies the half-open range from start to
 * end into a new array.
 */
package com.alnevex.nutil.meadia;

/**
 * 说明:byte[]工具类 
 */
public class ByteUtil {

	/**
	 * 说明: 寻找匹配项所在的位置 从src的头开始寻找位置，返回第一项发现的位置
	 * @param des 向src数据中查找的子项
	 * @param src 请求查找的Byte[]
	 */
	public static int indexOf(byte[] des,byte[] src){
		return indexOf(des, src, 1);
	}
	/**
	 * 说明: 假定index为1
	 */
	public static int indexOf(byte[] des,byte[] src,int index){
		return indexOf(des, src, 1,src.length);
	}
	/**
	 * 说明: index从1开始，代表第几个
	 * @param des 向src数据中查找的子项
	 * @param src 请求查找的Byte[]
	 * @param index 查找第一个还是第二个的位置
	 */
	public static int indexOf(byte[] des,byte[] src,int index,int max){
		if(max>src.length){
			try {
				throw new Exception("大于总个数");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		int length=des.length;
		byte[] temp=new byte[length];
		// The last window starts at max minus length: with src of 5 bytes and des of 2, i runs
		// from 0 to 3.
		for (int i = 0; i < max-length+1; i++) {
			for (int j = 0; j < length; j++) {
				temp[j]=src[i+j];
			}
				for (int j = 0; j < length; j++) {
					if(temp[j]!=des[j])break;
					if(j==length-1)return i;
				}
		}
		return -1;
	}
	/**
	 * 说明: 从src的尾部开始寻找des，返回最后一项发现的位置
	 */
	public static int lastIndexOf(byte[] des,byte[] src){
		return lastIndexOf(des, src, 1);
	}
	public static int lastIndexOf(byte[] des,byte[] src,int index){
		return lastIndexOf(des, src, 1, src.length);
	}
	public static int lastIndexOf(byte[] des,byte[] src,int index,int max){
		if(max>src.length){
			try {
				throw new Exception("大于总个数");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		int length=des.length;
		byte[] temp=new byte[length];
		// Scans from the highest possible start down to 0, so the first match found is the last
		// one in src.
		for (int i = max-length; i >=0 ; i--) {
			for (int j = 0; j < length; j++) {
				temp[j]=src[i+j];
			}
				for (int j = 0; j < length; j++) {
					if(temp[j]!=des[j])break;
					if(j==length-1)return i;
				}
		}
		return -1;
	}
	/**
	 * Windows may overlap: des {1,1} in src {1,1,1} counts 2.
	 */
	public static int size(byte[] des,byte[] src){
		int length=des.length;
		int max=src.length;
		byte[] temp=new byte[length];
		int indexs=0;
		for (int i = 0; i < max-length+1; i++) {
			for (int j = 0; j < length; j++) {
				temp[j]=src[i+j];
			}
				for (int j = 0; j < length; j++) {
					if(temp[j]!=des[j])break;
					if(j==length-1)indexs++;
				}
		}
		return indexs;
	}
	/**
	 * 说明: 截取一个片段，返回一个新的byte[]，
	 * @param start 从src中，从哪里开始
	 * @param end src中
	 * @param src
	 * @return
	 */
	public static byte[] cutBytes(int start,int end,byte[] src){
		if(end<=start||start<0||end>src.length){
			try {
				throw new Exception("参数错误");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// For example, cutBytes(2,5,src) returns 3 bytes, src[2] to src[4].
		int length =end-start;
		byte[] newbyte=new byte[length];
		for (int i = 0; i < length; i++) {
			newbyte[i]=src[start+i];
		}
		return newbyte;
	}
	public static void main(String[] args) {
	}
}
