/*
 * Holds a native error number, an app result code, a message and a native line number, and prints
 * them in one bracketed string.
 */
package com.alvaza.recorder;

public class NativeErrorInfo {
    public int appResult;
    public String errorInfo;
    public int nativeErrorLine;
    public int nativeErrorNo;

    public NativeErrorInfo(int nativeErrorNo, int appResult, String errorInfo) {
        // Defaults the native error line to 0 when none is given.
        this(nativeErrorNo, appResult, errorInfo, 0);
    }

    public NativeErrorInfo(int nativeErrorNo, int appResult, String errorInfo, int nativeErrorLine) {
        this.nativeErrorNo = nativeErrorNo;
        this.appResult = appResult;
        this.errorInfo = errorInfo;
        this.nativeErrorLine = nativeErrorLine;
    }

    @Override
    public String toString() {
        // The labels use prefixed names that differ from the field names.
        return "NativeErrorInfo [nAppResult=" + this.appResult + ", nNativeErrorNo=" + this.nativeErrorNo + ", strErrorInfo=" + this.errorInfo + ", nNativeErrorLine=" + this.nativeErrorLine + "]";
    }
}
