/*
 * Reports true when the collection is null or holds no elements, so callers can test both in one
 * call.
 */
package com.brinotia.base.util;

import java.util.Collection;

public class CollectionUtils {
	public static boolean isCollectionEmpty(Collection<?> collection) {
		if (collection == null || collection.size() <= 0) {
			return true;
		}
		return false;
	}
}
