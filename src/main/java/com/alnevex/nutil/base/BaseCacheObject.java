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

	public BaseCacheObject(Context paramContext, String mKey) {
		if (mKey != null)
			this.mKey = mKey;
		String str = SharePreference.getInstance(paramContext).getShare(
				this.mKey);
		if (CommonTool.isNullOrSpace(str))
			return;
		try {
			BaseCacheObject model = CommonTool.gson.fromJson(str,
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
			clear(paramContext);
		}
	}
	public String getKey(){
		return mKey;
	}

	public BaseCacheObject(Context paramContext) {
		this(paramContext, null);
	}

	/**
	 * Writes only when the JSON differs from this instance's last write. The first call always
	 * writes, because Gson output for an object is never empty.
	 */
	public synchronized void cache(Context paramContext) {
		String str1 = CommonTool.gson.toJson(this);
		if (!this.cachejson.equals(str1)) {
			this.cachejson = str1;
			SharePreference.getInstance(paramContext).setShare(this.mKey,
					this.cachejson);
		}
	}

	public void clear(Context paramContext) {
		SharePreference.getInstance(paramContext).setShare(this.mKey, "");
	}

	protected void release() {
		CacheManager.getInstance().remove(this);
	}

}
