package com.prironix.edp.ui.editor;

/**
 * Basic marker interface for all views that are part of the Editor Area.
 */
public interface IEditorAreaViewPart {}
