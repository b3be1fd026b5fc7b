/*
 * Pairs a Monitor with the priority it was registered with; MonitorManager keeps these in
 * ascending priority order in each type's list.
 */
package ks.cm.antivirus.monitor;

/**
 * 封装监控器的相关信息。
 *
 */
class MonitorEntry {
    public int priority;
    public Monitor monitor;

    public MonitorEntry(Monitor monitor, int priority) {
        this.priority = priority;
        this.monitor = monitor;
    }
}
