/*
 * Decides whether a scanned device passes a name filter, and reads the device name out of raw
 * advertising bytes. isInFilter checks a device name against the filter's list, either exactly or
 * by substring. parseDeviceName walks the length-type-data structures of a scan record and returns
 * the first local name it finds.
 */
package com.galderel.bluetooth.utils;

import android.text.TextUtils;

import com.galderel.bluetooth.entity.ScanFilter;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ScanFilterUtils {

	/**
	 * A null name list, or a list whose entries are all null or empty, lets every device through.
	 * At the first non-empty entry, an empty device name fails and the whole list is matched. For
	 * example, the fuzzy list {"Watch"} accepts "MyWatch1", while exact matching rejects it.
	 */
	public static boolean isInFilter(String name, ScanFilter filter){
		if(filter.getNames() == null) return true;

		for(String n : filter.getNames()){
			if(!TextUtils.isEmpty(n)){  //非空过滤器
				if(TextUtils.isEmpty(name)) return false; //设备名称空,直接返回
				String[] filterNames = filter.getNames();
				if(filterNames != null && filterNames.length > 0){ //存在过滤
					boolean valid = false;
					if(filter.isFuzzyMatching()){
						for(String item : filterNames){    //模糊匹配
							if(name.contains(item)){
								valid = true;
								break;
							}
						}
					}else{
						for(String item : filterNames){    //精准匹配
							if(item.equals(name)){
								valid =  true;
								break;
							}
						}
					}
					return valid;
				}
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns null for a null record, or when no type 0x08 or 0x09 (shortened or complete local
	 * name) structure occurs. Name bytes are decoded with the platform charset and trimmed. For
	 * example, {2,0x01,0x06, 5,0x09,'P','l','u','m'} skips the flags structure and returns "Plum".
	 */
	public static String parseDeviceName(byte[] scanRecord) {

		if(scanRecord == null)
			return null;

		ByteBuffer buffer = ByteBuffer.wrap(scanRecord).order(ByteOrder.LITTLE_ENDIAN);

		String localName = null;
		while(buffer.remaining() > 2){
			int length = buffer.get() & 0xFF;
			if(length == 0) break;

			byte type = buffer.get();
			length -= 1;
			if(length > buffer.remaining()) break;
			switch (type){
			case 0x02:
			case 0x03:
				while(length >= 2){
				  buffer.getShort();
				  length -= 2;
				}
				break;
			case 0x04:
			case 0x05:
				while (length >= 4) {
					buffer.getInt();
					length -= 4;
				}
				break;
			case 0x06:
			case 0x07:
				while (length >= 16) {
					buffer.getLong();
					buffer.getLong();
					length -= 16;
				}
				break;
			case 0x08:
			case 0x09:
				byte[] nameBytes = new byte[length];
				buffer.get(nameBytes, 0, length);
				localName = new String(nameBytes).trim();
				return localName;
			// The cast is needed because type is a signed byte, so 0xFF arrives as -1.
			case (byte)0xFF:	//制造商定义
				if(length >= 2){
					buffer.getShort();
					length -= 2;
				}
				break;
			case 0x01:
				if(length >= 1){
					buffer.get();
					length -= 1;
				}
				break;
			case 0x14:
			case 0x15:
				while (length >= 16) {
					buffer.getLong();
					buffer.getLong();
					length -= 16;
				}
				break;
			default:			 //其他,因为他们使用与长度中的数字定义相同
				break;
			}
			// Skips any data bytes the case above left unread, so the next length byte is read
			// from the right place.
			if(length > 0)
				((Buffer) buffer).position(buffer.position() + length);
		}
		return localName;
	}
}
