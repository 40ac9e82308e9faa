// Stand-in for the XG (Tencent) push SDK's XGPushTextMessage.
package com.tencent.android.tpush;

public class XGPushTextMessage {
    private final String content;

    public XGPushTextMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
