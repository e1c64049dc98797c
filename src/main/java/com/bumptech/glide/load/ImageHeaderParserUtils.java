/*
 * Asks a list of image header parsers, in list order, for an image's orientation or type. It stops
 * at the first parser that gives a real answer: an orientation other than -1, or a type other than
 * UNKNOWN. Each public entry point wraps its source in an operation object, and runParsers or
 * runTypeParsers loops over the parsers, calling that object for each. Stream sources are marked
 * once and reset after each parser so every parser reads from the same start. File-descriptor
 * sources are rewound and reopened as a fresh buffered stream for each parser.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

public final class ImageHeaderParserUtils {

    private interface OrientationOperation {
        int parse(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    private interface TypeOperation {
        ImageHeaderParser.ImageType parse(ImageHeaderParser imageHeaderParser) throws IOException;
    }

    public static int getOrientation(List<ImageHeaderParser> parsers, final ParcelFileDescriptorRewinder rewinder, final ArrayPool byteArrayPool) throws IOException {
        return runParsers(parsers, new OrientationOperation() {
            @Override
            public int parse(ImageHeaderParser parser) throws IOException {
                int orientation;
                InputStream is = null;
                try {
                    is = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
                    orientation = parser.getOrientation(is, byteArrayPool);
                } catch (Throwable th) {
                    // is stays null if opening the descriptor or building the buffered stream
                    // threw, so only a stream that was actually created gets closed.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e2) {
                        }
                    }
                    // The descriptor is rewound on the failure path too, before the exception
                    // reaches runParsers. runParsers then stops asking further parsers.
                    rewinder.rewindAndGet();
                    throw th;
                }
                try {
                    is.close();
                } catch (IOException e) {
                }
                // After a successful parse the descriptor is rewound again, so the next parser
                // gets a freshly rewound descriptor. A failure while closing is swallowed and does
                // not hide the result.
                rewinder.rewindAndGet();
                return orientation;
            }
        });
    }

    public static int getOrientation(List<ImageHeaderParser> parsers, InputStream is, ArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            // -1 is the same no-answer value that runParsers returns, so a null stream reads as no
            // orientation found.
            return -1;
        }
        // mark and reset below need a stream that supports marking, so an unsupported stream is
        // first wrapped in a pooled buffered stream.
        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }
        // Every parser may read up to 5 MB before the stream is reset for the next one.
        is.mark(5242880);
        final InputStream finalIs = is;
        return runParsers(parsers, new OrientationOperation() {
            @Override
            public int parse(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getOrientation(finalIs, byteArrayPool);
                } finally {
                    // reset runs in finally, so the stream returns to the mark whether the parser
                    // returned or threw, and the next parser sees the same header bytes.
                    finalIs.reset();
                }
            }
        });
    }

    private static int runParsers(List<ImageHeaderParser> parsers, OrientationOperation operation) throws IOException {
        // Parsers are tried by index in list order. For a list [A, B] where A returns -1 and B
        // returns 6, B's 6 is returned and no later parser runs. An empty list returns -1 at once,
        // and an IOException from a parser ends the loop.
        int size = parsers.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            int orientation = operation.parse(parser);
            if (orientation != -1) {
                return orientation;
            }
        }
        return -1;
    }

    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> parsers, final ParcelFileDescriptorRewinder rewinder, final ArrayPool byteArrayPool) throws IOException {
        return runTypeParsers(parsers, new TypeOperation() {
            @Override
            public ImageHeaderParser.ImageType parse(ImageHeaderParser parser) throws IOException {
                ImageHeaderParser.ImageType type;
                InputStream is = null;
                try {
                    is = new RecyclableBufferedInputStream(new FileInputStream(rewinder.rewindAndGet().getFileDescriptor()), byteArrayPool);
                    type = parser.getType(is);
                } catch (Throwable th) {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e2) {
                        }
                    }
                    rewinder.rewindAndGet();
                    throw th;
                }
                try {
                    is.close();
                } catch (IOException e) {
                }
                rewinder.rewindAndGet();
                return type;
            }
        });
    }

    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> parsers, InputStream is, ArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            return ImageHeaderParser.ImageType.UNKNOWN;
        }
        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }
        // Every parser may read up to 5 MB before the stream is reset for the next one.
        is.mark(5242880);
        final InputStream finalIs = is;
        return runTypeParsers(parsers, new TypeOperation() {
            @Override
            public ImageHeaderParser.ImageType parse(ImageHeaderParser parser) throws IOException {
                try {
                    return parser.getType(finalIs);
                } finally {
                    finalIs.reset();
                }
            }
        });
    }

    public static ImageHeaderParser.ImageType getType(List<ImageHeaderParser> parsers, final ByteBuffer byteBuffer) throws IOException {
        // A null buffer gives UNKNOWN. Otherwise every parser receives the same ByteBuffer object,
        // and nothing here restores its position between parsers.
        return byteBuffer == null ? ImageHeaderParser.ImageType.UNKNOWN : runTypeParsers(parsers, new TypeOperation() {
            @Override
            public ImageHeaderParser.ImageType parse(ImageHeaderParser parser) throws IOException {
                return parser.getType(byteBuffer);
            }
        });
    }

    private static ImageHeaderParser.ImageType runTypeParsers(List<ImageHeaderParser> parsers, TypeOperation operation) throws IOException {
        int size = parsers.size();
        // Mirrors runParsers with UNKNOWN as the no-answer value: the first other type wins, and
        // an empty list returns UNKNOWN.
        for (int i = 0; i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            ImageHeaderParser.ImageType type = operation.parse(parser);
            if (type != ImageHeaderParser.ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageHeaderParser.ImageType.UNKNOWN;
    }
}
