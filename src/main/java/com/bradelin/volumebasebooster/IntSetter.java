/*
 * Callback contract for handing a single integer level to an implementer.
 */
package com.bradelin.volumebasebooster;

public interface IntSetter{
        public void setLevel(int level);
    }
