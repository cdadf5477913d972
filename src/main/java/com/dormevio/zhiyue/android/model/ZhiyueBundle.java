/*
 * Process-wide registry that stores objects under increasing long ids. Callers keep the id and
 * later take the object back with remove, which returns null for an unknown or already removed id.
 */
package com.dormevio.zhiyue.android.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 在界面间传递放不进 Intent 的对象: put 给出一个号, 接收方凭号取走
 */
public class ZhiyueBundle {

	private static final ZhiyueBundle instance = new ZhiyueBundle();

	private final Map<Long, Object> objects = new HashMap<Long, Object>();
	private long lastId;

	public static ZhiyueBundle getInstance() {
		return instance;
	}

	/**
	 * Synchronized so that concurrent puts never share an id; the first id handed out is 1.
	 */
	public synchronized long put(Object object) {
		objects.put(++lastId, object);
		return lastId;
	}

	public synchronized Object remove(long id) {
		return objects.remove(id);
	}
}
