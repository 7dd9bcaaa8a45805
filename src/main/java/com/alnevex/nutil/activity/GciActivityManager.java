/*
 * Keeps a process-wide registry of live BaseActivity instances in creation order. BaseActivity
 * fills it: it pushes itself in onCreate, removes itself in onDestroy, and sets or clears the last
 * shown activity in onResume and onPause. Lookups scan the list under its lock. They can return
 * the newest activity that is not finishing (or its BaseGciActivtiyGroup host), the oldest one, or
 * matches by class name. finishAll finishes every activity whose class is not skipped. The
 * startActivity helpers launch from getLastActivity, so an activity that is not finishing must be
 * registered first.
 */
package com.alnevex.nutil.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alnevex.nutil.base.BaseActivity;
import com.alnevex.nutil.base.BaseGciActivtiyGroup;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GciActivityManager {

	public void startActivity(Intent intent) {
		getLastActivity().startActivity(intent);
	}

	public void startActivity(Class<?> cls) {
		// The newest registered activity serves as the Intent's context as well as the launcher.
		Intent intent = new Intent(getLastActivity(), cls);
		getLastActivity().startActivity(intent);
	}

	private Context mAppContext = null;

	private GciActivityManager() {
	}

	public Context getAppContext() {
		return mAppContext;
	}

	public void setAppContext(Context mAppContext) {
		this.mAppContext = mAppContext;
	}

	/**
	 * Lazily creates the single instance; the private constructor leaves this as the only way to
	 * obtain the manager.
	 */
	public static GciActivityManager getInstance() {
		if (instance == null) {
			instance = new GciActivityManager();
		}
		return instance;
	}

	private LinkedList<BaseActivity> _lst = new LinkedList<BaseActivity>();
	private static GciActivityManager instance;
	private BaseActivity _curLastShowActivity = null;
	private BaseActivity _curLastActivity =null;
	private Context mContext=null;
	/**
	 * The application context is captured from the first pushed activity only if none was set
	 * before. Nothing checks for duplicates, so pushing the same activity twice lists it twice.
	 */
	public void pushActivity(BaseActivity act) {
		synchronized (_lst) {
			if (mAppContext == null) {
				mAppContext = act.getApplicationContext();
			}
			_lst.add(act);
		}
	}

	/**
	 * Removes one occurrence; on an empty list this does nothing.
	 */
	public void removeActivity(BaseActivity act) {
		synchronized (_lst) {
			if (_lst.size() > 0) {
				_lst.remove(act);
				Log.e("T",_lst.size()+"");
			}
		}	
	}

	/**
	 * Walks from newest to oldest and skips null or finishing entries. For example, with [A, B
	 * finishing] it returns A. If the chosen activity is hosted by a BaseGciActivtiyGroup, the
	 * group is returned instead. If every entry is finishing, it returns null.
	 */
	public BaseActivity getLastActivity() {
		if (_lst.size() > 0) {
			BaseActivity act = null;
			synchronized (_lst) {
				for (int i = _lst.size() - 1; i >= 0; i--) {
					if (_lst.get(i) != null && !_lst.get(i).isFinishing()) {
						act = _lst.get(i);
						Activity parent = act.getParent();
						if (parent != null
								&& BaseGciActivtiyGroup.class
										.isAssignableFrom(parent.getClass())) {
							act = (BaseActivity) parent;
						}
						break;
					}
				}
			}
			return act;
		} else {
			return null;
		}
	}

	/**
	 * Returns the oldest registered activity, even if it is finishing.
	 */
	public BaseActivity getFirstActivity() {
		if (_lst.size() > 0) {
			BaseActivity act;
			synchronized (_lst) {
				act = _lst.getFirst();
			}
			return act;
		} else {
			return null;
		}
	}

	/**
	 * Compares fully qualified class names and returns the first match in creation order, or null.
	 */
	public BaseActivity getActivityByClassName(String className) {
		BaseActivity act = null;
		synchronized (_lst) {
			for (int i = 0; i < _lst.size(); i++) {
				if (_lst.get(i).getClass().getName().equals(className)) {
					act = _lst.get(i);
					break;
				}
			}
		}
		return act;
	}

	/**
	 * Always returns a new list, which is empty when nothing matches.
	 */
	public List<BaseActivity> getActivitysByClassName(String className) {
		List<BaseActivity> list=new ArrayList<BaseActivity>();
		synchronized (_lst) {
			for (int i = 0; i < _lst.size(); i++) {
				if (_lst.get(i).getClass().getName().equals(className)) {
					list.add(_lst.get(i));
				}
			}
		}
		return list;
	}

	public int getCount() {
		return _lst.size();
	}

	/**
	 * A null skip list finishes everything. Finished activities stay listed until their onDestroy
	 * calls removeActivity.
	 */
	public void finishAll(List<String> skipActivity) {
		if (skipActivity == null)
			skipActivity = new ArrayList<String>();
		synchronized (_lst) {
			for (int i = 0; i < _lst.size(); i++) {
				if (!skipActivity.contains(_lst.get(i).getClass().getName())) {
					_lst.get(i).finish();
				}
			}
		}
	}

	/**
	 * It is null between one BaseActivity's onPause and the next one's onResume.
	 */
	public void setLastShowActivity(BaseActivity act) {
		_curLastShowActivity = act;
	}

	public BaseActivity getLastShowActivity() {
		return _curLastShowActivity;
	}
}
