/*
 * Reference-count filter choices that DescriptorSearchModel turns into min/max bounds.
 */
package com.prironix.edp.ui.descriptorSearch.view.provider;

public enum DescriptorReferenceCounterFilterEntry
{
    ALL,
    ZERO,
    ONE,
    FIVE_OR_LESS,
    TEN_OR_LESS,
    TWO_OR_MORE;
}
