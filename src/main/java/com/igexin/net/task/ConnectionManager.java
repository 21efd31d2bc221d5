/*
 * Owns one socket connection and its connector, reader and writer tasks, and keeps a
 * deadline-ordered list of timed packets plus a queue of immediate ones. A connect task is started
 * only when no socket is open, and its callback delivers the socket through the shared handler.
 * start then wraps the socket's input and output streams in a reader and a writer, which are
 * submitted to the TaskExecutor. Errors from all three tasks funnel into postDispatch, which posts
 * at most one dispatch message until resetScheduled clears the flag. Timed packets are guarded by
 * the static LOCK, and runDueTasks runs them when they are due.
 */
package com.igexin.net.task;

import android.os.Handler;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.util.log.LogUtil;
import com.igexin.base64.ChainNode;
import com.igexin.base64.TaskExecutor;
import com.igexin.base.core.task.AlarmScheduler;
import com.igexin.net.task.Packet;
import com.igexin.push.core.SessionManager;
import com.igexin.push.dispatch.MessageDispatcher;
import com.igexin.push.util.DeviceInfoUtils;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class ConnectionManager {

    /**
     * Set once a dispatch message is posted and not cleared until resetScheduled runs, so repeated
     * errors from several tasks collapse into a single dispatch.
     */
    private final AtomicBoolean scheduled = new AtomicBoolean(false);
    /**
     * Codec chain given to each new reader and writer; setCallback also pushes it into the tasks
     * that already exist.
     */
    private ChainNode callback;

    private ConnectionManager() {
        // Uses the session's handler, so everything this manager and its callbacks post goes onto
        // one message queue.
        handler = SessionManager.Instance.getInstance().handler;
    }

    public ConnectionManager(byte marker) {
        this();
    }

    private final Handler handler;

    /**
     * Static accessor the package's callback classes use to post messages to this manager's
     * handler.
     */
    public static Handler getHandler(ConnectionManager connectionManager) {
        return connectionManager.handler;
    }

    public static ConnectionManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * A packet with no positive delay or no trigger runs at once. Otherwise it is stamped,
     * inserted in deadline order, and a wake-up is armed only when it sorts first. This mirrors
     * WriterCallback.onTask.
     */
    private void addTimedTask(Packet packet) {
        if (packet.delay <= 0 || packet.trigger == null) {
            packet.run();
            return;
        }

        long now = System.currentTimeMillis();
        packet.enqueuedAt = now;

        synchronized (LOCK) {
            timedTasks.add(packet);
            Collections.sort(timedTasks, deadlineComparator);

            packet.owner.getClass();
            // Takes the head's full delay converted from seconds, not its remaining time; e.g. a
            // head delay of 30 gives 30000, and the wake-up lands at now + 30000 +
            // SHORT_DELAY_MILLIS.
            delayMillis = TimeUnit.SECONDS.toMillis(timedTasks.get(0).delay);
            if (delayMillis > 0 && timedTasks.get(0) == packet) {
                long delay = AlarmScheduler.SHORT_DELAY_MILLIS;
                LogUtil.log(
                        new StringBuilder(StringDecoder._se_v1("").intern())
                                .append(packet.toString())
                                .append(StringDecoder._se_v1("").intern()).append(packet.owner.getClass().getName())
                                .append("")
                                .append(delayMillis + delay)
                                .toString());
                TaskExecutor.getInstance().wakeAt(now + delayMillis + delay);
            }

            timedTasks.size();
        }
    }

    /**
     * The listener is attached before submission so the reader's open, error and close events
     * reach this manager.
     */
    private void connectReader(Socket socket) throws IOException {
        SocketReader socketReader = new SocketReader(new StreamReader(socket.getInputStream()), callback);
        reader = socketReader;
        socketReader.listener = new ReaderCallback(this);
        TaskExecutor.getInstance().submit(socketReader, true);
    }

    private void connectWriter(Socket socket) throws IOException {
        PacketWriteTask packetWriteTask = new PacketWriteTask(new StreamHolder(socket.getOutputStream()), callback);
        writer = packetWriteTask;
        packetWriteTask.callback = new WriterCallback(this);
        TaskExecutor.getInstance().submit(packetWriteTask, true);
    }

    private static void postStartEvent() {
        SessionManager.Instance.getInstance();
        MessageDispatcher.post(MessageWhat.DISPATCH);
    }

    /**
     * getAndSet checks and marks in one atomic step, so callers on the reader, writer and
     * connector threads together post only one DISPATCH message per cycle.
     */
    private void postDispatch() {
        if (!scheduled.getAndSet(true)) {
            handler.sendEmptyMessage(MessageWhat.DISPATCH - 1);
        }
    }

    /**
     * Flushes pending packets first. If there are no tasks, or all of them have finished, it only
     * clears the scheduled flag; otherwise it cancels whatever is still live. Note that
     * isAllClosed nulls the task references when it returns true.
     */
    private void tryFinish() {
        clearTasks();
        if (connector == null && writer == null && reader == null || isAllClosed()) {
            resetScheduled();
        } else {
            closeAll();
        }
    }

    /**
     * Guards against parallel connections: a new connect task starts only when no socket is open
     * and no connector exists. In any other case the method just logs the current state.
     */
    private void startConnector() {
        boolean socketOpen = isSocketOpen();
        if (!socketOpen && connector == null) {
            LogUtil.log(StringDecoder._se_v1("").intern(), new Object[0]);
            SocketConnectTask connectTask = new SocketConnectTask(new ConnectTaskCallback(this));
            connector = connectTask;
            TaskExecutor.getInstance().submit(connectTask, true);
            return;
        }
        LogUtil.log(new StringBuilder(StringDecoder._se_v1("").intern())
                .append(socketOpen)
                .append(StringDecoder._se_v1("").intern())
                .append(connector)
                .toString());
    }

    /**
     * Detaches the writer's output and the reader's input before dropping the task and socket
     * references.
     */
    private void clearConnections() {
        PacketWriteTask packetWriteTask = writer;
        if (packetWriteTask != null) {
            packetWriteTask.output = null;
            writer = null;
        }
        SocketReader socketReader = reader;
        if (socketReader != null) {
            socketReader.input = null;
            reader = null;
        }
        connector = null;
        socket = null;
    }

    /**
     * Pauses only once, the first time every task has finished; resumeSending clears paused again.
     */
    private void closeIfIdle() {
        if (isAllClosed() && !paused) {
            resetScheduled();
            paused = true;
        }
    }

    private boolean isSocketOpen() {
        return socket != null && !socket.isClosed();
    }

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, under the
     * JVM's class-initialization guarantees.
     */
    public static final class SingletonHolder {
        private static final ConnectionManager INSTANCE = new ConnectionManager((byte) 0);

        private SingletonHolder() {
        }

        public static ConnectionManager getInstance() {
            return INSTANCE;
        }
    }

    private static final String EMPTY_STRING = "";

    // Orders packets by due time (delay + enqueue time); null entries sort last.
    public final Comparator<Packet> deadlineComparator = new Comparator() {
        public final int compare(Object obj, Object obj2) {
            Packet first = (Packet) obj;
            Packet second = (Packet) obj2;
            if (first == null) {
                return 1;
            }
            if (second == null) {
                return -1;
            }
            // E.g. delay 5 enqueued at 1000 is due at 6000, so it sorts before delay 2 enqueued at
            // 5000, which is due at 7000.
            return Long.compare(TimeUnit.SECONDS.toMillis(first.delay) + first.enqueuedAt,
                    TimeUnit.SECONDS.toMillis(second.delay) + second.enqueuedAt);
        }
    };

    /**
     * Static, so it guards timedTasks and delayMillis for every instance and for WriterCallback as
     * well.
     */
    public static final Object LOCK = new Object();

    /**
     * lock and condition pair with taskQueue, and enqueue signals after each offer.
     */
    public Lock lock = new ReentrantLock();

    public Condition condition = lock.newCondition();

    public final List<Packet> timedTasks = new ArrayList();

    /**
     * Milliseconds to the next wake-up. Each insert sets it from the head packet, and runDueTasks
     * lowers it to the smallest remaining trigger time and treats a negative value as unset.
     */
    public long delayMillis;

    public ConcurrentLinkedQueue<Packet> taskQueue = new ConcurrentLinkedQueue<>();

    /**
     * Set by closeIfIdle and cleared by resumeSending.
     */
    public boolean paused;

    public Socket socket;

    public SocketConnectTask connector;

    public PacketWriteTask writer;

    public SocketReader reader;

    /**
     * signalAll must be called while holding lock, or it throws IllegalMonitorStateException.
     * Every exception here is swallowed, including one from unlock if lock() never succeeded.
     */
    public final void enqueue(Packet packet) {
        try {
            lock.lock();
            taskQueue.offer(packet);
            condition.signalAll();
        } catch (Exception ignored) {
        } finally {
            try {
                lock.unlock();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Also updates the live reader and writer, so a codec change takes effect without
     * reconnecting.
     */
    public final void setCallback(ChainNode callback) {
        this.callback = callback;
        SocketReader socketReader = reader;
        if (socketReader != null) {
            socketReader.callback = callback;
        }
        PacketWriteTask packetWriteTask = writer;
        if (packetWriteTask != null) {
            packetWriteTask.codec = callback;
        }
    }

    public static void requestDispatch(ConnectionManager connectionManager) {
        connectionManager.postDispatch();
    }

    // Runs the first due timed packet; if none is due, runs the earliest one and re-arms the wake-up.
    public final void runDueTasks(String tag) {
        // Timed handling is skipped entirely when DeviceInfoUtils reports the brand is in its
        // configured list; clearTasks and WriterCallback.onTask check the same condition.
        if (DeviceInfoUtils.isBrandInConfiguredList()) {
            return;
        }
        long now = System.currentTimeMillis();

        synchronized (LOCK) {
            LogUtil.log(new StringBuilder(StringDecoder._se_v1("").intern())
                    .append(tag)
                    .append(StringDecoder._se_v1("").intern())
                    .toString());

            boolean taskExecuted = false;
            Iterator<Packet> it = timedTasks.iterator();
            while (it.hasNext()) {
                Packet task = it.next();
                // Only the first due packet runs per call; the break leaves the rest for later
                // wake-ups.
                if (task.trigger.isDue(now, task)) {
                    task.run();
                    task.trigger.reset();
                    taskExecuted = true;
                    it.remove();
                    break;
                }

                // Packets examined before a due one keep the smallest remaining time; e.g. if
                // delayMillis is 30000 and a trigger is 12000 ms away, delayMillis becomes 12000.
                long triggerDelay = task.trigger.remainingMillis(now, task);
                if (delayMillis < 0 || delayMillis > triggerDelay) {
                    delayMillis = triggerDelay;
                }
            }

            // The pending wake-up is cancelled in both branches, and only the nothing-ran branch
            // may arm a new one.
            TaskExecutor.getInstance().cancelWake();

            if (taskExecuted) {
                LogUtil.log(StringDecoder._se_v1("").intern());
                // After a packet runs, no wake-up is armed here; a dispatch pass is requested
                // instead.
                scheduleRetry();
            } else {
                // With nothing due, the head packet still runs now, is handed to
                // TaskExecutor.enqueue and is removed, without its trigger being reset.
                if (timedTasks.size() > 0) {
                    Packet task = timedTasks.get(0);
                    task.run();
                    TaskExecutor.getInstance().enqueue(task);

                    timedTasks.remove(task);
                    task.owner.getClass();

                    LogUtil.log(new StringBuilder(StringDecoder._se_v1("").intern())
                            .append(task.toString())
                            .append(StringDecoder._se_v1("").intern()).append(task.owner.getClass().getSimpleName())
                            .toString());
                }

                int size = timedTasks.size();
                LogUtil.log(StringDecoder._se_v1("").intern().concat(String.valueOf(size)));

                // delayMillis carries its value over from earlier calls and inserts, and the loop
                // above only lowers it.
                if (size > 0 && delayMillis > 0) {
                    LogUtil.log(new StringBuilder(StringDecoder._se_v1("").intern())
                            .append(delayMillis)
                            .toString());
                    TaskExecutor.getInstance().wakeAt(now + delayMillis + AlarmScheduler.SHORT_DELAY_MILLIS);
                }
            }
        }
    }

    /**
     * connector must be set: if it is null, the resulting exception is caught like a stream error
     * and leads to a dispatch request. If getOutputStream fails, the reader already submitted
     * keeps running.
     */
    public final void start(Socket socket) {
        try {
            if (connector.isStopped()) {
                return;
            }
            this.socket = socket;

            SocketReader socketReader = new SocketReader(new StreamReader(socket.getInputStream()), callback);
            reader = socketReader;
            socketReader.listener = new ReaderCallback(this);
            TaskExecutor.getInstance().submit(socketReader, true);

            PacketWriteTask packetWriteTask = new PacketWriteTask(new StreamHolder(socket.getOutputStream()), callback);
            writer = packetWriteTask;
            packetWriteTask.callback = new WriterCallback(this);
            TaskExecutor.getInstance().submit(packetWriteTask, true);
        } catch (Exception e) {
            LogUtil.log(new StringBuilder(StringDecoder._se_v1("").intern())
                    .append(e.toString())
                    .toString());
            postDispatch();
        }
    }

    /**
     * Reopens postDispatch for the next cycle and posts a RESET event through MessageDispatcher.
     */
    public final void resetScheduled() {
        scheduled.set(false);
        SessionManager.Instance.getInstance();
        MessageDispatcher.post(MessageWhat.RESET);
    }

    public final synchronized void postWakeup() {
        handler.sendEmptyMessage(MessageWhat.WAKE - 1);
    }

    /**
     * Posts RESUME, then clears paused so that closeIfIdle can pause again later.
     */
    public final synchronized void resumeSending() {
        handler.sendEmptyMessage(MessageWhat.RESUME - 1);
        paused = false;
    }

    /**
     * Like scheduleReconnect, it only logs and calls postDispatch, so it obeys the
     * one-pending-dispatch limit.
     */
    public final synchronized void scheduleRetry() {
        LogUtil.log(StringDecoder._se_v1("").intern());
        postDispatch();
    }

    public final synchronized void scheduleReconnect() {
        LogUtil.log(StringDecoder._se_v1("").intern());
        postDispatch();
    }

    /**
     * For SocketReader, cancel only flips its flags. Closing the socket is what makes a read
     * blocked on its stream fail, and any close failure is ignored. References stay set here;
     * isAllClosed clears them once every task has finished.
     */
    public final void closeAll() {
        LogUtil.log(StringDecoder._se_v1("").intern(), new Object[0]);
        SocketConnectTask socketConnectTask = connector;
        if (socketConnectTask != null) {
            socketConnectTask.cancel();
        }
        PacketWriteTask packetWriteTask = writer;
        if (packetWriteTask != null) {
            packetWriteTask.cancel();
        }
        SocketReader socketReader = reader;
        if (socketReader != null) {
            socketReader.cancel();
        }
        Socket current = socket;
        if (current != null) {
            try {
                if (!current.isClosed()) {
                    socket.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns true only when every non-null task has finished. In that case it also calls
     * clearConnections, so the task and socket fields are null afterwards.
     */
    public final boolean isAllClosed() {
        AbstractTask connectorTask = connector;
        if (connectorTask != null && !connectorTask.finished) {
            return false;
        }
        AbstractTask readerTask = reader;
        if (readerTask != null && !readerTask.finished) {
            return false;
        }
        AbstractTask writerTask = writer;
        if (writerTask != null && !writerTask.finished) {
            return false;
        }
        clearConnections();
        return true;
    }

    /**
     * Runs each pending packet, then empties the list or queue. The brand check skips only the
     * timed list; taskQueue is always flushed.
     */
    public final void clearTasks() {
        if (!DeviceInfoUtils.isBrandInConfiguredList()) {
            TaskExecutor.getInstance().cancelWake();
            LogUtil.log(StringDecoder._se_v1("").intern());
            synchronized (LOCK) {
                if (!timedTasks.isEmpty()) {
                    Iterator<Packet> it = timedTasks.iterator();
                    while (it.hasNext()) {
                        Packet task = it.next();
                        task.run();
                    }
                    timedTasks.clear();
                }
            }
        }
        if (!taskQueue.isEmpty()) {
            Iterator<Packet> it = taskQueue.iterator();
            while (it.hasNext()) {
                Packet task = it.next();
                task.run();
            }
            taskQueue.clear();
        }
    }
}
