/*
 * Keeps one shared registry of cache objects and tells every registered object to cache or clear
 * itself with a given Context. Push, remove and both sweeps hold the same lock, so additions,
 * removals and sweeps do not interleave across threads.
 */
package com.alnevex.nutil.cache;

import android.content.Context;

import com.alnevex.nutil.base.BaseCacheObject;
import com.alnevex.nutil.base.BaseMyList;

public class CacheManager
{
    public static CacheManager _c;
    private Object mLock = new Object();

    public static CacheManager getInstance()
    {
        if (_c == null)
        {
            _c = new CacheManager();
        }
        return _c;
    }

    private BaseMyList<BaseCacheObject, String> mList = new BaseMyList<BaseCacheObject, String>()
    {

        @Override
        protected boolean isSuccess(BaseCacheObject t, String k)
        {
            // An entry matches when its key equals the given string; a null key on the entry
            // throws NullPointerException here.
            return t.getKey().equals(k);
        }
    };

    public void push(BaseCacheObject obj)
    {
        synchronized (mLock)
        {
            // Pushing an object already held is ignored, so each object is added at most once as
            // far as contains detects it.
            if (!mList.contains(obj))
            {
                mList.add(obj);
            }
        }
    }

    public void remove(BaseCacheObject obj)
    {
        synchronized (mLock)
        {
            mList.remove(obj);
        }
    }

    public void cache(Context context)
    {
        synchronized (mLock)
        {
            // The size is re-read on every pass, so a cache call that pushes or removes on the
            // same thread changes how far the loop runs; the monitor is reentrant, so that call
            // does not block.
            for (int i = 0; i < mList.size(); i++)
            {
                mList.get(i).cache(context);
            }
        }
    }

    public void clear(Context context)
    {
        synchronized (mLock)
        {
            for (int i = 0; i < mList.size(); i++)
            {
                mList.get(i).clear(context);
            }

        }
    }
}
