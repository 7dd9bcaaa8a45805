package com.alnevex.nutil.base;

import android.app.Service;

/**
 * Base of the library's background services.
 */
public abstract class BaseService extends Service {
}
