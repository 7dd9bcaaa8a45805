package com.alnevex.nutil.base;

import android.content.Context;

import com.alnevex.nutil.cache.CacheManager;
import com.alnevex.nutil.comm.CommonTool;
import com.alnevex.nutil.comm.SharePreference;

import java.lang.reflect.Field;

/**
 * State is persisted as JSON in SharePreference under mKey, which defaults to the class name. The
 * constructor reloads the saved state into this instance. A subclass's field initializers run after
 * it and overwrite what it restored, so a cached field takes no initializer.
 */
public class BaseCacheObject {
	/**
	 * Marked transient to keep the key and the last written JSON out of Gson's output.
	 */
	private transient String mKey =getClass().getName();
	private transient String cachejson = "";

	public BaseCacheObject(Context context, String mKey) {
		if (mKey != null)
			this.mKey = mKey;
		String json = SharePreference.getInstance(context).getShare(
				this.mKey);
		if (CommonTool.isNullOrSpace(json))
			return;
		try {
			BaseCacheObject model = CommonTool.gson.fromJson(json,
					getClass());
			if (model != null) {
				// getFields returns only public fields, so non-public fields are never restored
				// from the cache.
				Field[] fields = getClass().getFields();
				for (int i = 0; i < fields.length; i++)
					fields[i].set(this, fields[i].get(model));

			}
		} catch (Exception ex) {
			// Unparseable stored data is erased, so the next load starts from defaults.
			clear(context);
		}
	}
	public String getKey(){
		return mKey;
	}

	public BaseCacheObject(Context context) {
		this(context, null);
	}

	/**
	 * Writes only when the JSON differs from this instance's last write. The first call always
	 * writes, because Gson output for an object is never empty.
	 */
	public synchronized void cache(Context context) {
		String json = CommonTool.gson.toJson(this);
		if (!this.cachejson.equals(json)) {
			this.cachejson = json;
			SharePreference.getInstance(context).setShare(this.mKey,
					this.cachejson);
		}
	}

	public void clear(Context context) {
		SharePreference.getInstance(context).setShare(this.mKey, "");
	}

	protected void release() {
		CacheManager.getInstance().remove(this);
	}

}
