/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.prironix.edp.desktop.requests.inbox.nodes;

public class DummyDDNodeInfo
{
}
