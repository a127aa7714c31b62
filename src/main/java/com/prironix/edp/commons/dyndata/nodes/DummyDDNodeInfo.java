/*
 * An empty class with no fields or methods.
 */
package com.prironix.edp.commons.dyndata.nodes;

public class DummyDDNodeInfo
{
}
