/* Stand-in for the PDF viewer library (see PDFView): told when a document has opened. */
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
