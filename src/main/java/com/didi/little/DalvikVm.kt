/*
 * A Dalvik VM heap limits record, read by the memory listener.
 */
package com.didi.little

data class DalvikVm(
    val heapGrowthLimit: Int,
    //是否申请 largeHeap
    val largeHeap: Int,
    val heapSize: Long
) {
}
