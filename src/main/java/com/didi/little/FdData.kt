/*
 * Holds a count, a list of FdInfo entries and a limit. Its toString sorts the entries by path into
 * socket, anon_inode, /dev, jar, so and other groups and prints how many fall into each.
 */
package com.didi.little

data class FdData(var size: Int = 0, var list: MutableList<FdInfo> = mutableListOf(), var fdLimitSize: Int = 1024) {
    override fun toString(): String {
        val jar = mutableListOf<FdInfo>()
        val socket = mutableListOf<FdInfo>()
        val pipe = mutableListOf<FdInfo>()
        val node = mutableListOf<FdInfo>()
        val dev = mutableListOf<FdInfo>()
        val other = mutableListOf<FdInfo>()
        val so = mutableListOf<FdInfo>()
        for (item in this.list) {
            // The first matching branch wins, so "/dev/foo.so" counts as dev, not so, and a path
            // that matches no rule goes to other.
            when {
                item.path.startsWith("socket:") -> socket.add(item)
                item.path.startsWith("anon_inode:") -> node.add(item)
                item.path.startsWith("/dev") -> dev.add(item)
                item.path.endsWith(".jar") -> jar.add(item)
                item.path.endsWith(".so") -> so.add(item)
                else -> other.add(item)
            }

        }
        println("jar :" + jar.size + " system : " + dev.size + "eventpoll :" + node.size + "so : " + so.size + "other : " + other.size + " socket:" + socket.size)
        // Here super is Any, so the returned text is the class name and hash code rather than the
        // data-class field listing; the group counts only reach standard output.
        return super.toString()
    }
}
