package com.didi.little

/**
 * Every field defaults to 0, so an unset value reads as zero usage, not as missing.
 */
data class AppSummary(
    //表示应用总PSS
    val totalPss :Int = 0,
    //是 Linux 的虚拟内存管理的一部分，用于将不活动的内存页面转移到磁盘上的交换空间
    val totalSwap :Int = 0,
    //Java堆指应用程序在Java虚拟机上分配的内存，它用于存储应用程序的Java对象和数据
    val javaHeap :Int = 0,
    //JNI 交互使用的内存，Native 代码和 Native 库的加载也会占用这部分内存。
    val nativeHeap :Int = 0,
    //表示应用程序的代码段所占用的内存量,APP，.dex,.odex,.oat,.jar
    val code :Int = 0,
    //存储应用程序的堆栈数据。堆栈是在函数调用时用于存储局部变量和函数调用上下文的数据结构
    val stack:Int  = 0,
    val graphics :Int = 0,
    val privateOther :Int = 0,
    val system :Int = 0,
) {

}
