/*
 * Holds two clip lists, the select list and the group list, each swapped as a whole under its own
 * read-write lock. Getters return the stored list object and setters replace the reference. The
 * lock covers only that reference swap, not later use of the list.
 */
package com.dormevio.zhiyue.android.model.manager;

import com.dormevio.zhiyue.android.model.meta.clip.ClipMeta;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class StreetMoreClipManager {

	static final String TAG = "StreetMoreClipManager";

	/**
	 * Starts empty rather than null, so getters return a usable list before any set call.
	 */
	private ArrayList<ClipMeta> selectMoreClips = new ArrayList<ClipMeta>();
	private ArrayList<ClipMeta> groupMoreClips = new ArrayList<ClipMeta>();
	ReentrantReadWriteLock selectMoreClipRwLocker = new ReentrantReadWriteLock();
	ReentrantReadWriteLock groupMoreClipRwLocker = new ReentrantReadWriteLock();

	public StreetMoreClipManager() {
	}

	public ArrayList<ClipMeta> getSelectMoreClips() {
		try {
			selectMoreClipRwLocker.readLock().lock();
			return selectMoreClips;
		} finally {
			selectMoreClipRwLocker.readLock().unlock();
		}
	}

	public void setSelectMoreClips(ArrayList<ClipMeta> selectMoreClips) {
		try {
			selectMoreClipRwLocker.writeLock().lock();
			this.selectMoreClips = selectMoreClips;
		} finally {
			selectMoreClipRwLocker.writeLock().unlock();
		}
	}

	public ArrayList<ClipMeta> getGroupMoreClips() {
		try {
			groupMoreClipRwLocker.readLock().lock();
			return groupMoreClips;
		} finally {
			groupMoreClipRwLocker.readLock().unlock();
		}
	}

	public void setGroupMoreClips(ArrayList<ClipMeta> groupMoreClips) {
		try {
			groupMoreClipRwLocker.writeLock().lock();
			this.groupMoreClips = groupMoreClips;
		} finally {
			groupMoreClipRwLocker.writeLock().unlock();
		}
	}

}
