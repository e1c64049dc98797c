package com.bumptech.glide.load;

import engine.DecodedResource;
import options.DecodeOptions;

import java.io.IOException;

/**
 * T is the accepted source type and Z the type of resource produced.
 */
public interface ResourceDecoder<T, Z> {
    DecodedResource<Z> decode(T source, int width, int height, DecodeOptions options) throws IOException;

    boolean handles(T source, DecodeOptions options) throws IOException;
}
