/*
 * Lets an object return a copy of itself as type T.
 */
package com.cyvivex.core.model;

public interface Copyable<T>
{
    T copy();
}
