package com.appodeal.ads.a;

import com.appodeal.protobuf.MessageLiteOrBuilder;

/**
 * What both m and its builder are: m's builder shares none of m's getters, so nothing is declared.
 */
public interface n extends MessageLiteOrBuilder {
}
