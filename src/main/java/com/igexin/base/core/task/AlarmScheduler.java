/*
 * Schedules delayed tasks and routes task events for the push runtime. Submitted ScheduledTask
 * objects go into a TaskQueue ordered by this class's comparator, and a single DispatchThread
 * takes them, runs synchronous ones itself and hands asynchronous ones to a lazily built
 * WorkerPool whose workers keep each group's tasks on one thread. Failures and other TaskEvents
 * are pushed into an EventDispatcher and later drained by processPending, which delivers each one
 * to the EventConsumer registered under its id, or to the first consumer that accepts it. As a
 * BroadcastReceiver it arms RTC_WAKEUP alarms for task wake-ups and heartbeats, and its onReceive
 * toggles alarm use, interrupts the dispatch thread or asks ConnectionManager to retry. initialize
 * must run once before any alarm or dispatching work, since it creates the alarm objects and
 * starts the dispatch thread.
 */
package com.igexin.base.core.task;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.util.log.LogUtil;
import com.igexin.base.core.net.NetworkTask;
import com.igexin.net.task.ConnectionManager;
import com.igexin.base.core.task.api.EventConsumer;
import com.igexin.base.core.task.api.TaskEvent;
import com.igexin.base.core.task.api.TaskListener;
import com.igexin.base.core.task.api.TaskRoot;
import com.igexin.push.core.event.PauseTrigger;
import com.igexin.push.core.event.StopTrigger;
import com.igexin.push.core.request.PushRequest;
import com.igexin.push.core.request.ResumeTrigger;
import com.igexin.push.core.request.UrgentRequest;
import com.igexin.push.util.DeviceInfoUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 任务调度器
 */
public class AlarmScheduler extends BroadcastReceiver implements Comparator {
    public static final String EMPTY_STRING_1 = "";
    public static final String EMPTY_STRING_2 = "";
    public static final String EMPTY_STRING_3 = "";
    public static final String EMPTY_STRING_4 = "";
    public static final byte STATE_NONE = -1;
    public static final byte STATE_IDLE = 0;
    public static final byte STATE_ACTIVE = 1;
    public static final byte STATE_DONE = 2;
    public static final byte STATE_MIN = Byte.MIN_VALUE;
    public static final byte PRIORITY_HIGH = 7;
    /**
     * 日志TAG
     */
    public static final String LOG_TAG = AlarmScheduler.class.getName();
    /**
     * 是否激活定时器唤醒
     */
    public volatile boolean active;
    public volatile long triggerTime;
    /**
     * 时间无效时使用的延迟(毫秒)
     */
    public static final long SHORT_DELAY_MILLIS = TimeUnit.SECONDS.toMillis(2L);
    /**
     * Guards pendingTasks: processPending holds it for the whole delivery, while registerTask only
     * tries it and gives up if it is busy.
     */
    public final ReentrantLock lock;
    /**
     * Set once initialize has run, so a second call cannot start the dispatch thread again, which
     * Thread.start would reject with IllegalThreadStateException.
     */
    public boolean initialized;
    /**
     * 按标识注册的事件消费者
     */
    public final HashMap<Long, EventConsumer> pendingTasks;
    /**
     * 定时任务队列
     */
    public final TaskQueue<ScheduledTask> taskQueue;
    /**
     * 事件分发器
     */
    public final EventDispatcher taskDispatcher;
    /**
     * 定时任务分发线程
     */
    public final DispatchThread dispatcher;
    public AlarmManager alarmManager;
    public String alarmAction;
    public Intent wakeIntent;
    /**
     * 任务定时器
     */
    public PendingIntent wakePendingIntent;
    public Intent heartbeatIntent;
    /**
     * 心跳定时器
     */
    public PendingIntent heartbeatPendingIntent;
    public PowerManager powerManager;

    /**
     * The queue gets this instance both as owner and as Comparator, so its ordering comes from
     * compareTasks. The static ScheduledTask.scheduler is overwritten by every new instance, so
     * tasks refer to whichever scheduler was built last.
     */
    public AlarmScheduler() {
        /* 定时锁 */
        this.lock = new ReentrantLock();
        /* 初始化 */
        this.initialized = false;
        /* 事件消费者 */
        this.pendingTasks = new HashMap(7);
        /* 延迟任务队列 */
        this.taskQueue = new TaskQueue<>(this, this);
        /* 事件分发器 */
        this.taskDispatcher = new EventDispatcher();
        /* 分发线程 */
        this.dispatcher = new DispatchThread();
        /* 将当前调度器绑定到任务类 */
        ScheduledTask.scheduler = this;
    }

    /**
     * 延迟任务排序的核心方法
     * 先比较执行时间，早的在前；再比较入队顺序，大的在前；再比较序号；相同返回 A 和 B 的哈希码的差值
     *
     * @param a 延迟任务
     * @param b 比较的对象
     * @return A 和 B 的比较结果
     */
    private static int compareTasks(ScheduledTask a, ScheduledTask b) {
        // Ordering example: tasks due at 1000 and 2000 compare as -1, so the earlier one runs
        // first; at equal times queueOrder decides, then sequenceId, and identity hash codes only
        // break a full tie.
        if (a.executeTime < b.executeTime) {
            return -1;
        } else if (a.executeTime > b.executeTime) {
            return 1;
        } else {
            // A higher queueOrder sorts first, which reverses the time rule, so among urgent tasks
            // with the same due time the most recently submitted one (largest sequence value)
            // leads; for example, 5 beats 0.
            if (a.queueOrder > b.queueOrder) {
                return -1;
            } else if (a.queueOrder < b.queueOrder) {
                return 1;
            } else if (a.sequenceId < b.sequenceId) {
                return -1;
            } else if (a.sequenceId > b.sequenceId) {
                return 1;
            } else {
                return a.hashCode() - b.hashCode();
            }
        }
    }

    /**
     * 取消设定的任务闹钟
     */
    private void cancelWakeAlarm() {
        try {
            // Null until initialize creates it, and it stays null on devices in the configured
            // brand list, where no alarm is ever armed.
            if (this.wakePendingIntent != null) {
                this.alarmManager.cancel(this.wakePendingIntent);
            }
        } catch (Throwable ignored) {
        }

    }

    /**
     * 分发线程设置定时执行时间
     *
     * @param timeout 时长
     * @param unit    时长单位
     */
    private void setDispatchTimeout(int timeout, TimeUnit unit) {
        // Example: a timeout of 5 with TimeUnit.SECONDS stores 5000.
        this.dispatcher.timeoutMillis = TimeUnit.MILLISECONDS.convert(timeout, unit);
    }

    /**
     * 初始化定时器、广播接收器并启动分发线程
     *
     * @param context current context
     */
    public final void initialize(Context context) {
        // Receivers are registered and the dispatch thread is started only on the first call.
        if (!this.initialized) {
            /* 配置列表中的机型不进行定时器注册 */
            if (!DeviceInfoUtils.isBrandInConfiguredList()) {
                /* 电源管理器 */
                this.powerManager = (PowerManager) context.getSystemService(StringDecoder._se_v1("").intern());
                /* 激活使用定时器的标志 */
                this.active = true;
                /* 任务定时器 */
                this.alarmManager = (AlarmManager) context.getSystemService(StringDecoder._se_v1("").intern());
                /* 注册广播接收器 */
                String action = StringDecoder._se_v1("").intern();
                // The same action plus the package name is used for wakeIntent below, so the task
                // alarm's broadcast comes back to this receiver.
                context.registerReceiver(this, new IntentFilter(action + context.getPackageName()));
                /* 注册广播接收器 */
                context.registerReceiver(this, new IntentFilter(StringDecoder._se_v1("").intern() + context.getPackageName()));
                /* 注册广播接收器 */
                context.registerReceiver(this, new IntentFilter(StringDecoder._se_v1("").intern()));
                /* 注册广播接收器 */
                context.registerReceiver(this, new IntentFilter(StringDecoder._se_v1("").intern()));
                /* 注册广播接收器 */
                this.alarmAction = StringDecoder._se_v1("").intern() + context.getPackageName();
                // Kept in a field because onReceive compares incoming actions to it to recognise
                // the heartbeat alarm.
                context.registerReceiver(this, new IntentFilter(this.alarmAction));
                /* 任务闹钟的意图 */
                this.wakeIntent = new Intent(action + context.getPackageName());
                // The request code is this instance's hashCode. FLAG_UPDATE_CURRENT lets repeated
                // calls reuse one PendingIntent, which setWakeAlarm rearms and cancelWakeAlarm
                // cancels.
                this.wakePendingIntent = PendingIntent.getBroadcast(context, this.hashCode(), this.wakeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                /* 心跳闹钟的请求码为 hashCode + 2 */
                int heartbeatRequestCode = 1 + this.hashCode();
                // Ends at hashCode + 2, which keeps it different from the wake alarm's request
                // code.
                heartbeatRequestCode++;
                this.heartbeatIntent = new Intent(this.alarmAction);
                // This broadcast carries alarmAction, which onReceive routes to
                // ConnectionManager.scheduleRetry.
                this.heartbeatPendingIntent = PendingIntent.getBroadcast(context, heartbeatRequestCode, this.heartbeatIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            // The dispatch thread starts even when alarm setup was skipped, so queued tasks still
            // run on configured-brand devices; they only lack wake-up alarms.
            this.dispatcher.start();

            try {
                // Gives the new thread a chance to run before initialization is marked done.
                Thread.yield();
            } catch (Throwable ignored) {
            }

            this.initialized = true;
        }

    }

    /**
     * 检查事件是否有效并交给消费者
     *
     * @param event    事件
     * @param consumer 消费者
     * @return true 有效并被处理, false 未处理
     */
    private static boolean deliverTo(TaskEvent event, EventConsumer consumer) {
        // The event type picks the path. A negative type other than Integer.MIN_VALUE marks a
        // ScheduledTask, 0 up to Integer.MAX_VALUE - 1 marks a plain event, and the two extremes
        // are never delivered.
        int taskPriority = event.getType();
        boolean result;

        if (taskPriority > Integer.MIN_VALUE && taskPriority < 0) {
            final ScheduledTask task = (ScheduledTask) event;
            // A task that already failed is not offered to the consumer, so it returns false and
            // processPending's fallback finishes it instead.
            if (task.failed) {/* 已执行失败 */
                result = false;
            } else {/* 消费者是否处理 */
                result = consumer.consume(event);
            }
            /* 如果处理成功 */
            if (result) {
                // An accepted task is completed by delivery. For example, a type -3 task that the
                // consumer accepts returns true and finish() runs here.
                task.finish();
            }
            return result;
        } else if (taskPriority >= 0 && taskPriority < Integer.MAX_VALUE) {
            return consumer.consume(event);
        } else {
            return false;
        }
    }

    /**
     * 将任务添加到任务调度队列
     *
     * @param task 延迟任务
     * @return 是否调用成功
     */
    private boolean offerTask(ScheduledTask task) {
        TaskQueue<ScheduledTask> tasks = this.taskQueue;
        // Returns false rather than throwing when the queue is missing; otherwise it returns the
        // queue's own offer result.
        return tasks != null && tasks.offer(task);
    }

    /**
     * 将延迟任务放入定时器列队
     *
     * @param task      延迟任务
     * @param noDelay   是否优先入队
     * @param tag       任务标记
     * @param delayTime 延迟时间
     * @param priority  优先级
     * @param group     接口执行者
     * @param root      调度
     * @param actions   监听参数
     * @param listener  任务执行成功或失败的回调
     * @return 是否调用成功
     */
    private boolean schedule(ScheduledTask task, boolean noDelay, int tag, long delayTime,
                             byte priority, Object group, TaskRoot root, int actions,
                             TaskListener listener) {
        /* 是否非空 */
        Objects.requireNonNull(task);
        /* 任务标记 */
        task.tag = tag;
        /* 优先级 */
        task.setPriority(priority);
        /* 接口执行者 */
        task.target = group;
        /* 根调用调度器 */
        task.root = root;
        /* 延迟时间 单位为毫秒 */
        task.setDelay(delayTime, TimeUnit.MILLISECONDS);
        /* 任务执行成功或失败的回调事件 */
        task.setListener(actions, listener);
        /* 提交任务 */
        return this.submitTask(task, noDelay);
    }

    /**
     * 移除延迟任务列队中的指定类的任务
     *
     * @param cls 指定类
     * @return 是否调用成功
     */
    private boolean removeByClass(Class cls) {
        TaskQueue<ScheduledTask> tasks = this.taskQueue;
        // Returns false when there is no queue; otherwise it returns the queue's own result for
        // removing tasks of the given class.
        return tasks != null && tasks.removeByClass(cls);
    }

    /**
     * 清空任务列队
     *
     * @return 是否调用成功
     */
    private boolean clearTasks() {
        TaskQueue<ScheduledTask> tasks = this.taskQueue;
        if (tasks != null) {
            // Clears the queue's pending collection directly; the removed tasks are neither
            // finished nor cancelled.
            tasks.pending.clear();
            return true;
        } else {
            return false;
        }
    }

    /**
     * 设置任务定时
     *
     * @param timeMills 执行时间(毫秒)
     */
    @TargetApi(19)
    public final void setWakeAlarm(long timeMills) {
        /* 激活使用定时器标志 */
        if (this.active) {
            // Logs the requested time before it is corrected, so a negative input appears as the
            // raw value.
            LogUtil.log(StringDecoder._se_v1("").intern()
                    + new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault()).format(new Date(timeMills)));
            // Example: -1 becomes now + 2000 ms, so a bad time still arms an alarm shortly
            // afterwards.
            if (timeMills < 0L) {/* 异常时间 */
                timeMills = System.currentTimeMillis() + SHORT_DELAY_MILLIS;
            }
            try {
                /* 任务意图 */
                if (this.wakePendingIntent != null) {
                    // setExact needs API 19; if it throws, the inexact set is used with the same
                    // time and intent.
                    try {
                        /* 闹表类型 RTC_WAKEUP(在指定的时刻，唤醒设备并执行PendingIntent) */
                        this.alarmManager.setExact(AlarmManager.RTC_WAKEUP, timeMills, this.wakePendingIntent);
                    } catch (Throwable ex) {
                        this.alarmManager.set(AlarmManager.RTC_WAKEUP, timeMills, this.wakePendingIntent);
                    }
                }
            } catch (Throwable ex) {
                // Any other failure is only logged, and the caller gets no indication of it.
                LogUtil.log(StringDecoder._se_v1("").intern() + ex.toString());
            }
        }
    }

    /**
     * 注册事件消费者
     *
     * @param consumer 事件消费者
     * @return 是否调用成功
     */
    public final boolean registerTask(EventConsumer consumer) {
        /* 试图获取锁 */
        if (this.lock.tryLock()) {
            // tryLock does not wait. If processPending or another registration holds the lock, the
            // method returns false without registering, so callers must retry themselves.
            try {
                /* 已存在返回 false */
                if (this.pendingTasks.containsKey(consumer.getId())) {
                    // Ids are unique: a second consumer with an existing id is rejected and the
                    // first one stays registered.
                    return false;
                } else {/* 放入消费者 */
                    this.pendingTasks.put(consumer.getId(), consumer);
                    return true;
                }
            } catch (Throwable ex) {
                // Exceptions, for example from getId, are logged and the method falls through to
                // false.
                LogUtil.log(StringDecoder._se_v1("").intern() + ex.toString());
            } finally {
                this.lock.unlock();
            }
        }
        return false;
    }

    /**
     * 提交延迟任务
     *
     * @param task  延迟任务
     * @param urgen 是否优先
     * @return 是否调用成功
     */
    public final boolean submitTask(ScheduledTask task, boolean urgen) {
        boolean result;
        /* 是否非空 */
        Objects.requireNonNull(task);
        /* 未取消且未完成 */
        if (!task.cancelled && !task.finished) {
            // Reached only for tasks that are neither cancelled nor finished; all others return
            // false.
            TaskQueue<ScheduledTask> tasks = this.taskQueue;
            int priority;
            /* 携带 UrgentRequest 的网络任务 */
            if (task instanceof NetworkTask && ((NetworkTask) task).payload instanceof UrgentRequest) {
                // An urgent UrgentRequest gets Integer.MAX_VALUE, the highest queueOrder, so
                // compareTasks puts it before every other task due at the same time. A non-urgent
                // one gets 0, like an ordinary task.
                priority = urgen ? Integer.MAX_VALUE : 0;
            } else {
                if (urgen) {
                    // Each urgent submission takes the next sequence value, for example 1 and then
                    // 2, so the later one (2) sorts first among tasks with equal executeTime.
                    priority = tasks.sequence.incrementAndGet();
                } else {
                    // Non-urgent tasks all share queueOrder 0, so only their executeTime and
                    // sequenceId order them.
                    priority = 0;
                }
            }
            /* 入队顺序 */
            task.queueOrder = priority;
            // The task's place in dispatch order follows from executeTime, queueOrder and
            // sequenceId as they stand at this point.
            result = tasks.add(task);
        } else {
            result = false;
        }
        return result;
    }

    /**
     * 立即执行任务或提交任务
     *
     * @param task     一个延迟任务
     * @param priority 为 true 且 urgent 为 false 时在当前线程立即执行
     * @param urgent   与 priority 同为 true 时优先入队
     * @return 是否调用成功
     */
    public final boolean submitTaskOrRun(ScheduledTask task, boolean priority, boolean urgent) {
        /* 是否调用成功 */
        boolean result;
        /* 是否非空 */
        Objects.requireNonNull(task);
        // Suspended tasks are neither run nor queued.
        if (task.suspended) {
            result = false;
        } else if (priority && !urgent) {
            task.prepare();
            try {
                task.execute();
                task.afterExecute();
            } catch (Exception ex) {
                // Marks the task failed, keeps the exception and runs its callbacks. It then
                // queues the task as a failure event and wakes the dispatch thread so
                // processPending can deliver it.
                task.failed = true;
                task.error = ex;
                task.onException();
                task.onFailure();
                this.handleFailure(task);
                this.interruptDispatcher();
                return false;
            } finally {
                // Failed tasks are not finished here; their completion is left to event delivery
                // in processPending.
                if (!task.failed) {
                    task.finish();
                }

            }

            result = true;
        } else {
            // When both flags are true the task is queued as urgent; when priority is false it is
            // queued normally, whatever urgent is.
            result = this.submitTask(task, priority && urgent);
        }

        return result;
    }

    /**
     * 将事件交给分发器处理（任务失败时调用）
     *
     * @param failedTask 事件
     * @return 是否调用成功
     */
    public final boolean handleFailure(Object failedTask) {
        // Null returns false, and any object that is not a TaskEvent throws ClassCastException
        // after the log line.
        if (failedTask == null) {
            return false;
        }
        failedTask.hashCode();

        try {
            if (failedTask instanceof PushRequest) {
                failedTask.hashCode();
            }
        } catch (Exception ignored) {
        }

        failedTask.hashCode();
        LogUtil.log(StringDecoder._se_v1("").intern() + failedTask.getClass().getName() + StringDecoder._se_v1("").intern() + failedTask.hashCode());
        if (!(failedTask instanceof TaskEvent)) {
            throw new ClassCastException(StringDecoder._se_v1("").intern());
        }
        TaskEvent event = (TaskEvent) failedTask;
        // An event already taken by processPending, and so marked handled, is not dispatched
        // again.
        if (event.isHandled()) {
            return false;
        }
        event.setHandled(false);
        // Stop and pause triggers pause the dispatcher before they themselves are dispatched.
        if (failedTask instanceof StopTrigger
                || failedTask instanceof PauseTrigger) {
            this.taskDispatcher.pause();
            LogUtil.log(StringDecoder._se_v1("").intern(), new Object[0]);
        }

        // Only queues the event. Delivery happens when processPending runs on the dispatch thread,
        // which is why callers interrupt that thread afterwards.
        this.taskDispatcher.dispatch(event);
        return true;
    }

    /**
     * 设置心跳闹钟
     *
     * @param timeMills 定时时间
     */
    @TargetApi(19)
    public final void setHeartbeatAlarm(long timeMills) {
        /* 配置列表中的机型不设置心跳定时器 */
        if (DeviceInfoUtils.isBrandInConfiguredList()) {
            // Configured-brand devices never got an alarm manager in initialize, so no heartbeat
            // is set on them.
            return;
        }
        LogUtil.log(StringDecoder._se_v1("").intern()
                + new SimpleDateFormat(StringDecoder._se_v1("").intern(), Locale.getDefault()).format(new Date(timeMills)));
        // Same correction as in setWakeAlarm: a negative time becomes now plus two seconds.
        if (timeMills < 0L) {/* 异常时间 */
            timeMills = System.currentTimeMillis() + SHORT_DELAY_MILLIS;
        }

        // Unlike setWakeAlarm, this does not check active, so heartbeats are armed even while wake
        // alarms are switched off. Failures of both calls are swallowed.
        try {
            try {
                this.alarmManager.setExact(AlarmManager.RTC_WAKEUP, timeMills, this.heartbeatPendingIntent);
            } catch (Exception ex) {
                this.alarmManager.set(AlarmManager.RTC_WAKEUP, timeMills, this.heartbeatPendingIntent);
            }
        } catch (Throwable ignored) {
        }

    }

    @Override
    public int compare(Object a, Object b) {
        // Both arguments are cast, so the queue must hold only ScheduledTask objects or this
        // throws ClassCastException.
        return compareTasks((ScheduledTask) a, (ScheduledTask) b);
    }

    /**
     * 取消心跳定时器
     */
    public final void cancelHeartbeatAlarm() {
        try {
            // Null before initialize and on configured-brand devices; then nothing is cancelled.
            if (this.heartbeatPendingIntent != null) {
                this.alarmManager.cancel(this.heartbeatPendingIntent);
            }
        } catch (Throwable ignored) {
        }

    }

    /**
     * 中断分发器
     */
    public final void interruptDispatcher() {
        if (this.dispatcher != null) {
            // Interrupting wakes the dispatch thread so its loop can drain pending events; a
            // thread whose interrupt flag is already set is left as is.
            if (!this.dispatcher.isInterrupted()) {
                this.dispatcher.interrupt();
            }
        }
    }

    /**
     * 处理分发器中挂起的事件
     */
    public final void processPending() {
        TaskEvent event = null;
        // Drains every queued event in one call. It runs on the dispatch thread after each
        // synchronous task and whenever a pass yields no task.
        while (!this.taskDispatcher.isEmpty()) {
            event = this.taskDispatcher.poll();
            // poll may still return null after isEmpty reported false, and the loop then stops.
            if (event == null) {
                break;
            }
            /* 标记已取出 */
            event.setHandled(true);
            boolean done = false;
            // Held for the whole delivery so registerTask cannot change the consumer map while it
            // is being iterated.
            this.lock.lock();

            try {
                if (!this.pendingTasks.isEmpty()) {// 是否不为空

                    long groupId = event.getConsumerId();
                    EventConsumer consumer;
                    // Consumer id 0 means broadcast: consumers are tried in HashMap order, which
                    // is unspecified, until one returns true.
                    if (groupId == 0L) {
                        /* 依次交给各消费者，直到被处理 */
                        Iterator<EventConsumer> iterator = this.pendingTasks.values().iterator();
                        while (iterator.hasNext()) {
                            done = deliverTo(event, iterator.next());
                            if (done) {
                                break;
                            }
                        }
                        /* 通过标识找对应的消费者 */
                    } else {
                        // An id with no registered consumer leaves done false.
                        if ((consumer = this.pendingTasks.get(groupId)) != null) {
                            done = deliverTo(event, consumer);
                        }
                    }
                }
            } catch (Throwable ex) {
                // Consumer exceptions are logged, and the finally block still finishes an
                // undelivered task and releases the lock.
                LogUtil.log(StringDecoder._se_v1("").intern() + ex.toString());
            } finally {
                // An undelivered task event is still finished so it does not stay pending, while
                // plain events are simply dropped. With no consumers registered, every event ends
                // here.
                if (!done) {
                    int priority = event.getType();
                    if (priority > Integer.MIN_VALUE && priority < 0) {
                        /* 未被处理的任务也结束 */
                        ((ScheduledTask) event).finish();
                    }
                }
                this.lock.unlock();
            }
            // A resume trigger restarts the dispatcher after its own delivery, undoing the pause
            // that handleFailure sets for stop or pause triggers.
            if (event instanceof ResumeTrigger) {
                this.taskDispatcher.resume();
                LogUtil.log(StringDecoder._se_v1("").intern(), new Object[0]);
            }

        }

    }

    /**
     * 接收广播
     *
     * @param context context
     * @param intent  当前传入的意图
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // One action re-enables wake alarms and, if the queue has a next wake time greater than 0,
        // re-arms the alarm for it.
        if (StringDecoder._se_v1("").intern().equals(action)) {
            /* 激活使用定时器 */
            this.active = true;
            LogUtil.log(StringDecoder._se_v1("").intern(), new Object[0]);
            /* 有待执行时间时重新设置闹钟 */
            if (this.taskQueue.nextWakeTime.get() > 0L) {
                this.setWakeAlarm(this.taskQueue.nextWakeTime.get());
            }

        } else if (StringDecoder._se_v1("").intern().equals(intent.getAction())) {
            /* 不激活使用定时器 */
            this.active = false;
            // Another action turns wake alarms off. setWakeAlarm then does nothing until they are
            // re-enabled, although queued tasks keep their times.
            LogUtil.log(StringDecoder._se_v1("").intern(), new Object[0]);

        } else if (intent.getAction().startsWith(StringDecoder._se_v1("").intern()) || intent.getAction().startsWith(StringDecoder._se_v1("").intern())) {
            Calendar.getInstance().getTime().toLocaleString();

            // Actions starting with either prefix only log the alarm state and wake the dispatch
            // thread.
            LogUtil.log(StringDecoder._se_v1("").intern() + this.active);
            /* 中断分发器 */
            this.interruptDispatcher();

        } else if (this.alarmAction.equals(intent.getAction())) {
            // The heartbeat alarm action hands off to ConnectionManager, and exceptions from it
            // are ignored so the receiver itself never fails.
            Calendar cal = Calendar.getInstance();
            Log.i(LOG_TAG, StringDecoder._se_v1("").intern() + cal.getTime().toLocaleString());
            LogUtil.log(StringDecoder._se_v1("").intern(), new Object[0]);
            try {
                LogUtil.log(StringDecoder._se_v1("").intern());
                /* 连接管理器 执行任务重试 */
                ConnectionManager.getInstance().scheduleRetry();
            } catch (Exception ignored) {

            }
        }

    }

    /**
     * 工作池
     */
    public final class WorkerPool {
        /**
         * 当前活动线程数
         */
        public volatile int activeThreads;
        /**
         * Guards activeThreads changes and workersById. Group handoffs into a worker's localQueue
         * also happen under it, so pollTask's recheck sees them.
         */
        public final ReentrantLock lock;
        /**
         * 等待执行的任务队列
         */
        public final BlockingQueue<ScheduledTask> pendingQueue;
        /**
         * 任务组与工作者的映射
         */
        public final HashMap<Integer, Worker> workersById;
        /**
         * 空闲工作者等待任务的纳秒数
         */
        public volatile long keepAliveNanos;
        /**
         * 线程池核心大小
         */
        public volatile int coreSize;
        /**
         * 用于创建工作线程的线程工厂
         */
        public ThreadFactory threadFactory;
        /**
         * 线程池的最大大小
         */
        public volatile int maxSize;

        /**
         * The defaults form an unbounded cached pool: core size 0, no practical maximum, a
         * SynchronousQueue that holds no tasks, and idle threads that wait 60 s before exiting.
         */
        public WorkerPool() {
            /* 锁 */
            this.lock = new ReentrantLock();
            /* 阻塞队列 */
            this.pendingQueue = new SynchronousQueue();
            /* 任务组与工作者的映射 */
            this.workersById = new HashMap();
            /* 60 秒 */
            this.keepAliveNanos = TimeUnit.SECONDS.toNanos(60L);
            /* 线程池核心大小 */
            this.coreSize = 0;
            /* 线程工厂 */
            this.threadFactory = new NumberedThreadFactory();
            /* 线程池的最大大小 */
            this.maxSize = Integer.MAX_VALUE;
        }

        /**
         * 执行任务
         *
         * @param event 常规任务
         */
        private void enqueueTask(ScheduledTask event) {
            /* 是否非空 */
            Objects.requireNonNull(event);
            /* 是否属于任务组 */
            if (event.groupId != 0) {
                /* 锁 */
                this.lock.lock();
                try {
                    // A live worker already owns this group, so the task joins its local queue and
                    // runs after that group's earlier tasks on the same thread.
                    Worker worker = this.workersById.get(event.groupId);
                    if (worker != null) {
                        worker.localQueue.offer(event);
                        return;
                    }
                } finally {
                    this.lock.unlock();
                }
            }
            /* 活动线程数小于核心大小时尝试直接启动工作者 */
            if (this.activeThreads >= this.coreSize || !this.tryStartWorker(event)) {
                /* 否则 添加到堵塞队列 */
                if (this.pendingQueue.offer(event)) {
                    if (this.activeThreads == 0) {
                        this.ensureWorker();
                    }
                } else {
                    this.tryAddWorker(event);
                }
            }
        }

        /**
         * @param event 任务
         */
        private void enqueueFallback(ScheduledTask event) {
            // Same as the tail of enqueueTask, without the group lookup.
            if (this.activeThreads >= this.coreSize || !this.tryStartWorker(event)) {
                /* 堵塞 */
                if (!this.pendingQueue.offer(event)) {
                    this.tryAddWorker(event);
                } else if (this.activeThreads == 0) {
                    this.ensureWorker();
                }
            }
        }

        private Thread createWorker(ScheduledTask event) {
            // Must be called with the pool lock held, because it updates workersById and
            // activeThreads. The caller starts the returned thread after unlocking.
            Worker worker = new Worker(event);
            // A grouped first task registers this worker as that group's owner, so later tasks of
            // the group reach its local queue.
            if (event != null && event.groupId != 0) {
                this.workersById.put(event.groupId, worker);
            }

            Thread thread = this.threadFactory.newThread(worker);
            if (thread != null) {
                // Counted only when the factory returns a thread, so a failed creation does not
                // take up a slot.
                ++this.activeThreads;
            }

            return thread;
        }

        /**
         * 队列非空且线程不足时启动一个工作者
         */
        public final void ensureWorker() {
            Thread thread = null;
            this.lock.lock();
            try {
                // With coreSize 0 the limit is 1, so this adds a thread only when none is running
                // and the queue reports work.
                if (this.activeThreads < Math.max(this.coreSize, 1) && !this.pendingQueue.isEmpty()) {
                    thread = this.createWorker(null);
                }
            } finally {
                this.lock.unlock();
            }
            if (thread != null) {
                thread.start();
            }
        }

        /**
         * @param event 任务
         * @return true 成功 false 失败
         */
        public final boolean tryStartWorker(ScheduledTask event) {
            Thread thread = null;
            this.lock.lock();
            try {
                // With the default coreSize of 0 this never creates a thread and returns false.
                if (this.activeThreads < this.coreSize) {
                    thread = this.createWorker(event);
                }
            } finally {
                this.lock.unlock();
            }
            if (thread == null) {
                return false;
            } else {
                thread.start();
                return true;
            }
        }

        /**
         * @param worker 工作者
         * @return true 工作者应继续运行 false 结束
         */
        public final boolean releaseWorker(Worker worker) {
            this.lock.lock();
            try {
                // The leaving worker is uncounted first. If it was the last one and work remains
                // queued, a replacement is started.
                if (--this.activeThreads == 0 && !this.pendingQueue.isEmpty()) {
                    Thread thread = this.createWorker(null);
                    if (thread != null) {
                        thread.start();
                    }
                } else if (!worker.localQueue.isEmpty()) {
                    return true;
                }

                // Unregisters the group so that its next tasks start a fresh worker; the lookup
                // uses the worker's current taskGroupId.
                this.workersById.remove(worker.taskGroupId);
            } finally {
                this.lock.unlock();
            }

            return false;
        }

        /**
         * 抓取堵塞队列任务
         *
         * @return 延迟任务
         */
        public final ScheduledTask takeTask() {
            ScheduledTask event;
            while (true) {
                try {
                    // Threads above core size wait at most keepAliveNanos, 60 s by default, and
                    // may then exit; at or below core size they block indefinitely.
                    if (this.activeThreads > this.coreSize) {
                        event = this.pendingQueue.poll(this.keepAliveNanos, TimeUnit.NANOSECONDS);
                    } else {
                        event = this.pendingQueue.take();
                    }
                    if (event != null) {
                        break;
                    }
                    // A timeout with nothing queued returns null, which ends the caller's run
                    // loop. Interrupts are swallowed and the wait starts again.
                    if (this.pendingQueue.isEmpty()) {
                        event = null;
                        break;
                    }
                } catch (InterruptedException ignored) {
                }
            }
            return event;
        }

        /**
         * 添加任务
         *
         * @param event 延迟任务
         * @return 是否成功 true 成功 false 失败
         */
        public final boolean tryAddWorker(ScheduledTask event) {
            Thread thread = null;
            this.lock.lock();
            try {
                /* 满足条件 创建线程 */
                if (this.activeThreads < this.maxSize) {
                    thread = this.createWorker(event);
                }
            } finally {
                this.lock.unlock();
            }
            if (thread == null) {
                return false;
            } else {
                thread.start();
                return true;
            }
        }

        /**
         * Runs its first task, then tasks of its group from localQueue, then shared tasks from the
         * pool. When all three are empty it asks releaseWorker whether to keep going.
         */
        public final class Worker implements Runnable {
            /**
             * 当前任务
             */
            public ScheduledTask currentTask;
            /**
             * 所属任务组
             */
            public volatile int taskGroupId;
            public volatile boolean stopped;
            /**
             * 传入第一个任务
             */
            public ScheduledTask firstTask;
            /**
             * 工作本地队列
             */
            public final BlockingQueue<ScheduledTask> localQueue;

            /**
             * The first task may be null for workers started by ensureWorker or releaseWorker.
             */
            public Worker(ScheduledTask task) {
                this.firstTask = task;
                this.localQueue = new LinkedBlockingQueue();
            }

            /**
             * Called when the worker exits, dropping any group tasks still left in its local
             * queue.
             */
            private void clearQueue() {
                this.localQueue.clear();
                this.currentTask = null;
            }

            private void runTask(ScheduledTask event) {
                // A worker adopts the group of the first grouped task it runs and, until pollTask
                // resets the id to 0, it serves that group from its local queue.
                if (this.taskGroupId == 0) {
                    this.taskGroupId = event.groupId;
                }
                boolean reExecute = true;
                while (reExecute) {
                    try {
                        event.execute();
                        event.afterExecute();
                    } catch (Exception ex) {
                        LogUtil.log(StringDecoder._se_v1("").intern() + ex.toString());
                        event.failed = true;
                        event.error = ex;
                        event.onFailure();
                        event.onException();
                        AlarmScheduler.this.handleFailure(event);
                        AlarmScheduler.this.interruptDispatcher();
                    } finally {
                        if (!event.failed) {
                            event.finish();
                        }
                        /* 周期任务重复执行 */
                        if (!event.finished && event.periodic && event.executeTime != 0L) {
                            continue;
                        }
                    }
                    event = null;
                    reExecute = false;
                }
            }

            private ScheduledTask pollTask() {
                // Only group-bound workers read their local queue; with taskGroupId 0 this returns
                // null at once.
                while (this.taskGroupId != 0) {
                    try {
                        ScheduledTask event = this.localQueue.poll(WorkerPool.this.keepAliveNanos, TimeUnit.NANOSECONDS);
                        if (event != null) {
                            return event;
                        }
                        // After a timeout, emptiness is rechecked under the pool lock, where group
                        // handoffs also happen, so a task offered in between is not lost. Only
                        // then is the group released and the worker returns to shared work.
                        if (this.localQueue.isEmpty()) {
                            WorkerPool.this.lock.lock();
                            try {
                                if (!this.localQueue.isEmpty()) {
                                    continue;
                                }
                                WorkerPool.this.workersById.remove(this.taskGroupId);
                                this.taskGroupId = 0;
                                return null;
                            } finally {
                                WorkerPool.this.lock.unlock();
                            }
                        }
                    } catch (InterruptedException ignored) {
                    }
                }
                return null;
            }

            @Override
            public final void run() {
                boolean reExecute = true;
                while (reExecute) {
                    try {
                        try {
                            // firstTask is cleared once taken, so a restart of this loop after
                            // releaseWorker does not run it twice.
                            ScheduledTask event = this.firstTask;
                            this.firstTask = null;
                            while (true) {
                                if (event == null) {
                                    event = this.pollTask();
                                    if (event == null) {
                                        // The shared queue is tried only when the group queue is
                                        // empty or absent; a null from it means an idle timeout
                                        // and ends the inner loop.
                                        event = WorkerPool.this.takeTask();
                                        if (event == null) {
                                            break;
                                        }
                                    }
                                }
                                this.currentTask = null;
                                this.runTask(event);
                                this.currentTask = event;
                                event = null;
                            }
                        } catch (Exception ex) {
                            LogUtil.log(StringDecoder._se_v1("").intern() + ex.toString());
                        }
                    } catch (Throwable t) {
                        // If a Throwable escapes the inner catch, the worker still releases its
                        // slot before the Throwable propagates and ends the thread.
                        if (!WorkerPool.this.releaseWorker(this)) {
                            this.clearQueue();
                        }
                        throw t;
                    }
                    // True means tasks arrived in the local queue, so the outer loop runs again.
                    reExecute = WorkerPool.this.releaseWorker(this);
                    if (!reExecute) {
                        this.clearQueue();
                    }
                }
            }
        }

        public final class NumberedThreadFactory implements ThreadFactory {
            public final AtomicInteger threadCount = new AtomicInteger(0);

            @Override
            public final Thread newThread(Runnable command) {
                // Names are a fixed prefix plus a counter that starts at 1 and rises by one for
                // each thread this factory creates.
                return new Thread(command, StringDecoder._se_v1("").intern() + this.threadCount.incrementAndGet());
            }
        }
    }

    /**
     * 分发线程
     */
    public final class DispatchThread extends Thread {
        /**
         * 超时时间(毫秒)
         */
        public long timeoutMillis;
        public long idleSince;
        /**
         * 工作池
         */
        public WorkerPool pool;
        /**
         * 分发是否运行 默认激活
         */
        public volatile boolean running = true;

        /**
         * Created in the AlarmScheduler constructor and started by initialize.
         */
        public DispatchThread() {
            /* 设置线程名 */
            this.setName(StringDecoder._se_v1("").intern());
        }

        private static void reset() {
        }

        @Override
        public final void run() {
            // Android priority -2 is above the default of 0, since lower values mean higher
            // priority.
            android.os.Process.setThreadPriority(-2);
            TaskQueue<ScheduledTask> tasks = AlarmScheduler.this.taskQueue;
            ScheduledTask event = null;
            /* 是否已取得待处理的任务 */
            boolean fetched = false;

            // Each pass either handles the task fetched in the previous pass or takes a new one
            // from the queue.
            while (this.running) {
                if (fetched) {
                    fetched = false;
                    try {
                        // prepare runs on this thread for every fetched task, before it is known
                        // whether the task runs here or in the pool.
                        event.prepare();
                        event.hashCode();
                        if (event.isAsync()) {
                            /* 异步任务交给工作池 */
                            if (this.pool == null) {
                                // The pool is built only when the first asynchronous task arrives.
                                this.pool = new WorkerPool();
                            }
                            WorkerPool workers = this.pool;
                            // The routing below repeats WorkerPool.enqueueTask: the group's owning
                            // worker first, then a core thread, then an idle worker through the
                            // SynchronousQueue, and finally a new worker.
                            if (event.groupId != 0) {
                                workers.lock.lock();
                                try {
                                    WorkerPool.Worker worker = workers.workersById.get(event.groupId);
                                    if (worker != null) {
                                        worker.localQueue.offer(event);
                                        event = null;
                                        continue;
                                    }
                                } finally {
                                    workers.lock.unlock();
                                }
                            }
                            if (workers.activeThreads < workers.coreSize && workers.tryStartWorker(event)) {
                                event = null;
                                continue;
                            }
                            if (workers.pendingQueue.offer(event)) {
                                if (workers.activeThreads == 0) {
                                    workers.ensureWorker();
                                }
                                event = null;
                                continue;
                            }
                            workers.tryAddWorker(event);
                            event = null;
                            continue;
                        }
                        // A periodic task with executeTime 0 is logged and skipped without running
                        // or being finished.
                        if (event.periodic && event.executeTime == 0L) {
                            LogUtil.log(StringDecoder._se_v1("").intern() + event + StringDecoder._se_v1("").intern());
                            continue;
                        }
                    } catch (Exception ex) {
                        LogUtil.log(StringDecoder._se_v1("").intern() + ex.toString());
                        // An exception from prepare or routing skips the task.
                        continue;
                    }

                    /* 在分发线程中执行同步任务 */
                    try {
                        try {
                            event.execute();
                            event.afterExecute();
                        } catch (Exception ex) {
                            LogUtil.log(StringDecoder._se_v1("").intern() + ex.toString());
                            event.failed = true;
                            event.error = ex;
                            event.onFailure();
                            event.onException();
                            // Synchronous failures go straight to the event dispatcher, bypassing
                            // handleFailure's handled check and its pause for stop or pause
                            // triggers. No interrupt is needed because processPending runs next on
                            // this same thread.
                            AlarmScheduler.this.taskDispatcher.dispatch(event);
                        }
                    } finally {
                        // Pending events, including a failure queued just above, are delivered
                        // before the task is finished.
                        AlarmScheduler.this.processPending();
                        if (!event.failed) {
                            event.finish();
                        }
                        /* 未完成且未取消的任务重新入队 */
                        if (!event.finished && !event.cancelled) {
                            // A task that is still unfinished and not cancelled, such as a
                            // periodic one, is re-added with queueOrder reset to 0, so an earlier
                            // urgent boost does not carry over.
                            event.queueOrder = 0;
                            tasks.add(event);
                        }
                    }
                    event = null;
                }

                try {
                    // Any exception from take is swallowed and the event variable keeps its
                    // previous value.
                    event = tasks.take();
                    event.getClass();
                } catch (Exception ignored) {
                }

                // With no task in hand, the pass only drains pending events.
                if (event == null) {
                    AlarmScheduler.this.processPending();
                    continue;
                }
                // Finished or suspended tasks taken from the queue are dropped without running.
                if (!event.finished && !event.suspended) {
                    fetched = true;
                } else {
                    event = null;
                }
            }

            // Once the loop ends, the queue's pending tasks are discarded without being finished.
            tasks.pending.clear();
        }
    }

}
