/*
 * Orders link tasks so each one comes after every task it depends on, using a queue-based
 * topological sort over task classes. Each class may appear only once, and the dependency edges
 * are written into maps the caller supplies, so the caller keeps the graph after sorting. A
 * duplicate class or a cycle aborts with a RuntimeException.
 */
package com.didi.globallink.util;

import com.didi.globallink.task.LinkTask;
import com.didi.globallink.util.model.TaskSortModel;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LinkTaskSortUtil {

    /**
     * classHashMap, graph and graphRever are filled in place: graph maps a class to the tasks that
     * depend on it, and graphRever maps it to its own dependencies.
     */
    public static List<LinkTask> getSortResult(List<LinkTask> linkTaskList, HashMap<Class<? extends LinkTask>, LinkTask> classHashMap, HashMap<Class<? extends LinkTask>, List<Class<? extends LinkTask>>> graph, HashMap<Class<? extends LinkTask>, List<Class<? extends LinkTask>>> graphRever) {

        List<LinkTask> linkTaskSortList = new ArrayList<>();

        //定义一个hashMap，存储每个LinkTask的入度情况
        HashMap<Class<? extends LinkTask>, TaskSortModel> linkTaskModelHashMap = new HashMap<>();

        //定义一个存储入度为0的LinkTask的队列
        ArrayDeque<Class<? extends LinkTask>> arrayDeque = new ArrayDeque<>();

        for (LinkTask linkTask : linkTaskList) {
            if (linkTaskModelHashMap.containsKey(linkTask.getClass())) {
                throw new RuntimeException("任务重复了: " + linkTask.getClass());
            }

            classHashMap.put(linkTask.getClass(), linkTask);
            // In-degree starts as the length of the dependency list, so a class listed twice
            // counts twice, matching the two edges added below.
            linkTaskModelHashMap.put(linkTask.getClass(), new TaskSortModel(linkTask.getDependsTaskList() == null ? 0 : linkTask.getDependsTaskList().size()));
            graph.put(linkTask.getClass(), new ArrayList<Class<? extends LinkTask>>());
            graphRever.put(linkTask.getClass(), new ArrayList<Class<? extends LinkTask>>());
            if (linkTaskModelHashMap.get(linkTask.getClass()).getIn() == 0) {
                //入度为0
                arrayDeque.offer(linkTask.getClass());
            }
        }

        //初始化图
        for (LinkTask linkTask : linkTaskList) {
            if (linkTask.getDependsTaskList() != null) {
                for (Class<? extends LinkTask> clsDepend : linkTask.getDependsTaskList()) {
                    // Every dependency must itself be in linkTaskList; otherwise graph.get returns
                    // null and this line throws NullPointerException.
                    graph.get(clsDepend).add(linkTask.getClass());
                }
            }

        }

        //初始化反向图
        for (LinkTask linkTask : linkTaskList) {
            if (linkTask.getDependsTaskList() != null) {
                for (Class<? extends LinkTask> clsDepend : linkTask.getDependsTaskList()) {
                    graphRever.get(linkTask.getClass()).add(clsDepend);
                }
            }
        }


        // Example: A has no dependencies and B depends on A; A starts queued, and polling it drops
        // B's count from 1 to 0, giving [A, B].
        while (arrayDeque.isEmpty() == false) {
            Class<? extends LinkTask> linkTaskCls = arrayDeque.poll();
            linkTaskSortList.add(classHashMap.get(linkTaskCls));

            for (Class<? extends LinkTask> cls : graph.get(linkTaskCls)) {
                linkTaskModelHashMap.get(cls).setIn(linkTaskModelHashMap.get(cls).getIn() - 1);
                if (linkTaskModelHashMap.get(cls).getIn() == 0) {
                    arrayDeque.offer(cls);
                }
            }
        }


        // Tasks on a cycle never reach in-degree 0, so they are never added and the sizes differ.
        if (linkTaskSortList.size() != linkTaskList.size()) {
            throw new RuntimeException("出现环了");
        }

        return linkTaskSortList;
    }
}
