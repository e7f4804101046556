package pdf;

import com.shockwave.pdfium.PdfDocument;

/**
 * Holds a reference to a PDF link.
 */
public final class PdfLinkHolder {
    /**
     * This field is mutable and starts null until someone assigns it.
     */
    public PdfDocument.Link link;
}
