/*
 * Callbacks through which the selection overlay reports its state to its caller.
 */
package com.drarivik.cyrero.activity;

import java.util.List;

public interface SelectListener {
   public void onSelectChanged(int state);//根据点击的item项返回状态
   public void onSelectConfirmed(int status, List<Integer> checkedIds);//根据确定按钮返回状态
}
