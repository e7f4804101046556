package x1;

import androidx.media3.common.Format;

/**
 * Says how well a format is supported (media3 RendererCapabilities flags).
 */
public interface b_2 {
    int g(Format format);
}
