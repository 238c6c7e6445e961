/*
 * Runs one producer thread that moves events from a static queue into collect nodes: one default
 * node plus one per channel file tag. add() may be called from any thread. Foreground events are
 * queued at once, while background events are stored to disk and held in a buffer that is flushed
 * at 30 events or when a foreground event arrives. The "OMGBecomeActive" event is placed into the
 * buffer with a corrected timestamp and seq. init() must run once to start the thread, which first
 * replays events stored by an earlier run.
 */
package com.didichuxing.omega.sdk.corelink.node;

import android.content.Context;

import com.didichuxing.omega.sdk.analysis.Security;
import com.didichuxing.omega.sdk.common.OmegaConfig;
import com.didichuxing.omega.sdk.common.path.DifHostControl;
import com.didichuxing.omega.sdk.common.record.Event;
import com.didichuxing.omega.sdk.common.utils.PrismUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 事件生产线程：前台事件直接进入事件队列，后台事件先落盘并放入后台缓冲。
 * 切前台事件"OMGBecomeActive"到来时，插入到后台缓冲中合适的位置，
 * 并根据之前的事件或"OMGEnterBackground"事件修正其时间戳和seq。
 */
public class EventProduceQueueNodeCutSession extends Thread {

    /**
     * Static and unbounded, so add() can queue events before init() starts the consumer loop.
     */
    private static BlockingQueue<Event> eventQueue = new LinkedBlockingQueue<>();
    private EventCategoryNode mEventCategoryNode;
    private List<EventCollectNode> mCollectNodeList;

    // 后台事件缓冲
    private static final List<Event> backgroundEventBuffer = new CopyOnWriteArrayList<>();
    // 是否处于后台
    private static volatile boolean isAppInBackground = false;
    // 首次事件标志
    private static volatile boolean isFirstEvent = true;
    // Context
    private static Context mContext;

    /**
     * While this is true, every event except "OMGBecomeActive" goes to disk and the background
     * buffer instead of the queue.
     */
    public static void setAppInBackground(boolean isBg) {
        isAppInBackground = isBg;
    }


    /**
     * Collect nodes are fixed when the singleton is built, using the tags from DifHostControl at
     * that moment.
     */
    private EventProduceQueueNodeCutSession() {
        setName("OmegaSDK.EventProduceQueueThread-" + hashCode());
        mEventCategoryNode = new EventCategoryNode();
        mCollectNodeList = new ArrayList<>();

        // 默认节点（无渠道标识）
        mCollectNodeList.add(new EventCollectNode(null));

        for (String name : DifHostControl.getStandbyFileTags()) {
            mCollectNodeList.add(new EventCollectNode(name));
        }
    }

    /**
     * 添加事件到事件队列（混合缓冲）
     */
    public static void add(Event event) {
        Security.standbyAttrSetting(event);

        // 切前台事件，插入后台缓冲并修正时间和seq
        if (event.getEventId().equals("OMGBecomeActive")) {
            // The activation event always goes into the buffer, even in the foreground, and
            // reaches the queue only on a later flush.
            insertAppInEvent(event);
        } else if (isAppInBackground) {
            // 后台事件直接异步落盘
            BackgroundEventStorageNode.storeBackgroundEventAsync(event);
            // Example: the 30th buffered background event triggers a flush of all 30 into the
            // queue.
            synchronized (backgroundEventBuffer) {
                backgroundEventBuffer.add(event);
            }
            // 缓冲满30条时转入事件队列
            if (backgroundEventBuffer.size() >= 30) {
                flushBackgroundBuffer();
            }
        } else {
            // Flushing before the offer keeps buffered background events ahead of the first
            // foreground event in the queue.
            if (!backgroundEventBuffer.isEmpty()) {
                flushBackgroundBuffer();
            }
            eventQueue.offer(event);
        }
    }

    /**
     * 插入切前台事件时，要处理前面缓冲的事件情况 （调整插入位置、时间和seq）
     *
     * @param appInEvent 切前台事件
     */
    private static void insertAppInEvent(Event appInEvent) {
        // Locks the same object as flushBackgroundBuffer, so a flush cannot interleave with the
        // reordering below.
        synchronized (backgroundEventBuffer) {
            if (backgroundEventBuffer.isEmpty()) {
                backgroundEventBuffer.add(appInEvent);
                // 前面为空直接保存当前
                BackgroundEventStorageNode.storeBackgroundEventAsync(appInEvent);
                return;
            }

            // Example: buffer ts [1000, 1800, 2000] and target 2300. At i=2, 2000 > 1800 and the
            // event is not a background event. At i=1, 1800 <= 1800, so the event is inserted at
            // index 2 with ts 1800. Reaching an "OMGEnterBackground" first places the event right
            // after it with that event's ts + 1. If nothing matches, the event goes at the end
            // with its ts unchanged.
            long targetTs = appInEvent.getTs();
            long appInEvtSeq = appInEvent.getSeq();
            // 默认插入在列表末尾
            int insertIndex = backgroundEventBuffer.size();


            for (int i = backgroundEventBuffer.size() - 1; i >= 0; i--) {
                Event prevEvent = backgroundEventBuffer.get(i);
                long prevTs = prevEvent.getTs();
                if (prevTs <= targetTs - 500) {
                    insertIndex = i + 1;
                    appInEvent.setTs(targetTs - 500);
                    break;
                } else if ("OMGEnterBackground".equals(prevEvent
                        .getEventId())) {
                    insertIndex = i + 1;
                    appInEvent.setTs(prevEvent.getTs() + 1);
                    break;
                }
            }
            backgroundEventBuffer.add(insertIndex, appInEvent);
            // 如果是插在中间事件，则需要替换seq
            if (insertIndex < backgroundEventBuffer.size() - 1) {
                appInEvent.setSeq(backgroundEventBuffer.get(insertIndex + 1).getSeq());
                for (int i = insertIndex + 1; i < backgroundEventBuffer.size() - 1; i++) {
                    Event nextEvent = backgroundEventBuffer.get(i);
                    nextEvent.setSeq(backgroundEventBuffer.get(i + 1).getSeq());
                }
                backgroundEventBuffer.get(backgroundEventBuffer.size() - 1).setSeq(appInEvtSeq);
            }

            // 重写后台事件存储
            BackgroundEventStorageNode.clearAllBackgroundEvents();
            BackgroundEventStorageNode.storeBackgroundEventsAsync(backgroundEventBuffer);
        }
    }

    /**
     * Moves the whole buffer into the queue in order and empties it, under the buffer lock.
     */
    private static void flushBackgroundBuffer() {
        synchronized (backgroundEventBuffer) {
            if (!backgroundEventBuffer.isEmpty()) {
                eventQueue.addAll(backgroundEventBuffer);
                backgroundEventBuffer.clear();
            }
        }
    }

    // 单例持有者
    public static class SingletonHolder1 {
        /**
         * Built on first access to the holder, which happens in init() or sendEvent().
         */
        private static EventProduceQueueNodeCutSession instance = new EventProduceQueueNodeCutSession();

        private SingletonHolder1() {
        }
    }

    /**
     * 初始化
     */
    public static void init(Context context) {
        // The context must be set before start() because run() reads it. A second init() calls
        // start() on a started thread, which throws IllegalThreadStateException.
        mContext = context;
        BackgroundEventStorageNode.init();
        SingletonHolder1.instance.start();
    }

    public static void sendEvent() {
        for (EventCollectNode mPathNode : SingletonHolder1.instance.mCollectNodeList) {
            // Asks every collect node, the default node and each channel node, to send with the
            // flag false.
            mPathNode.sendEvent(false);
        }
    }

    @Override
    public void run() {
        EventRecordPathNode.init(mContext);
      
        // 未开启新版埋点时结束
        if (!OmegaConfig.SWITCH_OMEGA_TRACKER_NEWEDITION) {
            return;
        }
      
        // The flag is read again after this init, so the thread also exits if it is off at this
        // point.
        EventConsumerQueueNode.init();
        // 未开启新版埋点时结束
        if (!OmegaConfig.SWITCH_OMEGA_TRACKER_NEWEDITION) {
            return;
        }
        // 通过反射初始化SeqCheckUtil
        PrismUtil.invoke("SeqCheckUtil", "init", mContext);
        EventSendNode.getInstance();


        while (true) {
            try {
                // 首次运行时恢复已存储的后台事件
                if (isFirstEvent) {
                    // Events stored by an earlier run enter the queue before any new ones, and
                    // storage is cleared only after they are queued.
                    isFirstEvent = false;
                    List<Event> storedEvents = BackgroundEventStorageNode.getAllBackgroundEvents();
                    eventQueue.addAll(storedEvents);
                    BackgroundEventStorageNode.clearAllBackgroundEvents();
                }
                Event event = null;
                List<Event> eventList = null;
                // In debug mode the loop polls up to 50 events without blocking and sleeps 30 ms
                // when it finds none. Otherwise it blocks on one event at a time.
                if (OmegaConfig.isDebugModel()) {
                    eventList = new ArrayList<>();
                    eventQueue.drainTo(eventList, 50);
                } else {
                    // 获取事件,没有事件阻塞
                    event = eventQueue.take();
                }

                // 添加事件逻辑
                if ((event == null && (eventList == null || eventList.size() == 0))) {
                    if (OmegaConfig.isDebugModel()) {
                        try {
                            Thread.sleep(30);
                        } catch (InterruptedException e) {
                            continue;
                        }
                    }
                } else {
                    // collectEvent gets either the batch or the single event, with the other null.
                    // Any Throwable from taking or collecting is caught, so the loop keeps
                    // running.
                    mEventCategoryNode.collectEvent(mCollectNodeList, eventList, event);
                }
            } catch (Throwable e) {
                // do nothing.
            }

        }
    }
}
