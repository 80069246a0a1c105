package com.appodeal.ads.a;

import com.appodeal.protobuf.MessageLiteOrBuilder;

/**
 * What both i and its builder are: i's builder shares none of i's getters, so nothing is declared.
 */
public interface j extends MessageLiteOrBuilder {
}
