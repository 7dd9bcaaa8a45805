/* Stand-in for the NewbieGuide library (see NewbieGuide): the shape a pointed-at view is lit in. */
package com.app.hubert.guide.model;

public interface HighLight {
    enum Shape {
        RECTANGLE
    }
}
