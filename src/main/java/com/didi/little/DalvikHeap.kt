package com.didi.little

/**
 * Dalvik heap snapshot. No defaults, so every size must be supplied.
 */
data class DalvikHeap(
    //表示 Dalvik 堆中总分配字节数
    val heapSize: Long,
    //表示 Dalvik 堆中当前分配的已使用内存数
    val heapAlloc: Long,
    //Dalvik 堆中可用的剩余内存
    val heapFree: Long
) {
}
