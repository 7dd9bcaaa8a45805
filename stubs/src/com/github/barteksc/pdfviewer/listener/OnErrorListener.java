/* Stand-in for the PDF viewer library (see PDFView): told when a document cannot be opened. */
package com.github.barteksc.pdfviewer.listener;

public interface OnErrorListener {
    void onError(Throwable t);
}
