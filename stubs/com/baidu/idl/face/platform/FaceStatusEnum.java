// Stand-in for Baidu's face SDK (com.baidu.idl.face.platform), which is not served: the statuses the app reads.
package com.baidu.idl.face.platform;

public enum FaceStatusEnum {
    OK,
    Error_DetectTimeout,
    Error_LivenessTimeout,
    Error_Timeout
}
