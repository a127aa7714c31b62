package com.prironix.commons.ui.ctw;

import java.util.List;

/**
 * An option of the pop-up filter of a CTW (comfort tree widget). Options form a tree; only the
 * leaves are checked by the user.
 */
public interface ICTWFilterOption
{
    /** @return the label shown in the pop-up filter */
    public String getLabel();

    /** @return the id of this option, unique among the options of one filter provider */
    public String getID();

    /** @return the parent option, or null for a root option */
    public ICTWFilterOption getParent();

    /** @return the child options, or an empty list */
    public List<ICTWFilterOption> getChildren();

    /** @return true if this option has child options */
    public boolean hasChildren();
}
