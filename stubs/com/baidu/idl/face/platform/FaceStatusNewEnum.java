// Stand-in for Baidu's face SDK: the capture outcomes the app checks.
package com.baidu.idl.face.platform;

/** Outcome of a face capture. */
public enum FaceStatusNewEnum {
    OK,
    DetectRemindCodeTimeout
}
