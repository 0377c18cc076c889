/*
 * Holds one shared flag, isActive, that transform code reads or sets.
 */
package com.rallarel.gesture.transform;

/** Whether a transform is being applied by a live gesture or a restore. */
public class TouchState {
  public boolean isActive;
}
