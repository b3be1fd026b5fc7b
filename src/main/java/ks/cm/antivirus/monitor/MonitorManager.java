/*
 * Singleton that delivers events to monitors registered for each event type. Each type id indexes
 * one list kept in ascending priority order. addMonitor inserts by priority and rejects a monitor
 * already in that list. dispatch walks a snapshot of the list from its end, so the highest
 * priority runs first, and it stops once a monitor returns 2. Each list is guarded by its own
 * lock.
 */
package ks.cm.antivirus.monitor;

import com.drarivik.utils.log.DebugMode;

import java.util.ArrayList;

/**
 * Monitor分发器。
 * 提供类型注册、监控器注册，监控器优先级等功能。
 * 
 * 
 * 1、上层监控器如果在 onEvent 中返回 2 则接下来低一层的监控器不会再接收
 * 这个事件，而如果上一层的监控器不处理此事件则返回其他值。
 * 
 * 
 */

public class MonitorManager {
	/**
	 * Each TYPE_ constant takes the next value of this counter, giving 0 and 1 and leaving it at
	 * 2, which sets how many lists the constructor makes; a new type must also use typeCount++.
	 */
	private static int typeCount = 0;

	public static final int TYPE_PRIMARY = typeCount++;
	public static final int TYPE_SECONDARY = typeCount++;

	/**
	 * 不同类型（数字标识）的监控事件处于不同的ArrayList中，每个ArrayList保持着该类型下的所有的监控器。
	 * 分发时自列表末尾开始遍历。
	 */
	private final ArrayList<ArrayList<MonitorEntry>> monitorLists;
	static private MonitorManager instance;

	public static synchronized MonitorManager getInstance() {
		if (instance == null) {
			instance = new MonitorManager();
		}
		return instance;
	}

	private MonitorManager() {

		// One empty list per type, so a type value serves directly as the list index.
		monitorLists = new ArrayList<ArrayList<MonitorEntry>>(typeCount);
		for (int i = 0; i < typeCount; i++) {
			monitorLists.add(new ArrayList<MonitorEntry>());
		}

		DebugMode.log("MonitorManager",
				"MonitorManager()--初始化：TYPE_SENTRY:" + typeCount);
		DebugMode.log("MonitorManager",
				"MonitorManager()--初始化：iMonitorWrapMap的size："
						+ monitorLists.size());

	}

	/**
	 * 注册监控器。监控器有优先级的区别，高优先级的监控器能够阻止低优先级的监控器接受事件。
	 * 
	 * @param type
	 *            查看本类中的 TYPE_*
	 * 
	 * @param monitor
	 *            监控器
	 * @param priority
	 *            监控器优先级。大为优，小为劣。
	 * @return 注册成功返回 true，已经注册过或类型非法则返回false。
	 */
	public boolean addMonitor(int type, Monitor monitor, int priority) {
		boolean isRegStates = false;

		// 类型在合法范围之内
		if (type > -1 && type < typeCount) {
			ArrayList<MonitorEntry> list = monitorLists.get(type);
			synchronized (list) {
				isRegStates = insertMonitor(list, monitor, priority);
			}
		}

		return isRegStates;
	}
	
	/**
	 * 分发事件
	 * 
	 * @param type
	 *            待分发的事件类型。
	 * @param arg1
	 *            事件参数。
	 * @param arg2
	 *            事件参数。
	 * @return 最后一个被调用的监控器的处理结果，没有监控器时为 0。
	 */
	public int dispatch(int type, Object arg1, Object arg2) {
		int result = 0;

		// An out-of-range type calls no monitor and returns 0.
		if (type > -1 && type < typeCount) {
			// Monitors
			ArrayList<MonitorEntry> list = monitorLists.get(type);

			// 使用临时副本进行分发，保证在分发之前的修改对于本次分发无效。
			ArrayList<MonitorEntry> clone;
			synchronized (list) {
				clone = new ArrayList<MonitorEntry>(list);
			}

			if (!clone.isEmpty()) {
				int index = clone.size() - 1;
				// With priorities [1,5,9] the monitor with 9 runs first; if it returns 2 no other
				// monitor is called, otherwise the loop goes down to index 0 and the last
				// monitor's result is returned.
				while (result != 0x2 && index >= 0) {
					MonitorEntry entry = clone.get(index);
					result = entry.monitor.onEvent(type, arg1, arg2);

					index--;
				}
			}
		}

		return result;
	}

	private static boolean insertMonitor(ArrayList<MonitorEntry> list,
			Monitor monitor, int priority) {
		boolean result = false;
		final int size = list.size();
		// Starts at the end and moves down one place for each existing entry whose priority is at
		// least the new one. Inserting 5 into [1,5,9] moves past 9 and 5 to location 1, giving
		// [1,new 5,5,9], so among equal priorities the newer monitor runs later.
		int location = size;

		DebugMode.log("MonitorManager", "addMonitor()--location:" + location);

		for (int i = size - 1; i >= 0; i--) {
			MonitorEntry entry = list.get(i);
			// Duplicates are found by identity anywhere in the list; the list is left unchanged
			// and false is returned.
			if (entry.monitor == monitor) {
				// 已经注册了
				// 禁止重复注册。
				DebugMode.log(
						"MonitorManager",
						"addMonitor()--已经存在监控器，返回false");
				return result;
			}
			
			// 注册的监控器优先级 <= 已有监控器的优先级时，插入位置前移一位。
			if (priority <= entry.priority) {
				location--;
				DebugMode.log(
						"MonitorManager",
						"addMonitor()--加入更高优先级的监控器，--location："
								+ location);
			}
		}

		DebugMode.log("MonitorManager",
				"addMonitor()--加入更高优先级的监控器，--location：" + location
						+ "--priority:" + priority);
		list.add(location, new MonitorEntry(monitor, priority));
		result = true;

		return result;
	}

}
