/*
 * Model-change event that carries a directory's set of files to listeners. It keeps the reference
 * it is given and does not copy it.
 */
package com.prironix.edp.desktop.services;

import com.prironix.edp.commons.common.ModelChangeEvent;

import java.io.File;
import java.util.Set;

public class DirectoryStateChangedEvent extends ModelChangeEvent {

    private final Set<File> m_ChildrenFiles;

    public DirectoryStateChangedEvent(final Set<File> children) {
        m_ChildrenFiles = children;
    }

    public Set<File> getChildrenFiles() {
        return m_ChildrenFiles;
    }

}
