// Stand-in for Baidu's face SDK: the liveness actions the app asks for.
package com.baidu.idl.face.platform;

/** Liveness actions. */
public enum LivenessTypeEnum {
    Eye,
    Mouth,
    HeadRight
}
