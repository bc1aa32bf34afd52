/*
 * A single shared static object, kept for code to synchronize on.
 */
package com.DraviNex.gradetrackerpro;

final class DatabaseLock {
    static final Object[] lock = new Object[0];
}
