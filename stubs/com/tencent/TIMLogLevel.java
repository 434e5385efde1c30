// Stand-in for the live video and IM cloud SDK (not rebuilt; it keeps state so the app's code
// runs): the IM log level, kept by TIMManager.
package com.tencent;

public enum TIMLogLevel {
    DEBUG
}
