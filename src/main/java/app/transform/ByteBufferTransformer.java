package app.transform;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.resource.bytes.BytesResource;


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
                ByteBuffer byteBuffer = ((com.bumptech.glide.load.resource.gif.GifDrawable) resource.get()).getBuffer()
                        .asReadOnlyBuffer();
                // The backing array is used as is when it holds exactly the buffer's bytes.
                byte[] bytes = com.bumptech.glide.util.ByteBufferUtil.toBytes(byteBuffer);
                return new BytesResource(bytes);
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
