/*
 * Shape of a body: none, circle or rectangle.
 */
package com.pelnenex.aksharamala.games.aksharaballoongame.util;

public enum BodyType {

    None, Circular, Rectangular
}
