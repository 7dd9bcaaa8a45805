/* Stand-in for the PDF viewer library (see PDFView): how pages are fitted to the view. */
package com.github.barteksc.pdfviewer.util;

public enum FitPolicy {
    WIDTH
}
