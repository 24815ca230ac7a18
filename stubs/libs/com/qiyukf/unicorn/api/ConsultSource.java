// Plain stand-in for the customer-service chat SDK (not rebuilt): where a chat was opened from.
package com.qiyukf.unicorn.api;

/**
 * Holds only three fields; the SDK's class has more.
 */
public class ConsultSource {
    public final String uri;
    public final String title;
    public final String custom;

    public ConsultSource(String uri, String title, String custom) {
        this.uri = uri;
        this.title = title;
        this.custom = custom;
    }
}
