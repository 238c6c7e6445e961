/*
 * Fixed identifying coordinates for this http library build: group, artifact and version.
 */
package com.didichuxing.foundation.net.rpc.http;

public final class Build {

    public static final String GROUP_ID = "com.didichuxing.foundation";

    public static final String ARTIFACT_ID = "http";

    public static final String VERSION = "2.1.1.18.12-GLOBAL";
}
