/*
 * Parameter type of IModelChangedListener.modelChanged; it declares no fields or methods, so it
 * carries no data.
 */
package com.prironix.edp.commons.edd.common;

public class ModelChangeEvent {
}
