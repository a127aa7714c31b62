package com.prironix.edp.privatestore.doclist.model;

import com.prironix.edp.commons.common.ModelChangeEvent;

/**
 * A ModelChangeEvent that identices a manuel change to the model.
 *<br><br>
 */
public class ManualModificationModelChangeEvent extends ModelChangeEvent 
{
}
