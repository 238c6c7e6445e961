/*
 * The foundation SDKs that the uni-foundation manager starts.
 */
package com.didi.unifoundation.core.uni_foundation_core_manager.common;

public enum SDKType {
    NetWork
}
