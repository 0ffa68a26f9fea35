/*
 * Maps each class to a stable request code whose low 8 bits come from the class hash and whose
 * upper bits come from the order in which classes were first seen.
 */
package com.quaranor.android.util;

import java.util.HashMap;

/**
 * 统一转换Activity对应的RequestID，为不同的Activity类分配不同的RequestID<br>
 */
public class ActivityHashCodeUtil {
	
	private static HashMap<Integer, Integer> mCodeMap = new HashMap<Integer, Integer>();
	
	
	/**
	 * 
	* Activity类转换为固定的HashCode形式<br>
	 * @param object
	 * @return
	 */
	public static int getClassHashCode(Object object){
		// Null or non-Class input gives 0, which is then cached like any other hash.
		if(object == null || object instanceof Class == false){
			return 0;
		}
		
		return object.hashCode();
	}
	
	
	/**
	 * 
	* Activity类转换为请求标识码<br>
	 * @param object
	 * @return
	 */
	public static int getActivityResultCode(Class<?> object){
		int hashcode = getClassHashCode(object);
		
		Integer newCode = mCodeMap.get(hashcode);
		if(newCode == null){
			// Example: a first class with hash 0x1234 gets 0x34; a second with hash 0xAB12 gets
			// 0x12 | 1<<8 = 0x112. Later calls return the cached value.
			newCode = (hashcode & 0x000000FF) | ((mCodeMap.size()) << 8);
			mCodeMap.put(hashcode, newCode);
		}
		
		return newCode.intValue();
	}
}
