package ks.cm.antivirus.monitor;

/**
 * 事件监听器。
 * 监听事件类型、监控器对象由注册时提供。
 * 
 */
public interface Monitor {

	/**
	 * 事件监听器。
	 * 
	 * @param type
	 *            事件类型。查看 MonitorManager 类中的 TYPE_*。
	 * @param arg1
	 *            事件参数，约定不同类型的事件所关联的不同参数的意义。
	 * @param arg2
	 *            事件参数，
	 * @return 处理结果。返回 2 时低优先级的监控器不再接收此事件。
	 */
	int onEvent(int type, Object arg1, Object arg2);
}
