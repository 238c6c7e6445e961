/*
 * Tests LinkTaskSortUtil's ordering with five small LinkTask subclasses: a chain Network, then
 * Login, then Home, and a two-task cycle between Ping and Pong. The chained tasks are passed in
 * reverse and must come back dependencies first, as the same instances. The cycle must end in a
 * RuntimeException. Network returns null, so the sort has to treat a null list as no dependencies.
 */
package com.didi.globallink.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.didi.globallink.task.LinkTask;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

public class LinkTaskSortUtilTest {

    /**
     * A null dependency list, unlike an empty one, so the null case is tested too.
     */
    static class Network extends LinkTask {
        public List<Class<? extends LinkTask>> getDependsTaskList() { return null; }
    }

    static class Login extends LinkTask {
        public List<Class<? extends LinkTask>> getDependsTaskList() { return Collections.singletonList(Network.class); }
    }

    static class Home extends LinkTask {
        /**
         * Home names Network both directly and through Login, yet Network must appear once in the
         * result.
         */
        public List<Class<? extends LinkTask>> getDependsTaskList() { return Arrays.asList(Login.class, Network.class); }
    }

    static class Ping extends LinkTask {
        public List<Class<? extends LinkTask>> getDependsTaskList() { return Collections.singletonList(Pong.class); }
    }

    static class Pong extends LinkTask {
        public List<Class<? extends LinkTask>> getDependsTaskList() { return Collections.singletonList(Ping.class); }
    }

    /** Each task comes after the tasks it depends on; a cycle is refused. */
    @Test
    public void tasksAreOrderedAfterTheirDependenciesAndACycleIsRefused() {
        LinkTask home = new Home();
        LinkTask login = new Login();
        LinkTask network = new Network();
        // The input is in reverse order, and the expected list holds the same instances, network
        // then login then home.
        assertEquals(Arrays.asList(network, login, home), sort(Arrays.asList(home, login, network)));
        assertThrows(RuntimeException.class, () -> sort(Arrays.asList(new Ping(), new Pong())));
    }

    private static List<LinkTask> sort(List<LinkTask> tasks) {
        // Each call passes three new empty maps, so the two sorts in the test share none.
        return LinkTaskSortUtil.getSortResult(tasks, new HashMap<>(), new HashMap<>(), new HashMap<>());
    }
}
