package com.alnevex.nutil.base;

/**
 * A screen that hosts child screens: GciActivityManager hands out the group in place of its child.
 */
public abstract class BaseGciActivtiyGroup extends BaseActivity {
}
