package com.google.android.datatransport.cct.a;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Implemented by zzb and its builder.
 */
public interface zzc extends MessageLiteOrBuilder {
}
