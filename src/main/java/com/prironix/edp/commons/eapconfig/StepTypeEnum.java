/*
 * The four step kinds, with a lookup that turns configuration text into a kind.
 */
package com.prironix.edp.commons.eapconfig;

/**
 * The type of an eap-step
 * 
 */
public enum StepTypeEnum 
{
    stTransfer,
    stPrepare,
    stProcessorControl,
    stDistribute;

    public static StepTypeEnum getStepTypeByString (final String strType)
    {
        StepTypeEnum stepType = null;
        // Matching is exact and case-sensitive: "transfer" is all lowercase, while "PrepareJob",
        // "ProcessorControl" and "Distribute" are capitalised. Any other string yields null.
        if (strType.compareTo ("transfer") == 0)
            stepType = StepTypeEnum.stTransfer;
        else if (strType.compareTo ("PrepareJob") == 0)
            stepType = StepTypeEnum.stPrepare;
        else if (strType.compareTo ("ProcessorControl") == 0)
            stepType = StepTypeEnum.stProcessorControl;
        else if (strType.compareTo ("Distribute") == 0)
            stepType = StepTypeEnum.stDistribute;
        return stepType;
    }
}
