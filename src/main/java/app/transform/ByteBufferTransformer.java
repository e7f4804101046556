package app.transform;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.Resource;

import R3.B_2;

import X4.m_2;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Returns the resource unchanged (mode 0) or copies its buffer into a byte resource.
 */
public final class ByteBufferTransformer implements Transformer {
    /**
     * Mode 0 hands back the very same resource object.
     */
    public static final ByteBufferTransformer IDENTITY = new ByteBufferTransformer(0);

    public final int mode;

    /**
     * Any mode other than 0 takes the copying path.
     */
    public ByteBufferTransformer(int mode) {
        this.mode = mode;
    }


    @Override
    public Resource transform(Resource resource, Options options) {
        switch (mode){
            case 0: return resource;
            default:
                ByteBuffer byteBuffer = ((V3.g_2) ((com.bumptech.glide.load.resource.gif.GifDrawable) resource.get()).a.b)
                        .a.d.asReadOnlyBuffer();
                AtomicReference cacheRef = com.bumptech.glide.util.ByteBufferUtil.a;
                m_2 slice = null;
                if (!byteBuffer.isReadOnly() && byteBuffer.hasArray()) {
                    byte[] array = byteBuffer.array();
                    int arrayOffset = byteBuffer.arrayOffset();
                    int limit = byteBuffer.limit();
                    // buffer.array() does not respect current buffer position and limit
                    slice = new m_2(array, arrayOffset, limit);
                }
                byte[] bytes = (slice != null && slice.b == 0 && slice.c == ((byte[]) slice.d).length)
                        ? byteBuffer.array()
                        : readBytesFromByteBuffer(byteBuffer);
                return new B_2(bytes);
        }
    }

    /**
     * Copies from index 0 up to the limit, ignoring the incoming position. With limit 10 and
     * position 4, all 10 bytes are returned. The read-only duplicate leaves the caller's position
     * untouched.
     */
    private byte[] readBytesFromByteBuffer(ByteBuffer input) {
        ByteBuffer byteBuffer = input.asReadOnlyBuffer();
        byte[] bytes = new byte[byteBuffer.limit()];
        ((Buffer) byteBuffer).position(0);
        byteBuffer.get(bytes);
        return bytes;
    }
}
