package com.cyvivex.core.event;

/**
 * What a bottom navigation tab is refreshed with when it is shown; each kind of refresh is a class
 * of its own.
 */
public interface BottomNavRefreshInterface {
}
